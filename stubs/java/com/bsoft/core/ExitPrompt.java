// Stand-in for com.bsoft.core.ExitPrompt (the maker's ad and prompt library), which is not served
// here; with no prompt configured it shows nothing.
package com.bsoft.core;

import android.app.Activity;

/**
 * The prompt shown when leaving the app.
 */
public class ExitPrompt {

    private ExitPrompt() {
    }

    /**
     * Returns whether a prompt was shown; none is configured, so false.
     */
    public static boolean show(Activity activity) {
        return false;
    }
}
