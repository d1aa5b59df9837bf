/*
 * Kotlin one-argument function that passes a value to one of six MainActivity handlers, picked by
 * action code, and returns whatever that handler returns. Each instance is bound to one code and
 * one activity, so a caller makes a separate instance for each kind of value it passes in: game
 * state, selected cell, notes mode, pause, completion or difficulty.
 */
package app.ui;

import com.torrero.sudoku.MainActivity;
import com.torrero.sudoku.model.Difficulty;
import com.torrero.sudoku.model.GameState;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class MainFunction1 implements Function1 {
    /**
     * Set once in the constructor; selects both the handler and the argument type invoke will cast
     * to.
     */
    public final int action;
    public final MainActivity activity;

    public MainFunction1(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        // The runtime type of value must fit the action: a GameState for 0, a Pair for 1,
        // a Boolean for 2–4, and a Difficulty otherwise.
        switch (action) {
            case 0:
                GameState gameState = (GameState) value;
                return MainActivity.onGameStateChanged(activity, gameState);
            case 1:
                Pair cellPosition = (Pair) value;
                return MainActivity.onSelectedCellChanged(activity, cellPosition);
            case 2:
                Boolean notesMode = (Boolean) value;
                return MainActivity.onNotesModeChanged(activity, notesMode);
            case 3:
                Boolean paused = (Boolean) value;
                return MainActivity.onPausedChanged(activity, paused);
            case 4:
                Boolean completed = (Boolean) value;
                return MainActivity.onCompletedChanged(activity, completed);
            default:
                // Any code not 0 to 4 ends here, so a value that is not a Difficulty throws
                // ClassCastException instead of being ignored.
                Difficulty difficulty = (Difficulty) value;
                return MainActivity.onDifficultyChanged(activity, difficulty);
        }
    }
}
