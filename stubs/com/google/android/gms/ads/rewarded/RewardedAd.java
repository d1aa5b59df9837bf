/* Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only the
 * members the app calls, so that its ad code runs. It shows no real ads and reaches no network. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Any ad unit loads; showing reports showed and an impression, grants one reward, then dismisses. */
public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "hint";
            }
        });
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
