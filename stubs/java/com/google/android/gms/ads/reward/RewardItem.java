// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads), which is not
// served here; the app reads nothing from the reward, so it carries nothing.
package com.google.android.gms.ads.reward;

/**
 * The reward earned by watching a rewarded video.
 */
public final class RewardItem {
}
