/*
 * Checks the reverse quiz: the title asks the child to touch a named animal, and four picture
 * buttons offer animals. rightAnswer maps each button's drawable resource to its shown name and
 * picks the one that completes the title's "Touch the" sentence. A wrong tap must keep the
 * question. A right tap must deal a new question, and text-to-speech must read the new title
 * exactly 500 ms later.
 */
package com.brisalio.animalsoundsandlearn

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class AnimalQuizActivityTest : ScreenTest() {

    private fun title(screen: AnimalQuizActivity) = screen.findViewById<TextView>(R.id.lblTitle).text.toString()

    private fun pictures(screen: AnimalQuizActivity) =
        answers.map { shadowOf(screen.findViewById<ImageButton>(it).drawable).createdFromResId }

    /** The button that shows the animal named in the title. */
    private fun rightAnswer(screen: AnimalQuizActivity): Int {
        val pictures = pictures(screen)
        val names = pictures.map { shownName(it) }
        // Distinct resource ids mean four different pictures, and exactly one of their names must
        // match the title.
        assertEquals(4, pictures.distinct().size)
        assertEquals(1, names.count { title(screen) == "Touch the $it" })
        return answers[names.indexOfFirst { title(screen) == "Touch the $it" }]
    }

    @Test
    fun findsTheNamedAnimalAndSpeaksThePromptHalfASecondLater() {
        val screen = openFromMenu(R.id.btnAnimalQuiz, AnimalQuizActivity::class.java)
        // Opening posts the spoken prompt with a delay, and advancing the main looper's clock by
        // 500 ms runs it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(title(screen), shadowOf(screen.mTTS).lastSpokenText)
        val players = mutableListOf<MediaPlayer?>()
        repeat(5) {
            val question = title(screen)
            val pictures = pictures(screen)
            val wrong = answers.first { it != rightAnswer(screen) }
            screen.findViewById<View>(wrong).performClick()
            assertEquals(R.raw.wrong, played(screen.mediaPlayer))
            players += screen.mediaPlayer
            assertEquals(question, title(screen))
            assertEquals(pictures, pictures(screen))

            screen.findViewById<View>(rightAnswer(screen)).performClick()
            assertEquals(R.raw.colortouch4, played(screen.mediaPlayer))
            players += screen.mediaPlayer
            // The new question may keep the title or the pictures, but not both.
            assertNotEquals(question to pictures, title(screen) to pictures(screen))
            shadowOf(screen.mTTS).clearLastSpokenText()
            // Clearing the last spoken text and then stepping 499 ms and 1 ms pins the delay:
            // nothing is spoken at 499 ms, and the new title is spoken at 500 ms.
            ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS)
            assertNull(shadowOf(screen.mTTS).lastSpokenText)
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
            assertEquals(title(screen), shadowOf(screen.mTTS).lastSpokenText)
        }
        screen.findViewById<View>(R.id.btnHomeShape).performClick()
        assertEquals(R.raw.ploop, played(screen.mediaPlayer))
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
        assertEquals(true, screen.isFinishing)
    }
}
