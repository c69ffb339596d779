/*
 * Supplies the three pages of a tabbed pager: position 0 shows a CategoryFragment, 1 a
 * HomeImageFragment and 2 a FavoriteFragment. getItem creates the first two fragments once and
 * keeps them in a map keyed by position, so repeated calls return the same instance.
 */
package com.soltara.a4kanime.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.soltara.a4kanime.fragment.FavoriteFragment;
import com.soltara.a4kanime.fragment.CategoryFragment;
import com.soltara.a4kanime.fragment.HomeImageFragment;
import com.soltara.a4kanime.model.CategoryId;

import java.util.HashMap;
import java.util.List;

public final class CategoryPagerAdapter extends FragmentPagerAdapter {

    static final int PAGE_COUNT = 3;

    private List<CategoryId> categories;



    public static final int FIRST_TAB = 0, SECOND_TAB = 1, THIRD_TAB = 2;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Fragment> fragments = new HashMap<>();


    public CategoryPagerAdapter(@NonNull FragmentManager fm) {
        // With this behavior only the visible page's fragment is resumed; the other attached pages
        // stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {

        // A position outside 0–2 matches no case and falls through to the map lookup, which
        // returns null.
        switch (position) {
            case FIRST_TAB: {
                if (fragments.get(position) == null) {
                    CategoryFragment fragment = new CategoryFragment();
                    fragments.put(position, fragment);
                }
                break;
            }
            case SECOND_TAB: {
                if (fragments.get(position) == null) {
                    HomeImageFragment fragment = new HomeImageFragment();
                    fragments.put(position, fragment);
                }
                break;
            }
            case THIRD_TAB: {
                // This page is never cached, so each call builds a new FavoriteFragment.
                return new FavoriteFragment();
            }
        }

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
