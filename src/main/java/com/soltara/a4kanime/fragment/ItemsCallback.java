package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import c.r;

import com.soltara.a4kanime.model.ImageResponse;

/**
 * Appends a page of images, refreshes the grid and clears the loading flag so scrolling can
 * trigger again. Failures leave the flag set.
 */
final class ItemsCallback implements c.d<ImageResponse> {
    final HomeImageFragment fragment;

    ItemsCallback(HomeImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(@NonNull c.b_2<ImageResponse> call, @NonNull r<ImageResponse> response) {
        if (response.a.a()) {
            assert response.b != null;
            fragment.items.addAll(response.b.images);
            fragment.adapter.a.b();
            fragment.loading = false;
        }
    }

    @Override
    public void a(@NonNull c.b_2<ImageResponse> call, @NonNull Throwable t) {

    }
}
