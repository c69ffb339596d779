// Stand-in for com.bsoft.core.InterstitialAds (the maker's ad library), which is not served here;
// no ad network is reached, so no interstitial is ever shown.
package com.bsoft.core;

import android.content.Context;

/**
 * App-wide interstitial ad, set up once and shown between screens.
 */
public class InterstitialAds {
    private static InterstitialAds instance;

    private InterstitialAds() {
    }

    public static void init(Context context, String adUnitId) {
        getInstance();
    }

    public static InterstitialAds getInstance() {
        if (instance == null) {
            instance = new InterstitialAds();
        }
        return instance;
    }

    /**
     * Shows nothing: there is no ad loaded.
     */
    public static void show() {
    }
}
