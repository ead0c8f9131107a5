/*
 * Drives the SDK end to end under Robolectric against a local SdkServer. The server's address goes
 * into SdkConfig.baseUrl and the notifiers are registered on QuickSDK.getInstance().
 * SdkAdapter.init and UserAdapter.login then open the login dialog, and the test fills it, clicks
 * it and pumps the main looper until a result comes. baseUrl must be set before init, which
 * already sends a request, and the notifiers must be registered before login.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xiangguohudong.SdkAdapter;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * The host framework's part, and no more: starts the SDK server's stand-in, points the SDK at it,
 * inits the channel and opens its login, then logs in as a player would and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        // start returns the address the server listens on, and every request the SDK builds
        // afterwards goes there.
        SdkConfig.baseUrl = server.start();
        // Registers player01 with password abc12345, the values the login dialog is filled with
        // below.
        server.addAccount("player01", "abc12345", null);
        System.out.println("SDK server stand-in at " + SdkConfig.baseUrl + ", account player01 / abc12345");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous notifiers set the flag. Success and failure set
        // it but cancel does not, so after a cancel the wait loop runs to its end.
        final boolean[] done = {false};
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { System.out.println("init: success"); }
            public void onFailed(String message, String trace) { System.out.println("init failed: " + message); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) {
                System.out.println("login: success, uid " + user.getUID() + ", user " + user.getUserName() + ", token " + user.getToken());
                done[0] = true;
            }
            public void onCancel() { System.out.println("login: canceled"); }
            public void onFailed(String message, String trace) { System.out.println("login failed: " + message); done[0] = true; }
        });

        SdkAdapter.getInstance().init(activity);
        UserAdapter.getInstance().login(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("the SDK shows its login dialog: " + dialog.isShowing());

        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "userN_et"))).setText("player01");
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "pw_et"))).setText("abc12345");
        // The fields are found by the same resource names that AndroidSdk.doLogin uses, and the
        // click sends the login request.
        dialog.findViewById(ResourceUtil.getId(activity, "login")).performClick();
        // At most 500 rounds of 10 ms, about 5 seconds. Each round runs what is posted to the main
        // looper, so notifiers posted there can fire and end the wait early.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }
}
