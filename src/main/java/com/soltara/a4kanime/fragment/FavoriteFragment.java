/*
 * Displays HomeFragment.items in a three-column grid and shows the empty view when that list is
 * empty. onViewReady sets up the grid and registers this fragment as the ResetNotifier listener;
 * onReset later re-checks emptiness and refreshes the adapter. Tapping opens PhotoViewerFragment
 * over the same shared list, with an interstitial on about half the taps for users who are not
 * premium.
 */
package com.soltara.a4kanime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdBuilder;
import com.soltara.a4kanime.adapter.DetailAdapter;
import com.soltara.a4kanime.databinding.FragmentFavoriteLayoutBinding;
import com.soltara.a4kanime.listener.ResetListener;
import com.soltara.a4kanime.listener.ResetNotifier;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.view.GridSpacingDecoration;

/**
 * Grid of favourites read from the shared HomeFragment.items list, refreshed when ResetNotifier fires.
 */
public final class FavoriteFragment extends BaseFragment implements DetailAdapter.OnImageClickListener, PhotoViewerFragment.PhotoPageListener, ResetListener {

    private FragmentFavoriteLayoutBinding binding;
    private DetailAdapter adapter;
    private AdBuilder adBanner;

    public FavoriteFragment() {
    }

    /**
     * Attaches an empty argument bundle; no values are read from it.
     */
    private static FavoriteFragment newInstance() {
        Bundle bundle = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite_layout, container, false);
        return binding.getRoot();
    }

    @Override
    protected final void onViewReady() {
        // Size at or below zero is the empty case; INVISIBLE keeps the empty view's space in the
        // layout, unlike GONE in DownloadFragment.
        if (HomeFragment.items.size() <= 0) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.INVISIBLE);
        }
        GridSpacingDecoration decoration = new GridSpacingDecoration(context);
        // The adapter uses HomeFragment.items directly, so outside changes appear after a
        // notify.
        adapter = new DetailAdapter(context, HomeFragment.items, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
        // Assigning replaces any earlier listener, so only the most recently created view receives
        // onReset.
        ResetNotifier.getInstance().listener = this;
    }

    private void setupRecyclerView() {
        if (HomeFragment.items.size() <= 0) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.INVISIBLE);
        }
        GridSpacingDecoration decoration = new GridSpacingDecoration(context);
        adapter = new DetailAdapter(context, HomeFragment.items, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
    }

    @Override
    public final void onEmptyHook() {
    }

    @Override
    public final void onReset() {
        if (HomeFragment.items.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.INVISIBLE);
        }
        // The adapter stays null until onViewReady has run, so a reset before that only toggles
        // the empty view.
        if (adapter != null) {
            new StringBuilder("OnUpdateSlidePage").append(HomeFragment.items.size());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Premium users never get the interstitial; others get it when the current millisecond
        // count is even.
        if (!AppSettings.isPremium(context)) {
            if (System.currentTimeMillis() % 2 == 0) {
                com.bsoft.core.InterstitialAds.show();
            }
        }
        // Passes false where DetailFragment passes true for the same parameter.
        showFragment(PhotoViewerFragment.newInstance(HomeFragment.items, position, this, false), false);
    }

    /**
     * Does nothing until onViewReady has created the adapter.
     */
    public final void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void hideBanner() {
        if (AppSettings.isPremium(context)) {
            binding.adContainer.setVisibility(View.GONE);
        }
    }

}
