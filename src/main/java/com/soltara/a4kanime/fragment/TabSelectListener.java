/*
 * Turns bottom-bar tab ids into HomeFragment ViewPager positions, with theme to 0, home to 1 and
 * favorite to 2, so a tab tap switches the page. Any other tab id is ignored.
 */
package com.soltara.a4kanime.fragment;

import androidx.annotation.IdRes;

import com.anime.wallpaper.uhd.R;
import com.roughike.bottombar.OnTabSelectListener;

final class TabSelectListener implements OnTabSelectListener {
    final HomeFragment f;

    TabSelectListener(HomeFragment fragment) {
        this.f = fragment;
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        switch (tabId) {
            case R.id.tab_favorite:
                f.binding.viewPager.setCurrentItem(2);
                break;
            case R.id.tab_home:
                f.binding.viewPager.setCurrentItem(1);
                break;
            case R.id.tab_theme:
                f.binding.viewPager.setCurrentItem(0);
                break;
        }
    }
}
