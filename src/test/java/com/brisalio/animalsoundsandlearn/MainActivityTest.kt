/*
 * Checks the menu: its game buttons, the interstitial ad between the menu and a game, the store
 * links with their web fallback, and the rating dialog. The dialog is driven by a launch counter
 * stored under "rate" in the default shared preferences. Each test launches fresh menus and reads
 * what they started from Robolectric's queue of started intents. The rating tests set the counter
 * by writing the preference before launching.
 */
package com.brisalio.animalsoundsandlearn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MainActivityTest : ScreenTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read on every use, so the menu's writes are seen; Robolectric starts each test with empty
     * preferences, so counting begins at zero.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** Each store button with its market:// link and the web page it falls back to. */
    private val storeLinks = mapOf(
        R.id.btnDrawingApp to "details?id=com.example.drawingpad",
        R.id.btnRateApp to "details?id=com.brisalio.animalsoundsandlearn",
        R.id.btnStore to "developer?id=Example+Developer")
        .mapValues { (_, page) -> "market://$page" to "https://play.google.com/store/apps/$page" }

    @Test
    fun eachGameButtonPlaysTheTapSoundAndOpensItsScreen() {
        val menu = launchMenu()
        val screens = mapOf(
            R.id.btnAnimalSound to AnimalSoundActivity::class.java,
            R.id.btnAnimalName to AnimalNameActivity::class.java,
            R.id.btnAnimalQuiz to AnimalQuizActivity::class.java,
            R.id.btnAnimalConnect to AnimalConnectActivity::class.java)
        for ((button, screen) in screens) {
            menu.findViewById<View>(button).performClick()
            assertEquals(R.raw.ploop, played(menu.mediaPlayer))
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aLoadedInterstitialIsShownOnTheFirstAndFourthTapThenTheScreenOpens() {
        val menu = launchMenu()
        // The ad is a private field read by reflection, so renaming it breaks this test at run
        // time. It is captured before each tap, and a different object afterwards means that the
        // tap showed an ad.
        val field = MainActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        // Over five taps the ad shows on the first and fourth only, and the quiz screen opens
        // every time.
        for (tap in 1..5) {
            val ad = field.get(menu)
            menu.findViewById<View>(R.id.btnAnimalQuiz).performClick()
            // a shown ad is closed by the stand-in, and onAdClosed loads a new one
            if (tap == 1 || tap == 4) assertNotSame("tap $tap", ad, field.get(menu))
            else assertSame("tap $tap", ad, field.get(menu))
            assertEquals(AnimalQuizActivity::class.java.name,
                shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun storeButtonsOpenTheirMarketLinks() {
        val menu = launchMenu()
        for ((button, link) in storeLinks) {
            menu.findViewById<View>(button).performClick()
            val intent = shadowOf(menu).nextStartedActivity
            // Activity checks are off by default, so the market intent is recorded even though
            // nothing could handle it.
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link.first, intent.dataString)
        }
    }

    @Test
    fun storeButtonsFallBackToTheWebPageWhenNoStoreAppIsThere() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packages = shadowOf(app.packageManager)
        // Registers a single browser that accepts VIEW intents for https links only, so no
        // activity matches a market link.
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        // With checks on, Robolectric throws when no activity matches; the menu is expected to
        // answer by starting the web page instead.
        shadowOf(app).checkActivities(true)
        val menu = launchMenu()
        for ((button, link) in storeLinks) {
            menu.findViewById<View>(button).performClick()
            assertEquals(link.second, shadowOf(menu).nextStartedActivity.dataString)
        }
    }

    @Test
    fun theThirdCountedLaunchAsksForARatingAndTheStoreAnswerStoresFour() {
        // Each of the first three launches counts itself: the stored value goes 1, 2, 3, with no
        // dialog.
        for (count in 1..3) {
            launchMenu()
            assertEquals(count, prefs.getInt("rate", 0))
            assertNull(ShadowDialog.getLatestDialog())
        }
        // The fourth launch finds 3, shows the dialog and does not count itself.
        val menu = launchMenu()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Rate us", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text)
        assertEquals(3, prefs.getInt("rate", 0))

        // The positive button opens this app's store entry and stores 4; idling runs any work
        // posted by the click before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("market://details?id=com.brisalio.animalsoundsandlearn",
            shadowOf(menu).nextStartedActivity.dataString)
        assertEquals(4, prefs.getInt("rate", 0))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noThanksClosesTheDialogAndAsksAgainNextLaunch() {
        prefs.edit().putInt("rate", 3).commit()
        launchMenu()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        // The neutral answer leaves the count at 3, so the next launch asks again with a new
        // dialog.
        assertEquals(3, prefs.getInt("rate", 0))
        launchMenu()
        assertTrue(ShadowDialog.getLatestDialog().let { it !== dialog && it.isShowing })
    }

    @Test
    fun offlineTheDialogStaysAwayAndTheCountStaysAtThree() {
        prefs.edit().putInt("rate", 3).commit()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the menu neither shows the dialog nor counts the launch.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        launchMenu()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(3, prefs.getInt("rate", 0))
    }
}
