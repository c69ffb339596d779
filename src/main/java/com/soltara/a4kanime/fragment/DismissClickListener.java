/*
 * Dialog button handler that PermissionListener hands to PermissionDialog; whichever button is
 * pressed, it only dismisses the dialog.
 */
package com.soltara.a4kanime.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final PermissionListener permissionListener;

    DismissClickListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
