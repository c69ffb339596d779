/*
 * Looks up the image grid screen's views at construction: the list, two progress indicators, the
 * no-connection panel and its retry button, kept in final fields for the fragment to show, hide
 * and wire.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_homeimage_layout that HomeImageFragment uses.
 */
public class FragmentHomeimageLayoutBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    /**
     * A ContentLoadingProgressBar, whose show and hide calls can delay the change to avoid a brief
     * flash; the next indicator is a plain ProgressBar.
     */
    public final ContentLoadingProgressBar loadMoreView;
    public final ProgressBar loadingView;
    public final LinearLayout noConnectionLayout;
    public final Button retryButton;

    public FragmentHomeimageLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = root.findViewById(R.id.recycler_view);
        loadMoreView = root.findViewById(R.id.load_more_view);
        loadingView = root.findViewById(R.id.loading_view);
        noConnectionLayout = root.findViewById(R.id.no_connection_layout);
        // The field name differs from the id it is read from.
        retryButton = root.findViewById(R.id.retry_action);
    }
}
