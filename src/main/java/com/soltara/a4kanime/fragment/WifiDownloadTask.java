/*
 * Runs the connectivity probe for the original-size download off the main thread, then on the main
 * thread either warns that a connection is needed or starts the download flow for the viewer's
 * current page. Users without the ad-free setting get a confirmation whose yes answer records the
 * original type and shows the rewarded ad, so the fragment's onRewarded performs the download.
 * Ad-free users go straight to the fragment's showDownloadDialog with the original link. The task
 * shares the fragment's dialogBuilder, which each answer resets to null.
 */
package com.soltara.a4kanime.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.util.ToastUtil;

final class WifiDownloadTask extends AsyncTask {
    /**
     * Result of the probe, written in doInBackground and read in onPostExecute on the main thread.
     */
    boolean wifiAvailable;
    final PhotoViewerFragment fragment;
    WifiDownloadTask(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        wifiAvailable = PhotoViewerFragment.isNetworkAvailable();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final AlertDialog[] dialog = {null};
        if (!wifiAvailable) {
            ToastUtil.show(fragment.context, R.string.need_wifi, R.drawable.bg_toast_warning);
            return;
        } else {

            if (!AppSettings.isAdFree(fragment.context)) {

                // A non-null builder means another download dialog is pending. In that case no
                // dialog is built and dialog[0] stays null, which skips the show below.
                if (fragment.dialogBuilder == null) {
                    fragment.dialogBuilder = new AlertDialog.Builder(fragment.context);
                    fragment.dialogBuilder.setTitle(fragment.context.getResources().getString(R.string.download_tittle))
                            .setMessage(fragment.context.getResources().getString(R.string.download_image)).setCancelable(false)
                            .setPositiveButton(android.R.string.yes, this::onConfirmOriginal)
                            .setNegativeButton(android.R.string.no, this::onCancelOriginal);

                    AlertDialog dialog1 = fragment.dialogBuilder.create();
                    if (dialog1.getWindow() != null) {
                        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                    }

                    dialog[0] = dialog1;
                }

                if (dialog[0] != null && !dialog[0].isShowing()) {
                    dialog[0].show();
                }
            } else {
                Wallpaper wallpaper = fragment.imageList.get(fragment.binding.viewPager.getCurrentItem());
                fragment.imageUrl = wallpaper.links.original.url;
                fragment.imageWidth = wallpaper.links.original.dimension.width;
                fragment.imageHeight = wallpaper.links.original.dimension.height;
                // The file id joins the wallpaper id and its original size; id 42 at 3000 by 4000
                // gives 42_3000x4000.
                String fileId = wallpaper.id + "_" + fragment.imageWidth + "x" + fragment.imageHeight;
                fragment.showDownloadDialog(fragment.imageUrl, fileId);
            }

        }
        super.onPostExecute(result);
    }

    private void onConfirmOriginal(DialogInterface dialog, int which) {
        // Original-size download, granted after the rewarded ad
        fragment.pendingDownloadType = 8;
        // 8 equals the fragment's TYPE_ORIGINAL, the onRewarded case that reads the current page's
        // original link. Clearing the builder lets the next press build a new dialog.
        fragment.dialogBuilder = null;
        if (fragment.rewardedAd.isLoaded()) {
            fragment.rewardedAd.show();
        } else {
            // With no ad ready, nothing is granted, and a new load starts so a later attempt can
            // show one.
            ToastUtil.show(fragment.context, R.string.load_ads_fail, R.drawable.bg_toast_warning);
            fragment.loadRewardedAd();
        }
    }

    private void onCancelOriginal(DialogInterface dialog, int which) {

        // Only frees the builder; no type is recorded and no ad is shown.
        fragment.dialogBuilder = null;
    }
}
