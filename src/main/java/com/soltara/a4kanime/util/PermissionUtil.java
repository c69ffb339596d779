package com.soltara.a4kanime.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks for the external storage permissions the downloads need.
 */
public final class PermissionUtil {
    /**
     * The code onRequestPermissionsResult receives back for this request.
     */
    private static final int REQUEST_STORAGE = 18;
    /**
     * Read and write are always asked for together, and hasPermissions needs both.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Marks a screen that asks for storage access through this class.
     */
    public interface PermissionResultListener {
    }

    private PermissionUtil() {
    }

    /**
     * True only if every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list of permissions yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only says whether storage access is held; the caller makes its own request when it is not.
     */
    public static boolean checkStoragePermission(Activity activity, PermissionResultListener listener) {
        return hasPermissions(activity, STORAGE);
    }

    /**
     * Says whether storage access is held, and asks for it when it is not.
     */
    public static boolean checkPermission(Activity activity, PermissionResultListener listener) {
        if (hasPermissions(activity, STORAGE)) {
            return true;
        }
        // The request is answered later through the activity's result callback, so this returns
        // false even if the user then grants access.
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
        return false;
    }
}
