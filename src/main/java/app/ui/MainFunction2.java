/*
 * Two-argument Kotlin function with two modes: code 0 passes two Integer arguments to
 * MainActivity.onCellSelected and returns its result, and any other code forwards to another
 * Function2 held as the target.
 */
package app.ui;

import com.torrero.sudoku.MainActivity;

import kotlin.jvm.functions.Function2;

public final class MainFunction2 implements Function2 {
    public final int action;
    public final Object target;

    public MainFunction2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                return MainActivity.onCellSelected(activity, (Integer) first, (Integer) second);
            default:
                // The wrapped callback's result is dropped and the second argument is returned
                // unchanged; the first argument must be an Integer.
                Function2 callback = (Function2) target;
                callback.invoke((Integer) first, second);
                return second;
        }
    }
}
