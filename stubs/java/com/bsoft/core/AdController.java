// Stand-in for com.bsoft.core.AdController (the maker's ad library), which is not served here; the
// exit ad is a plain dialog that reports its closing like the ad would.
package com.bsoft.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the exit ad on the back press from the home screen.
 */
public class AdController {
    public final Activity activity;
    private final AdCloseListener closeListener;

    private AdController(Activity activity, AdCloseListener closeListener) {
        this.activity = activity;
        this.closeListener = closeListener;
    }

    /**
     * Shows the dialog that stands for the exit ad; closing it in any way tells the close
     * listener. Returns true as the dialog is shown.
     */
    public boolean show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("No ad is shown here. Close to leave the app.")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Collects the settings of the exit ad.
     */
    public static class AdConfigBuilder {
        private final Activity activity;
        private final AdCloseListener closeListener;

        public AdConfigBuilder(Activity activity, String adUnitId, AdCloseListener closeListener) {
            this.activity = activity;
            this.closeListener = closeListener;
        }

        /**
         * The stand-in has no banner to add to the exit dialog.
         */
        public AdConfigBuilder showBanner(boolean show) {
            return this;
        }

        /**
         * The stand-in has no interstitial to show with the exit dialog.
         */
        public AdConfigBuilder showInterstitial(boolean show) {
            return this;
        }

        public AdController build() {
            return new AdController(activity, closeListener);
        }
    }
}
