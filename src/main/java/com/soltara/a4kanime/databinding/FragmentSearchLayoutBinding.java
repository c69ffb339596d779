/*
 * Collects the search screen's views by id from the inflated root at construction: the back
 * button, text input, result list, empty-state text, progress bar and ad slot.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_search_layout that SearchFragment uses.
 */
public class FragmentSearchLayoutBinding extends ViewDataBinding {
    public final Button backButton;
    /**
     * Typed EditText, so the screen can read and watch the query text straight from this field.
     */
    public final EditText searchInput;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    /**
     * A plain ProgressBar here, where the detail binding uses a ContentLoadingProgressBar for its
     * indicator.
     */
    public final ProgressBar progressBar;
    public final FrameLayout adContainer;

    public FragmentSearchLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        backButton = root.findViewById(R.id.back_button);
        searchInput = root.findViewById(R.id.search_input);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
        progressBar = root.findViewById(R.id.progress_bar);
        adContainer = root.findViewById(R.id.ad_container);
    }
}
