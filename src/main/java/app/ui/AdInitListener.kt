/*
 * Logs a debug line when the Mobile Ads SDK reports initialization complete, ignoring the status
 * it is given.
 */
package app.ui

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        android.util.Log.d("SudokuAd", "Mobile Ads SDK initialized")
    }
}
