/*
 * Every screen test begins at the menu. openFromMenu checks that the tapped button started the
 * expected activity, then builds that activity from the same intent, so the screen receives
 * whatever the menu put in it. played and shownName turn players and pictures back into resource
 * ids and display names for the assertions.
 */
package com.brisalio.animalsoundsandlearn

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Base of the screen tests: media that plays under Robolectric, and screens opened from the menu. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {

    @Before
    fun giveMediaInfo() {
        // Every data source gets a 100 ms duration and no preparation delay, so the shadow player
        // accepts any sound the screens set.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    /** The four answer buttons of the name and quiz screens. */
    val answers = listOf(R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4)

    fun launchMenu(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps a menu button, checks that it opens the given screen, and starts that screen. */
    fun <T : Activity> openFromMenu(button: Int, screen: Class<T>): T {
        val menu = launchMenu()
        menu.findViewById<View>(button).performClick()
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Returns the raw resource id last set as the player's data source, which tells which sound a
     * tap played.
     */
    fun played(player: MediaPlayer?) = shadowOf(player).sourceResId

    /** The name that the screens show for an animal's picture. */
    fun shownName(picture: Int) = when (val animal = RuntimeEnvironment.getApplication().resources.getResourceEntryName(picture)) {
        "sea_lion" -> "Sea lion"
        "killer_whale" -> "Killer whale"
        else -> animal
    }
}
