/*
 * Receives rewarded ad load results for MainActivity. On success it stores the ad on the activity
 * and attaches a RewardedFullScreenCallback; on failure it sets the activity's ad to null.
 */
package app.ui

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.torrero.sudoku.MainActivity

class RewardedLoadCallback(
    private val activity: MainActivity
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        Log.d("SudokuAd", "Rewarded ad loaded successfully")
        activity.rewardedAd = ad

        // 设置全屏内容回调，在关闭后重新加载广告
        activity.rewardedAd?.fullScreenContentCallback = RewardedFullScreenCallback(activity)
    }
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.e("SudokuAd", "Rewarded ad failed to load: ${loadAdError.message}")
        // Setting null also drops any ad loaded earlier, so the activity holds no ad after a
        // failed load.
        activity.rewardedAd = null
    }
}
