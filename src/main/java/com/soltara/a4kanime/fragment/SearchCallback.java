/*
 * Receives search results for SearchFragment, writing directly into its package-visible items,
 * adapter and binding fields. Every outcome ends by hiding the soft keyboard from the search
 * input, so the results or empty view are not covered.
 */
package com.soltara.a4kanime.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.soltara.a4kanime.model.ImageResponse;
import com.soltara.a4kanime.util.KeyboardUtils;

/**
 * Fills the search results; the empty view shows when the combined list has no items. A
 * non-successful response hides the progress bar and shows the empty view, as a failure does.
 */
final class SearchCallback implements Callback<ImageResponse> {
    final SearchFragment fragment;

    SearchCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(@NonNull Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        if (response.isSuccessful()) {
            assert response.body() != null;
            // Appends rather than replaces; clearAndSearch empties the list before each query, so
            // a new search starts from nothing.
            fragment.items.addAll(response.body().images);

            if (fragment.items.isEmpty()) {
                fragment.binding.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.binding.emptyView.setVisibility(View.GONE);
            }

            // The redraw comes after the append, so the grid shows the new items before the
            // progress bar disappears.
            fragment.adapter.notifyDataSetChanged();
            fragment.binding.progressBar.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.binding.searchInput);
        } else {
            fragment.binding.progressBar.setVisibility(View.GONE);
            fragment.binding.emptyView.setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.binding.searchInput);
        }
    }

    @Override
    public void onFailure(@NonNull Call<ImageResponse> call, @NonNull Throwable t) {
        fragment.binding.progressBar.setVisibility(View.GONE);
        fragment.binding.emptyView.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.binding.searchInput);
    }
}
