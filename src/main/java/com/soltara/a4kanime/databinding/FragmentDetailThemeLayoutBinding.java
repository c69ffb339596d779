/*
 * Finds the detail screen's toolbar, list, progress indicator and ad slot by id in the inflated
 * root, once, when the binding is built, and keeps them in final fields so the screen reads them
 * without searching again.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_detail_theme_layout that DetailFragment uses.
 */
public class FragmentDetailThemeLayoutBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ContentLoadingProgressBar loadingView;
    public final FrameLayout adContainer;

    /**
     * Each field is assigned only here; an id the layout lacks leaves its field null, since
     * findViewById returns null when no view matches.
     */
    public FragmentDetailThemeLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        loadingView = root.findViewById(R.id.loading_view);
        adContainer = root.findViewById(R.id.ad_container);
    }
}
