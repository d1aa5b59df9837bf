/*
 * Routes a click on a game-screen control to one of seven static MainActivity handlers: undo,
 * erase, hint, notes, back, pause or new game. The action code chosen at construction decides the
 * handler, so each button needs its own instance carrying the matching code.
 */
package app.ui;

import android.view.View;

import com.torrero.sudoku.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; values 0 to 5 map to specific handlers and everything else to the
     * new-game handler.
     */
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.onUndoClick(activity, view);
                return;
            case 1:
                MainActivity.onEraseClick(activity, view);
                return;
            case 2:
                MainActivity.onHintClick(activity, view);
                return;
            case 3:
                MainActivity.onNotesClick(activity, view);
                return;
            case 4:
                MainActivity.onBackClick(activity, view);
                return;
            case 5:
                MainActivity.onPauseClick(activity, view);
                return;
            // Codes 6 and above, and negative codes, all start the new-game flow.
            default:
                MainActivity.onNewGameClick(activity, view);
        }
    }
}
