/*
 * Appends a successful image response to DetailFragment's items, refreshes its adapter and passes
 * the same new images to LoadingHelper.notifyLoaded. Unlike FirstPageCallback it never clears the
 * fragment's loading flag, and it does nothing on an unsuccessful response or a failure.
 */
package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.soltara.a4kanime.listener.LoadingHelper;
import com.soltara.a4kanime.model.ImageResponse;

final class NextPageCallback implements Callback<ImageResponse> {

    final DetailFragment fragment;

    NextPageCallback(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public final void onResponse(@NonNull Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        if (response.isSuccessful()) {
            assert response.body() != null;
            fragment.items.addAll(response.body().images);
            fragment.adapter.notifyDataSetChanged();
            LoadingHelper.notifyLoaded(response.body().images);

        }
    }

    @Override
    public final void onFailure(@NonNull Call<ImageResponse> call, @NonNull Throwable t) {
    }
}
