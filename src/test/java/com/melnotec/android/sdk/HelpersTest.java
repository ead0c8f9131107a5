/*
 * Tests PermissionUtils and BaseRefreshActivity on a bare Robolectric activity, without the SDK
 * server. Every PermissionUtils call takes a PermissionGrant that appends its request code to
 * granted, so a test sees both what was asked of the system, through getLastRequestedPermission,
 * and which codes were reported granted. The tests expect requestPermission to ask only for a
 * missing permission, requestPermissionsResult to either report the grant or open an AlertDialog
 * that leads to the app's settings page, and codes outside the known range to be ignored. Records
 * subclasses BaseRefreshActivity so pull gestures can be counted as page loads.
 */
package com.melnotec.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melnotec.android.sdk.base.BaseRefreshActivity;
import com.melnotec.android.sdk.util.PermissionGrant;
import com.melnotec.android.sdk.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Activity activity;
    private final List<Integer> granted = new ArrayList<>();
    /**
     * Each grant callback appends the request code it receives, so granted lists codes in the
     * order they were reported.
     */
    private final PermissionGrant grant = granted::add;

    @Before
    public void buildActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void requestPermissionAsksForThePermissionItsCodeNamesAndPassesTheGrantOn() {
        String[] named = {PermissionUtils.PERMISSION_ACCESS_COARSE_LOCATION,
                PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE};
        int[] codes = {PermissionUtils.CODE_ACCESS_COARSE_LOCATION,
                PermissionUtils.CODE_READ_EXTERNAL_STORAGE, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE};
        // For each code, the request must name exactly the permission at the same index and carry
        // that code; none is granted yet, so grant is never called.
        for (int i = 0; i < codes.length; i++) {
            PermissionUtils.requestPermission(activity, codes[i], grant);
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertArrayEquals(new String[]{named[i]}, request.requestedPermissions);
        }
        assertEquals(List.of(), granted);

        // A granted result for the camera code is reported; the call-phone permission is granted
        // up front, so requestPermission asks nothing and reports right away, giving the order
        // CAMERA then CALL_PHONE.
        PermissionUtils.requestPermissionsResult(activity, PermissionUtils.CODE_CAMERA,
                new String[]{PermissionUtils.PERMISSION_CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED}, grant);
        shadowOf(activity).grantPermissions(PermissionUtils.PERMISSION_CALL_PHONE);
        PermissionUtils.requestPermission(activity, PermissionUtils.CODE_CALL_PHONE, grant);
        assertEquals(List.of(PermissionUtils.CODE_CAMERA, PermissionUtils.CODE_CALL_PHONE), granted);
    }

    @Test
    public void multiPermissionsAsksForAllMissingWithCode100AndGrantsWhenNoneIsMissing() {
        // Protection levels must be declared so the multi request can sort permissions: ten
        // dangerous, three signature and four normal.
        declare(PermissionInfo.PROTECTION_DANGEROUS, PermissionUtils.PERMISSION_RECORD_AUDIO, PermissionUtils.PERMISSION_GET_ACCOUNTS,
                PermissionUtils.PERMISSION_READ_PHONE_STATE, PermissionUtils.PERMISSION_CALL_PHONE, PermissionUtils.PERMISSION_CAMERA,
                PermissionUtils.PERMISSION_ACCESS_COARSE_LOCATION, PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE,
                PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_SEND_SMS, PermissionUtils.PERMISSION_RECEIVE_SMS);
        declare(PermissionInfo.PROTECTION_SIGNATURE, PermissionUtils.PERMISSION_SYSTEM_ALERT_WINDOW,
                PermissionUtils.PERMISSION_REQUEST_INSTALL_PACKAGES, PermissionUtils.PERMISSION_MOUNT_FORMAT_FILESYSTEMS);
        declare(PermissionInfo.PROTECTION_NORMAL, PermissionUtils.PERMISSION_CHANGE_WIFI_STATE, PermissionUtils.PERMISSION_ACCESS_NETWORK_STATE,
                PermissionUtils.PERMISSION_ACCESS_WIFI_STATE, PermissionUtils.PERMISSION_INTERNET);
        // INTERNET is granted too, but as a normal permission it would not be asked for anyway.
        shadowOf(activity).grantPermissions(PermissionUtils.PERMISSION_INTERNET);
        PermissionUtils.requestMultiPermissions(activity, grant);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        // only the dangerous ones: no dialog grants a special, signature or normal permission
        assertEquals(10, asked.size());
        assertFalse(asked.contains(PermissionUtils.PERMISSION_INTERNET));
        assertFalse(asked.contains(PermissionUtils.PERMISSION_SYSTEM_ALERT_WINDOW));
        assertEquals(List.of(), granted);

        // Once all ten asked permissions are granted, a second call requests nothing and reports
        // CODE_MULTI_PERMISSION exactly once.
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        PermissionUtils.requestMultiPermissions(activity, grant);
        assertEquals(List.of(PermissionUtils.CODE_MULTI_PERMISSION), granted);
    }

    /** The platform's protection levels, which Robolectric does not know. */
    private void declare(int level, String... names) {
        // Each name gets its own PermissionInfo registered with the shadow package manager at the
        // given level.
        for (String name : names) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = level;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
    }

    @Test
    public void denialOffersTheAppsSettingsPageWithThePermissionsText() {
        // A denied single permission opens a dialog whose message is "Result" followed by entry 7
        // of the permissions string array; its positive button must open the application details
        // settings for this package.
        PermissionUtils.requestPermissionsResult(activity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE,
                new String[]{PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED}, grant);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Result" + activity.getResources().getStringArray(R.array.permissions)[7],
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's action is handled on the main looper, so it is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

        // For the multi code, any denied entry, here INTERNET, gives a fixed message instead, and
        // the granted CAMERA is not reported on its own.
        PermissionUtils.requestPermissionsResult(activity, PermissionUtils.CODE_MULTI_PERMISSION,
                new String[]{PermissionUtils.PERMISSION_CAMERA, PermissionUtils.PERMISSION_INTERNET},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, grant);
        assertEquals("those permission need granted!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of(), granted);
    }

    @Test
    public void outOfRangeCodeDoesNothing() {
        shadowOf(activity).grantPermissions(PermissionUtils.PERMISSION_RECORD_AUDIO);
        // -1 and 17 are both outside the codes PermissionUtils handles, so even for a granted
        // permission nothing is asked, no dialog appears and nothing is reported.
        PermissionUtils.requestPermission(activity, -1, grant);
        PermissionUtils.requestPermission(activity, 17, grant);
        PermissionUtils.requestPermissionsResult(activity, 17, new String[]{PermissionUtils.PERMISSION_RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED}, grant);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(), granted);
    }

    @Test
    public void pullDownReloadsPageOneAndPullUpLoadsNextPagesUntilTheLast() {
        // Setup alone loads nothing; pulling down loads page 1 and pulling up loads page 2. Page 2
        // sets noMoreData, so the next pull up only toasts; pulling down again starts over at page
        // 1 and allows page 2 once more.
        Records records = Robolectric.buildActivity(Records.class).setup().get();
        pull(records, 200);
        pull(records, -200);
        assertEquals(List.of(1, 2), records.loaded);
        pull(records, -200);
        assertEquals(List.of(1, 2), records.loaded);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        pull(records, 200);
        pull(records, -200);
        assertEquals(List.of(1, 2, 1, 2), records.loaded);
    }

    private static void pull(Records records, float dy) {
        // Down, move by dy and up at the same x, 50 ms apart; a positive dy pulls down, a negative
        // one pulls up.
        long t = SystemClock.uptimeMillis();
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 + dy, 0)}) {
            records.refreshLayout.dispatchTouchEvent(e);
        }
    }

    /** A list of two pages, as a subclass of the game or the SDK would show it. */
    public static class Records extends BaseRefreshActivity {
        /**
         * Page numbers in the order loadData was called.
         */
        final List<Integer> loaded = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.dj_dialog_recharge_record;
        }

        @Override
        public void loadData(boolean showDialog) {
            // page and noMoreData come from the base class; page 2 is the last page of this list.
            loaded.add(page);
            if (page == 2) {
                noMoreData = true;
            }
            // Ends the pull at once with the page just loaded, so each pull in the test completes
            // without waiting.
            refreshLayout.finishRefresh(page);
        }
    }
}
