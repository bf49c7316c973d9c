/*
 * Checks the browsing screen, which shows one animal at a time from a ring of 68 that starts at
 * anteater and ends at zebra. assertShows checks the three outputs of every step: the centre
 * picture, drawn from the drawable named after the animal; the label; and the text last given to
 * text-to-speech. The sound button sets the raw resource of the same name as a URI, not as a
 * resource id.
 */
package com.brisalio.animalsoundsandlearn

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AnimalSoundActivityTest : ScreenTest() {

    private lateinit var screen: AnimalSoundActivity

    private fun tap(button: Int, times: Int = 1) = repeat(times) { screen.findViewById<View>(button).performClick() }

    private fun assertShows(animal: String, name: String) {
        val picture = screen.findViewById<ImageView>(R.id.imgCenter).drawable
        assertEquals(screen.resources.getIdentifier(animal, "drawable", screen.packageName),
            shadowOf(picture).createdFromResId)
        assertEquals(name, screen.findViewById<TextView>(R.id.lblAnimal).text)
        assertEquals(name, shadowOf(screen.mTTS).lastSpokenText)
    }

    @Test
    fun browsesTheAnimalsWithPictureNameAndSound() {
        screen = openFromMenu(R.id.btnAnimalSound, AnimalSoundActivity::class.java)
        assertShows("anteater", "anteater")
        tap(R.id.btnNext)
        assertShows("antelope", "antelope")
        tap(R.id.btnSpeakSound)
        assertEquals(Uri.parse("android.resource://com.brisalio.animalsoundsandlearn/raw/antelope"),
            shadowOf(screen.mediaPlayer).sourceUri)
        assertTrue(shadowOf(screen.mediaPlayer).isReallyPlaying)
        tap(R.id.btnHome)
        assertEquals(R.raw.ploop, played(screen.mediaPlayer))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backAndNextWrapRoundTheSixtyEightAnimals() {
        screen = openFromMenu(R.id.btnAnimalSound, AnimalSoundActivity::class.java)
        tap(R.id.btnBack)
        assertShows("zebra", "zebra")
        tap(R.id.btnNext)
        assertShows("anteater", "anteater")
        // From anteater, 67 steps back on a ring of 68 land where one step forward would: on
        // antelope.
        tap(R.id.btnBack, 67)
        assertShows("antelope", "antelope")
    }

    @Test
    fun underscoredNamesAreShownAndSpokenAsWords() {
        screen = openFromMenu(R.id.btnAnimalSound, AnimalSoundActivity::class.java)
        // Anteater is position 0, so 35 steps forward reach killer_whale at 35, and 20 more reach
        // sea_lion at 55.
        tap(R.id.btnNext, 35)
        assertShows("killer_whale", "Killer whale")
        tap(R.id.btnNext, 20)
        assertShows("sea_lion", "Sea lion")
        // Clearing first proves that the name button itself spoke, not the earlier step.
        shadowOf(screen.mTTS).clearLastSpokenText()
        tap(R.id.btnSpeakName)
        assertEquals("Sea lion", shadowOf(screen.mTTS).lastSpokenText)
    }
}
