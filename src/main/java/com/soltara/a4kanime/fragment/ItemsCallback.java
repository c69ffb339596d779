package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import retrofit2.Response;

import com.soltara.a4kanime.model.ImageResponse;

/**
 * Appends a page of images, refreshes the grid and clears the loading flag so scrolling can
 * trigger again. Errors and failures clear the flag too.
 */
final class ItemsCallback implements retrofit2.Callback<ImageResponse> {
    final HomeImageFragment fragment;

    ItemsCallback(HomeImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        if (response.isSuccessful()) {
            assert response.body() != null;
            fragment.items.addAll(response.body().images);
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.loading = false;
    }

    @Override
    public void onFailure(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Throwable t) {
        fragment.loading = false;
    }
}
