/*
 * Checks the leaderboard from stored best times to shown rows: times go in through
 * LeaderboardActivity.updateBestTime, then the laid-out RecyclerView rows are read as difficulty
 * and time text.
 */
package com.torrero.sudoku

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrero.sudoku.model.Difficulty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {
    @Test
    fun showsEachDifficultyWithItsBestTimeAndBackLeaves() {
        val app = RuntimeEnvironment.getApplication()
        // A first time, a faster one that replaces it, then a slower one that must not.
        for (time in listOf(130_000L, 125_400L, 140_000L)) LeaderboardActivity.updateBestTime(app, Difficulty.EASY, time)
        // 3 599 999 ms is 3 599.999 s; in whole seconds that is 59 minutes 59, shown as 59:59.
        LeaderboardActivity.updateBestTime(app, Difficulty.EXPERT, 3_599_999)
        val board = Robolectric.buildActivity(LeaderboardActivity::class.java).setup().get()
        val list = board.findViewById<RecyclerView>(R.id.leaderboardRecyclerView)
        // Only laid-out children are read, so all four rows must fit on screen.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.map {
            "${it.findViewById<TextView>(R.id.txtDifficulty).text} ${it.findViewById<TextView>(R.id.txtTime).text}"
        }
        // 125 400 ms shows as 02:05 with the seconds truncated, and difficulties never given a
        // time show No record.
        assertEquals(listOf("Easy 02:05", "Medium No record", "Hard No record", "Expert 59:59"), rows)
        board.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(board.isFinishing)
    }
}
