/*
 * Click listener for the settings screen: code 0 calls the back handler and any other code the
 * reset-settings handler, both on the stored SettingsActivity.
 */
package app.ui;

import android.view.View;

import com.torrero.sudoku.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SettingsActivity.onBackClicked(activity, view);
                return;
            // Every code except 0 reaches the reset handler.
            default:
                SettingsActivity.onResetSettingsClicked(activity, view);
        }
    }
}
