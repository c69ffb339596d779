// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (Google Mobile Ads), which is not
// served here; no ad network is reached: a load succeeds at once and showing plays through to the
// reward at once.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A video ad that pays a reward when watched. Events reach the listener on the main thread.
 */
public final class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The unit id and request are ignored, so every load succeeds, and a listener set afterwards
     * never hears of it.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        final RewardedVideoAdListener current = listener;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onRewardedVideoAdLoaded();
                }
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays the loaded video through: opened, started, completed, rewarded, closed. It must be
     * loaded again to show again.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener current = listener;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onRewardedVideoAdOpened();
                    current.onRewardedVideoStarted();
                    current.onRewardedVideoCompleted();
                    current.onRewarded(new RewardItem());
                    current.onRewardedVideoAdClosed();
                }
            });
        }
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /**
     * Drops the listener and the loaded video.
     */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
