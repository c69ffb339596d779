/*
 * Loads the download list in the background for DownloadFragment: doInBackground runs queryImages
 * with the fragment's context and keeps the result, then onPostExecute, on the main thread, copies
 * it into the fragment's images list, notifies the adapter and shows or hides the empty view. The
 * fragment's adapter and binding must already be set when execute is called.
 */
package com.soltara.a4kanime.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import com.soltara.a4kanime.model.ImageItem;

import java.util.List;

@SuppressLint("StaticFieldLeak")
final class LoadImagesTask extends AsyncTask<Void, Void, Void> {
    final DownloadFragment fragment;
    private List<ImageItem> loaded;

    LoadImagesTask(DownloadFragment downloadFragment) {
        this.fragment = downloadFragment;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        // Queries off the main thread; the adapter's list is changed only in onPostExecute.
        loaded = DownloadFragment.queryImages(fragment.context);
        return null;
    }

    @Override
    protected final void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Cleared first so a second run replaces the rows instead of doubling them.
        fragment.images.clear();
        fragment.images.addAll(loaded);
        fragment.adapter.notifyDataSetChanged();
        if (fragment.images.isEmpty()) {
            fragment.binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.binding.emptyView.setVisibility(View.GONE);
        }
    }
}
