/*
 * Handles the Dexter result for BaseFragment.requestPermissions. When every requested permission
 * is granted it calls the fragment's onEmptyHook; when any is permanently denied it shows
 * PermissionDialog with request code 18 and a dismiss-only button handler. In other cases it does
 * nothing, and a rationale request is answered by continuing the request at once.
 */
package com.soltara.a4kanime.fragment;

import com.bsoft.core.PermissionDialog;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import java.util.List;

final class PermissionListener extends BaseMultiplePermissionsListener {

    private final BaseFragment fragment;
    private final int requestCode;

    PermissionListener(BaseFragment fragment) {
        this.fragment = fragment;
        requestCode = 18;
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        super.onPermissionsChecked(report);
        if (report.areAllPermissionsGranted()) {
            fragment.onEmptyHook();
        } else if (report.isAnyPermissionPermanentlyDenied()) {
            PermissionDialog.show(fragment.getActivity(), requestCode, new DismissClickListener(this));
        }
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        super.onPermissionRationaleShouldBeShown(permissions, token);
        token.continuePermissionRequest();
    }
}
