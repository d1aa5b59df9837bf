/*
 * Gives the home screen typed access to its layout: inflate builds the activity_home tree and
 * casts its root to LinearLayout, the private constructor finds the four buttons once by id so
 * callers read fields instead of repeating lookups, and getRoot returns that same root.
 */
package com.torrero.sudoku.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.torrero.sudoku.R;

/** What view binding generates for layout/activity_home.xml, with the views the code uses. */
public final class ActivityHomeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnNewGame;
    public final Button btnContinueGame;
    public final Button btnSettings;
    public final Button btnAbout;

    private ActivityHomeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnNewGame = rootView.findViewById(R.id.btnNewGame);
        btnContinueGame = rootView.findViewById(R.id.btnContinueGame);
        btnSettings = rootView.findViewById(R.id.btnSettings);
        btnAbout = rootView.findViewById(R.id.btnAbout);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        // With no parent and no attaching, the caller decides where the returned root goes.
        return new ActivityHomeBinding((LinearLayout) inflater.inflate(R.layout.activity_home, null, false));
    }
}
