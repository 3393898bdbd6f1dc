/*
 * Callback pair notified with the outcome of a runtime permission request.
 */
package com.lorrino.incities.permission;

public interface RPResultListener {

    void onPermissionGranted();

    void onPermissionDenied();
}
