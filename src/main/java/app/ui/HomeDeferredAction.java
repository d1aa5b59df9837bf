/*
 * Runnable that, each time it runs, calls one of two HomeActivity saved-game checks chosen by its
 * action code.
 */
package app.ui;

import com.torrero.sudoku.HomeActivity;

public final class HomeDeferredAction implements Runnable {
    public final int action;
    public final HomeActivity activity;

    public HomeDeferredAction(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                HomeActivity.onSavedGameCheck(activity);
                return;
            // Every code except 0 takes the delayed check.
            default:
                HomeActivity.onSavedGameCheckDelayed(activity);
        }
    }
}
