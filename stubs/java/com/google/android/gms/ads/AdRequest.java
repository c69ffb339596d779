// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads), which is not served here;
// no ad network is reached, so a request carries nothing.
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
