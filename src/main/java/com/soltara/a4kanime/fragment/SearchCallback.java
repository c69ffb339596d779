package com.soltara.a4kanime.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import c.r;

import com.soltara.a4kanime.model.ImageResponse;
import com.soltara.a4kanime.util.KeyboardUtils;

/**
 * Fills the search results; the empty view shows when the combined list has no items. A
 * non-successful response leaves the progress bar visible.
 */
final class SearchCallback implements c.d<ImageResponse> {
    final SearchFragment fragment;

    SearchCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(@NonNull c.b_2<ImageResponse> call, @NonNull r<ImageResponse> response) {
        if (response.a.a()) {
            assert response.b != null;
            fragment.items.addAll(response.b.images);

            if (fragment.items.isEmpty()) {
                fragment.binding.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.binding.emptyView.setVisibility(View.GONE);
            }

            fragment.adapter.a.b();
            fragment.binding.progressBar.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(fragment.n(), fragment.binding.searchInput);
        }
    }

    @Override
    public void a(@NonNull c.b_2<ImageResponse> call, @NonNull Throwable t) {
        fragment.binding.progressBar.setVisibility(View.GONE);
        fragment.binding.emptyView.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(fragment.n(), fragment.binding.searchInput);
    }
}
