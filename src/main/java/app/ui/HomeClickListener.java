/*
 * Forwards a click on the home screen to one of five static HomeActivity handlers, picked by the
 * action code given at construction, so one class serves every home button.
 */
package app.ui;

import android.view.View;

import com.torrero.sudoku.HomeActivity;

public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                HomeActivity.onLeaderboardClick(activity, view);
                return;
            case 1:
                HomeActivity.onNewGameClick(activity, view);
                return;
            case 2:
                HomeActivity.onContinueClick(activity, view);
                return;
            case 3:
                HomeActivity.onSettingsClick(activity, view);
                return;
            // Codes other than 0 to 3, negative ones included, all open the about handler.
            default:
                HomeActivity.onAboutClick(activity, view);
        }
    }
}
