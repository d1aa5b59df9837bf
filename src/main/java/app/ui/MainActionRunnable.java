/*
 * Runnable that calls one of six static MainActivity tasks chosen by its action code, so the
 * activity can post many distinct jobs through one class. Code and activity are final, so an
 * instance runs the same task every time it is posted.
 */
package app.ui;

import com.torrero.sudoku.MainActivity;

public final class MainActionRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.runStartupTask(activity);
                return;
            case 1:
                MainActivity.runTimerTick(activity);
                return;
            case 2:
                MainActivity.runAdLoad(activity);
                return;
            case 3:
                MainActivity.runBoardRefresh(activity);
                return;
            case 4:
                MainActivity.runAutoSave(activity);
                return;
            // Codes 5 and above, and negative codes, run the completion check.
            default:
                MainActivity.runCompletionCheck(activity);
        }
    }
}
