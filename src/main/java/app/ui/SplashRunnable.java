/*
 * Runnable that performs one of seven deferred jobs on a target whose type depends on the action
 * code: opening the main activity from a SplashActivity, or passing a carousel, list, fragment,
 * button, carousel layout manager or back orchestrator to its own helper. Each case casts the
 * target before use, so the object and code paired in the constructor must match the switch below,
 * or run throws ClassCastException.
 */
package app.ui;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.torrero.sudoku.SplashActivity;

import java.util.ArrayList;

public final class SplashRunnable implements Runnable {
    public final int action;
    public final Object target;

    public SplashRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                SplashActivity activity = (SplashActivity) target;
                SplashActivity.openMainActivity(activity);
                return;
            case 1:
                Carousel carousel = (Carousel) target;
                Carousel.a(carousel);
                return;
            case 2:
                // The list is cast as a raw ArrayList, so no element type is checked here.
                ArrayList arrayList = (ArrayList) target;
                DefaultSpecialEffectsController.g(arrayList);
                return;
            case 3:
                Fragment fragment = (Fragment) target;
                Fragment.a(fragment);
                return;
            case 4:
                MaterialButton button = (MaterialButton) target;
                MaterialButton.a(button);
                return;
            case 5:
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) target;
                CarouselLayoutManager.a(layoutManager);
                return;
            // Codes 6 and above, and negative codes, all start back-callback listening, called on
            // the orchestrator itself rather than through a static helper.
            default:
                MaterialBackOrchestrator orchestrator = (MaterialBackOrchestrator) target;
                orchestrator.startListeningForBackCallbacksWithPriorityOverlay();
        }
    }
}
