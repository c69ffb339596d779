// Stand-in for com.bsoft.core.AdBuilder (the maker's ad library), which is not served here; no ad
// network is reached, so the banner container stays empty.
package com.bsoft.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds a banner ad into a container.
 */
public class AdBuilder {

    private AdBuilder() {
    }

    public static AdBuilder create(Context context, ViewGroup container) {
        return new AdBuilder();
    }

    public static AdBuilder with(Context context, ViewGroup container) {
        return new AdBuilder();
    }

    public AdBuilder setAdUnitId(String adUnitId) {
        return this;
    }

    /**
     * Shows nothing: there is no banner to load.
     */
    public void load() {
    }
}
