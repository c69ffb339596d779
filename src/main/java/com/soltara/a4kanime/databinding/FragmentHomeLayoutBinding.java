/*
 * Keeps the home screen's toolbar, pager, ad slot and bottom bar, each found by id in the inflated
 * root when the binding is built.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.anime.wallpaper.uhd.R;
import com.roughike.bottombar.BottomBar;

/**
 * The views of fragment_home_layout that HomeFragment uses.
 */
public class FragmentHomeLayoutBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    public final FrameLayout adContainer;
    /**
     * The generic findViewById casts to BottomBar, so a view of another class under this id throws
     * ClassCastException here.
     */
    public final BottomBar bottomBar;

    public FragmentHomeLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        viewPager = root.findViewById(R.id.view_pager);
        adContainer = root.findViewById(R.id.ad_container);
        bottomBar = root.findViewById(R.id.bottom_bar);
    }
}
