package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import c.r;

import com.soltara.a4kanime.listener.LoadingHelper;
import com.soltara.a4kanime.model.ImageResponse;

/**
 * Appends a page of images and notifies LoadingHelper. Unlike ItemsCallback, it leaves the loading
 * flag unchanged, and failures are ignored.
 */
final class RefreshCallback implements c.d<ImageResponse> {
    final HomeImageFragment fragment;

    RefreshCallback(HomeImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(@NonNull c.b_2<ImageResponse> call, @NonNull r<ImageResponse> response) {
        if (response.a.a()) {
            assert response.b != null;
            fragment.items.addAll(response.b.images);
            fragment.adapter.a.b();
            LoadingHelper.notifyLoaded();
        }
    }

    @Override
    public void a(@NonNull c.b_2<ImageResponse> call, @NonNull Throwable t) {

    }
}
