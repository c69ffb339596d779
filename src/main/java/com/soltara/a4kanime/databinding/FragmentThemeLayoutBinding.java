/*
 * Holds the category screen's root and its list, error panel, progress bar and retry button, each
 * child found by id in the inflated root when the binding is built.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_theme_layout that CategoryFragment uses.
 */
public class FragmentThemeLayoutBinding extends ViewDataBinding {
    public final FrameLayout rootLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout errorLayout;
    public final ProgressBar loadingView;
    public final Button retryAction;

    public FragmentThemeLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The root itself is cast rather than searched for, so the layout's top view must be a
        // FrameLayout; any other class throws ClassCastException here.
        rootLayout = (FrameLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        errorLayout = root.findViewById(R.id.error_layout);
        loadingView = root.findViewById(R.id.loading_view);
        retryAction = root.findViewById(R.id.retry_action);
    }
}
