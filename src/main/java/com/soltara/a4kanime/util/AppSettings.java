package com.soltara.a4kanime.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's SharedPreferences: the purchase flags, the launch count and the
 * favourite state of each image url.
 */
public final class AppSettings {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_PREMIUM = "premium";
    private static final String KEY_AD_FREE = "ad_free";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    /**
     * Prefix only: the url is appended, so every url gets its own key, e.g. "favorite_" + url.
     */
    private static final String KEY_FAVORITE = "favorite_";

    private AppSettings() {
    }

    /**
     * Every call looks the file up by name; all settings live in this one private file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only once a purchase has set the flag; nothing in the app sets it.
     */
    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean(KEY_PREMIUM, false);
    }

    /**
     * True only once a purchase has set the flag; nothing in the app sets it.
     */
    public static boolean isAdFree(Context context) {
        return prefs(context).getBoolean(KEY_AD_FREE, false);
    }

    /**
     * The number of the launch under way: 1 on the first launch, until setLaunchCount moves it on.
     */
    public static int getLaunchCount(Context context) {
        // Defaults to 1 when nothing has been stored yet, so the first launch reads 1.
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 1);
    }

    public static void setLaunchCount(Context context, int count) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new count.
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    public static boolean isFavorite(Context context, String url) {
        return prefs(context).getBoolean(KEY_FAVORITE + url, false);
    }

    public static void setFavorite(Context context, String url, boolean favorite) {
        // Unfavouriting stores false under the key; the key is never removed.
        prefs(context).edit().putBoolean(KEY_FAVORITE + url, favorite).apply();
    }
}
