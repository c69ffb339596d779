package com.soltara.a4kanime.fragment;

import android.os.AsyncTask;

import com.soltara.a4kanime.model.ImageItem;

import java.util.List;

/**
 * Reloads the snapshot of already saved wallpapers off the main thread, for use by isDownloaded.
 */
final class WallpaperLoadTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    private List<ImageItem> loaded;
    WallpaperLoadTask(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Queries off the main thread; the list is refilled on it in onPostExecute, so a duplicate
        // check never sees it empty or partly filled.
        loaded = PhotoViewerFragment.queryLocalWallpapers(fragment.context);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        fragment.downloadedImages.clear();
        fragment.downloadedImages.addAll(loaded);
        super.onPostExecute(result);
    }
}
