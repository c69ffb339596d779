package com.soltara.a4kanime.dialog.avloading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the "please wait" dialog shown while a wallpaper is being set or fetched.
 */
public final class LoadingDialogFactory {

    private LoadingDialogFactory() {
    }

    /**
     * An indeterminate dialog that cannot be cancelled; the caller shows and dismisses it.
     */
    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        // Not cancellable, so back presses and outside taps cannot close it. Every path that shows
        // it must also dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        return dialog;
    }
}
