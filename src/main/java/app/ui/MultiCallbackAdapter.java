/*
 * Single adapter implementing nine callback interfaces from AndroidX, Material Components and the
 * mobile ads library; each method casts the stored target to the type it needs and forwards to one
 * static helper. Only the canvas operation reads the action code, and every other method ignores
 * it, so the interface a caller registers the instance under decides what the target must be.
 * Registering an instance under an interface whose expected target type differs from the stored
 * object throws ClassCastException when that callback fires.
 */
package app.ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsController;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.torrero.sudoku.MainActivity;

import kotlin.jvm.functions.Function2;

public final class MultiCallbackAdapter implements OnUserEarnedRewardListener, Interpolator, InputConnectionCompat.OnCommitContentListener, FragmentResultListener, CancellationSignal.OnCancelListener, NavigationBarView.OnItemSelectedListener, AccessibilityViewCommand, MaterialShapeDrawable.OnCornerSizeChangeListener, CanvasCompat.CanvasOperation {
    /**
     * Read only by run(Canvas); the other callbacks behave the same whatever its value.
     */
    public final int action;
    public final Object target;

    public MultiCallbackAdapter(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public float getInterpolation(float fraction) {
        // The target must be a String here; the fraction is forwarded unchanged alongside it.
        return Transition.d((String) target, fraction);
    }

    @Override
    public void onCancel() {
        // The target must be a SpecialEffectsController.Operation for cancellation to reach it.
        SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) target);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle options) {
        // The helper's boolean is returned as is, telling the input connection whether the
        // committed content was handled.
        return InputConnectionCompat.a((View) target, contentInfo, flags, options);
    }

    @Override
    public void onCornerSizeChange(float cornerSize) {
        // The target must be the MaterialButton whose shape reports the new corner size.
        MaterialButton.b((MaterialButton) target, cornerSize);
    }

    /**
     * target must be the Function2 callback that receives the request key and the result.
     */
    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        FragmentKt.a((Function2) target, requestKey, result);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The boolean result tells the navigation bar whether to show the item as selected.
        return NavigationUI.e((NavController) target, item);
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // The target must be the MainActivity; the reward item is forwarded as received.
        MainActivity.onRewardEarned((MainActivity) target, reward);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // The helper's result reports whether the accessibility action was performed on the drag
        // handle.
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, arguments);
    }

    @Override
    public void run(Canvas canvas) {
        switch (action) {
            // Code 8 draws through the MaskableFrameLayout; every other code treats the target as
            // a NavigationView.
            case 8:
                MaskableFrameLayout.b((MaskableFrameLayout) target, canvas);
                return;
            default:
                NavigationView.a((NavigationView) target, canvas);
        }
    }
}
