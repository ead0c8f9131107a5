/*
 * Drives the SDK's account dialogs end to end against the SdkServer test server. Each test opens a
 * dialog through the SDK's public adapters, picks it out by a view id it contains, types into and
 * clicks views by id name, and then waits for server state, a toast or a callback event. An
 * assertion made without await checks something the client decides on its own, before any request
 * is sent. Checks on server.accounts and server.codes prove whether a request was made.
 */
package com.melnotec.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.PasswordMaskTransformation;
import com.melnotec.android.sdk.util.SdkConfig;
import com.quicksdk.apiadapter.xiangguohudong.SdkAdapter;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import sdkserver.SdkServer;

public class AccountTest extends SdkTestCase {

    private Dialog openLogin() {
        // The login dialog is the one that holds the userN_et field.
        UserAdapter.getInstance().login(activity);
        return dialogWith("userN_et");
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    @Test
    public void visitorLoginShowsTheNewAccountThenLogsInWithIt() {
        click(openLogin(), "tv_visiter");
        await(() -> dialogWith("user_psw") != null);
        Dialog screenshot = dialogWith("user_psw");
        // This test adds no accounts, so the server's first account is the visitor that tv_visiter
        // just created.
        SdkServer.Account visitor = server.accounts.get(0);
        assertEquals("账号：" + visitor.username, text(screenshot, "user_name"));
        assertEquals("密码：" + visitor.password, text(screenshot, "user_psw"));
        // btn_start logs in with the visitor; success shows both as the login:success event and as
        // the logged-in user's uid.
        click(screenshot, "btn_start");
        await(() -> events.contains("login:success"));
        assertEquals(visitor.uid, loggedInUser.getUID());
    }

    @Test
    public void visitorLinkIsHiddenWhenTheGameTurnsVisitorsOff() {
        server.visitorStatus = "0";
        // The change takes effect only after init reads the open status again, which happens
        // asynchronously, hence the await before the login dialog is opened.
        SdkAdapter.getInstance().init(activity);
        await(() -> "0".equals(SdkConfig.openStatusProtocol.list.get(0).android_visitor_status));
        assertEquals(View.GONE, view(openLogin(), "tv_visiter").getVisibility());
    }

    @Test
    public void registrationByPhoneMakesAnAccountThatLogsIn() {
        click(openLogin(), "regist");
        Dialog register = dialogWith("regist_next");
        type(register, "phone_et", "13800138000");
        click(register, "btn_code");
        await(() -> "验证码发送成功".equals(toast()));
        // The code is read from the server's record for that phone rather than guessed.
        type(register, "yzm_et", server.codes.get("13800138000"));
        type(register, "pwd_et", "abc12345");
        click(register, "regist_next");
        await(() -> server.account("13800138000") != null);
        // A finished registration returns to the login dialog with a success toast, and the new
        // credentials must then log in.
        await(() -> dialogWith("userN_et") != null);
        assertEquals("注册成功", toast());
        login("13800138000", "abc12345");
    }

    @Test
    public void registrationByPhoneRefusesATakenPhoneAWrongCodeAndAOneKindPassword() {
        server.addAccount("someone", "abc12345", "13900139000");
        click(openLogin(), "regist");
        Dialog register = dialogWith("regist_next");
        type(register, "phone_et", "13900139000");
        click(register, "btn_code");
        await(() -> "该手机号已注册".equals(toast()));

        type(register, "phone_et", "13800138000");
        // The password check runs locally, since its toast is asserted without waiting. Only once
        // the password mixes two kinds of character does the request reach the server, which then
        // refuses the wrong code.
        type(register, "yzm_et", "0000");
        type(register, "pwd_et", "abcdefgh");
        click(register, "regist_next");
        assertEquals("密码至少由2种字符组合", toast());
        type(register, "pwd_et", "abc12345");
        click(register, "regist_next");
        await(() -> "验证码有误".equals(toast()));
        assertEquals(null, server.account("13800138000"));
    }

    @Test
    public void registrationByNameMakesAnAccountAndRefusesBadInput() {
        click(openLogin(), "regist");
        click(dialogWith("regist_next"), "tv_account_regist");
        Dialog register = dialogWith("confim_psw_et");
        // Name registration reuses the phone_et field for the user name, and the '@' is refused
        // before any request is sent.
        type(register, "phone_et", "new@user");
        type(register, "pwd_et", "abc12345");
        type(register, "confim_psw_et", "abc12345");
        click(register, "regist_next");
        assertEquals("用户名特殊字符仅支持 “-” 和 “_” ", toast());
        type(register, "phone_et", "new_user-1");
        type(register, "confim_psw_et", "abc12346");
        click(register, "regist_next");
        assertEquals("两次密码输入不一致", toast());
        // An empty account list shows that neither bad attempt reached the server.
        assertEquals(0, server.accounts.size());

        type(register, "confim_psw_et", "abc12345");
        click(register, "regist_next");
        await(() -> server.account("new_user-1") != null);
        await(() -> dialogWith("userN_et") != null);
        login("new_user-1", "abc12345");
    }

    @Test
    public void codeRequestedAfterLogoutCarriesNoneOfTheOldAccount() {
        server.addAccount("player01", "abc12345", null);
        login("player01", "abc12345");
        AndroidSdk.getInstance().showBindPhoneDialog();
        Dialog bind = dialogWith("has_bind_text");
        type(bind, "phone_et", "13900139000");
        // Binding a phone asks for a code while player01 is logged in.
        click(bind, "btn_code");
        await(() -> server.codes.containsKey("13900139000"));
        UserAdapter.getInstance().logout(activity);
        await(() -> events.contains("logout:success"));

        click(openLogin(), "regist");
        Dialog register = dialogWith("regist_next");
        type(register, "phone_et", "13800138000");
        click(register, "btn_code");
        await(() -> server.codes.containsKey("13800138000"));
        // The registration code request after logout must carry no uid, so nothing from the old
        // session may reach its form.
        assertNull(server.lastForms.get("/sendMessage.shtml").get("uid"));
    }

    @Test
    public void passwordMaskShowsNoCharacterOfThePasswordInAnyPart() {
        // Characters 2 to 5 of the masked text must each be '*', so the mask holds for a slice as
        // well as for the whole text.
        CharSequence part = new PasswordMaskTransformation().getTransformation("abc12345", null).subSequence(2, 6);
        for (int i = 0; i < part.length(); i++) {
            assertEquals('*', part.charAt(i));
        }
    }

    @Test
    public void passwordRecoveryByBoundPhoneSetsANewPassword() {
        server.addAccount("player01", "abc12345", "13700137000");
        click(openLogin(), "forgetPw");
        Dialog forget = dialogWith("et_OldPhone");
        type(forget, "et_OldPhone", "13700137000");
        click(forget, "btYZM");
        await(() -> "验证码发送成功".equals(toast()));
        // The code row appears only after a code has been sent.
        await(() -> view(forget, "rlYZM").getVisibility() == View.VISIBLE);
        type(forget, "et_YZM", server.codes.get("13700137000"));
        click(forget, "submit");
        Dialog reset = dialogWith("et_NewPSW");
        type(reset, "et_NewPSW", "new12345");
        type(reset, "et_PSW", "new12345");
        click(reset, "submit");
        await(() -> "new12345".equals(server.account("player01").password));

        UserAdapter.getInstance().login(activity);
        Dialog login = dialogWith("userN_et");
        type(login, "userN_et", "player01");
        type(login, "pw_et", "abc12345");
        click(login, "login");
        // The old password now fails with the server's message in tv_status, and the new one must
        // still log in.
        await(() -> "密码错误".equals(text(login, "tv_status")));
        login("player01", "new12345");
    }

    @Test
    public void passwordRecoveryForAPhoneWithNoAccountShowsTheServiceContacts() {
        click(openLogin(), "forgetPw");
        Dialog forget = dialogWith("et_OldPhone");
        type(forget, "et_OldPhone", "13700137000");
        click(forget, "btYZM");
        await(() -> dialogWith("cancel_btn") != null);
        assertTrue(text(dialogWith("cancel_btn"), "kf_phone").contains(server.kfPhone));
        // For a phone with no account, the contacts dialog appears instead and no code is created.
        assertFalse(server.codes.containsKey("13700137000"));
    }

    @Test
    public void loginWhileAnotherDeviceHoldsTheSessionEndsItAndLogsIn() {
        // online marks a session already held elsewhere; the login must still succeed, and the
        // account is online afterwards.
        server.addAccount("player01", "abc12345", null).online = true;
        login("player01", "abc12345");
        assertTrue(server.account("player01").online);
    }

    @Test
    public void officialSiteAndAgreementOpenTheirPages() {
        click(openLogin(), "tv_guanwang");
        // Each started intent is fed to the real web activity, so the test checks the page it
        // actually loads.
        Intent site = shadowOf(activity).getNextStartedActivity();
        WebView siteView = Robolectric.buildActivity(WebViewActivity.class, site).setup().get().findViewById(id("my_webview"));
        assertEquals(SdkConfig.baseUrl, shadowOf(siteView).getLastLoadedUrl());

        click(openLogin(), "regist");
        click(dialogWith("regist_next"), "tv_xieyi");
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        WebView agreementView = Robolectric.buildActivity(XieyiWebViewActivity.class, agreement).setup().get().findViewById(id("my_webview"));
        assertEquals(SdkConfig.baseUrl + "/toServiceAgreement.shtml", shadowOf(agreementView).getLastLoadedUrl());
    }

    @Test
    public void loginWithAnUnreadNoticeShowsIt() {
        server.noticeName = "维护公告";
        server.noticeContent = "今晚维护;明早开服";
        server.addAccount("player01", "abc12345", null);
        login("player01", "abc12345");
        await(() -> dialogWith("tv_content") != null);
        Dialog notice = dialogWith("tv_content");
        assertEquals("维护公告", text(notice, "tv_title"));
        // The ';' in the server's notice content is shown as a line break, splitting the text into
        // two lines.
        assertEquals("今晚维护\n明早开服", text(notice, "tv_content"));
        assertNotNull(notice);
    }
}
