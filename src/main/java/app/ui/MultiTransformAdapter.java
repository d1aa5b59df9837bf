/*
 * Stateless adapter for four callback interfaces that need no target object: a corner-size
 * transform, a text length counter, interpolation curves and window-inset handling. Each method
 * forwards to one static helper, and only getInterpolation reads the action code, choosing among
 * seven Transition curves.
 */
package app.ui;

import android.text.Editable;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.torrero.sudoku.MainActivity;

public final class MultiTransformAdapter implements OnApplyWindowInsetsListener, Interpolator, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter {
    /**
     * Used only by getInterpolation; the other three callbacks give the same result for any code.
     */
    public final int action;

    public MultiTransformAdapter(int action) {
        this.action = action;
    }

    @Override
    public CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.a(cornerSize);
    }

    @Override
    public int countLength(Editable text) {
        return TextInputLayout.c(text);
    }

    @Override
    public float getInterpolation(float fraction) {
        // Codes 1 to 6 pick specific curves; 0, 7 and above, and negative codes all fall through
        // to Transition.b.
        switch (action) {
            case 1:
                return Transition.a(fraction);
            case 2:
                return Transition.h(fraction);
            case 3:
                return Transition.f(fraction);
            case 4:
                return Transition.e(fraction);
            case 5:
                return Transition.c(fraction);
            case 6:
                return Transition.g(fraction);
            default:
                return Transition.b(fraction);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Whatever insets the helper returns are what the framework dispatches onward to child
        // views, under the OnApplyWindowInsetsListener contract.
        return MainActivity.applySystemBarInsets(view, insets);
    }
}
