package com.torrero.sudoku

import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun homeShowsItsButtonsAndStatistics() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("New Game", home.findViewById<Button>(R.id.btnNewGame).text.toString())
        assertEquals("Continue", home.findViewById<Button>(R.id.btnContinueGame).text.toString())
        assertEquals("Settings", home.findViewById<Button>(R.id.btnSettings).text.toString())
        assertEquals("About", home.findViewById<Button>(R.id.btnAbout).text.toString())
        assertEquals("Completed 0 games · Played 0 minutes", home.findViewById<TextView>(R.id.txtStatistics).text.toString())
    }
}
