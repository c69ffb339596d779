// Stand-in for com.bsoft.core.AdCloseListener (the maker's ad library), which is not served here.
package com.bsoft.core;

/**
 * Told when the exit ad is closed.
 */
public interface AdCloseListener {
    void onClose();
}
