/*
 * Gives the difficulty dialog typed access to its four cards: inflate builds
 * dialog_difficulty_selection, the private constructor finds each card once by id, and getRoot
 * returns the root LinearLayout.
 */
package com.torrero.sudoku.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import com.torrero.sudoku.R;

/** What view binding generates for layout/dialog_difficulty_selection.xml, with the views the code uses. */
public final class DialogDifficultySelectionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialCardView cardEasy;
    public final MaterialCardView cardMedium;
    public final MaterialCardView cardHard;
    public final MaterialCardView cardExpert;

    private DialogDifficultySelectionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        cardEasy = rootView.findViewById(R.id.cardEasy);
        cardMedium = rootView.findViewById(R.id.cardMedium);
        cardHard = rootView.findViewById(R.id.cardHard);
        cardExpert = rootView.findViewById(R.id.cardExpert);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogDifficultySelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout parameters from parent;
        // it is added only when attachToParent is true, and then parent must not be null.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.dialog_difficulty_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogDifficultySelectionBinding(root);
    }
}
