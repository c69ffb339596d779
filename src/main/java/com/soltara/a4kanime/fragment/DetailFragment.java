/*
 * Shows one category's wallpapers in a three-column grid and pages more in from the image service
 * as the user scrolls. newInstance copies the category's wallpaper list, name, id and position
 * into fields; onViewReady, run once the view exists, wires the toolbar, an adapter over that same
 * items list, the scroll listener and a banner ad. ScrollListener sets loading and calls loadMore
 * after a delay, and the request's FirstPageCallback appends the results to items and clears
 * loading. Tapping an item opens PhotoViewerFragment on top unless one is already showing in
 * root_main.
 */
package com.soltara.a4kanime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdBuilder;
import com.soltara.a4kanime.adapter.DetailAdapter;
import com.soltara.a4kanime.databinding.FragmentDetailThemeLayoutBinding;
import com.soltara.a4kanime.api.ApiClient;
import com.soltara.a4kanime.util.Constants;
import com.soltara.a4kanime.model.CategoryItem;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.view.GridSpacingDecoration;

import java.util.List;

public class DetailFragment extends BaseFragment implements DetailAdapter.OnImageClickListener, PhotoViewerFragment.PhotoPageListener {

    private CategoryItem args;
    /**
     * Shared with the adapter, both page callbacks and ScrollListener; every append goes into this
     * one list, so the adapter sees new rows after a notify.
     */
    List<Wallpaper> items;
    private String title;
    private int categoryId;
    private int startPosition;

    private int page = 1;
    /**
     * Read and set by ScrollListener and cleared by FirstPageCallback; NextPageCallback leaves it
     * as it is.
     */
    public boolean loading = false;
    /**
     * Reused as the second request argument; loadMore, reloadItems and onEmptyHook overwrite it
     * with the current item count before they request.
     */
    private int pageSize = 15;

    DetailAdapter adapter;
    private GridLayoutManager layoutManager;

    FragmentDetailThemeLayoutBinding binding;

    public DetailFragment() {

    }

    public static DetailFragment newInstance(CategoryItem args) {

        DetailFragment fragment = new DetailFragment();

        fragment.args = args;
        // The category's own list is kept, not a copy, so later appends also grow args.wallpapers.
        fragment.items = args.wallpapers;
        fragment.title = args.name;
        fragment.categoryId = args.id;
        fragment.startPosition = args.position;

        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates via data binding; binding.getRoot() is the root view returned to the fragment.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail_theme_layout, container, false);
        return binding.getRoot();
    }

    private void loadBannerAd() {
        AdBuilder.create(binding.getRoot().getContext(), binding.adContainer)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
    }

    private void setupScrollListener() {
        binding.recyclerView.addOnScrollListener(new ScrollListener(this));
    }

    /**
     * Uses the same 500 ms delay as ScrollListener before loadMore runs.
     */
    private void startLoading() {
        binding.loadingView.show();
        new Handler().postDelayed(this::loadMore, 500);
    }

    /**
     * Example: with 30 items updatePosition is 30, and 29 < PAGE_SIZE + 30 holds whenever
     * PAGE_SIZE is zero or more, so pageSize becomes 30 and the category is requested with 30. The
     * following notify and hide run right away, before the response; FirstPageCallback notifies
     * again once it appends.
     */
    void loadMore() {

        final int updatePosition = items.size();
        adapter.notifyItemRangeInserted(updatePosition, 1);


        if (items.size() - 1 < Constants.PAGE_SIZE + updatePosition) {
            pageSize = updatePosition;
            ApiClient.getService().getImages(categoryId, pageSize)
                    .enqueue(new FirstPageCallback(this));
        }


        adapter.notifyDataSetChanged();
        binding.loadingView.hide();
    }

    private void loadPage(int page) {
        ApiClient.getService().getImages(page, pageSize).enqueue(new FirstPageCallback(this));
    }

    private void setupRecyclerView() {
        GridSpacingDecoration decoration = new GridSpacingDecoration(context);
        adapter = new DetailAdapter(context, items, this);
        layoutManager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
        binding.loadingView.hide();
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(title);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * Popping the back stack removes the top entry that showFragment pushed; the null check covers
     * a fragment no longer tied to a manager.
     */
    private void onNavigationClick(View view) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Returns early when root_main already holds a viewer, so a second tap does not stack another
     * one.
     */
    @Override
    public final void onItemClick(int position) {
        Fragment current = getCurrentFragment();
        if (current instanceof PhotoViewerFragment) {
            return;
        }

        // The interstitial appears only when the current millisecond count is even, roughly half
        // of the taps.
        if (System.currentTimeMillis() % 2 == 0) {
            com.bsoft.core.InterstitialAds.show();
        }

        // This fragment is the viewer's page listener; the viewer is added without animation and
        // pushed on the back stack.
        showFragment(PhotoViewerFragment
                .newInstance(items, position, this, true), false);
    }

    private void reloadItems() {
        // Requests the next page, which starts after the items loaded so far.
        pageSize = items.size();
        ApiClient.getService().getImages(categoryId, pageSize).enqueue(new NextPageCallback(this));
        new StringBuilder("second").append(items.size());
    }

    private void refreshPage(int page) {
        ApiClient.getService().getImages(page, pageSize).enqueue(new NextPageCallback(this));
    }

    private void resetLoading() {
        loading = false;
    }

    /**
     * Runs the toolbar, grid and scroll setup inline in that order, then the banner; the adapter
     * must exist before the scroll listener can fire loadMore, which calls it.
     */
    @Override
    protected final void onViewReady() {
        binding.toolbar.setTitle(title);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        GridSpacingDecoration decoration = new GridSpacingDecoration(context);
        adapter = new DetailAdapter(context, items, this);
        layoutManager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
        binding.loadingView.hide();
        binding.recyclerView.addOnScrollListener(new ScrollListener(this));
        loadBannerAd();

    }

    /**
     * Called by PermissionListener once every permission is granted; results come back through
     * NextPageCallback, which also passes them to LoadingHelper.
     */
    @Override
    public final void onEmptyHook() {
        // Same start as reloadItems: the next page after the loaded items.
        pageSize = items.size();
        ApiClient.getService().getImages(categoryId, pageSize).enqueue(new NextPageCallback(this));
        new StringBuilder("second").append(items.size());
    }
}
