/*
 * Gives the settings screen typed access to its layout: inflate builds activity_settings and casts
 * its root to LinearLayout, the private constructor resolves the back button, the four switches
 * and the reset button once by id, and getRoot returns that same root. The fields are final and
 * set only here, so they keep pointing into this one inflated tree.
 */
package com.torrero.sudoku.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.torrero.sudoku.R;

/** What view binding generates for layout/activity_settings.xml, with the views the code uses. */
public final class ActivitySettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final SwitchCompat switchSound;
    public final SwitchCompat switchVibration;
    public final SwitchCompat switchShowErrors;
    public final SwitchCompat switchHighlightSameNumbers;
    public final Button btnResetSettings;

    private ActivitySettingsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, and that null is stored as it is.
        btnBack = rootView.findViewById(R.id.btnBack);
        switchSound = rootView.findViewById(R.id.switchSound);
        switchVibration = rootView.findViewById(R.id.switchVibration);
        switchShowErrors = rootView.findViewById(R.id.switchShowErrors);
        switchHighlightSameNumbers = rootView.findViewById(R.id.switchHighlightSameNumbers);
        btnResetSettings = rootView.findViewById(R.id.btnResetSettings);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return new ActivitySettingsBinding((LinearLayout) inflater.inflate(R.layout.activity_settings, null, false));
    }
}
