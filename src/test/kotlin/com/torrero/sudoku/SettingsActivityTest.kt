/*
 * Runs SettingsActivity under Robolectric and checks its four switches against the
 * "sudoku_settings" shared preferences. The lists switches, keys, defaults and changed line up by
 * index, so each helper returns values in the same order and whole lists are compared at once. The
 * tests cover clicking every switch and then resuming MainActivity to read its view model,
 * switches showing stored values, the reset dialog being cancelled and then confirmed, and back
 * finishing the screen.
 */
package com.torrero.sudoku

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.torrero.sudoku.viewmodel.SudokuViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sudoku_settings", Context.MODE_PRIVATE)
    private val switches = listOf(R.id.switchSound, R.id.switchVibration, R.id.switchShowErrors, R.id.switchHighlightSameNumbers)
    private val keys = listOf("sound_enabled", "vibration_enabled", "show_errors", "highlight_same_numbers")
    private val defaults = listOf(false, false, true, true)
    /**
     * Each default flipped, so one click per switch should produce it: [false, false, true, true]
     * becomes [true, true, false, false].
     */
    private val changed = defaults.map { !it }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.shown() = switches.map { findViewById<SwitchCompat>(it).isChecked }

    /**
     * Reads prefs.all, so a key never written gives null rather than its default; the reset check
     * below therefore passes only if the default values are written.
     */
    private fun stored() = keys.map { prefs.all[it] }

    /**
     * Runs the queued main-looper tasks, so the dialog appears and click handlers finish before
     * the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun eachSwitchIsStoredAndTheGameAppliesItWhenShownAgain() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings = settings()
        assertEquals(defaults, settings.shown())
        // Pausing before the clicks and resuming after them checks that the game picks up the
        // settings when shown again, not only at creation.
        game.pause()
        switches.forEach { settings.findViewById<SwitchCompat>(it).performClick() }
        assertEquals(changed, stored())
        game.resume()
        // The provider uses the activity's own store, so this returns the view model the game
        // already holds.
        val viewModel = ViewModelProvider(game.get())[SudokuViewModel::class.java]
        with(viewModel) {
            assertEquals(changed, listOf(soundEnabled, vibrationEnabled, showErrors, highlightSameNumbers).map { it.value })
        }
    }

    @Test
    fun switchesShowTheStoredSettings() {
        // Chains every putBoolean on one editor; commit writes them before the activity reads
        // them.
        keys.zip(changed).fold(prefs.edit()) { editor, (key, value) -> editor.putBoolean(key, value) }.commit()
        assertEquals(changed, settings().shown())
    }

    @Test
    fun resetAsksForConfirmationThenRestoresTheDefaults() {
        keys.zip(changed).fold(prefs.edit()) { editor, (key, value) -> editor.putBoolean(key, value) }.commit()
        val settings = settings()
        // Each call reopens the dialog, since the first answer dismisses it.
        val answer = { button: Int ->
            settings.findViewById<TextView>(R.id.btnResetSettings).performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(settings.getString(R.string.dialog_reset_settings_message),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(button).performClick()
            idle()
        }
        // Cancelling must leave the changed values stored.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(changed, stored())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(defaults, stored())
        assertEquals(defaults, settings.shown())
    }

    @Test
    fun backLeaves() {
        val settings = settings()
        settings.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(settings.isFinishing)
    }
}
