/*
 * Static helper that turns permission grant results into listener callbacks; the private
 * constructor stops instantiation.
 */
package com.lorrino.incities.permission;

import android.content.pm.PackageManager;

public class RuntimePermissionUtil {

    private RuntimePermissionUtil() {
    }

    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener listener) {
        if (grantResults.length > 0) {
            // One callback per entry, so three results give three calls, mixed if outcomes differ,
            // and an empty array gives none.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }
            }
        }
    }
}
