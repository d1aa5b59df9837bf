/*
 * Click listener holding an integer index and a target whose type depends on the action code: code
 * 0 reports a press to MainActivity.onNumberClick with that index, and other codes pass the index,
 * a Bundle and the view to Navigation.b.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.torrero.sudoku.MainActivity;

public final class MainNavClickListener implements View.OnClickListener {
    public final int action;
    public final int index;
    public final Object target;

    /**
     * Argument order is index, action, target, unlike the other listeners here, which take the
     * target first.
     */
    public MainNavClickListener(int index, int action, Object target) {
        this.action = action;
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                MainActivity.onNumberClick(index, activity, view);
                return;
            default:
                Bundle bundle = (Bundle) target;
                Navigation.b(index, bundle, view);
        }
    }
}
