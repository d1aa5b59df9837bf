/* Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only the
 * members the app calls, so that its ad code runs. It shows no real ads and reaches no network. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
