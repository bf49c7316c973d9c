/*
 * Runs the app's main menu. Each of the four game buttons plays a tap sound, stores the chosen
 * screen in case and calls showInterstitial. That method either shows an interstitial ad or opens
 * the screen at once through pushVC. When an ad closes, its listener loads a replacement, attaches
 * itself to it and then opens the stored screen, so navigation continues after the ad. Three other
 * buttons open store pages, and a launch counter kept in shared preferences under "rate" decides
 * when a review dialog appears.
 */
package com.brisalio.animalsoundsandlearn

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.Button

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    /**
     * Holds only the player of the latest tap sound. playSoundTouch replaces it and onDestroy
     * releases it.
     */
    var mediaPlayer : MediaPlayer? = null
    /**
     * Replaced after every close, and in onResume when not loaded. Each new instance needs
     * addActionAds, or closing it would not open the chosen screen.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Screen picked by the last menu tap: 1 sound, 2 name, 3 quiz, anything else connect. pushVC
     * may read it only after an ad closes.
     */
    var case : Int = 1
    /**
     * Menu taps so far. It starts at 0, so the very first tap may show an ad.
     */
    var count : Int = 0
    var idAds = "ca-app-pub-0000000000000000/0000000000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        val adRequest = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
        setting()

        mInterstitialAd = InterstitialAd(this)

        mInterstitialAd.adUnitId = idAds
        mInterstitialAd.loadAd(AdRequest.Builder().tagForChildDirectedTreatment(true).build())
        addActionAds()
        showRating()
    }

    override fun onResume() {
        super.onResume()
        // A loaded ad is kept. Only an ad that is not ready is rebuilt and requested again.
        if(!mInterstitialAd.isLoaded) {
            mInterstitialAd = InterstitialAd(this)

            mInterstitialAd.adUnitId = idAds
            mInterstitialAd.loadAd(AdRequest.Builder().tagForChildDirectedTreatment(true).build())
            addActionAds()
        }
    }

    override fun onDestroy() {
        // The last tap sound's player is freed with the menu.
        mediaPlayer?.release()
        super.onDestroy()
    }

    // Shows the interstitial on every third tap when it is ready, otherwise opens the chosen screen directly
    private fun showInterstitial() {
        // Example: counts 0, 3 and 6 show the ad if it is ready, while counts 1, 2, 4 and 5 open
        // the screen directly. A tap on a multiple of 3 with no ready ad also opens directly.
        if (mInterstitialAd.isLoaded && count%3 == 0) {
            mInterstitialAd.show()
        } else {
            pushVC()
        }
        // Incremented on both paths, so a skipped ad slot still uses up that tap.
        count++
    }

    /**
     * Attaches a listener to the current mInterstitialAd. onAdClosed swaps in a freshly requested
     * ad, calls this method again so the new ad is covered, and only then opens the screen held in
     * case.
     */
    fun addActionAds(){
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                mInterstitialAd = InterstitialAd(this@MainActivity)
                mInterstitialAd.adUnitId = idAds
                mInterstitialAd.loadAd(AdRequest.Builder().tagForChildDirectedTreatment(true).build())
                addActionAds()
                pushVC()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
        }
    }

    /**
     * Starts the activity for case. Any value other than 1, 2 or 3 opens AnimalConnectActivity.
     */
    fun pushVC(){
        if (case == 1) {
            startActivity(Intent(this, AnimalSoundActivity::class.java))
        } else if (case == 2) {
            startActivity(Intent(this, AnimalNameActivity::class.java))
        } else if (case == 3) {
            startActivity(Intent(this, AnimalQuizActivity::class.java))
        } else {
            startActivity(Intent(this, AnimalConnectActivity::class.java))
        }
    }

    /**
     * Wires the menu. The game buttons set case before showInterstitial because the screen may
     * open later, from onAdClosed.
     */
    fun setting(){

        findViewById<Button>(R.id.btnAnimalSound).setOnClickListener {
            playSoundTouch()
            case = 1
            showInterstitial()
        }

        findViewById<Button>(R.id.btnAnimalName).setOnClickListener {
            playSoundTouch()
            case = 2
            showInterstitial()
        }

        findViewById<Button>(R.id.btnAnimalQuiz).setOnClickListener {
            playSoundTouch()
            case = 3
            showInterstitial()
        }

        findViewById<Button>(R.id.btnAnimalConnect).setOnClickListener {
            playSoundTouch()
            case = 4
            showInterstitial()
        }

        // Store buttons skip the tap sound and do not advance count.
        findViewById<Button>(R.id.btnDrawingApp).setOnClickListener {
            gotostoredrawing()
        }

        findViewById<Button>(R.id.btnRateApp).setOnClickListener {
            gotostore()
        }

        findViewById<Button>(R.id.btnStore).setOnClickListener {
            gotostoreapp()
        }
    }

    // Asks for a review on the third launch while online, otherwise counts the launch up to 3
    fun showRating(){
        // Trace: launches 1 to 3 store 1, 2 and 3, and the check runs before the increment, so the
        // dialog first appears on launch 4 if online. Offline, or after "No, Thanks", the value
        // stays 3 and the dialog returns on later online launches. After 4 is stored, neither
        // branch runs again.
        if (getCache("rate")==3 && isNetworkAvailable()){
            val builder = AlertDialog.Builder(this)

            builder.setTitle("Rate us")
            builder.setMessage("We're glad you're enjoying using our app! Would you mind giving us a review in the google play? It readlly helps us out! Thanks for your support :)")

            builder.setPositiveButton("Sure, take me there") { dialog, which ->
                gotostore()
                // Stores 4 only while still online, so pressing "Sure" offline keeps the prompt
                // for later launches.
                if(isNetworkAvailable()){
                    saveValueCache("rate",4)
                }
            }

            builder.setNeutralButton("No, Thanks") { dialog, which ->

            }

            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        else if (getCache("rate") < 3){
            saveValueCache("rate",getCache("rate") + 1)
        }
    }

    /**
     * A key that was never stored reads as 0.
     */
    fun getCache(key: String): Int{
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 0)
    }

    fun saveValueCache(key: String, value: Int){
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putInt(key, value)
        // commit writes synchronously, so the next getCache sees the new value.
        editor.commit()
    }

    /**
     * False when the service is not a ConnectivityManager or there is no active network.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager is ConnectivityManager) {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            return networkInfo?.isConnected ?: false
        }
        return false
    }

    /**
     * Tries the market: link first. If no app handles it, the ActivityNotFoundException switches
     * to the https store page for the same package.
     */
    fun gotostore() {
        val appPackageName = getPackageName()
        try
        {
            startActivity( Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)) );
        }
            catch ( anfe:ActivityNotFoundException)
        {
            // Store link for web market
            startActivity( Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    /**
     * Same fallback as gotostore, but for a fixed package name.
     */
    fun gotostoredrawing() {
        val appPackageName = "com.example.drawingpad"
        try
        {
            startActivity( Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)) );
        }
        catch ( anfe:ActivityNotFoundException)
        {
            // Store link for web market
            startActivity( Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Same fallback, opening a developer page instead of an app page.
     */
    fun gotostoreapp() {
        try
        {
            startActivity( Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")) );
        }
        catch ( anfe:ActivityNotFoundException)
        {
            // Store link for web market
            startActivity( Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/developer?id=Example+Developer")))
        }
    }

    fun playSoundTouch() {
        // Releasing the previous player stops its sound, so rapid taps never keep more than one
        // player alive.
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.ploop)
        mediaPlayer!!.setLooping(false)
        mediaPlayer!!.start()
    }
}
