/*
 * Drives the matching game through Robolectric: tests tap grid cells by position and read each
 * cell's state back by asking the adapter for a fresh view. The pairs helper groups positions by
 * the drawable name the adapter holds, checks that the board is made of pairs and supplies the
 * taps. The level helper forces a level number and deals again, so the size tests need not play
 * through earlier levels.
 */
package com.brisalio.animalsoundsandlearn

import android.view.View
import android.widget.GridView
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

class AnimalConnectActivityTest : ScreenTest() {

    private lateinit var screen: AnimalConnectActivity
    private val grid get() = screen.findViewById<GridView>(R.id.mainCollection)
    private val adapter get() = grid.adapter as ImageAdapter

    private fun open() {
        screen = openFromMenu(R.id.btnAnimalConnect, AnimalConnectActivity::class.java)
    }

    /**
     * The grid's item click listener gets no view, only the position and an id equal to it, so the
     * effect of a tap is read back through cell.
     */
    private fun tap(position: Int) = grid.performItemClick(null, position, position.toLong())

    /** The board's cell positions, grouped by animal; each animal must stand in exactly two. */
    private fun pairs(): Collection<List<Int>> {
        // Example: a 20-cell board holding ten animals gives ten lists of two positions; an animal
        // dealt once or three times fails here.
        val cells = (0 until adapter.count).groupBy { adapter.getItem(it) as String }
        assertTrue(cells.values.all { it.size == 2 })
        return cells.values
    }

    private fun cell(position: Int): Pair<Int, Int> {
        // With no view to reuse, the adapter builds a new one, so the result reflects the
        // adapter's current record: picture visibility first, then the selection mark's.
        val view = adapter.getView(position, null, grid)
        return view.findViewById<ImageView>(R.id.imageColoring).visibility to
            view.findViewById<ImageView>(R.id.imgSelected).visibility
    }

    @Test
    fun findingEveryPairMovesOnToANewBoard() {
        open()
        val dealt = adapter.imagelist
        assertEquals(20, adapter.count)
        val picture = adapter.getView(0, null, grid).findViewById<ImageView>(R.id.imageColoring).drawable
        assertEquals(screen.resources.getIdentifier(dealt[0], "drawable", screen.packageName),
            shadowOf(picture).createdFromResId)
        for ((a, b) in pairs()) {
            tap(a)
            tap(b)
        }
        assertEquals(R.raw.win, played(screen.mediaPlayer))
        assertNotNull(grid.animation)
        // The counter moves from 1 to 2 and a new 20-cell list replaces the old one; assertNotSame
        // compares identity, so reshuffling the same list object would fail.
        assertEquals(2, screen.count)
        assertEquals(20, adapter.count)
        assertNotSame(dealt, adapter.imagelist)
        assertEquals(10, pairs().size)
        assertTrue((0 until adapter.count).all { cell(it) == (View.VISIBLE to View.GONE) })
        screen.findViewById<View>(R.id.btnHome).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFirstTapSelectsAMatchHidesBothAndAMismatchClearsThePicks() {
        open()
        val (first, second) = pairs().toList()
        tap(first[0])
        assertEquals(R.raw.ploop, played(screen.mediaPlayer))
        assertEquals(View.VISIBLE to View.VISIBLE, cell(first[0]))

        tap(second[0])
        assertEquals(R.raw.wrong, played(screen.mediaPlayer))
        // A mismatch returns both picks to picture only, with no selection left.
        assertEquals(View.VISIBLE to View.GONE, cell(first[0]))
        assertEquals(View.VISIBLE to View.GONE, cell(second[0]))

        tap(first[1])
        tap(first[0])
        assertEquals(R.raw.tap_correct, played(screen.mediaPlayer))
        // The spoken text is the animal's shown name, so underscored names are spoken as words.
        assertEquals(shownName(screen.resources.getIdentifier(adapter.getItem(first[0]) as String, "drawable",
            screen.packageName)), shadowOf(screen.mTTS).lastSpokenText)
        assertEquals(View.GONE to View.GONE, cell(first[0]))
        assertEquals(View.GONE to View.GONE, cell(first[1]))
        assertEquals(1, screen.count)
    }

    @Test
    fun aCellTappedTwiceOrAFoundPairTappedAgainIsNoNewMatch() {
        open()
        val found = pairs().first()
        // Ten double taps: if each counted as a match, ten matches would equal the board's ten
        // pairs and raise the counter to 2.
        repeat(10) {
            tap(found[0])
            tap(found[0])
        }
        assertEquals(View.VISIBLE to View.GONE, cell(found[0]))
        tap(found[0])
        tap(found[1])
        repeat(9) {
            tap(found[0])
            tap(found[1])
        }
        assertEquals(1, screen.count)
        val other = (0 until adapter.count).first { it !in found }
        // The found cell's view has its picture set to GONE; reused for another cell, getView is
        // expected to make the picture visible again.
        val reused = adapter.getView(other, adapter.getView(found[0], null, grid), grid)
        assertEquals(View.VISIBLE, reused.findViewById<ImageView>(R.id.imageColoring).visibility)
    }

    /** Deals the board of a level and returns its columns, cells and grid width. */
    private fun level(count: Int): Triple<Int, Int, Int> {
        screen.count = count
        screen.genLevel()
        ShadowLooper.idleMainLooper()
        pairs()
        return Triple(grid.numColumns, adapter.count, grid.layoutParams.width)
    }

    @Test
    fun aPhoneGridFollowsTheLevel() {
        open()
        // On a phone the width stays 360 while cells grow from 20 to 50; 34 cells in 5 columns
        // leave a last row of 4.
        assertEquals(Triple(4, 20, 360), level(1))
        assertEquals(Triple(5, 30, 360), level(3))
        assertEquals(Triple(5, 34, 360), level(5))
        assertEquals(Triple(5, 50, 360), level(14))
    }

    @Test
    @Config(qualifiers = "xlarge")
    fun aTabletGridFollowsTheLevel() {
        open()
        // With the xlarge qualifier, level 3 deals fewer cells than a phone (24 against 30), and
        // later levels widen the grid, up to 7 columns of 10 rows at width 510.
        assertEquals(Triple(4, 20, 360), level(1))
        assertEquals(Triple(5, 24, 360), level(3))
        assertEquals(Triple(6, 42, 460), level(9))
        assertEquals(Triple(7, 70, 510), level(14))
    }
}
