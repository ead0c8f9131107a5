/*
 * Checks the login dialog that UserAdapter.login opens, building on the init that SdkTestCase
 * already ran. The tests cover a successful account login reported to the LoginNotifier and
 * remembered for the next dialog, the server's error text with the captcha row appearing after
 * three failures, and a length check that stops a short account before any request.
 */
package com.melnotec.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.CaptchaGenerator;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;

import org.junit.Test;

import sdkserver.SdkServer;

public class LoginTest extends SdkTestCase {

    @Test
    public void initReportsSuccessAndLoginOpensTheLoginDialog() {
        // init has already been reported before any test code runs.
        assertEquals("init:success", events.get(0));
        UserAdapter.getInstance().login(activity);
        assertTrue(dialogWith("userN_et").isShowing());
    }

    @Test
    public void loginByAccountReachesTheHostAndIsRemembered() {
        SdkServer.Account account = server.addAccount("player01", "abc12345", null);
        login("player01", "abc12345");
        assertEquals(account.uid, loggedInUser.getUID());
        assertEquals("player01", loggedInUser.getUserName());
        assertEquals(account.usertoken, loggedInUser.getToken());
        assertEquals("abc12345", AndroidSdk.userList.get("player01"));

        // With the in-memory list cleared, the prefilled name and the single history row must come
        // from what the SDK saved at login.
        AndroidSdk.userList = null;
        UserAdapter.getInstance().login(activity);
        settle();
        Dialog dialog = dialogWith("userN_et");
        assertEquals("player01", ((EditText) view(dialog, "userN_et")).getText().toString());
        assertEquals(1, ((ListView) view(dialog, "recycler_view")).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndThirdFailureAsksForTheCaptcha() {
        server.addAccount("player01", "abc12345", null);
        UserAdapter.getInstance().login(activity);
        Dialog dialog = dialogWith("userN_et");
        for (int i = 1; i <= 3; i++) {
            // The captcha row stays hidden through the first three attempts and must show only
            // after the third failure.
            assertEquals(View.GONE, view(dialog, "linearlayout3").getVisibility());
            type(dialog, "userN_et", "player01");
            type(dialog, "pw_et", "wrong123");
            click(dialog, "login");
            final int failures = i;
            await(() -> events.stream().filter(e -> e.startsWith("login:failed")).count() == failures);
            assertEquals("密码错误", ((TextView) view(dialog, "tv_status")).getText().toString());
            assertTrue(dialog.isShowing());
        }
        assertEquals(View.VISIBLE, view(dialog, "linearlayout3").getVisibility());

        type(dialog, "pw_et", "abc12345");
        // A wrong captcha is refused locally with a toast; settle confirms that no login follows.
        type(dialog, "code_et", "0000");
        click(dialog, "login");
        assertEquals("验证码不正确", toast());
        settle();
        assertFalse(events.contains("login:success"));

        // The right code is CaptchaGenerator's current one, and with it the correct password logs
        // in.
        type(dialog, "code_et", CaptchaGenerator.getInstance().getCode());
        click(dialog, "login");
        await(() -> events.contains("login:success"));
    }

    @Test
    public void accountShorterThanFourCharactersIsRefusedBeforeAnyRequest() {
        server.addAccount("abc", "abc12345", null);
        UserAdapter.getInstance().login(activity);
        Dialog dialog = dialogWith("userN_et");
        // Three characters is below the four-character minimum, so the toast appears, the server
        // account stays offline and the dialog stays open.
        type(dialog, "userN_et", "abc");
        type(dialog, "pw_et", "abc12345");
        click(dialog, "login");
        assertEquals("用户名或密码不正确", toast());
        settle();
        assertFalse(server.account("abc").online);
        assertTrue(dialog.isShowing());
    }
}
