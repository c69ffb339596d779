/*
 * Gives the downloads screen direct fields for its toolbar, list, empty-state text and ad slot,
 * each found by id in the inflated root when the binding is constructed.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_download_image_layout that DownloadFragment uses.
 */
public class FragmentDownloadImageLayoutBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final FrameLayout adContainer;

    /**
     * The lookups run once here; later code reads the final fields, and an id the layout lacks
     * leaves null in its field.
     */
    public FragmentDownloadImageLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
        adContainer = root.findViewById(R.id.ad_container);
    }
}
