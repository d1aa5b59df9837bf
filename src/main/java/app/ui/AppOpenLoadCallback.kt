/*
 * Receives app open ad load results for AppOpenAdManager. On success it stores the ad and its load
 * time, which isAdAvailable checks against a four-hour limit. Both outcomes clear isLoadingAd, so
 * loadAd can run again.
 */
package app.ui

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenLoadCallback(private val manager: AppOpenAdManager) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        android.util.Log.d("AppOpenAdManager", "App open ad loaded.")
        manager.appOpenAd = ad
        manager.isLoadingAd = false
        manager.loadTime = Date().time
    }
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        android.util.Log.d("AppOpenAdManager", "App open ad failed to load with error: ${loadAdError.message}")
        manager.isLoadingAd = false
    }
}
