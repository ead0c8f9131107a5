package com.melnotec.android.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xiangguohudong.SdkAdapter;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;
import com.quicksdk.notifier.InitNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void initThenLoginShowsLoginDialog() {
        SdkConfig.baseUrl = "http://127.0.0.1:9";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] inited = {false};
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { inited[0] = true; }
            public void onFailed(String m, String t) { }
        });
        SdkAdapter.getInstance().init(activity);
        UserAdapter.getInstance().login(activity);
        assertTrue(inited[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(ResourceUtil.getId(activity, "userN_et")) != null);
    }
}
