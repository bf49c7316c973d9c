/*
 * Runs an animal quiz screen: each question names one of four randomly drawn animals, both on a
 * title label and aloud through text-to-speech, and shows all four as images on four buttons.
 * onCreate wires the buttons, starts the speech engine, fills animals through data() and builds
 * the first question with nextQuestion(). Each tap is checked against indexAnswer, which
 * nextQuestion() sets. A right tap plays a sound and builds a new question, while a wrong tap
 * plays another sound and leaves the question in place. All short sounds share the single
 * mediaPlayer field, which each play method releases before creating a new player.
 */
package com.brisalio.animalsoundsandlearn

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import kotlinx.android.synthetic.main.activity_animal_quiz.*
import java.util.Locale

class AnimalQuizActivity : AppCompatActivity() {

    /**
     * Holds the sound player in use; the three play methods and onDestroy release it, so at most
     * one player from this screen stays alive.
     */
    var mediaPlayer: MediaPlayer?=null
    /**
     * Position 0 to 3 of the target animal in listAnswer; answer buttons 1 to 4 map to positions 0
     * to 3 through selectAnsA to selectAnsD.
     */
    var indexAnswer: Int=0
    /**
     * Set in onCreate before nextQuestion() first runs, so the delayed speak call always finds it
     * initialised.
     */
    lateinit var mTTS: TextToSpeech
    var animalQuestion: String? = null
    var animals = ArrayList<String>()
    /**
     * After nextQuestion() returns, holds the four shown animals in button order.
     */
    var listAnswer = ArrayList<String>()
    /**
     * Correct answers so far in the current group of three, from 0 to 2.
     */
    var count=0
    var currentLevel=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animal_quiz)

        // Plays the tap sound, then leaves the screen the same way the back key does.
        btnHomeShape.setOnClickListener {
            playSoundTouch()
            super.onBackPressed()
        }


        btnAnswer1.setOnClickListener {
            selectAnsA()
        }

        btnAnswer2.setOnClickListener {
            selectAnsB()
        }

        btnAnswer3.setOnClickListener {
            selectAnsC()
        }

        btnAnswer4.setOnClickListener {
            selectAnsD()
        }



        // The listener runs once the engine has started, and sets the language to US English only
        // when start-up did not report an error.
        mTTS = TextToSpeech(applicationContext, TextToSpeech.OnInitListener { if (it != TextToSpeech.ERROR) {
            mTTS.setLanguage(Locale.US)
        } })



        // data() must run before nextQuestion(), which samples from animals.
        data()
        nextQuestion()

        // The ad request is marked for child-directed treatment before the banner loads.
        val adRequest = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        adViewShape.loadAd(adRequest)


    }

    override fun onDestroy() {
        // The speech engine and the last sound player are freed with the screen.
        mTTS.shutdown()
        mediaPlayer?.release()
        super.onDestroy()
    }

    /**
     * A wrong answer keeps the same question and leaves count unchanged. Every third correct
     * answer resets count and raises currentLevel: the first two correct answers take count to 1
     * and 2, and the third sets count to 0 and currentLevel to 1.
     */
    fun selectAnsA()  {
        if (indexAnswer==0){
            playSoundCorrect()
            if (count<2){
                count++
                nextQuestion()
            } else {
                count=0
                currentLevel++
                nextQuestion()
            }
        } else {
            playSoundWrong()
        }

    }

    /**
     * Same scoring as selectAnsA, for the second button, which holds position 1.
     */
    fun selectAnsB()  {
        if (indexAnswer==1){
            playSoundCorrect()
            if (count<2){
                count++
                nextQuestion()
            } else {
                count=0
                currentLevel++
                nextQuestion()
            }
        } else {
            playSoundWrong()
        }


    }

    /**
     * Same scoring as selectAnsA, for the third button, which holds position 2.
     */
    fun selectAnsC()  {
        if (indexAnswer==2){
            playSoundCorrect()
            if (count<2){
                count++
                nextQuestion()
            } else {
                count=0
                currentLevel++
                nextQuestion()
            }
        } else {
            playSoundWrong()
        }


    }

    /**
     * Same scoring as selectAnsA, for the fourth button, which holds position 3.
     */
    fun selectAnsD()  {
        if (indexAnswer==3){
            playSoundCorrect()
            if (count<2){
                count++
                nextQuestion()
            } else {
                count=0
                currentLevel++
                nextQuestion()
            }
        } else {
            playSoundWrong()
        }


    }

    /**
     * Releasing the previous player first stops any sound still playing, so a quick second tap
     * cuts the first sound off rather than overlapping it.
     */
    fun playSoundCorrect(){
        if (mediaPlayer != null){
            mediaPlayer?.release()
            mediaPlayer=null
        }
        // MediaPlayer.create returns null when the sound cannot be prepared, and the !! on the
        // next lines then throws.
        mediaPlayer= MediaPlayer.create(this,R.raw.colortouch4)
        mediaPlayer!!.isLooping=false
        mediaPlayer!!.start()
    }

    /**
     * Follows the same release-then-create pattern as playSoundCorrect, with the wrong-answer
     * sound.
     */
    fun playSoundWrong(){
        if (mediaPlayer != null){
            mediaPlayer?.release()
            mediaPlayer=null
        }
        mediaPlayer= MediaPlayer.create(this,R.raw.wrong)
        mediaPlayer!!.isLooping=false
        mediaPlayer!!.start()
    }

    /**
     * Follows the same release-then-create pattern, with the tap sound used by the home button.
     */
    fun playSoundTouch(){
        if (mediaPlayer!=null) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer= MediaPlayer.create(this,R.raw.ploop)
        mediaPlayer!!.isLooping=false
        mediaPlayer!!.start()
    }


    /**
     * Builds one question: four distinct animals, shown in random order, one of them the target.
     * animals must hold at least four entries, or random() on the emptied copy throws
     * NoSuchElementException.
     */
    fun nextQuestion(){
        listAnswer= arrayListOf()
        // pick four answers from a copy so the full animal list stays intact
        val choice=animals.clone() as ArrayList<String>
        // Each pick is removed from the copy, so the four choices differ. Each call draws afresh
        // from the whole list, so an animal can come back in the next question.
        val choice1=choice.random()
        listAnswer.add(choice1)
        choice.remove(choice1)

        val choice2=choice.random()
        listAnswer.add(choice2)
        choice.remove(choice2)

        val choice3=choice.random()
        listAnswer.add(choice3)
        choice.remove(choice3)

        val choice4=choice.random()
        listAnswer.add(choice4)
        choice.remove(choice4)

        // Reorders the four picks: each draw moves a random remaining entry into listAnswerNew,
        // and after three draws the one entry left becomes sel4, giving a random button order.
        val listAnswerNew= ArrayList<String>()
        val sel1=listAnswer.random()
        listAnswerNew.add(sel1)
        listAnswer.remove(sel1)

        val sel2=listAnswer.random()
        listAnswerNew.add(sel2)
        listAnswer.remove(sel2)

        val sel3=listAnswer.random()
        listAnswerNew.add(sel3)
        listAnswer.remove(sel3)

        val sel4=listAnswer.random()
        listAnswerNew.add(sel4)

        listAnswer=listAnswerNew

        // indexOf finds the right position because the four picks are distinct. For example,
        // listAnswer [pig, fox, cat, owl] with selectedAnswer cat gives indexAnswer 2, so only
        // btnAnswer3 and selectAnsC count as correct.
        val selectedAnswer=listAnswer.random()
        indexAnswer= listAnswer.indexOf(selectedAnswer)

        var answerTxt=selectedAnswer

        // These are the only two names with an underscore; every other name is shown and spoken as
        // stored, for example "Touch the bats".
        if (selectedAnswer=="sea_lion"){
            answerTxt="Sea lion"
        } else if (selectedAnswer=="killer_whale"){
            answerTxt="Killer whale"
        }

        lblTitle.text="Touch the $answerTxt"

        // Speech starts after 500 ms. QUEUE_FLUSH drops anything still queued or speaking, so a
        // fast answer replaces the previous prompt instead of adding to it.
        Handler().postDelayed({
            mTTS.speak("Touch the $answerTxt", TextToSpeech.QUEUE_FLUSH, null)
        }, 500)


        // getIdentifier looks up a drawable by the animal name, so each entry in animals needs a
        // drawable of exactly that name; an unknown name gives 0. Since selectedAnswer is
        // listAnswer[indexAnswer], either branch shows listAnswer at the button's position.
        if (indexAnswer==0){
            val resID = resources.getIdentifier(selectedAnswer, "drawable", packageName)
            btnAnswer1.setImageResource(resID)
        } else {

                val resID = resources.getIdentifier(listAnswer[0], "drawable", packageName)
                btnAnswer1.setImageResource(resID)

        }

        if (indexAnswer==1){
            val resID = resources.getIdentifier(selectedAnswer, "drawable", packageName)
            btnAnswer2.setImageResource(resID)
        } else {
            val resID = resources.getIdentifier(listAnswer[1], "drawable", packageName)
            btnAnswer2.setImageResource(resID)
        }

        if (indexAnswer==2){
            val resID = resources.getIdentifier(selectedAnswer, "drawable", packageName)
            btnAnswer3.setImageResource(resID)
        } else {
            val resID = resources.getIdentifier(listAnswer[2], "drawable", packageName)
            btnAnswer3.setImageResource(resID)
        }

        if (indexAnswer==3){
            val resID = resources.getIdentifier(selectedAnswer, "drawable", packageName)
            btnAnswer4.setImageResource(resID)
        } else {
            val resID = resources.getIdentifier(listAnswer[3], "drawable", packageName)
            btnAnswer4.setImageResource(resID)
        }

    }


    /**
     * Replaces animals with a fixed list of 68 names, each also used as a drawable name. Names
     * must stay distinct: remove() drops only the first equal entry, so a duplicate could appear
     * twice among the four choices.
     */
    fun data(){
        animals=arrayListOf("anteater",
                "antelope",
                "bats",
                "bear",
                "bee",
                "bird",
                "bison",
                "camel",
                "cat",
                "chicken",
                "chimpanzee",
                "cougar",
                "cow",
                "cricket",
                "crocodile",
                "deer",
                "dinosaur",
                "dog",
                "dolphin",
                "donkey",
                "duck",
                "eagle",
                "elephant",
                "falcon",
                "fox",
                "frog",
                "gibon",
                "giraffe",
                "goats",
                "goose",
                "gorilla",
                "hawk",
                "hippo",
                "horse",
                "jaguar",
                "killer_whale",
                "koala",
                "leopard",
                "lion",
                "monkey",
                "mouse",
                "ostrich",
                "owl",
                "panda",
                "panther",
                "parrots",
                "peacock",
                "penguin",
                "pig",
                "pigeon",
                "puma",
                "rabbit",
                "racoon",
                "rhinoceros",
                "rooster",
                "sea_lion",
                "seagull",
                "shark",
                "sheep",
                "snake",
                "swan",
                "tiger",
                "turkey",
                "vulture",
                "whale",
                "wolf",
                "woodpecker",
                "zebra")
    }
}
