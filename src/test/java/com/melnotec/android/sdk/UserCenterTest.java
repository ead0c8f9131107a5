/*
 * Exercises the float ball menu and everything it opens: the user center with its account, phone
 * binding, password, real-name and recharge-record screens, wallet recharge, gift packs, customer
 * service and a visitor's first login. Tests log in through SdkTestCase, tap the ball, pick a menu
 * item (0 user center, 1 gift packs, 2 customer service) and find each next dialog by a view name
 * it holds. tap refuses hidden or disabled views, so a test fails if a player could not reach the
 * control. Results are checked both on screen and in the server's accounts, orders and codes.
 */
package com.melnotec.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.request.PasswordCodeRequest;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

/** The float ball and the user center, with everything it opens (issue 6). */
public class UserCenterTest extends SdkTestCase {
    private static final String PHONE = "13800138000";

    @Before
    public void resetStatics() {
        // serverType and PayTask's answer are static, so each test resets them to keep earlier
        // tests from affecting it.
        PasswordCodeRequest.serverType = 0;
        PayTask.setAnswerPaidForTest(false);
    }

    // ---- helpers ----

    private SdkServer.Account loggedIn(String phone) {
        // A null phone gives an unbound account; login goes through the dialog as in SdkTestCase.
        SdkServer.Account account = server.addAccount("player01", "abc12345", phone);
        login("player01", "abc12345");
        return account;
    }

    private View ball() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float ball is the last child added to the content view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Taps the float ball over the game's screen and picks an item of its menu. */
    private void fromBall(int item) {
        tap(ball());
        // The ball opens an AlertDialog menu; the item's action runs on the main looper, hence the
        // idle before the next dialog is looked up.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog userCenter() {
        fromBall(0);
        // The user center is recognised as the dialog holding tv_change_account.
        return dialogWith("tv_change_account");
    }

    /** Clicks as a player's finger would: only a view that is on screen and enabled. */
    private void tap(View view) {
        assertTrue("not on screen", view.isShown());
        assertTrue("not enabled", view.isEnabled());
        view.performClick();
    }

    private void tap(Dialog dialog, String name) {
        tap(view(dialog, name));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    private String text(View row, String name) {
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    private View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so it shows current data even before the list has
        // laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private int count(Dialog dialog, String list) {
        return ((ListView) view(dialog, list)).getAdapter().getCount();
    }

    private String clipboard() {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A finger pulling the layout down (dy > 0) or up (dy < 0), with the list scrolled to that end. */
    private void pull(View layout, float dy) {
        ListView list = layout.findViewById(id("recycler_view"));
        // Scrolls to the end the pull starts from, the top for a pull down and the bottom for a
        // pull up; the assertion ensures the list cannot scroll further, so the gesture goes to
        // the refresh layout.
        list.setSelection(dy > 0 ? 0 : list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("list not at its end", list.canScrollVertically(dy > 0 ? -1 : 1));
        long t = SystemClock.uptimeMillis();
        // Down, move by dy and up at the same x, 10 ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    private void order(SdkServer.Account account, int n) {
        SdkServer.Order order = new SdkServer.Order();
        order.uid = account.uid;
        // Order n gets payOrder SDK90n and money n, so order 1 is SDK901 for 1.00 and order 12 is
        // SDK9012; the date differs only in its seconds, 10 + n.
        order.payOrder = "SDK90" + n;
        order.money = n;
        order.date = "2024-05-01 10:00:" + (10 + n);
        server.orders.add(order);
    }

    // ---- 1. user center ----

    @Test
    public void userCenterShowsTheAccountAndSwitchAccountLogsOut() {
        SdkServer.Account account = server.addAccount("player01", "abc12345", PHONE);
        // 12.5 must appear with two decimals in the balance text.
        account.balance = 12.5;
        login("player01", "abc12345");
        assertTrue(ball().isShown());
        Dialog center = userCenter();
        assertEquals("player01", text(center, "tv_username"));
        assertEquals("账户余额：12.50", text(center, "tv_balance_money"));
        assertEquals("已绑定", text(center, "tv_is_bind"));
        assertEquals("实名认证", text(center, "auth_name"));
        assertTrue(view(center, "auth_name").isEnabled());

        // Switching account logs out on the server, reports logout to the game and hides the ball.
        tap(center, "tv_change_account");
        await(() -> events.contains("logout:success"));
        assertFalse(account.online);
        assertFalse(ball().isShown());
    }

    @Test
    public void userCenterShowsThePhoneWhenTheNameIsEmptyAndACheckedRealName() {
        // With an empty account name the center shows the phone; the id card makes the real-name
        // label read as checked and disabled.
        SdkServer.Account account = server.addAccount("", "abc12345", PHONE);
        account.idCard = "110101199003071234";
        login(PHONE, "abc12345");
        Dialog center = userCenter();
        assertEquals(PHONE, text(center, "tv_username"));
        assertEquals("已认证", text(center, "auth_name"));
        assertFalse(view(center, "auth_name").isEnabled());
    }

    // ---- 2. phone binding ----

    @Test
    public void bindPhoneRefusesAWrongCodeAndBindsWithTheRightOne() {
        SdkServer.Account account = loggedIn(null);
        Dialog center = userCenter();
        assertEquals("未绑定", text(center, "tv_is_bind"));
        tap(center, "tv_is_bind");
        Dialog bind = dialogWith("has_bind_text");
        type(bind, "phone_et", PHONE);
        tap(bind, "btn_code");
        await(() -> "验证码发送成功".equals(toast()));
        String code = server.codes.get(PHONE);

        // Picks a code that surely differs from the server's: 1001 if it sent 1000, else 1000.
        type(bind, "yzm_et", code.equals("1000") ? "1001" : "1000");
        tap(bind, "btn_next");
        // A wrong code is refused locally with a toast; settle confirms the account stays unbound.
        assertEquals("验证有误", toast());
        settle();
        assertNull(account.phone);

        type(bind, "yzm_et", code);
        tap(bind, "btn_next");
        await(() -> PHONE.equals(account.phone));
        // The label is looked up again on every poll, so the center's updated label is found after
        // the bind.
        await(() -> "已绑定".equals(text(dialogWith("tv_is_bind"), "tv_is_bind")));
    }

    @Test
    public void boundUserUnbindsThePhone() {
        SdkServer.Account account = loggedIn(PHONE);
        tap(userCenter(), "tv_is_bind");
        Dialog bind = dialogWith("has_bind_text");
        // The bound phone is shown with its middle four digits masked.
        assertEquals("已绑定手机号：138****8000", text(bind, "has_bind_text"));
        tap(bind, "btn_cancel_bind");
        await(() -> account.phone == null);
        await(() -> "未绑定".equals(text(dialogWith("tv_is_bind"), "tv_is_bind")));
    }

    // ---- 3. password change and recovery ----

    @Test
    public void passwordChangeLogsOutAndOnlyTheNewPasswordLogsIn() {
        SdkServer.Account account = loggedIn(null);
        tap(userCenter(), "layout_reset_psw");
        Dialog modify = dialogWith("btn_modify");
        type(modify, "old_psw", "abc12345");
        type(modify, "new_psw", "new12345");
        type(modify, "new_psw_confirm", "new12345");
        // A successful change stores the new password, logs out on the server and reports logout
        // to the game.
        tap(modify, "btn_modify");
        await(() -> events.contains("logout:success"));
        assertEquals("new12345", account.password);
        assertFalse(account.online);

        // Cleared so the failure below is the only login event from the second login.
        events.clear();
        UserAdapter.getInstance().login(activity);
        Dialog dialog = dialogWith("userN_et");
        type(dialog, "userN_et", "player01");
        type(dialog, "pw_et", "abc12345");
        click(dialog, "login");
        // The old password now fails with the server's message, and only the new one logs in.
        await(() -> events.contains("login:failed:密码错误"));
        type(dialog, "pw_et", "new12345");
        click(dialog, "login");
        await(() -> events.contains("login:success"));
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAndAMismatchedConfirmation() {
        SdkServer.Account account = loggedIn(null);
        tap(userCenter(), "layout_reset_psw");
        Dialog modify = dialogWith("btn_modify");
        type(modify, "old_psw", "wrong123");
        type(modify, "new_psw", "new12345");
        type(modify, "new_psw_confirm", "new12345");
        tap(modify, "btn_modify");
        // The server refuses the wrong old password; its message shows as a toast and the dialog
        // stays open.
        await(() -> "原密码错误".equals(toast()));
        assertTrue(modify.isShowing());

        type(modify, "old_psw", "abc12345");
        type(modify, "new_psw_confirm", "new54321");
        tap(modify, "btn_modify");
        // Mismatched new passwords are refused locally and at once; settle confirms the password
        // and the session are unchanged.
        assertEquals("两次密码输入不匹配", toast());
        settle();
        assertEquals("abc12345", account.password);
        assertFalse(events.contains("logout:success"));
    }

    @Test
    public void forgottenPasswordOfABoundUserIsResetWithACodeToTheBoundPhone() {
        SdkServer.Account account = loggedIn(PHONE);
        tap(userCenter(), "layout_reset_psw");
        tap(dialogWith("btn_modify"), "btn_forget_psw");
        Dialog forget = dialogWith("et_OldPhone");
        // For a bound user the dialog prefills the bound phone, and submitting sends a code to it
        // with request type 2.
        assertEquals(PHONE, text(forget, "et_OldPhone"));
        tap(forget, "submit");
        Dialog check = dialogWith("yzm_tips");
        assertEquals(PHONE, text(check, "tv_phone"));
        await(() -> "验证码发送成功".equals(toast()));
        assertEquals(2, PasswordCodeRequest.serverType);

        type(check, "yzm_et", server.codes.get(PHONE));
        tap(check, "btn_next");
        // With the right code the reset dialog opens; matching passwords are stored on the server
        // and a success toast follows.
        Dialog reset = dialogWith("et_NewPSW");
        type(reset, "et_NewPSW", "new12345");
        type(reset, "et_PSW", "new12345");
        tap(reset, "submit");
        await(() -> "new12345".equals(account.password));
        await(() -> "您的账户密码设置成功".equals(toast()));
    }

    @Test
    public void forgottenPasswordOfAnUnboundUserShowsTheServiceContacts() {
        loggedIn(null);
        tap(userCenter(), "layout_reset_psw");
        tap(dialogWith("btn_modify"), "btn_forget_psw");
        Dialog forget = dialogWith("no_protect");
        // Without a bound phone the input area is hidden and the service contacts from the server
        // are shown instead.
        assertTrue(view(forget, "no_protect").isShown());
        assertFalse(view(forget, "et_content_layout").isShown());
        assertEquals("客服电话：4001234567", text(forget, "kf_phone"));
        assertEquals("客服QQ：123456", text(forget, "kf_qq"));
        assertEquals("客服微信：sdk_service", text(forget, "kf_weixin"));
    }

    // ---- 4. real-name check ----

    @Test
    public void realNameCheckRefusesEmptyFieldsAndRecordsNameAndIdCard() {
        SdkServer.Account account = loggedIn(null);
        Dialog center = userCenter();
        tap(center, "auth_name");
        Dialog auth = dialogWith("btn_auth");
        type(auth, "enter_id", "110101199003071234");
        tap(auth, "btn_auth");
        // Each empty field is refused locally with its own toast before any request; settle
        // confirms nothing was stored.
        assertEquals("姓名不能为空", toast());
        type(auth, "enter_name", "张三");
        type(auth, "enter_id", "");
        tap(auth, "btn_auth");
        assertEquals("身份证不能为空", toast());
        settle();
        assertNull(account.realName);

        type(auth, "enter_id", "110101199003071234");
        tap(auth, "btn_auth");
        // With both fields filled the server stores them, the dialog closes and the center's label
        // reads as checked.
        await(() -> "110101199003071234".equals(account.idCard));
        assertEquals("张三", account.realName);
        await(() -> "已认证".equals(text(center, "auth_name")));
        assertFalse(auth.isShowing());
    }

    // ---- 5. recharge records ----

    @Test
    public void rechargeRecordsListTheOrdersPageByPage() {
        SdkServer.Account account = server.addAccount("player01", "abc12345", null);
        // Twelve orders exceed the first page of 10, so the second page holds 2.
        for (int n = 1; n <= 12; n++) {
            order(account, n);
        }
        login("player01", "abc12345");
        tap(userCenter(), "recharge_layout");
        Dialog records = dialogWith("tv_userid");
        await(() -> count(records, "recycler_view") == 10);
        View first = row(view(records, "recycler_view"), 0);
        // The first row is order 1, with its date, pay order and money formatted to two decimals.
        assertEquals("2024-05-01 10:00:11", text(first, "recharge_date"));
        assertEquals("SDK901", text(first, "recharge_no"));
        assertEquals("1.00元", text(first, "recharge_money"));

        View refresh = view(records, "refresh");
        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network a pull up only toasts NOTNET and loads nothing; the network is
        // restored for the next pull.
        shadowOf(net).setActiveNetworkInfo(null);
        pull(refresh, -500);
        assertEquals("NOTNET", toast());
        shadowOf(net).setActiveNetworkInfo(online);
        pull(refresh, -500);
        // The second page appends orders 11 and 12, so row 11 is SDK9012.
        await(() -> count(records, "recycler_view") == 12);
        assertEquals("SDK9012", text(row(view(records, "recycler_view"), 11), "recharge_no"));
        // This pull asks for a third page, which has no orders; only after it does the next pull
        // up give the last-page toast while the list keeps 12 rows.
        pull(refresh, -500);
        settle();
        pull(refresh, -500);
        assertEquals("已经是最后一页了", toast());
        assertEquals(12, count(records, "recycler_view"));

        // Pulling down reloads page one, so the list falls back to its 10 rows.
        pull(refresh, 500);
        await(() -> count(records, "recycler_view") == 10);
    }

    @Test
    public void rechargeRecordsWithoutOrdersShowTheEmptyView() {
        loggedIn(null);
        tap(userCenter(), "recharge_layout");
        Dialog records = dialogWith("tv_userid");
        // With no orders the empty view shows and the list is hidden.
        await(() -> view(records, "no_data").isShown());
        assertFalse(view(records, "recycler_view").isShown());
    }

    // ---- 6. wallet recharge ----

    @Test
    public void walletRechargePaysThroughAlipayOrOpensTheH5PayPage() {
        SdkServer.Account account = loggedIn(null);
        // tv_recharge starts WebViewActivity directly; the test builds it from that intent and
        // checks the URL it loads carries the uid and client_type 1.
        tap(userCenter(), "tv_recharge");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceUtil.getId(page, "my_webview"));
        assertEquals(SdkConfig.baseUrl + "/ToRecharge.shtml?uid=" + account.uid + "&client_type=1",
                shadowOf(web).getLastLoadedUrl());

        // Channel 1 with PayTask answering unpaid: one order is created for the uid with money 6
        // and channel 1, the failure toast shows and the page stays open.
        page.new JsBridge().payBean("1", "6");
        await(() -> "支付未完成".equals(toast()));
        assertFalse(page.isFinishing());
        assertEquals(1, server.orders.size());
        assertEquals(account.uid, server.orders.get(0).uid);
        assertEquals(6.0, server.orders.get(0).money, 0);
        assertEquals("1", server.orders.get(0).paychannel);

        // Once WeChat is installed, channel 2 creates a second order and starts
        // H5PayWebViewActivity with a path ending in the h5pay page for that order.
        install("com.tencent.mm");
        page.new JsBridge().payBean("2", "6");
        Intent h5 = nextStarted();
        assertEquals(H5PayWebViewActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(2, server.orders.size());
        assertTrue(h5.getStringExtra("path").endsWith("/h5pay.shtml?pay_order=" + server.orders.get(1).payOrder));
    }

    // ---- 7. gift packs ----

    @Test
    public void receivedGiftPackShowsItsCodeToCopyAndIsRecorded() {
        loggedIn(null);
        fromBall(1);
        Dialog packs = dialogWith("record_list");
        ListView list = view(packs, "recycler_view");
        // The server offers two packs: the first still has codes left, the second has none.
        await(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("新手礼包", text(first, "item_title"));
        assertEquals("金币x100", text(first, "item_content"));
        assertEquals("剩余：100%", text(first, "item_num"));
        // The button background shows the state: the orange drawable before receiving, the grey
        // one after.
        int orange = ResourceUtil.getDrawableId(activity, "shape_ff9c00");
        assertEquals(orange, shadowOf(first.findViewById(id("btn_get")).getBackground()).getCreatedFromResId());

        first.findViewById(id("btn_get")).performClick();
        await(() -> dialogWith("btn_copy") != null);
        Dialog codeDialog = dialogWith("btn_copy");
        String label = text(codeDialog, "tv_code");
        // The label is a four-character prefix followed by the code, so substring(4) gives the
        // code that copy must put on the clipboard.
        assertTrue(label, label.startsWith("激活码：") && label.length() > 4);
        String code = label.substring(4);
        tap(codeDialog, "btn_copy");
        assertEquals(code, clipboard());

        int grey = ResourceUtil.getDrawableId(activity, "shape_cjf_gray");
        // The list refreshes after receiving, so the first row is rebuilt and polled until its
        // button turns grey.
        await(() -> shadowOf(row(list, 0).findViewById(id("btn_get")).getBackground()).getCreatedFromResId() == grey);
        // The record tab must then list one entry with the pack's title and the received code.
        tap(packs, "tv_record");
        await(() -> count(packs, "record_list") == 1);
        View record = row(view(packs, "record_list"), 0);
        assertEquals("新手礼包", text(record, "item_title"));
        assertEquals(code, text(record, "item_content"));
    }

    @Test
    public void receivingAPackWithNoneLeftShowsTheServersMessage() {
        loggedIn(null);
        fromBall(1);
        ListView list = view(dialogWith("record_list"), "recycler_view");
        await(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(id("btn_get")).performClick();
        await(() -> dialogWith("btn_ok") != null);
        // The server's message shows in a dialog with btn_ok, and no code dialog opens.
        assertEquals("礼包已领完", text(dialogWith("btn_ok"), "title"));
        assertNull(dialogWith("btn_copy"));

        Dialog packs = dialogWith("record_list");
        tap(packs, "tv_record");
        // No pack was received, so the record tab shows its empty view.
        await(() -> view(packs, "no_data").isShown());
        // Packs are cleared on the server before returning to the list tab, so it reloads empty
        // and the two earlier rows must be gone.
        server.packs.clear();
        tap(packs, "tv_list");
        settle();
        assertEquals(0, list.getChildCount());
    }

    // ---- 8. customer service ----

    @Test
    public void customerServiceDialsCopiesWeChatAndOpensQq() {
        loggedIn(null);
        fromBall(2);
        Dialog service = dialogWith("kf_weixin");
        assertEquals("客服电话：4001234567", text(service, "kf_phone"));
        assertEquals("客服QQ：123456", text(service, "kf_qq"));
        assertEquals("客服微信：sdk_service", text(service, "kf_weixin"));

        // Tapping the phone opens the dialer with a tel: URI for the service number.
        tap(service, "kf_phone");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // Tapping the WeChat line copies only the id, without its label.
        tap(service, "kf_weixin");
        assertEquals("sdk_service", clipboard());

        // QQ needs com.tencent.mobileqq: without it only a toast and no activity; once installed,
        // an ACTION_VIEW intent with the mqqwpa chat URI for the service QQ number.
        tap(service, "kf_qq");
        assertEquals("请安装QQ客户端", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.tencent.mobileqq");
        tap(service, "kf_qq");
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456&version=1", qq.getDataString());
    }

    @Test
    public void customerServiceWithoutQqSaysNotOpened() {
        // An empty QQ from the server gives the not-opened text instead of a number.
        server.kfQq = "";
        loggedIn(null);
        fromBall(2);
        assertEquals("暂未开通", text(dialogWith("kf_weixin"), "kf_qq"));
    }

    // ---- 9. a visitor's first login ----

    @Test
    public void visitorsFirstLoginBindsAPhoneAndSetsAPassword() {
        UserAdapter.getInstance().login(activity);
        // The visitor path creates an account on the server with registerType 1 and logs it in.
        tap(dialogWith("tv_visiter"), "tv_visiter");
        await(() -> dialogWith("btn_start") != null);
        tap(dialogWith("btn_start"), "btn_start");
        await(() -> events.contains("login:success"));
        SdkServer.Account visitor = server.accounts.get(0);
        assertEquals(1, visitor.registerType);

        // The bind prompt opens a dialog that binds a phone and sets a password in a single
        // submit.
        tap(dialogWith("bind"), "bind");
        Dialog setPassword = dialogWith("tv_submit");
        type(setPassword, "phone_et", PHONE);
        tap(setPassword, "btn_code");
        await(() -> "验证码发送成功".equals(toast()));
        // userN_et takes the new password here; submitting without the code is refused locally,
        // and settle confirms nothing was bound.
        type(setPassword, "userN_et", "new12345");
        tap(setPassword, "tv_submit");
        assertEquals("验证有误", toast());
        settle();
        assertNull(visitor.phone);

        // With the server's code both the phone and the password are stored and the dialog closes.
        type(setPassword, "yzm_et", server.codes.get(PHONE));
        tap(setPassword, "tv_submit");
        await(() -> PHONE.equals(visitor.phone));
        assertEquals("new12345", visitor.password);
        await(() -> !setPassword.isShowing());
    }
}
