/*
 * Handles one category's image response. On success it wraps the name, id, images and total in a
 * CategoryItem, appends it to the fragment's items list and refreshes the adapter. A failed or
 * unsuccessful response adds nothing, so that category is simply absent from the grid.
 */
package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import retrofit2.Response;

import com.soltara.a4kanime.model.CategoryItem;
import com.soltara.a4kanime.model.ImageResponse;

final class CategoryLoadCallback implements retrofit2.Callback<ImageResponse> {
    final int id;
    final CategoryFragment fragment;
    final String name;


    CategoryLoadCallback(final CategoryFragment fragment, final String name, final int id) {
        this.fragment=fragment;
        this.name=name;
        this.id=id;
    }

    @Override
    public final void onResponse(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        if (response.isSuccessful()){
            assert response.body() != null;
            CategoryItem categoryItem=new CategoryItem(name, id, response.body().images, response.body().total);
            fragment.items.add(categoryItem);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onFailure(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Throwable t) {

    }
}
