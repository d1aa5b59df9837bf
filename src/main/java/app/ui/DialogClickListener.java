/*
 * Routes a dialog button press to a static handler on MainActivity or SettingsActivity, chosen by
 * the action code fixed at construction. Each dialog gets its own instance, and the stored
 * activity must be the type that the code's handler casts it to.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.torrero.sudoku.MainActivity;
import com.torrero.sudoku.SettingsActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                MainActivity.onNewGameDialogClick((MainActivity) activity, dialog, which);
                return;
            case 1:
                MainActivity.onExitDialogClick((MainActivity) activity, dialog, which);
                return;
            case 2:
                MainActivity.onRestartDialogClick((MainActivity) activity, dialog, which);
                return;
            case 3:
                MainActivity.onHintDialogClick((MainActivity) activity, dialog, which);
                return;
            // Any code other than 0 to 3 lands here, so the activity must then be a
            // SettingsActivity or the cast throws ClassCastException.
            default:
                SettingsActivity.onResetConfirmed((SettingsActivity) activity, dialog, which);
        }
    }
}
