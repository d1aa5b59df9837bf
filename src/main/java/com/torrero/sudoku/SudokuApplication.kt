/*
 * Runs once per process. It watches activities and the whole app's lifecycle so it can show an
 * app-open ad. It records the most recently started activity, skipping this while an ad is
 * showing. When the process moves to the foreground, it asks AppOpenAdManager to show an ad over
 * that activity. The Mobile Ads SDK is started right away, and the manager is built after the
 * observers are registered.
 */
package com.torrero.sudoku

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.ui.AdInitListener
import app.ui.AppOpenAdManager
import com.google.android.gms.ads.MobileAds

class SudokuApplication : Application(),
    Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver {

    /**
     * The target activity for the next foreground ad. It stays null until the first activity
     * starts.
     */
    private var currentActivity: Activity? = null
    private lateinit var appOpenAdManager: AppOpenAdManager

    override fun onCreate() {
        super<Application>.onCreate()

        registerActivityLifecycleCallbacks(this)

        // AdInitListener only logs completion, so nothing waits for ads initialization to finish.
        MobileAds.initialize(this, AdInitListener())

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        appOpenAdManager = AppOpenAdManager()
    }

    override fun onActivityStarted(activity: Activity) {
        // Leaves the target unchanged while an ad is on screen, so an activity started during the
        // ad is not recorded.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    /**
     * ProcessLifecycleOwner calls this when the app as a whole becomes visible, not for each
     * activity. No call is made if no activity has been recorded.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        currentActivity?.let {
            appOpenAdManager.showAdIfAvailable(it)
        }
    }

    /**
     * Lets an activity request an ad directly, outside the foreground trigger.
     */
    fun showAdIfAvailable(activity: Activity) {
        appOpenAdManager.showAdIfAvailable(activity)
    }

    /* 未使用的回调 */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
