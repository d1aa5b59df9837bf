/*
 * Reacts to the full-screen events of an app open ad shown by AppOpenAdManager, and resets that
 * manager's state when the ad ends. Dismissal and show failure take the same path: clear the
 * state, run the completion, then start the next load. The other events only log.
 */
package app.ui

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenFullScreenCallback(
    private val manager: AppOpenAdManager,
    private val completion: EmptyAdShowListener,
    private val activity: Activity
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        android.util.Log.d("AppOpenAdManager", "Ad dismissed fullscreen content.")
        // The ad is cleared first so that isAdAvailable turns false and the loadAd call below is
        // not skipped. Resetting isShowingAd lets showAdIfAvailable show again.
        manager.appOpenAd = null
        manager.isShowingAd = false
        completion.onShowAdComplete()
        manager.loadAd(activity)
    }
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        android.util.Log.d("AppOpenAdManager", adError.message)
        manager.appOpenAd = null
        manager.isShowingAd = false
        completion.onShowAdComplete()
        manager.loadAd(activity)
    }
    override fun onAdShowedFullScreenContent() {
        android.util.Log.d("AppOpenAdManager", "Ad showed fullscreen content.")
    }
    override fun onAdImpression() {
        android.util.Log.d("AppOpenAdManager", "The ad recorded an impression.")
    }
    override fun onAdClicked() {
        android.util.Log.d("AppOpenAdManager", "The ad was clicked.")
    }
}
