/*
 * Handles the full-screen events of the rewarded ad held by MainActivity. Dismissal clears the
 * activity's ad and calls loadRewardedAd for the next one. A show failure only clears the ad, and
 * showing only logs.
 */
package app.ui

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.torrero.sudoku.MainActivity

class RewardedFullScreenCallback(
    private val activity: MainActivity
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        Log.d("SudokuAd", "Ad showed fullscreen content")
    }
    override fun onAdDismissedFullScreenContent() {
        Log.d("SudokuAd", "Ad was dismissed")
        activity.rewardedAd = null
        activity.loadRewardedAd() // 关闭后重新加载，准备下一次
    }
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d("SudokuAd", "Ad failed to show: ${adError.message}")
        activity.rewardedAd = null
    }
}
