/*
 * Runs a pair-matching game on a grid of animal cells. Tapping two different cells with the same
 * animal name marks them matched, speaks the name and plays a sound. Matching every cell builds a
 * larger board. setupData fills the name pool and an ImageAdapter is attached before genLevel
 * runs, because genLevel draws from that pool and writes the new cells and cell size into the
 * adapter already on the grid. Each tap goes through didSelectedItemGridview, which tracks the
 * attempt in listSelected and first and the matched indices in listCorrect, then copies them into
 * the adapter and rebinds the grid. The count field picks each board's size, and one MediaPlayer
 * field is released and replaced for every sound.
 */
package com.brisalio.animalsoundsandlearn

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import com.google.android.gms.ads.AdRequest
import kotlinx.android.synthetic.main.activity_animal_connect.*
import java.util.Locale

class AnimalConnectActivity : AppCompatActivity() {

    lateinit var mTTS: TextToSpeech
    var mediaPlayer : MediaPlayer? = null

    var loaded = false
    var widthItem : Float = 0f
    /**
     * Name pool filled by setupData. genLevel draws from a copy, so names used on one board stay
     * available for the next.
     */
    var animals = ArrayList<String>()
    var currentLevel = 1;
    var numberOfRow = 4;
    var numberOfColum = 4;

    /**
     * Number of the current board, starting at 1 and raised by one on each win. genLevel maps it
     * to a grid size; for example, count 5 on a phone gives numberOfColum 7 and numberOfRow 5.
     */
    var count = 1

    /**
     * Names shown in the grid, one entry per cell, and a cell's position is its index here. After
     * genLevel, every name appears exactly twice.
     */
    var currentList = ArrayList<String>()

    /**
     * Indices tapped in the current attempt. It holds zero or one entry when a tap arrives,
     * because the second tap of an attempt always replaces it with an empty list.
     */
    var listSelected = ArrayList<Int>()
    var first = ""

    /**
     * Indices of matched cells. The board is finished when its size equals the size of
     * currentList.
     */
    var listCorrect = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animal_connect)

        setupData()
        // The language is set to US English only when initialization does not report ERROR.
        mTTS = TextToSpeech(this.applicationContext, TextToSpeech.OnInitListener { status ->
            if (status != TextToSpeech.ERROR) {
                mTTS.language = Locale.US;
            }
        })

        // The adapter starts with an empty currentList. It must be set before genLevel, which
        // looks up this adapter to hand it the board's names and cell size.
        mainCollection.adapter = ImageAdapter(this, currentList, "")

        mainCollection.setOnItemClickListener { parent, view, position, id ->
            didSelectedItemGridview(position)
        }

        genLevel()

        btnHome.setOnClickListener {
            // Acts like the system back button and leaves this screen.
            super.onBackPressed()

        }

        // The request is flagged for child-directed treatment before the banner loads.
        val adRequest = AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build()
        adViewConnect.loadAd(adRequest)
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
        }
    }

    override fun onDestroy() {
        // The speech engine and the last sound player are freed with the screen.
        mTTS.shutdown()
        mediaPlayer?.release()
        super.onDestroy()
    }

    fun didSelectedItemGridview(select : Int)
    {
        // The cells of a pair already found are hidden and take no more taps.
        if (listCorrect.contains(select)) return
        // The adapter is looked up on each tap. If it were another type, as? would give null and
        // every adapter write below would do nothing.
        var adapter = mainCollection.adapter as? ImageAdapter
        adapter?.imagelist = currentList
        // First tap of an attempt: remember the cell and its name, and mark it as the first
        // selection.
        if (listSelected.size == 0)
        {
            adapter?.select1  = select
            first = currentList[select]
            playSoundTouch();

            listSelected.add(select);
        }
        else if (listSelected.size == 1)
        {
            adapter?.select2  = select
            // The second index is added before the comparison, so listSelected.first() is the
            // earlier tap. Tapping the same cell twice fails the index check and counts as a wrong
            // pair.
            listSelected.add(select)
            // A match is two different cells that hold the same animal name.
            if (first == currentList[select] && select != listSelected.first())
            {
                playSoundTouchCorrect();

                listCorrect.add(listSelected.first());
                listCorrect.add(listSelected.last());
                listSelected = ArrayList()
                // Only sea_lion and killer_whale are rewritten for speech; every other name is
                // spoken as stored.
                var ans = currentList[select]
                if (ans == "sea_lion") {
                    ans = "Sea lion"
                } else if (ans == "killer_whale")
                {
                    ans = "Killer whale"
                }
                // QUEUE_FLUSH drops any speech still playing before saying the new name.
                mTTS.speak(ans, TextToSpeech.QUEUE_FLUSH, null);
                // For example, a 5 by 4 board has 20 entries in currentList, so the tenth match
                // finishes it.
                if (listCorrect.size == currentList.size)
                {
                    animalFadeInOut()
                    playSoundTouchWin();

                    listCorrect = ArrayList<Int>()
                    first = ""
                    adapter?.select1  = -1
                    adapter?.select2  = -1
                    // count is raised before genLevel, so the new board uses the next size step.
                    count += 1
                    genLevel()
                }
            }
            else
            {
                // Mismatch: both selections are cleared and the wrong sound plays, so the cells
                // show as unselected again.
                listSelected = ArrayList<Int>()
                first = ""
                adapter?.select1  = -1
                adapter?.select2  = -1
                playSoundTouchWrong();

            }
        }
        else
        {
            adapter?.select1  = -1
            adapter?.select2  = -1
            listSelected = ArrayList<Int>()
        }
        // After a win, genLevel has already put an empty list in listCorrect, so the adapter
        // receives the new board's empty list here.
        adapter?.listCorrect = listCorrect

        mainCollection.invalidate()
        // Setting the adapter again makes the grid rebuild every cell from the fields just
        // written.
        mainCollection.adapter = adapter
    }

    fun animalFadeInOut() {
        // The fade in runs over the first second. The fade out starts at one second and lasts two
        // more, so the effect takes three seconds in all.
        val fadeIn = AlphaAnimation(0.0f, 1.0f);
        fadeIn.interpolator =  DecelerateInterpolator();
        fadeIn.duration = 1000;

        val fadeOut = AlphaAnimation(1.0f, 0.0f);
        fadeOut.interpolator =  AccelerateInterpolator();
        fadeOut.startOffset = 1000;
        fadeOut.duration = 2000;

        // Passing false lets each child animation keep its own interpolator.
        val animation =  AnimationSet(false );
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        mainCollection.animation = animation;
    }

    /**
     * Builds a new board for the current count. It clears the selection lists, picks grid
     * dimensions and a width in dp, and sizes the grid view. Then it fills currentList with pairs
     * of randomly chosen names and pushes the list and the cell width into the adapter.
     */
    fun genLevel() {
        listCorrect = ArrayList<Int>()
        listSelected = ArrayList<Int>()

        // Default width in dp. Only tablet boards at count 9 to 13 keep it, because those branches
        // never set a width.
        var width = 450f

        // Size steps are count 1–2, 3–4, 5–6, 7–8, 9–10 and above 10. Phones and tablets get
        // different dimensions in most steps.
        if (count <= 2)
        {
            if (!isTablet(this)) {
                this.numberOfColum = 5;
                this.numberOfRow = 4;
            }
            else
            {
                this.numberOfColum = 5;
                this.numberOfRow = 4;
            }
            width = 350f;
        }
        else if (count <= 4)
        {
            if (!isTablet(this)) {
                this.numberOfColum = 6;
                this.numberOfRow = 5;
            }
            else
            {
                this.numberOfColum = 5;
                this.numberOfRow = 5;
            }
            width = 350f;
        }
        else if (count <= 6)
        {
            if (!isTablet(this)) {
                this.numberOfColum = 7;
                this.numberOfRow = 5;
                width = 350f;
            }
            else
            {
                this.numberOfColum = 6;
                this.numberOfRow = 5;
                width = 400f;
            }
        }
        else if (count <= 8)
        {
            if (!isTablet(this)) {
                this.numberOfColum = 8;
                this.numberOfRow = 5;
                width = 350f;
            }
            else
            {
                this.numberOfColum = 6;
                this.numberOfRow = 6;
                width = 400f;
            }
        }
        else if (count <= 10)
        {
            if (!isTablet(this)) {
                this.numberOfColum = 8;
                this.numberOfRow = 6;
                width = 350f;
            }
            else
            {
                this.numberOfColum = 7;
                this.numberOfRow = 6;
            }
        }
        else
        {
            if (!isTablet(this)) {
                this.numberOfColum = 10;
                this.numberOfRow = 5;
                width = 350f;
            }
            else
            {
                if (count <= 13)
                {
                    this.numberOfColum = 7;
                    this.numberOfRow = 7;
                }
                else {
                    this.numberOfColum = 10;
                    this.numberOfRow = 7;
                    width = 500f;
                }
            }
        }

        var realWidthItem = 0f
        var collectionWidth = 0f

        if (!isTablet(this)) {
            // This subtracts 2 dp per gap and 6 dp of margin, then splits the rest across
            // numberOfRow. For example, with 350 dp and 4: (350 - 6 - 6) / 4 = 84.5 dp.
            realWidthItem = (width - (this.numberOfRow.toFloat() - 1) * 2 - 6) / this.numberOfRow
            collectionWidth = (realWidthItem*this.numberOfColum + 7) + ((this.numberOfColum.toFloat() - 1) * 2)
        }
        else
        {
            realWidthItem = (width - (this.numberOfRow.toFloat() - 1) * 2 - 6) / this.numberOfRow
            collectionWidth = (realWidthItem*this.numberOfColum + 7) + ((this.numberOfColum.toFloat() - 1) * 2)
        }

        widthItem = (realWidthItem - (this.numberOfRow.toFloat() - 1) * 2 - 6) / this.numberOfRow
        // The grid's column count comes from numberOfRow, so numberOfColum is the number of lines.
        // For example, 5 and 4 give 4 columns and 5 lines.
        mainCollection.setNumColumns(this.numberOfRow);
        var widthPixelPrimary = this.dpsToPixels(this, width.toInt());
        this.dpsToPixels(this, collectionWidth.toInt());
        var grid_params = mainCollection.getLayoutParams();
        // The grid width is the chosen dp width converted to pixels, plus 10 px.
        grid_params.width = widthPixelPrimary + 10
        mainCollection.layoutParams = grid_params
        mainCollection.setVerticalScrollBarEnabled(false);
        mainCollection.setHorizontalScrollBarEnabled(false);

        var numberCol = this.numberOfColum * this.numberOfRow;

        // When both dimensions are odd, the cell count is odd, so one cell is dropped to keep the
        // count even. For example, a 7 by 7 tablet board has 49 cells, which becomes 48 cells and
        // 24 names.
        if (this.numberOfRow % 2 != 0 && this.numberOfColum % 2 != 0)
        {
            numberCol -= 1;
        }

        // The pool is copied so that removing names here leaves animals unchanged.
        val randomAnimal = ArrayList(animals)

        var list: ArrayList<String> = ArrayList()


        // pick distinct animals, one per pair of cells
        for (index in 0..numberCol/2-1) {
            // Each pick is removed from the copy, which keeps the names distinct. The largest
            // board, a 10 by 7 tablet grid, needs 35 names out of the 68 in the pool.
            val a = randomAnimal.random()
            list.add(a)
            randomAnimal.remove(a)
        }

        currentList = ArrayList(list)

        // insert the second copy of each animal at a random position
        for (item in list) {
            // indexOf returns the first occurrence of the chosen name. The second copy is inserted
            // there, shifting that cell and all later cells one place right.
            val ex = currentList.random()
            val indexEx: Int = currentList.indexOf(ex)
            currentList.add(indexEx, item)
        }

        var adapter = mainCollection.adapter as? ImageAdapter
        adapter?.imagelist = currentList
        // This is the same cell formula in pixels, using integer division. For
        // example, at density 2.0, 350 dp is 700 px, so (700 - 6 - 6) / 4 = 172.
        adapter?.widthItem = ((widthPixelPrimary - (this.numberOfRow - 1) * 2 - 6)/this.numberOfRow)
        mainCollection.invalidate()
        mainCollection.adapter = adapter
    }


    /**
     * This divides by densityDpi / 160. For example, at 320 dpi the scale is 2, so 700 px gives
     * 350 dp.
     */
    fun convertPixelsToDp(px: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val dp = px / (metrics.densityDpi / 160f)
        return dp
    }

    private fun pixelsToDps(context: Context, pixels : Int): Int {
        val scale: Float = context.getResources().getDisplayMetrics().densityDpi / 160f
        return Math.round(pixels / scale)
    }

    /**
     * applyDimension scales by the display density, and toInt truncates the result. For example,
     * 350 dp at density 1.5 gives 525 px.
     */
    private fun dpsToPixels(activity: Activity, dps: Int): Int {
        val r = activity.resources
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps.toFloat(), r.displayMetrics).toInt()
        return px
    }

    /**
     * Replaces the pool with 68 names. Cells, speech and matching all use these strings as they
     * stand.
     */
    fun setupData()
    {
        animals = ArrayList()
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

    /**
     * Each sound helper releases the previous player before creating a new one, so at most one
     * player is held, and onDestroy frees the last one. The other three helpers differ only in the
     * sound resource they play.
     */
    fun playSoundTouch() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.ploop)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }

    fun playSoundTouchCorrect() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.tap_correct)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }

    fun playSoundTouchWrong() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.wrong)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }

    fun playSoundTouchWin() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.win)
        mediaPlayer!!.isLooping = false
        mediaPlayer!!.start()
    }
}
