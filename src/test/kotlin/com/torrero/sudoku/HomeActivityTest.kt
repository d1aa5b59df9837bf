/*
 * Drives the home screen under Robolectric and checks where each button leads. The tests compare
 * the Continue button's enabled state against the saved-game keys in the sudoku_settings
 * preferences, and they follow the intents the screen starts. For New Game and Continue they also
 * build MainActivity from that intent, to see either the difficulty sheet or the restored game.
 * writeSave puts a complete save in place, and home launches the screen and lets its delayed
 * checks finish before anything reads the button.
 */
package com.torrero.sudoku

import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.torrero.sudoku.model.Difficulty
import com.torrero.sudoku.viewmodel.SudokuViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * This is the preferences file the app reads, and Robolectric gives each test a fresh
     * application, so it starts empty.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sudoku_settings", Context.MODE_PRIVATE)
    /**
     * These are all the keys a save writes, and New Game must remove all eight.
     */
    private val saveKeys = listOf("has_saved_game", "saved_board", "saved_elapsed_time", "saved_difficulty",
        "saved_hints_used", "selected_row", "selected_col", "last_save_time")

    /** Home launched, with its posted and 100 ms delayed save checks run. */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle(100) }

    /**
     * idleFor advances the main looper's clock by ms and runs whatever falls due; with 0 it runs
     * only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The view is looked up as a TextView, so the same helper clicks the buttons and the
     * statistics text.
     */
    private fun HomeActivity.click(id: Int) = findViewById<TextView>(id).performClick()

    /**
     * Takes the next intent the activity started, or null if it started none.
     */
    private fun HomeActivity.started() = shadowOf(this).nextStartedActivity

    private fun HomeActivity.continueEnabled() = findViewById<Button>(R.id.btnContinueGame).isEnabled

    /** A save in MainActivity.saveGameState's format: a given 5 at (0,0), notes 2 and 7 at (0,1). */
    private fun writeSave() {
        // Nine rows of nine cells, with cells joined by '|' and rows by ';'.
        val board = List(9) { r ->
            List(9) { c ->
                when {
                    // Fields are split on commas: value, fixed flag, two false fields, then notes;
                    // the trailing comma leaves the notes empty.
                    r == 0 && c == 0 -> "5,true,false,false,"
                    r == 0 && c == 1 -> "0,false,false,false,2,7"
                    else -> "0,false,false,false,"
                }
            }.joinToString("|")
        }.joinToString(";")
        // 65 000 ms elapsed, HARD, one hint and selection (4,6), with commit writing them before
        // the screen is built.
        prefs.edit().putString("saved_board", board).putInt("saved_elapsed_time", 65_000)
            .putString("saved_difficulty", "HARD").putInt("saved_hints_used", 1)
            .putInt("selected_row", 4).putInt("selected_col", 6)
            .putBoolean("has_saved_game", true).putLong("last_save_time", 1_700_000_000_000).commit()
    }

    @Test
    fun homeShowsItsButtonsAndStatistics() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("New Game", home.findViewById<Button>(R.id.btnNewGame).text.toString())
        assertEquals("Continue", home.findViewById<Button>(R.id.btnContinueGame).text.toString())
        assertEquals("Settings", home.findViewById<Button>(R.id.btnSettings).text.toString())
        assertEquals("About", home.findViewById<Button>(R.id.btnAbout).text.toString())
        // Fresh preferences give zero games and zero minutes.
        assertEquals("Completed 0 games · Played 0 minutes", home.findViewById<TextView>(R.id.txtStatistics).text.toString())
    }

    @Test
    fun continueNeedsAllThreeSaveKeys() {
        assertFalse("no save", home().get().continueEnabled())
        writeSave()
        assertTrue("complete save", home().get().continueEnabled())
        // Dropping any one of these three keys from a full save disables Continue; writeSave first
        // restores the key dropped in the previous round.
        for (key in listOf("has_saved_game", "last_save_time", "saved_board")) {
            writeSave()
            prefs.edit().remove(key).commit()
            assertFalse("save without $key", home().get().continueEnabled())
        }
    }

    @Test
    fun continueIsCheckedAgainWhenHomeIsShownAgain() {
        val controller = home()
        assertFalse(controller.get().continueEnabled())
        writeSave()
        // No new screen is built, so the save written after launch can be noticed only through
        // this resume.
        controller.pause().resume()
        assertTrue(controller.get().continueEnabled())
    }

    @Test
    fun newGameClearsTheSaveAndOpensTheGameWithTheDifficultySheet() {
        writeSave()
        val home = home().get()
        home.click(R.id.btnNewGame)
        // Filters to the keys still present; an empty list means all eight were removed.
        assertEquals(emptyList<String>(), saveKeys.filter { prefs.contains(it) })
        val intent = home.started()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The false default lets this pass whether the extra is false or absent.
        assertFalse(intent.getBooleanExtra("LOAD_SAVED_GAME", false))
        // The game is built from the exact intent Home started.
        val game = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        assertNotNull(game.supportFragmentManager.findFragmentByTag("DifficultyBottomSheetFragment"))
    }

    @Test
    fun continueOpensTheGameWhichRestoresTheSave() {
        writeSave()
        // Marks the app as opened before, so the game skips its first-launch instructions.
        prefs.edit().putBoolean("first_time_open_app", false).commit()
        val home = home().get()
        home.click(R.id.btnContinueGame)
        val intent = home.started()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("LOAD_SAVED_GAME", false))
        val game = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // Returns the activity's existing view model, the one that loaded the save.
        val viewModel = ViewModelProvider(game)[SudokuViewModel::class.java]
        val state = viewModel.gameState.value!!
        assertEquals(Difficulty.HARD, state.difficulty)
        assertEquals(5, state.board[0][0].value)
        assertTrue(state.board[0][0].isFixed)
        assertEquals(setOf(2, 7), state.board[0][1].notes)
        assertEquals(65_000L, state.elapsedTime)
        assertEquals(1, state.hintsUsed)
        // selected_row 4 and selected_col 6 come back as the pair 4 to 6.
        assertEquals(4 to 6, viewModel.selectedCell.value)
    }

    @Test
    fun statisticsShowTheStoredNumbersAndOpenTheLeaderboard() {
        prefs.edit().putInt("completed_games", 12).putInt("total_minutes", 345).commit()
        val home = home().get()
        assertEquals("Completed 12 games · Played 345 minutes", home.findViewById<TextView>(R.id.txtStatistics).text.toString())
        // The statistics line itself takes the click and opens the leaderboard.
        home.click(R.id.txtStatistics)
        assertEquals(LeaderboardActivity::class.java.name, home.started().component?.className)
    }

    @Test
    fun aboutShowsItsDialog() {
        val home = home().get()
        home.click(R.id.btnAbout)
        idle()
        // The cast to the AndroidX AlertDialog fails if some other kind of dialog is the latest
        // one shown.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog's message view must hold the about_message string exactly.
        assertEquals(home.getString(R.string.about_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun settingsOpensSettingsActivity() {
        val home = home().get()
        home.click(R.id.btnSettings)
        assertEquals(SettingsActivity::class.java.name, home.started().component?.className)
    }
}
