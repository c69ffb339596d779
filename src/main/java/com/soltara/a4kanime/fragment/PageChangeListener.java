/*
 * Mirrors ViewPager page changes onto HomeFragment's bottom bar, the reverse of TabSelectListener.
 * It assumes page positions and tab positions match one to one, and it ignores scroll progress and
 * scroll state.
 */
package com.soltara.a4kanime.fragment;

import androidx.viewpager.widget.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment fragment;

    PageChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    // Keeps the bottom bar in sync with the selected page
    @Override
    public void onPageSelected(int position) {
        fragment.binding.bottomBar.selectTabAtPosition(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
