/*
 * Checked-change listener that routes a toggle to one of four SettingsActivity handlers (sound,
 * vibration, error display, highlighting) by action code, or, for any other code, to Chip.a. The
 * target is typed as KeyEvent.Callback, which both an activity and a view implement, so one field
 * can hold either.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.torrero.sudoku.SettingsActivity;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    /**
     * Must be a SettingsActivity for codes 0 to 3 and a Chip for every other code.
     */
    public final KeyEvent.Callback target;

    public SettingsCheckedListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (action) {
            case 0:
                SettingsActivity.onSoundChanged((SettingsActivity) target, buttonView, isChecked);
                return;
            case 1:
                SettingsActivity.onVibrationChanged((SettingsActivity) target, buttonView, isChecked);
                return;
            case 2:
                SettingsActivity.onShowErrorsChanged((SettingsActivity) target, buttonView, isChecked);
                return;
            case 3:
                SettingsActivity.onHighlightChanged((SettingsActivity) target, buttonView, isChecked);
                return;
            // Codes outside 0 to 3 need a Chip target; a SettingsActivity stored here would fail
            // the cast when toggled.
            default:
                Chip.a((Chip) target, buttonView, isChecked);
        }
    }
}
