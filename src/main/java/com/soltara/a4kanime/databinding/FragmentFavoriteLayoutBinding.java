/*
 * Finds the favourites screen's list, empty-state text and ad slot in the inflated root once, at
 * construction, and keeps them as final fields.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_favorite_layout that FavoriteFragment uses.
 */
public class FragmentFavoriteLayoutBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final FrameLayout adContainer;

    /**
     * No toolbar is looked up for this layout; each lookup returns null if its id is absent from
     * the root's tree.
     */
    public FragmentFavoriteLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
        adContainer = root.findViewById(R.id.ad_container);
    }
}
