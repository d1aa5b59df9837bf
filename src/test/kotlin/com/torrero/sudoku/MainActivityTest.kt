/*
 * Exercises MainActivity end to end under Robolectric. launch builds the activity from an intent
 * carrying LOAD_SAVED_GAME, and start marks the instructions as seen and picks a card on the
 * difficulty sheet. The tests then read the results through the activity's SudokuViewModel, the
 * views, the shared preferences, and Robolectric's records of dialogs, toasts, sounds and
 * vibration. The interaction helpers (click, touch, pick, menu and positive) drain the main looper
 * afterwards, so posted work has run before the next assertion. Delayed saves and the timer need
 * the clock moved on with after or seconds.
 */
package com.torrero.sudoku

import android.app.AlertDialog
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Looper
import android.os.VibratorManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.RewardedLoadCallback
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.torrero.sudoku.model.Difficulty
import com.torrero.sudoku.ui.DifficultyBottomSheetFragment
import com.torrero.sudoku.ui.SudokuGridView
import com.torrero.sudoku.viewmodel.SudokuViewModel
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The game screen, driven as a player does: touches on the grid, buttons, the sheet and dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityTest.SoundEffects::class])
class MainActivityTest {
    /** Robolectric's ShadowAudioManager keeps no record of sound effects; this one does. */
    @Implements(AudioManager::class)
    class SoundEffects : ShadowAudioManager() {
        /**
         * Effect types in call order, compared against AudioManager's FX constants.
         */
        val played = mutableListOf<Int>()

        @Implementation
        fun playSoundEffect(effectType: Int) {
            played += effectType
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("sudoku_settings", MODE_PRIVATE)
    /**
     * Set by launch, so any helper that reaches the activity needs a launch first.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * It is looked up on each read, so after a new launch it refers to the new screen's view
     * model.
     */
    private val vm get() = ViewModelProvider(activity)[SudokuViewModel::class.java]
    /**
     * The !! fails the test if no game state has been posted yet.
     */
    private val state get() = vm.gameState.value!!
    private val grid get() = activity.findViewById<SudokuGridView>(R.id.sudokuGrid)
    /**
     * Index n - 1 holds the button for digit n, and number relies on this order.
     */
    private val numbers = listOf(R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
        R.id.button6, R.id.button7, R.id.button8, R.id.button9)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Moves the clock in one-second steps, running whatever falls due after each.
     */
    private fun seconds(n: Int) = repeat(n) { after(1000) }

    /**
     * setup runs create, start and resume, and idle then runs what the activity posted, such as
     * showing the difficulty sheet.
     */
    private fun launch(load: Boolean = false) {
        val intent = Intent(app, MainActivity::class.java).putExtra("LOAD_SAVED_GAME", load)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
    }

    /**
     * Null when no sheet is attached, as after a card has been picked.
     */
    private fun sheet() =
        activity.supportFragmentManager.findFragmentByTag("DifficultyBottomSheetFragment") as DifficultyBottomSheetFragment?

    private fun pick(card: Int) {
        // requireView throws if the sheet has no view, and idle lets the new game's posted work
        // run.
        sheet()!!.requireView().findViewById<View>(card).performClick()
        idle()
    }

    /** A later launch (no instructions) with a new game of the card's difficulty. */
    private fun start(card: Int = R.id.cardEasy) {
        // commit writes the flag synchronously, before the activity reads it during launch.
        prefs.edit().putBoolean("first_time_open_app", false).commit()
        launch()
        pick(card)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }
    /**
     * n must be 1 to 9, since 0 or 10 would index outside the list.
     */
    private fun number(n: Int) = click(numbers[n - 1])
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun str(id: Int, vararg args: Any) = activity.getString(id, *args)
    /**
     * The latest framework AlertDialog shown; the options, settings, instructions, prompts and
     * completion message are all read through it.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    /**
     * Opens the options dialog, checks that it is that dialog, then clicks an item by index: 0 new
     * game, 1 restart, 2 difficulty, 3 settings, 4 instructions.
     */
    private fun menu(item: Int) {
        click(R.id.menuButton)
        assertEquals(str(R.string.options), shadowOf(dialog()).title)
        shadowOf(dialog()).clickOnItem(item)
        idle()
    }
    private fun positive(d: AlertDialog) {
        d.getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Sends one event at the centre of cell p, with x from the column and y from the row, each
     * cell a ninth of the grid's width. For (4,7) on a 900-pixel grid the size is 100 and the
     * point is (750, 450). The down time is fixed at 0, so time on an ACTION_UP is how long the
     * press was held.
     */
    private fun touch(p: Pair<Int, Int>, action: Int = MotionEvent.ACTION_DOWN, time: Long = 0) {
        val size = grid.width / 9f
        val e = MotionEvent.obtain(0, time, action, (p.second + .5f) * size, (p.first + .5f) * size, 0)
        grid.dispatchTouchEvent(e)
        e.recycle()
        idle()
    }

    /**
     * All 81 positions in row-major order; index 10 is (1, 1).
     */
    private val cells = (0 until 81).map { it / 9 to it % 9 }
    private fun cell(p: Pair<Int, Int>) = state.board[p.first][p.second]
    private fun solution(p: Pair<Int, Int>) = state.solution[p.first][p.second]
    /**
     * Empty cells in row-major order, so first() is the topmost, leftmost one.
     */
    private fun empties() = cells.filter { cell(it).value == 0 }
    /**
     * Each cell takes one touch and one click on its solution digit.
     */
    private fun fill(ps: List<Pair<Int, Int>>) = ps.forEach { touch(it); number(solution(it)) }
    /**
     * Returns p's saved text after splitting rows on ';' and cells on '|'; it fails if nothing was
     * saved.
     */
    private fun savedCell(p: Pair<Int, Int>) =
        prefs.getString("saved_board", null)!!.split(";")[p.first].split("|")[p.second]
    /**
     * Fetches this class's SoundEffects shadow behind the activity's AudioManager and returns what
     * it recorded.
     */
    private fun sounds() = Shadow.extract<SoundEffects>(activity.getSystemService(AudioManager::class.java)).played
    /**
     * The resource id the pause button's drawable was created from, which tells the play and pause
     * icons apart.
     */
    private fun icon() = shadowOf(view<ImageButton>(R.id.pauseButton).drawable).createdFromResId
    /**
     * Robolectric's shadow of the default vibrator, which keeps the last one-shot length and
     * pattern.
     */
    private fun vibrator() = shadowOf(activity.getSystemService(VibratorManager::class.java).defaultVibrator)

    @Test
    fun firstLaunchShowsInstructionsThenTheSheetLaterLaunchesOnlyTheSheet() {
        launch()
        val instructions = dialog()
        assertEquals(str(R.string.game_instructions_title), shadowOf(instructions).title)
        assertTrue(instructions.isShowing)
        // The sheet's dialog opens after the instructions, so it is the latest dialog.
        assertSame(sheet()!!.dialog, ShadowDialog.getLatestDialog())
        assertFalse(prefs.getBoolean("first_time_open_app", true))

        // On the second launch no new AlertDialog appears, since the latest is still the first
        // instructions, and only the sheet is added to the shown dialogs.
        val shown = ShadowDialog.getShownDialogs().size
        launch()
        assertSame(instructions, dialog())
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        assertSame(sheet()!!.dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun eachDifficultyCardStartsANewPuzzleOfThatDifficulty() {
        val cards = listOf(R.id.cardEasy to Difficulty.EASY, R.id.cardMedium to Difficulty.MEDIUM,
            R.id.cardHard to Difficulty.HARD, R.id.cardExpert to Difficulty.EXPERT)
        for ((card, difficulty) in cards) {
            // clear() drops the previous card's save, so each pass starts from the same
            // preferences.
            prefs.edit().clear().putBoolean("first_time_open_app", false).commit()
            launch()
            // Two seconds pass before the pick, and the timer must still read 00:00 afterwards, so
            // a new game starts its clock at zero.
            seconds(2)
            pick(card)
            assertEquals(difficulty, state.difficulty)
            // This builds 27 groups: for each i, row i, column i, and box i, whose corner is row
            // 3*(i/3), column 3*(i%3). For i = 5 that is rows 3-5, columns 6-8.
            val groups = (0 until 9).flatMap { i ->
                listOf(cells.filter { it.first == i }, cells.filter { it.second == i },
                    cells.filter { it.first / 3 == i / 3 && it.second / 3 == i % 3 })
            }
            // Nine cells make a nine-element set only without repeats, so each group holds 1 to 9
            // once.
            groups.forEach { g -> assertEquals((1..9).toSet(), g.map { solution(it) }.toSet()) }
            assertEquals(difficulty.cellsToRemove, empties().size)
            // Filled cells are exactly the fixed ones, and every given matches the solution.
            cells.forEach { assertEquals(cell(it).value != 0, cell(it).isFixed) }
            cells.filter { cell(it).isFixed }.forEach { assertEquals(solution(it), cell(it).value) }
            assertEquals("00:00", text(R.id.timerText))
            assertEquals(empties().first(), vm.selectedCell.value)
            assertEquals(empties().first(), grid.getSelectedCell())
            // has_saved_game and last_save_time are written at once, but saved_board only later;
            // 500 ms is enough for the board to appear.
            assertTrue(prefs.getBoolean("has_saved_game", false))
            assertTrue(prefs.getLong("last_save_time", 0) > 0)
            assertNull(prefs.getString("saved_board", null))
            after(500)
            assertNotNull(prefs.getString("saved_board", null))
            assertEquals(difficulty.name, prefs.getString("saved_difficulty", null))
        }
    }

    @Test
    fun touchingACellSelectsIt() {
        start()
        touch(4 to 7)
        assertEquals(4 to 7, vm.selectedCell.value)
        assertEquals(4 to 7, grid.getSelectedCell())

        // A tap lifted at once is no long press; one held for the long-press timeout is.
        val longPresses = mutableListOf<Pair<Int, Int>>()
        // Collects the cells reported as long-pressed.
        grid.setOnCellLongClickListener { row, col -> longPresses.add(row to col) }
        // The first press is held 0 ms and the second exactly the system long-press timeout; only
        // the second must count.
        for (held in listOf(0L, ViewConfiguration.getLongPressTimeout().toLong())) {
            touch(4 to 7)
            touch(4 to 7, MotionEvent.ACTION_UP, held)
        }
        assertEquals(listOf(4 to 7), longPresses)
    }

    @Test
    fun numbersFillTheSelectedCellFlagConflictsAndRefuseGivens() {
        start()
        val p = vm.selectedCell.value!!
        // A fixed cell sharing p's row, column or box, so entering its value at p clashes; first()
        // throws if none exists.
        val clash = cells.filter { it != p && (it.first == p.first || it.second == p.second ||
            (it.first / 3 == p.first / 3 && it.second / 3 == p.second / 3)) }.first { cell(it).isFixed }
        number(cell(clash).value)
        assertEquals(cell(clash).value, cell(p).value)
        assertTrue(cell(p).isError)
        // Entering the solution digit clears the error.
        number(solution(p))
        assertEquals(solution(p), cell(p).value)
        assertFalse(cell(p).isError)

        touch(clash)
        val given = cell(clash).value
        // given % 9 + 1 is always another digit from 1 to 9: 9 becomes 1 and 4 becomes 5.
        number(given % 9 + 1)
        assertEquals(given, cell(clash).value)
        assertEquals(str(R.string.cell_immutable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notesModeTogglesNotesAndRecoloursTheNumbers() {
        start()
        val p = vm.selectedCell.value!!
        // The set of the nine buttons' background colours; a one-element set means they all share
        // a colour.
        fun colours() = numbers.map { (view<Button>(it).background as ColorDrawable).color }.toSet()
        assertEquals(setOf(activity.getColor(R.color.number_button_background)), colours())
        click(R.id.notesButton)
        assertTrue(view<Button>(R.id.notesButton).isSelected)
        assertEquals(setOf(activity.getColor(R.color.number_button_note_background)), colours())
        // 2 is added and then removed by its second press, leaving 4 and 7.
        number(2); number(7); number(4); number(2)
        assertEquals(setOf(4, 7), cell(p).notes)
        assertEquals(0, cell(p).value)

        click(R.id.notesButton)
        assertEquals(setOf(activity.getColor(R.color.number_button_background)), colours())
        // Outside notes mode a digit sets the value and clears the cell's notes.
        number(5)
        assertEquals(5, cell(p).value)
        assertTrue(cell(p).notes.isEmpty())
    }

    @Test
    fun eraseClearsTheCellAndSavesIt() {
        start()
        val p = vm.selectedCell.value!!
        number(solution(p))
        // Saving happens after a delay, and 100 ms lets it run before the stored text is read.
        after(100)
        // A saved cell's text starts with its value followed by a comma.
        assertTrue(savedCell(p).startsWith("${solution(p)},"))
        click(R.id.eraseButton)
        assertEquals(0, cell(p).value)
        after(100)
        assertTrue(savedCell(p).startsWith("0,"))
    }

    @Test
    fun undoStepsBackMoveByMoveThenSaysThereIsNothingToUndo() {
        start()
        // With no moves made, undo shows the toast, which is the first one.
        click(R.id.undoButton)
        assertEquals(str(R.string.no_more_undos), ShadowToast.getTextOfLatestToast())
        val (a, b) = empties()
        // Two entries at a count as two moves, so undo restores 3 before it restores 0.
        touch(a); number(3); number(5)
        touch(b); number(8)
        click(R.id.undoButton)
        assertEquals(listOf(5, 0), listOf(cell(a).value, cell(b).value))
        click(R.id.undoButton)
        assertEquals(3, cell(a).value)
        click(R.id.undoButton)
        assertEquals(0, cell(a).value)
        // Still one toast, because an undo with moves left shows none; the fourth undo adds the
        // second.
        assertEquals(1, ShadowToast.shownToastCount())
        click(R.id.undoButton)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun hintFillsTheFirstEmptyCellThenARewardedAdUnlocksAnother() {
        start()
        // A new game begins with one hint.
        assertEquals("1", text(R.id.hintCountText))
        val first = empties().first()
        click(R.id.hintButton)
        assertEquals(solution(first), cell(first).value)
        assertTrue(cell(first).isHinted)
        assertEquals("0", text(R.id.hintCountText))

        // With no hints left, the button asks to watch an ad; confirming grants a hint and leaves
        // a different rewarded ad loaded.
        click(R.id.hintButton)
        assertEquals(str(R.string.watch_ad_for_hint), shadowOf(dialog()).title)
        val watched = activity.rewardedAd
        positive(dialog())
        assertNotNull(activity.rewardedAd)
        assertNotSame(watched, activity.rewardedAd)
        assertEquals(str(R.string.hint_unlocked), ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(R.id.hintCountText))
        val next = empties().first()
        click(R.id.hintButton)
        assertEquals(solution(next), cell(next).value)
        assertEquals("0", text(R.id.hintCountText))

        // After a failed load, reported through the activity's load callback, pressing hint only
        // shows the no-ad toast, opens no dialog, and keeps the previous ad object.
        RewardedLoadCallback(activity).onAdFailedToLoad(LoadAdError("no fill"))
        val dialogs = ShadowDialog.getShownDialogs().size
        click(R.id.hintButton)
        assertEquals(str(R.string.no_ad_available), ShadowToast.getTextOfLatestToast())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertNotNull(activity.rewardedAd)
    }

    @Test
    fun pauseStopsTheTimerAndDisablesInputUntilResumed() {
        start()
        // Two seconds of play, then three paused seconds that must not count.
        seconds(2)
        val selected = vm.selectedCell.value
        click(R.id.pauseButton)
        seconds(3)
        assertEquals("00:02", text(R.id.timerText))
        val inputs = numbers + listOf(R.id.notesButton, R.id.eraseButton, R.id.hintButton, R.id.undoButton, R.id.sudokuGrid)
        inputs.forEach { assertFalse(view<View>(it).isEnabled) }
        // A touch on the disabled grid leaves the selection unchanged.
        touch(8 to 8)
        assertEquals(selected, vm.selectedCell.value)
        // While paused the button shows the play icon, and while running it shows pause.
        assertEquals(android.R.drawable.ic_media_play, icon())

        click(R.id.pauseButton)
        inputs.forEach { assertTrue(view<View>(it).isEnabled) }
        seconds(1)
        assertEquals("00:03", text(R.id.timerText))
        assertEquals(android.R.drawable.ic_media_pause, icon())
    }

    @Test
    fun timerCountsMinutesAndSeconds() {
        start()
        // 65 seconds are shown as minutes and seconds, 01:05.
        seconds(65)
        assertEquals("01:05", text(R.id.timerText))
    }

    @Test
    fun optionsMenuOffersNewGameRestartDifficultySettingsAndInstructions() {
        start()
        menu(0)
        pick(R.id.cardHard)
        assertEquals(Difficulty.HARD, state.difficulty)
        menu(1)
        assertEquals(str(R.string.feature_coming_soon), ShadowToast.getTextOfLatestToast())
        menu(2)
        pick(R.id.cardExpert)
        assertEquals(Difficulty.EXPERT, state.difficulty)
        menu(4)
        assertEquals(str(R.string.game_instructions), shadowOf(dialog()).message)

        menu(3)
        val settings = dialog()
        assertEquals(listOf(R.string.show_errors, R.string.highlight_same_numbers, R.string.sound, R.string.vibration).map { str(it) },
            shadowOf(settings).items.map { it.toString() })
        (0..3).forEach { shadowOf(settings).clickOnItem(it) }
        idle()
        assertEquals(listOf(false, false, true, true),
            listOf(vm.showErrors.value, vm.highlightSameNumbers.value, vm.soundEnabled.value, vm.vibrationEnabled.value))
        // The four clicks produce exactly one keypress sound and a 50 ms vibration.
        assertEquals(listOf(AudioManager.FX_KEYPRESS_STANDARD), sounds())
        assertEquals(50L, vibrator().milliseconds)
    }

    @Test
    fun aCorrectlyFilledBoardCompletesTheGame() {
        // Earlier totals are 3 games and 10 minutes, and the stored EASY best of 200 s is longer
        // than this game.
        prefs.edit().putInt("completed_games", 3).putInt("total_minutes", 10).commit()
        val board = app.getSharedPreferences("sudoku_leaderboard", MODE_PRIVATE)
        board.edit().putLong("best_time_EASY", 200_000).commit()
        start()
        seconds(125)
        fill(empties())
        val time = state.elapsedTime
        // The time is formatted as mm:ss, so 130 500 ms gives 02:10.
        val shown = "%02d:%02d".format(time / 60000, time / 1000 % 60)
        val done = dialog()
        assertEquals(str(R.string.game_complete), shadowOf(done).title)
        assertEquals(str(R.string.game_complete_message, "Easy", shown), shadowOf(done).message)
        // The timer stops on completion, so two more seconds leave it unchanged.
        seconds(2)
        assertEquals(shown, text(R.id.timerText))
        assertEquals(4, prefs.getInt("completed_games", 0))
        // Whole minutes, time / 60000, are added to the earlier 10; a game of about 125 s adds 2.
        assertEquals(10 + time / 60000, prefs.getInt("total_minutes", 0).toLong())
        assertTrue(time >= 125_000)
        assertEquals(time, board.getLong("best_time_EASY", 0))
        // No sheet appears until the completion dialog is confirmed.
        assertNull(sheet())
        positive(done)
        assertNotNull(sheet())

        // Neither a pause toggled twice nor a recreated screen counts the finished game again.
        click(R.id.pauseButton)
        click(R.id.pauseButton)
        controller.recreate()
        idle()
        // Recreating the screen shows no new AlertDialog, so the completion dialog stays the
        // latest.
        assertSame(done, dialog())
        assertEquals(4, prefs.getInt("completed_games", 0))
    }

    @Test
    fun aHintThatFillsTheLastCellCompletesTheGame() {
        start()
        // The topmost empty cell is kept back for the hint, which fills the first empty cell.
        val (last, rest) = empties().let { it.first() to it.drop(1) }
        fill(rest)
        click(R.id.hintButton)
        assertEquals(solution(last), cell(last).value)
        assertTrue(state.isComplete)
        assertEquals(str(R.string.game_complete), shadowOf(dialog()).title)
    }

    @Test
    fun aSaveAfterInputIsReadBackByANewGameScreenAndLeavingSavesToo() {
        start()
        seconds(3)
        // One hint is used here, so the loaded game must report hintsUsed 1.
        click(R.id.hintButton)
        val (noted, filled) = empties()
        click(R.id.notesButton)
        touch(noted); number(2); number(7)
        click(R.id.notesButton)
        touch(filled); number(solution(filled))
        // This lets the delayed save run before the state is captured.
        after(100)
        val saved = state
        val firstVm = vm
        val first = controller

        // A second screen loads the save, while the first controller stays alive and is paused
        // later.
        launch(load = true)
        val loaded = state
        assertNotSame(saved, loaded)
        assertEquals(saved.board.flatten().map { listOf(it.value, it.isFixed, it.notes, it.isHinted) },
            loaded.board.flatten().map { listOf(it.value, it.isFixed, it.notes, it.isHinted) })
        // The solution and the selection must match too, and the selection is the last cell
        // touched.
        assertEquals(listOf(saved.difficulty, saved.elapsedTime, 1, saved.solution, filled),
            listOf(loaded.difficulty, loaded.elapsedTime, loaded.hintsUsed, loaded.solution, vm.selectedCell.value))

        assertTrue(saved.elapsedTime >= 3000)
        // Two more seconds run on the first screen; pausing it saves its elapsed time, now 2000 ms
        // more.
        seconds(2)
        first.pause()
        assertEquals(firstVm.gameState.value!!.elapsedTime, saved.elapsedTime + 2000)
        assertEquals(saved.elapsedTime + 2000, prefs.getInt("saved_elapsed_time", 0).toLong())
    }

    @Test
    fun backButtonLeavesAndSystemBackAsksFirst() {
        start()
        // System back only asks for confirmation, while the on-screen back button finishes without
        // asking.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(str(R.string.exit_confirmation_title), shadowOf(dialog()).title)
        assertFalse(activity.isFinishing)
        positive(dialog())
        assertTrue(activity.isFinishing)

        launch()
        click(R.id.backButton)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun clickSoundAndVibrationPlayOnlyWhenTheirSettingsAreOn() {
        start()
        val p = vm.selectedCell.value!!
        val given = cells.first { cell(it).isFixed }
        touch(p); number(solution(p))
        // Sound and vibration are off by default, so nothing is recorded.
        assertEquals(emptyList<Int>(), sounds())
        assertEquals(0L, vibrator().milliseconds)

        prefs.edit().putBoolean("sound_enabled", true).putBoolean("vibration_enabled", true).commit()
        // Pausing and resuming makes the screen read the two preferences again.
        controller.pause().resume()
        touch(p)
        // A cell touch plays the keypress sound.
        assertEquals(listOf(AudioManager.FX_KEYPRESS_STANDARD), sounds())
        number(solution(p))
        // A correct entry plays the navigation-right effect and a 30 ms vibration.
        assertEquals(AudioManager.FX_FOCUS_NAVIGATION_RIGHT, sounds().last())
        assertEquals(30L, vibrator().milliseconds)
        // Entering a digit at a fixed cell is refused with the delete sound and the vibration
        // pattern 0, 100, 50, 100.
        touch(given); number(cell(given).value)
        assertEquals(AudioManager.FX_KEYPRESS_DELETE, sounds().last())
        assertArrayEquals(longArrayOf(0, 100, 50, 100), vibrator().pattern)
    }

    @Test
    fun aBannerAdIsPlacedInTheAdContainer() {
        start()
        val container = view<FrameLayout>(R.id.adContainer)
        // Exactly one child, the banner AdView.
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is AdView)
    }

    @Test
    fun malformedSavesLeaveTheGameAsItIs() { // loadGameState's error paths
        // An empty cell in the save format: nine joined by '|' make a row, and nine rows joined by
        // ';' make the board.
        val row = List(9) { "0,false,false,false," }.joinToString("|")
        val board = List(9) { row }.joinToString(";")
        val cases = listOf(
            List(8) { row }.joinToString(";") to "EASY", // wrong row count
            board.replaceFirst(row, row.substringAfter("|")) to "EASY", // a row of eight cells
            board to "IMPOSSIBLE", // unknown difficulty
            board to "EASY") // well-formed, this empty board replaces the generated game
        cases.forEachIndexed { i, (saved, difficulty) ->
            prefs.edit().putBoolean("first_time_open_app", false).putBoolean("has_saved_game", true)
                .putString("saved_board", saved).putString("saved_difficulty", difficulty).commit()
            launch(load = true)
            // In the three malformed cases the generated game keeps its givens; only the
            // well-formed empty board leaves no fixed cell.
            assertEquals(i < 3, state.board.flatten().any { it.isFixed })
        }
    }
}
