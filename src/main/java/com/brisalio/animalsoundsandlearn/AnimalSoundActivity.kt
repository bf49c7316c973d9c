/*
 * Shows one animal at a time from a fixed list of names, with its picture, label and spoken name,
 * and plays its recorded sound on request. onCreate starts text-to-speech, loads a banner ad
 * tagged for child-directed treatment, wires the buttons, fills the list and only then previews
 * the first entry. The buttons share the currentAnimal index: back and next wrap around both ends,
 * and each move calls preview again. One MediaPlayer field serves both the click sound and the
 * animal sounds, and each call releases the previous player before making a new one.
 */
package com.brisalio.animalsoundsandlearn

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import kotlinx.android.synthetic.main.activity_animal_sound.*

import java.io.IOException
import java.util.Locale

class AnimalSoundActivity : AppCompatActivity() {

    lateinit var mTTS: TextToSpeech
    var mediaPlayer: MediaPlayer? = null
    /**
     * Index into animals, kept within 0 to size - 1 by backAnimal and nextAnimal.
     */
    var currentAnimal = 0

    /**
     * Each entry is used unchanged as both a drawable name and a raw sound name.
     */
    var animals = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animal_sound)

        // The engine starts asynchronously, and the US English locale is set only when the
        // reported status is not an error.
        mTTS = TextToSpeech(applicationContext, TextToSpeech.OnInitListener { status ->
            if (status != TextToSpeech.ERROR) {
                mTTS.language = Locale.US
            }
        })

        val adRequest = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        val mAdView = findViewById<AdView>(R.id.adViewSound)
        mAdView.loadAd(adRequest)

        // Order matters: data must fill animals before preview reads animals[currentAnimal], or
        // the empty list throws an index error.
        setting()
        data()
        preview()
    }

    override fun onDestroy() {
        // The speech engine and the last sound player are freed with the screen.
        mTTS.shutdown()
        mediaPlayer?.release()
        super.onDestroy()
    }

    fun setting() {
        btnHome.setOnClickListener {
            playSoundTouch()
            // The click sound starts first, then the superclass back handling closes this screen.
            super@AnimalSoundActivity.onBackPressed()
        }

        btnBack.setOnClickListener {
            backAnimal()
        }

        btnNext.setOnClickListener {
            nextAnimal()
        }

        btnSpeakSound.setOnClickListener {
            // The stored name selects the raw sound file, so "sea_lion" plays raw/sea_lion.
            val nameSound = animals[currentAnimal]
            playSoundWithName(nameSound)
        }

        btnSpeakName.setOnClickListener {
            var name = animals[currentAnimal]
            // The two names with underscores get readable forms before speaking, and every other
            // name is spoken as stored.
            if(name == "sea_lion") name = "Sea lion"
            else if(name == "killer_whale") name = "Killer whale"

            mTTS.speak(name, TextToSpeech.QUEUE_FLUSH, null)
        }
    }

    fun backAnimal() {
        if (currentAnimal > 0) {
            currentAnimal--
        } else {
            // Wraps from the first entry to the last, so with the 68 names index 0 becomes 67.
            currentAnimal = animals.size - 1
        }

        preview()
    }

    fun nextAnimal() {
        // From the last index, 67, next wraps to 0.
        if (currentAnimal < animals.size - 1) {
            currentAnimal++
        } else {
            currentAnimal = 0
        }

        preview()
    }

    fun preview() {
        val imageResId: Int
        val name: String
        // getIdentifier looks the drawable up by name in this package and returns 0 when none
        // matches.
        imageResId = resources.getIdentifier(animals[currentAnimal], "drawable", packageName)
        imgCenter.setImageResource(imageResId)
        if (animals[currentAnimal] == "sea_lion") name = "Sea lion"
        else if (animals[currentAnimal] == "killer_whale") name = "Killer whale"
        else name = animals[currentAnimal]

        lblAnimal.text = name

        // QUEUE_FLUSH drops any speech still queued, so quick taps speak only the newest name.
        mTTS.speak(name, TextToSpeech.QUEUE_FLUSH, null)
    }

    fun playSoundTouch() {
        if (mediaPlayer != null) {
            // The old player is released before a new one is created, so only one is held at a
            // time.
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(this@AnimalSoundActivity, R.raw.ploop)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }

    fun playSoundWithName(filename: String) {
        if (mediaPlayer != null ) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer()

        val uri = "android.resource://$packageName/raw/$filename"
        try {
            mediaPlayer?.setDataSource(this, Uri.parse(uri))
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

    }


    fun data() {
        // A new list replaces the old one, so calling data again does not add duplicates.
        animals = ArrayList<String>()
        animals.add("anteater")
        animals.add("antelope")
        animals.add("bats")
        animals.add("bear")
        animals.add("bee")
        animals.add("bird")
        animals.add("bison")
        animals.add("camel")
        animals.add("cat")
        animals.add("chicken")
        animals.add("chimpanzee")
        animals.add("cougar")
        animals.add("cow")
        animals.add("cricket")
        animals.add("crocodile")
        animals.add("deer")
        animals.add("dinosaur")
        animals.add("dog")
        animals.add("dolphin")
        animals.add("donkey")
        animals.add("duck")
        animals.add("eagle")
        animals.add("elephant")
        animals.add("falcon")
        animals.add("fox")
        animals.add("frog")
        animals.add("gibon")
        animals.add("giraffe")
        animals.add("goats")
        animals.add("goose")
        animals.add("gorilla")
        animals.add("hawk")
        animals.add("hippo")
        animals.add("horse")
        animals.add("jaguar")
        animals.add("killer_whale")
        animals.add("koala")
        animals.add("leopard")
        animals.add("lion")
        animals.add("monkey")
        animals.add("mouse")
        animals.add("ostrich")
        animals.add("owl")
        animals.add("panda")
        animals.add("panther")
        animals.add("parrots")
        animals.add("peacock")
        animals.add("penguin")
        animals.add("pig")
        animals.add("pigeon")
        animals.add("puma")
        animals.add("rabbit")
        animals.add("racoon")
        animals.add("rhinoceros")
        animals.add("rooster")
        animals.add("sea_lion")
        animals.add("seagull")
        animals.add("shark")
        animals.add("sheep")
        animals.add("snake")
        animals.add("swan")
        animals.add("tiger")
        animals.add("turkey")
        animals.add("vulture")
        animals.add("whale")
        animals.add("wolf")
        animals.add("woodpecker")
        animals.add("zebra")
    }

}
