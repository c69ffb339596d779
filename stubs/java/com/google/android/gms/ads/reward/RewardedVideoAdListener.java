// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAdListener (Google Mobile Ads),
// which is not served here.
package com.google.android.gms.ads.reward;

/**
 * Told what happens to a rewarded video ad.
 */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
