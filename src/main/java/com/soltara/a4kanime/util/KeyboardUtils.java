package com.soltara.a4kanime.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard opened for the given view; does nothing once the activity is gone.
     */
    public static void hideKeyboard(Activity activity, View view) {
        // Lets callers pass a fragment's activity after detach without a check of their own.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the activity is checked; view must be non-null.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
