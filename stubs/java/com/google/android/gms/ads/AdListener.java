// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads), which is not served here.
package com.google.android.gms.ads;

/**
 * Told what happens to an ad; every event is ignored unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
