package com.soltara.a4kanime.fragment;

import androidx.annotation.NonNull;

import c.r;

import com.soltara.a4kanime.model.CategoryItem;
import com.soltara.a4kanime.model.ImageResponse;

/**
 * Turns one category's image response into a card and appends it to the fragment's items.
 */
final class CategoryLoadCallback implements c.d<ImageResponse> {
    final int id;
    final HomeFragment2 fragment;
    final String name;


    CategoryLoadCallback(final HomeFragment2 fragment, final String name, final int id) {
        this.fragment=fragment;
        this.name=name;
        this.id=id;
    }

    @Override
    public final void a(@NonNull c.b_2<ImageResponse> bVar, @NonNull r<ImageResponse> rVar) {
        // Only successful responses add a card. Failures are dropped without a retry.
        if (rVar.a.a()){
            assert rVar.b != null;
            CategoryItem categoryItem=new CategoryItem(name, id, rVar.b.items, rVar.b.total);
            fragment.items.add(categoryItem);
            // Notifies the adapter after every single append.
            fragment.adapter.a.b();
        }
    }

    @Override
    public final void a(@NonNull c.b_2<ImageResponse> bVar, @NonNull Throwable th) {

    }
}
