// Stand-in for com.bsoft.core.PermissionDialog (the maker's ad and prompt library), which is not
// served here; a plain dialog that leads to the app's system settings.
package com.bsoft.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Told that a permission was denied for good, the user can open the app's settings to grant it.
 */
public class PermissionDialog {

    private PermissionDialog() {
    }

    /**
     * The positive button opens the app's settings for a result with the request code; the
     * negative button runs the listener.
     */
    public static void show(final Activity activity, final int requestCode, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("A permission was denied for good. Grant it in the app's settings to go on.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("Cancel", listener)
                .show();
    }
}
