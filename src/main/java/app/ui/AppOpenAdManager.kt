package app.ui

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/** Loads and shows App Open ads. */
class AppOpenAdManager {
    internal var appOpenAd: AppOpenAd? = null
    internal var isLoadingAd = false
    var isShowingAd = false
    /** When the current ad was loaded, used to discard ads after 4 hours. */
    internal var loadTime: Long = 0

    /** Load an ad if none is already loading or available. */
    fun loadAd(context: Activity) {
        // Returns early so that two requests never run at once and a fresh unused ad is not
        // replaced.
        if (isLoadingAd || isAdAvailable()) return
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            request,
            AppOpenLoadCallback(this)
        )
    }

    /** Show ad now, or load if none available. Invokes completion after dismiss or when no ad is ready. */
    fun showAdIfAvailable(activity: Activity) {
        val completion = EmptyAdShowListener()
        if (isShowingAd) {
            android.util.Log.d("AppOpenAdManager", "The app open ad is already showing.")
            return
        }
        if (!isAdAvailable()) {
            android.util.Log.d("AppOpenAdManager", "The app open ad is not ready yet.")
            // The caller is released before loading starts, so it never waits on the network.
            completion.onShowAdComplete()
            loadAd(activity)
            return
        }
        appOpenAd?.fullScreenContentCallback =
            AppOpenFullScreenCallback(this, completion, activity)
        // Set before show so that a second call during display returns at the isShowingAd check.
        isShowingAd = true
        appOpenAd?.show(activity)
    }

    private fun wasLoadTimeLessThanNHoursAgo(hours: Int): Boolean {
        val dateDifference = Date().time - loadTime
        // This is 3,600,000 ms per hour, so 4 hours is 14,400,000 ms; the product is taken in
        // Long.
        val numMilliSecondsPerHour = (1000 * 60 * 60).toLong()
        return dateDifference < numMilliSecondsPerHour * hours
    }

    private fun isAdAvailable(): Boolean = appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
}
