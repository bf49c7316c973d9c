/*
 * Checks the naming quiz, where a picture shows an animal and four buttons offer names.
 * rightAnswer turns the drawable resource behind the picture into the shown name and finds the one
 * button carrying it. Each round then taps a wrong button and the right one. The players used
 * along the way are checked once Home has been pressed.
 */
package com.brisalio.animalsoundsandlearn

import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class AnimalNameActivityTest : ScreenTest() {

    private fun labels(screen: AnimalNameActivity) = answers.map { screen.findViewById<Button>(it).text.toString() }

    /** The button whose label names the animal in the picture. */
    private fun rightAnswer(screen: AnimalNameActivity): Int {
        val picture = shadowOf(screen.findViewById<ImageView>(R.id.btnQuestion).drawable).createdFromResId
        val name = shownName(picture)
        val labels = labels(screen)
        // There must be four distinct labels, exactly one of them matching the picture; a
        // duplicate or missing answer fails the round here.
        assertEquals(4, labels.distinct().size)
        assertEquals(1, labels.count { it == name })
        return answers[labels.indexOf(name)]
    }

    @Test
    fun namesTheAnimalInThePicture() {
        val screen = openFromMenu(R.id.btnAnimalName, AnimalNameActivity::class.java)
        val players = mutableListOf<MediaPlayer?>()
        repeat(5) {
            val question = labels(screen)
            val wrong = answers.first { it != rightAnswer(screen) }
            screen.findViewById<View>(wrong).performClick()
            assertEquals(R.raw.wrong, played(screen.mediaPlayer))
            players += screen.mediaPlayer
            assertEquals(question, labels(screen))

            screen.findViewById<View>(rightAnswer(screen)).performClick()
            assertEquals(R.raw.colortouch4, played(screen.mediaPlayer))
            players += screen.mediaPlayer
            assertNotEquals(question, labels(screen))
        }
        screen.findViewById<View>(R.id.btnHomeShape).performClick()
        assertEquals(R.raw.ploop, played(screen.mediaPlayer))
        // END is the state a MediaPlayer enters after release, so every player recorded after an
        // answer has been released by the time the screen closes.
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
        assertEquals(true, screen.isFinishing)
    }
}
