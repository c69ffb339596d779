package com.soltara.a4kanime.fragment;

import android.os.AsyncTask;

/**
 * Reloads the snapshot of already saved wallpapers off the main thread, for use by isDownloaded.
 */
final class WallpaperLoadTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    WallpaperLoadTask(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The list is cleared and refilled from the background thread, so a duplicate check
        // running meanwhile can see it empty or partly filled.
        fragment.downloadedImages.clear();
        fragment.downloadedImages.addAll(PhotoViewerFragment.queryLocalWallpapers(fragment.context));
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
    }
}
