package com.soltara.a4kanime.fragment;

import androidx.viewpager.widget.ViewPager;

/**
 * Mirrors pager selection back onto the bottom bar; offset and scroll-state events are ignored.
 */
final class PageChangeListener implements ViewPager.e {
    final HomeFragment fragment;

    PageChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    // Keeps the bottom bar in sync with the selected page
    @Override
    public void a(int position) {
        fragment.binding.bottomBar.a(position);
    }

    @Override
    public void a(int position, float positionOffset) {

    }

    @Override
    public void b(int state) {

    }
}
