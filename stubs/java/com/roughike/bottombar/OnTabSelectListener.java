// Stand-in for com.roughike.bottombar.OnTabSelectListener (the BottomBar library), which is not
// served here.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

/**
 * Told the id of the tab that is selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
