/*
 * Runs an animal naming quiz: a picture of one animal is shown with four name buttons, and the
 * player taps the name that matches it. onCreate wires the buttons, starts a text-to-speech
 * engine, fills animals through data() and then calls nextQuestion(). nextQuestion() picks four
 * names, sets the picture and button labels, and stores the slot of the right name in indexAnswer.
 * Each selectAns handler checks its own slot against indexAnswer and plays a sound through the
 * shared mediaPlayer. On a right answer it also advances count and currentLevel and builds the
 * next round.
 */
package com.brisalio.animalsoundsandlearn

import android.media.MediaPlayer
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest

import java.util.Locale

import kotlinx.android.synthetic.main.activity_animal_name.*

class AnimalNameActivity : AppCompatActivity() {

    // Created in onCreate and shut down in onDestroy, so it is initialized for the whole life of
    // the screen.
    lateinit var mTTS: TextToSpeech
    // Slot 0 to 3 of the right name in listAnswer; btnAnswer1 to btnAnswer4 stand for slots 0 to
    // 3.
    var indexAnswer = 0
    var currentLevel = 0
    // Correct answers given in the current group of three, kept between 0 and 2 by the select
    // handlers.
    var count = 0
    // Pool of names filled by data(); each round draws its four choices from a copy, so this list
    // itself is never shrunk.
    var animals = arrayListOf<String>()
    // After nextQuestion() this holds the four names of the current round in button order.
    var listAnswer = arrayListOf<String>()
    var animalQuestion : String? = null
    // The one player shared by the three play methods; each call releases the previous one before
    // making a new one.
    var mediaPlayer : MediaPlayer? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animal_name)

        // The home button plays the touch sound and then leaves the screen through the back
        // action.
        btnHomeShape.setOnClickListener{
                playSoundTouch()
                super.onBackPressed()

        }
        btnAnswer1.setOnClickListener{
            selectAnsA()
        }
        btnAnswer2.setOnClickListener{
            selectAnsB()
        }

        btnAnswer3.setOnClickListener{
            selectAnsC()
        }

        btnAnswer4.setOnClickListener{
            selectAnsD()

        }
        // The listener runs once the engine reports its status, and the language is set to US
        // English only when that status is not ERROR.
        mTTS = TextToSpeech(
            applicationContext,
            TextToSpeech.OnInitListener {
                if (it != TextToSpeech.ERROR)
                    mTTS.setLanguage(Locale.US)
            }
        )
        // data() has to run before nextQuestion(), which draws four distinct names from animals.
        data()

        nextQuestion()


        // The ad request is flagged for child-directed treatment before it is loaded into the
        // banner.
        val adRequest = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        adViewShape.loadAd(adRequest)



    }


    override fun onDestroy() {
        // The speech engine and the last sound player are freed with the screen.
        mTTS.shutdown()
        mediaPlayer?.release()
        super.onDestroy()
    }

    // Handles the first button, slot 0. A wrong tap only plays a sound and keeps the same round,
    // so the player can try again. Example: with count at 2, a right tap sets count to 0, raises
    // currentLevel from 0 to 1 and builds a new round.
    fun selectAnsA(){
        if(indexAnswer == 0){



            playSoundCorrect()

            // count runs 0→1→2 over correct answers. On the third correct answer it resets to 0
            // and currentLevel goes up by one. So currentLevel counts groups of three correct
            // answers.
            if (count < 2){
                count++
                nextQuestion()
            }
            else{
                count = 0
                currentLevel += 1
                nextQuestion()
            }
        }
        else{
            playSoundWrong()
        }
    }
    // Same as selectAnsA, for the second button, slot 1.
    fun selectAnsB(){
        if(indexAnswer == 1){

            playSoundCorrect()

            if (count < 2){
                count++
                nextQuestion()
            }
            else{
                count = 0
                currentLevel += 1
                nextQuestion()
            }
        }
        else{
            playSoundWrong()
        }
    }
    // Same as selectAnsA, for the third button, slot 2.
    fun selectAnsC(){
        if(indexAnswer == 2){

            playSoundCorrect()

            if (count < 2){
                count++
                nextQuestion()
            }
            else{
                count = 0
                currentLevel += 1
                nextQuestion()
            }
        }
        else{
            playSoundWrong()
        }
    }
    // Same as selectAnsA, for the fourth button, slot 3.
    fun selectAnsD(){
        if(indexAnswer == 3){


            playSoundCorrect()

            if (count < 2){
                count++
                nextQuestion()
            }
            else{
                count = 0
                currentLevel += 1
                nextQuestion()
            }
        }
        else{
            playSoundWrong()
        }
    }


    // Freeing the old player first means a new tap cuts off any sound still playing, and only one
    // player is held at a time.
    fun playSoundCorrect(){
        if (mediaPlayer != null){
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.colortouch4)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }
    // Same pattern as playSoundCorrect, with the wrong-answer sound.
    fun playSoundWrong(){
        if (mediaPlayer != null){
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.wrong)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }
    // Same pattern as playSoundCorrect, with the touch sound.
    fun playSoundTouch(){
        if (mediaPlayer != null){
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.ploop)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }


    // Builds one round: four distinct names from animals, a random order, and one of them as the
    // answer. animals must hold at least four names, or random() on the emptied copy throws
    // NoSuchElementException.
    fun nextQuestion(){

        listAnswer = arrayListOf()

        // pick four different animals, then shuffle them into the answer slots
        val animalsLeft = animals.clone() as ArrayList<String>

        // Each pick is removed from animalsLeft before the next draw, so the four names differ.
        // This relies on the names in data() being unique.
        listAnswer.add(animalsLeft.random())

        animalsLeft.remove(listAnswer.last())

        listAnswer.add(animalsLeft.random())

        animalsLeft.remove(listAnswer.last())

        listAnswer.add(animalsLeft.random())

        animalsLeft.remove(listAnswer.last())

        listAnswer.add(animalsLeft.random())

        animalsLeft.remove(listAnswer.last())

        var listRandomAns : ArrayList<String> = arrayListOf()

        // Draws from listAnswer one at a time and removes each one, which puts the four names in a
        // random order. After three draws one name is left, so the last random() can only return
        // it.
        listRandomAns.add(listAnswer.random())

        listAnswer.remove(listRandomAns.last())

        listRandomAns.add(listAnswer.random())

        listAnswer.remove(listRandomAns.last())

        listRandomAns.add(listAnswer.random())

        listAnswer.remove(listRandomAns.last())

        listRandomAns.add(listAnswer.random())

        listAnswer = listRandomAns

        // Because the four names are distinct, indexOf finds the one slot that holds the question.
        val question = listAnswer.random()



        indexAnswer = listAnswer.indexOf(question)

        var ansDisplay = ""

        // Each name in animals must match a drawable resource name, because the image is looked up
        // by that string.
        val drawBtn = resources.getIdentifier(question,"drawable", packageName)
        btnQuestion.setImageResource(drawBtn)

        // Stored names with an underscore get a readable label, and every other name is shown as
        // stored. For example, "killer_whale" becomes "Killer whale" and "lion" stays "lion".
        if(question == "sea_lion"){
            ansDisplay = "Sea lion"
        }
        else if (question == "killer_whale"){
            ansDisplay = "Killer whale"
        }
        else{
            ansDisplay = question
        }

        val questionDisplay = ansDisplay


        // The question slot gets questionDisplay and every other slot converts its own name. Since
        // question equals listAnswer[indexAnswer], each button ends up with its own name's label.
        // For example, with listAnswer ["cat","sea_lion","owl","fox"] and indexAnswer 1, the
        // labels are cat, Sea lion, owl, fox.
        if(indexAnswer == 0){
            btnAnswer1.text = questionDisplay
        }
        else{

            if(listAnswer[0] == "sea_lion"){
                ansDisplay = "Sea lion"
            }
            else if (listAnswer[0] == "killer_whale"){
                ansDisplay = "Killer whale"
            }
            else {
                ansDisplay = listAnswer[0]
            }

            btnAnswer1.text =  ansDisplay
        }
        if(indexAnswer == 1){
            btnAnswer2.text = questionDisplay
        }
        else {
            if(listAnswer[1] == "sea_lion"){
                ansDisplay = "Sea lion"
            }
            else if (listAnswer[1] == "killer_whale"){
                ansDisplay = "Killer whale"
            }
            else{
                ansDisplay = listAnswer[1]
            }
            btnAnswer2.text =  ansDisplay
        }


        if(indexAnswer == 2){
            btnAnswer3.text = questionDisplay
        }
        else {
            if(listAnswer[2] == "sea_lion"){
                ansDisplay = "Sea lion"
            }
            else if (listAnswer[2] == "killer_whale"){
                ansDisplay = "Killer whale"
            }
            else{
                ansDisplay = listAnswer[2]
            }
            btnAnswer3.text =  ansDisplay
        }

        if(indexAnswer == 3){
            btnAnswer4.text = questionDisplay
        }
        else {

            if(listAnswer[3] == "sea_lion"){
                ansDisplay = "Sea lion"
            }
            else if (listAnswer[3] == "killer_whale"){
                ansDisplay = "Killer whale"
            }
            else{
                ansDisplay = listAnswer[3]
            }

            btnAnswer4.text =  ansDisplay
        }



    }



    // Replaces animals with a fresh list of 68 names, so calling it again does not add duplicates.
    // Each name must match a drawable, because nextQuestion() looks up the picture by that string.
    fun data(){
        animals = arrayListOf()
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
