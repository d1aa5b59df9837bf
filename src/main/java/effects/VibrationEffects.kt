package effects

import android.os.VibrationEffect

/** One-shot effects at default amplitude; callers check for API 26 first. */
object VibrationEffects {
    fun successEffect(): VibrationEffect = VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE)

    fun tapEffect(): VibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
}
