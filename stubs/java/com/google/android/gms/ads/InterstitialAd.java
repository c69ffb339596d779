// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads), which is not served
// here; no ad network is reached: a load succeeds at once and showing opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Events reach the listener on the main thread.
 */
public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;
    /** A finished load not yet told to a listener. */
    private boolean loadPending;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped; the library's loadAd throws IllegalStateException when no id was set,
     * which this stub never does.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads at once; the listener hears of it now, or when it is set.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        loadPending = true;
        reportLoad();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        reportLoad();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens and closes the loaded ad at once; it must be loaded again to show again.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener current = listener;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onAdOpened();
                    current.onAdClosed();
                }
            });
        }
    }

    private void reportLoad() {
        final AdListener current = listener;
        if (loadPending && current != null) {
            loadPending = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onAdLoaded();
                }
            });
        }
    }
}
