package android.app.wallpaper;

/**
 * Test host's part, not the app's: an empty placeholder for the API 36 class that Robolectric's
 * ShadowWallpaperManager names in its method signatures. The SDK 35 runtime used here lacks it,
 * and without it WallpaperManager cannot load under Robolectric.
 */
public final class WallpaperDescription {
}
