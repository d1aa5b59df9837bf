/*
 * Click listener whose target is read by action code: code 0 closes a LeaderboardActivity, and any
 * other code passes a NavDirections target and the clicked view to Navigation.a.
 */
package app.ui;

import android.view.View;

import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.torrero.sudoku.LeaderboardActivity;

public final class LeaderboardClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public LeaderboardClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                LeaderboardActivity activity = (LeaderboardActivity) target;
                activity.finish();
                return;
            // The target must be a NavDirections here, or the cast fails at click time rather than
            // at construction.
            default:
                Navigation.a((NavDirections) target, view);
        }
    }
}
