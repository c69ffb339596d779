package com.soltara.a4kanime;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.anime.wallpaper.uhd";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.2";
}
