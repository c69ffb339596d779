package com.soltara.a4kanime.fragment;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a delayed loadMore when the last item of the list becomes the last visible position.
 */
final class ScrollListener extends RecyclerView.OnScrollListener {
    final DetailFragment fragment;

    ScrollListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast assumes a LinearLayoutManager; GridLayoutManager from the fragments qualifies.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // loading is set when a load is scheduled and cleared by FirstPageCallback, so repeated
        // scroll events start only one load.
        if (!fragment.loading && layoutManager != null) {
            if (layoutManager.findLastVisibleItemPosition() == fragment.items.size() - 1) {
                fragment.binding.loadingView.show();
                fragment.binding.loadingView.show();
                fragment.loading = true;
                // Delay matches startLoading so the loading view shows first.
                new Handler().postDelayed(() -> fragment.loadMore(), 500);
            }
        }
    }
}
