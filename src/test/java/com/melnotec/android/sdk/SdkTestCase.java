/*
 * Each test gets a fresh server, base URL, protocol objects, an empty user list and a new
 * activity, so static SDK state does not carry over between tests. events collects one string per
 * notifier callback, such as "login:failed:" plus the message. Results arrive asynchronously, so
 * every wait goes through await, which idles the main looper and polls; settle is for checks that
 * something never happens. The dialog helpers find views by resource name through ResourceUtil, so
 * tests address widgets by name.
 */
package com.melnotec.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.protocal.OpenStatusProtocal;
import com.melnotec.android.sdk.http.protocal.UserProtocal;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xiangguohudong.SdkAdapter;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Plays the host framework: starts the SDK server's stand-in, builds the game's activity,
 * registers notifiers that record what they are told, and inits the SDK through the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * New for every test; tests add accounts, orders and codes to it directly and read back what
     * requests changed.
     */
    protected SdkServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();
    /**
     * Set by the login notifier to the user of the latest successful login.
     */
    protected UserInfo loggedInUser;

    @Before
    public void startHost() throws Exception {
        server = new SdkServer();
        // Points all SDK requests at the server just started; the statics are reassigned every
        // test so no earlier state is reused.
        SdkConfig.baseUrl = server.start();
        SdkConfig.userProtocol = new UserProtocal();
        SdkConfig.openStatusProtocol = new OpenStatusProtocal();
        // Clears logins remembered by an earlier test.
        AndroidSdk.userList = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init:success"); }
            public void onFailed(String message, String trace) { events.add("init:failed"); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) { loggedInUser = userInfo; events.add("login:success"); }
            public void onCancel() { events.add("login:cancel"); }
            public void onFailed(String message, String trace) { events.add("login:failed:" + message); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout:success"); }
            public void onFailed(String message, String trace) { events.add("logout:failed"); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) { events.add("pay:success:" + sdkOrderID + ":" + cpOrderID); }
            public void onCancel(String cpOrderID) { events.add("pay:cancel"); }
            public void onFailed(String cpOrderID, String message, String trace) { events.add("pay:failed:" + message); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit:success"); }
            public void onFailed(String message, String trace) { events.add("exit:failed"); }
        });
        SdkAdapter.getInstance().init(activity);
        // Init counts as done once the open-status list is filled; a test that needs other status
        // values runs init again.
        await(() -> !SdkConfig.openStatusProtocol.list.isEmpty());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void await(BooleanSupplier condition) {
        // Deadline of ten seconds from now, in milliseconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs any work posted to the UI thread, so a condition met by a callback
            // is seen in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // After the deadline the test fails, listing the events so far; before it, a 10 ms
            // sleep lets background requests progress.
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending requests finish, where nothing visible says that they have. */
    protected void settle() {
        // Each round idles the looper once, since await with a true condition returns at once,
        // then sleeps 10 ms, so settling takes at least 300 ms.
        for (int i = 0; i < 30; i++) {
            await(() -> true);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected void install(String packageName) {
        // Registering the package lets the SDK's installed-app checks find it, as the WeChat and
        // QQ tests need.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Waits for the next activity that the SDK starts. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; each intent is taken
        // off the queue when read, so a later direct read sees the next one.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The last dialog on screen that holds a view of this name. */
    protected Dialog dialogWith(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog and skips dismissed ones, so a dialog reopened on
        // top wins; returns null when none matches.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id(name)) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected int id(String name) {
        // Resolves the id by name at run time, so helpers and tests work with view names only.
        return ResourceUtil.getId(activity, name);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String name) {
        return (T) dialog.findViewById(id(name));
    }

    protected void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    protected void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login dialog that the adapter opens, as a player would. */
    protected void login(String account, String password) {
        UserAdapter.getInstance().login(activity);
        Dialog dialog = dialogWith("userN_et");
        type(dialog, "userN_et", account);
        type(dialog, "pw_et", password);
        click(dialog, "login");
        // Returns only after the login notifier has reported success; a failed login ends in
        // await's timeout.
        await(() -> events.contains("login:success"));
    }
}
