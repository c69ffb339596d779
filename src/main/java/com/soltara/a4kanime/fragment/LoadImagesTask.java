package com.soltara.a4kanime.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

/**
 * Holds the fragment directly, so it stays reachable until the task ends.
 */
@SuppressLint("StaticFieldLeak")
final class LoadImagesTask extends AsyncTask<Void, Void, Void> {
    final DownloadFragment fragment;

    LoadImagesTask(DownloadFragment downloadFragment) {
        this.fragment = downloadFragment;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        // Changes the adapter's list off the main thread; the adapter is notified only in
        // onPostExecute.
        fragment.images.clear();
        fragment.images.addAll(DownloadFragment.queryImages(fragment.context));
        new StringBuilder("Xx").append(fragment.images.size());
        return null;
    }

    @Override
    protected final void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Runs on the main thread, so view and adapter updates are allowed here.
        fragment.adapter.notifyDataSetChanged();
        if (fragment.images.isEmpty()) {
            fragment.binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.binding.emptyView.setVisibility(View.GONE);
        }
    }
}
