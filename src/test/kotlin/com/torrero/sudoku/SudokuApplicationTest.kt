package com.torrero.sudoku

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import app.ui.AppOpenAdManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SudokuApplicationTest {
    @Test
    fun adsAreInitialisedAndEachForegroundShowsAFreshAppOpenAdOrLoadsOne() {
        // ProcessLifecycleOwner and androidx.startup's AppInitializer are singletons of the sandbox, not
        // of a test: only the first provider set-up attaches ProcessLifecycleOwner, to that test's
        // application. This test has to be that one (no other test sets the provider up); earlier
        // tests' applications still observe it, so only this application's own manager is looked at.
        assertEquals("an earlier test attached ProcessLifecycleOwner",
            Lifecycle.State.INITIALIZED, ProcessLifecycleOwner.get().lifecycle.currentState)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.torrero.sudoku.androidx-startup")
        val ads = SudokuApplication::class.java.getDeclaredField("appOpenAdManager")
            .apply { isAccessible = true }.get(app) as AppOpenAdManager
        val looper = shadowOf(Looper.getMainLooper())
        val hour = 3_600_000L

        // The first foreground finds no ad and loads one.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        looper.idle()
        assertTrue(ShadowLog.getLogsForTag("SudokuAd").any { it.msg == "Mobile Ads SDK initialized" })
        val first = ads.appOpenAd
        assertNotNull(first)

        val backToForeground = {
            home.pause().stop()
            looper.idleFor(Duration.ofSeconds(1))  // ProcessLifecycleOwner reports the stop 700 ms later
            home.restart().resume()
        }
        // Loaded just under four hours ago: shown (and so dismissed and cleared), and the next one loaded.
        ads.loadTime -= 4 * hour - 60_000
        backToForeground()
        assertNull(ads.appOpenAd)
        assertTrue(ads.isLoadingAd)
        looper.idle()
        val second = ads.appOpenAd
        assertNotSame(first, second!!)

        // Loaded just over four hours ago: not shown, a fresh one is loaded in its place.
        ads.loadTime -= 4 * hour + 60_000
        backToForeground()
        assertSame(second, ads.appOpenAd)
        assertTrue(ads.isLoadingAd)
        looper.idle()
        assertNotSame(second, ads.appOpenAd!!)
    }
}
