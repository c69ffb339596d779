package com.soltara.a4kanime.fragment;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a delayed loadMore when the last item of the list becomes the position reported by k().
 */
final class ScrollListener extends RecyclerView.OnScrollListener {
    final DetailFragment fragment;

    ScrollListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(@NonNull RecyclerView recyclerView, int newState) {
        super.a(recyclerView, newState);
    }

    @Override
    public final void a(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        // The cast assumes a LinearLayoutManager; GridLayoutManager from the fragments qualifies.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // loading is checked here but not set to true by this listener, so repeated scroll events
        // can start several loads.
        if (!fragment.loading && layoutManager != null) {
            if (layoutManager.k() == fragment.items.size() - 1) {
                fragment.binding.loadingView.b();
                fragment.binding.loadingView.b();
                // Delay matches startLoading so the loading view shows first.
                new Handler().postDelayed(() -> fragment.loadMore(), 500);
            }
        }
    }
}
