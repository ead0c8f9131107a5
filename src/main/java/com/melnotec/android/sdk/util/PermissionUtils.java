/*
 * Runs Android runtime-permission requests for an Activity and reports grants through a
 * PermissionGrant callback. A single request uses its request code as an index into
 * requestPermissions. A permission already held triggers the callback at once. Otherwise the
 * system dialog is requested, after a rationale dialog when the platform asks for one. The system
 * delivers the answer to the activity, which must pass it to requestPermissionsResult: a grant
 * triggers the callback, and a denial offers to open the app's settings page. Batch requests
 * gather the missing dangerous permissions with getNoGrantedPermission and use
 * CODE_MULTI_PERMISSION for both the request and the result.
 */
package com.melnotec.android.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.melnotec.android.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();
    /**
     * Each CODE_ value is the index of its permission in requestPermissions, so changing one means
     * reordering that array as well.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CALL_PHONE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_COARSE_LOCATION = 5;
    public static final int CODE_READ_EXTERNAL_STORAGE = 6;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 7;

    /**
     * Lies outside the valid index range 0..16, so it cannot be mistaken for a single-permission
     * code.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    public static final String PERMISSION_RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_GET_ACCOUNTS = android.Manifest.permission.GET_ACCOUNTS;
    public static final String PERMISSION_READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_CALL_PHONE = android.Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_SYSTEM_ALERT_WINDOW = android.Manifest.permission.SYSTEM_ALERT_WINDOW;
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = android.Manifest.permission.REQUEST_INSTALL_PACKAGES;
    public static final String PERMISSION_MOUNT_FORMAT_FILESYSTEMS = android.Manifest.permission.MOUNT_FORMAT_FILESYSTEMS;
    public static final String PERMISSION_CHANGE_WIFI_STATE = android.Manifest.permission.CHANGE_WIFI_STATE;
    public static final String PERMISSION_ACCESS_NETWORK_STATE = android.Manifest.permission.ACCESS_NETWORK_STATE;
    public static final String PERMISSION_ACCESS_WIFI_STATE = android.Manifest.permission.ACCESS_WIFI_STATE;
    public static final String PERMISSION_INTERNET = android.Manifest.permission.INTERNET;
    public static final String PERMISSION_SEND_SMS = android.Manifest.permission.SEND_SMS;
    public static final String PERMISSION_RECEIVE_SMS = android.Manifest.permission.RECEIVE_SMS;

    // Indexed by request code
    private static final String[] requestPermissions = {
            PERMISSION_RECORD_AUDIO
            , PERMISSION_GET_ACCOUNTS
            , PERMISSION_READ_PHONE_STATE
            , PERMISSION_CALL_PHONE
            , PERMISSION_CAMERA
            , PERMISSION_ACCESS_COARSE_LOCATION
            , PERMISSION_READ_EXTERNAL_STORAGE
            , PERMISSION_WRITE_EXTERNAL_STORAGE
            , PERMISSION_SYSTEM_ALERT_WINDOW
            , PERMISSION_REQUEST_INSTALL_PACKAGES
            , PERMISSION_MOUNT_FORMAT_FILESYSTEMS
            , PERMISSION_CHANGE_WIFI_STATE
            , PERMISSION_ACCESS_NETWORK_STATE
            , PERMISSION_ACCESS_WIFI_STATE
            , PERMISSION_INTERNET
            , PERMISSION_SEND_SMS
            , PERMISSION_RECEIVE_SMS
    };

    /**
     * The callback runs here at once when the permission is already held. Otherwise the answer
     * arrives later through requestPermissionsResult with the same requestCode.
     */
    public static void requestPermission(final Activity activity, final int requestCode, PermissionGrant mPermissionGrant) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "requestPermission requestCode:" + requestCode);
        // Valid codes are 0..16, one per requestPermissions entry; codes 8..16 have no named CODE_
        // constant but are still accepted.
        if (requestCode < 0 || requestCode >= requestPermissions.length) {
            Log.w(TAG, "requestPermission illegal requestCode:" + requestCode);
            return;

        }

        final String permission = requestPermissions[requestCode];

        int result = 0;
        // A RuntimeException from the check ends the request with a toast; neither the system
        // dialog nor the callback follows.
        try {
            result = ActivityCompat.checkSelfPermission(activity, permission);
        } catch (RuntimeException ex) {
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "RuntimeException:" + ex.getMessage());
            return;
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "ActivityCompat.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
            // 已经授权
            Toast.makeText(activity, "opened:" + requestPermissions[requestCode], Toast.LENGTH_SHORT).show();
            // The callback runs synchronously after the toast, and no system request is made.
            mPermissionGrant.onPermissionGranted(requestCode);
            return;
        } else {
            // 没有授权，不能开启操作
            Log.i(TAG, "ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
        }
        // Explain the request first if the system asks for a rationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Log.i(TAG, "requestPermission shouldShowRequestPermissionRationale");
            // The system request is then made only if the user presses OK; Cancel leaves the
            // permission unrequested and the callback uncalled.
            shouldShowRationale(activity, requestCode, permission);
        } else {
            Log.d(TAG, "requestCameraPermission else");
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }

    }

    /**
     * Handles a CODE_MULTI_PERMISSION result as a whole. grantResults must be at least as long as
     * permissions, since both are read at each index. A single denial skips the callback and
     * offers the settings screen instead.
     */
    private static void requestMultiResult(final Activity activity, String[] permissions, int[] grantResults, PermissionGrant mPermissionGrant) {
        if (activity == null) {
            return;
        }
        Log.d(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<String, Integer>();

        ArrayList<String> notGranted = new ArrayList<String>();

        for (int i = 0; i < permissions.length; i++) {
            Log.d(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                notGranted.add(permissions[i]);
        }
        // An empty permissions array also counts as all granted and triggers the callback.
        if (notGranted.size() == 0) {
            // All Permissions Granted
            Toast.makeText(activity, "all permission success" + notGranted, Toast.LENGTH_SHORT).show();
            mPermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // Permission Denied
            openSettingActivity(activity, "those permission need granted!");
        }
    }

    /**
     * Requests every dangerous permission in requestPermissions that is still missing. Those that need
     * no rationale are requested first. Those that need one are asked for, behind a dialog, only
     * when none of the first kind remain.
     */
    public static void requestMultiPermissions(final Activity activity, PermissionGrant mPermissionGrant) {
        // Both scans run before either result is checked; a null from either one, caused by a
        // RuntimeException, ends the call with no request and no callback.
        List<String> permissionsList = getNoGrantedPermission(activity, false);
        final List<String> shouldRationalePermissionsList = getNoGrantedPermission(activity, true);

        if (permissionsList == null || shouldRationalePermissionsList == null) {
            return;
        }
        Log.d(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
        if (permissionsList.size() > 0 ) {
            // When both lists are non-empty only this one is requested, and the permissions that
            // need a rationale wait for a later call made once this list is empty.
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);
            Log.d(TAG, "showMessageOKCancel requestPermissions");
        } else if (shouldRationalePermissionsList.size() > 0) {
            // 权限需要
            showMessageOKCancel(activity, "should open those permission",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]),
                                    CODE_MULTI_PERMISSION);
                            Log.d(TAG, "showMessageOKCancel requestPermissions");
                        }
                    });
        } else {
            // No dangerous permission is missing, so the callback fires at once and no dialog is
            // shown.
            mPermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
        }
    }

    /**
     * The explanation is the R.array.permissions entry at requestCode, so that array needs an
     * entry for each request code that can reach here; the listener captures activity, permission
     * and requestCode, hence the final parameters.
     */
    private static void shouldShowRationale(final Activity activity, final int requestCode, final String permission) {
        showMessageOKCancel(activity, "Rationale: " + activity.getResources().getStringArray(R.array.permissions)[requestCode],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{permission},
                                requestCode);
                        Log.d(TAG, "showMessageOKCancel requestPermissions:" + permission);
                    }
                });
    }

    /**
     * Shows a message with OK and Cancel buttons.
     *
     * @param activity
     * @param message
     * @param okListener called when OK is pressed
     */
    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        // The Cancel button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * The system delivers request results to the activity, so its result handler has to pass the
     * code and both arrays on here.
     */
    public static void requestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults, PermissionGrant mPermissionGrant) {
        if (activity == null) {
            return;
        }
        Log.d(TAG, "requestPermissionsResult requestCode:" + requestCode);
        // The batch code is routed first because 100 would fail the range check below.
        if (requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(activity, permissions, grantResults, mPermissionGrant);
            return;
        }
        if (requestCode < 0 || requestCode >= requestPermissions.length) {
            Log.w(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            Toast.makeText(activity, "illegal requestCode:" + requestCode, Toast.LENGTH_SHORT).show();
            return;
        }


        Log.i(TAG, "onRequestPermissionsResult requestCode:" + requestCode + ",permissions:" + permissions.toString() + ",grantResults:" + grantResults.toString()
                + ",length:" + grantResults.length);
        // Only a single granted result counts. An empty array, which the system delivers when the
        // request is interrupted, is treated as a denial and leads to the settings dialog.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
            mPermissionGrant.onPermissionGranted(requestCode);
        } else {
            Log.i(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
            // The message uses the same R.array.permissions entry as the rationale dialog, so the
            // same indexing rule holds.
            openSettingActivity(activity, "Result" + activity.getResources().getStringArray(R.array.permissions)[requestCode]);
        }
    }

    /**
     * Open 系统设置权限界面
     *
     * @param message 提示语
     */
    private static void openSettingActivity(final Activity activity, String message) {
        // On OK, opens this app's details page in the system settings, where the user can grant
        // permissions by hand; nothing here reacts when the user returns.
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");//根据包名打开对应的设置界面
                Log.d(TAG, "getPackageName(): " + activity.getPackageName());
                // A package URI built from this app's own package name selects its details page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * get no granted permission
     *
     * @param shouldRationale true to collect the permissions that need a rationale,
     *                        false to collect those that do not
     * @return the permissions found, or null if the check failed
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean shouldRationale) {
        // Permissions that are already granted or not dangerous are never added. Each missing one
        // goes into exactly one of the two result sets, depending on whether a rationale is wanted.
        ArrayList<String> permissionsList = new ArrayList<String>();
        String permission;
        for (int i = 0; i < requestPermissions.length; i++) {
            permission = requestPermissions[i];
            int result = 0;
            try {
                result = ActivityCompat.checkSelfPermission(activity, permission);
                // Only dangerous permissions can be granted through the request dialog
                if ((activity.getPackageManager().getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                // A permission name the package manager does not know is skipped instead of
                // aborting the scan.
                continue;
            } catch (RuntimeException ex) {
                // Any other RuntimeException aborts the whole scan with null, which
                // requestMultiPermissions takes as a reason to stop.
                Toast.makeText(activity, "please open those permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "RuntimeException:" + ex.getMessage());
                return null;
            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
                // 进入到这里代表没有权限.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Log.d(TAG, "shouldShowRequestPermissionRationale if");
                    if (shouldRationale) {
                        Log.d(TAG, "shouldShowRequest: " + permission);
                        permissionsList.add(permission);
                    }
                } else {
                    if (!shouldRationale) {
                        Log.d(TAG, "shouldShuest: " + permission);
                        permissionsList.add(permission);
                    }
                    Log.d(TAG, "shouldShowRequestPermissionRationale else");
                }
            }
        }

        // An empty list means nothing of this kind is missing, unlike null, which means a check
        // failed.
        return permissionsList;
    }
}
