package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.soltara.a4kanime.listener.LoadingHelper;
import com.soltara.a4kanime.model.ImageResponse;

/**
 * Appends a response's items and reports completion through LoadingHelper.
 */
final class NextPageCallback implements Callback<ImageResponse> {

    final DetailFragment fragment;

    NextPageCallback(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public final void a(@NonNull Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        // Unsuccessful responses and failures change nothing and do not call notifyLoaded.
        if (response.a.a()) {
            assert response.b != null;
            // Items are appended, not replaced, so overlapping results appear twice.
            fragment.items.addAll(response.b.items);
            fragment.adapter.a.b();
            LoadingHelper.notifyLoaded();

        }
    }

    @Override
    public final void a(@NonNull Call<ImageResponse> call, @NonNull Throwable t) {
    }
}
