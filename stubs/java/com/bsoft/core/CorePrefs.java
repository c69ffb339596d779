// Stand-in for com.bsoft.core.CorePrefs (the maker's ad and prompt library), which is not served
// here; no exit prompt is configured, so it is never enabled.
package com.bsoft.core;

import android.content.Context;

/**
 * Settings of the library's prompts.
 */
public class CorePrefs {

    private CorePrefs() {
    }

    public static boolean isPromptEnabled(Context context) {
        return false;
    }
}
