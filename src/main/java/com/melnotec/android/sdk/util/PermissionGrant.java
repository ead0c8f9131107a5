/*
 * Callback through which PermissionUtils reports a granted request code.
 */
package com.melnotec.android.sdk.util;

public interface PermissionGrant {
    void onPermissionGranted(int requestCode);
}
