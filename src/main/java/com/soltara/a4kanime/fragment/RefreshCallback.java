/*
 * Appends a fetched page to HomeImageFragment's list, redraws the grid and passes the same images
 * to LoadingHelper. Unlike ItemsCallback, it leaves the loading flag alone, and a non-successful
 * response or a failure changes nothing.
 */
package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import retrofit2.Response;

import com.soltara.a4kanime.listener.LoadingHelper;
import com.soltara.a4kanime.model.ImageResponse;

final class RefreshCallback implements retrofit2.Callback<ImageResponse> {
    final HomeImageFragment fragment;

    RefreshCallback(HomeImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        if (response.isSuccessful()) {
            assert response.body() != null;
            fragment.items.addAll(response.body().images);
            fragment.adapter.notifyDataSetChanged();
            LoadingHelper.notifyLoaded(response.body().images);
        }
    }

    @Override
    public void onFailure(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Throwable t) {

    }
}
