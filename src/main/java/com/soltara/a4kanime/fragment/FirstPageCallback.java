package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.soltara.a4kanime.model.ImageResponse;

/**
 * Appends a response's items to the fragment list and clears the loading flag.
 */
final class FirstPageCallback implements Callback<ImageResponse> {

    final DetailFragment fragment;

    FirstPageCallback(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public final void onResponse(@NonNull Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        // On an unsuccessful response nothing is appended.
        if (response.isSuccessful()) {
            assert response.body() != null;
            fragment.items.addAll(response.body().images);
            fragment.adapter.notifyDataSetChanged();
        }
        // Cleared after the adapter refresh; an error or a failure also clears it so scrolling can
        // retry.
        fragment.loading = false;
    }

    @Override
    public final void onFailure(@NonNull Call<ImageResponse> call, @NonNull Throwable t) {
        fragment.loading = false;
    }
}
