/*
 * Drives the game-facing adapter calls for role reports, payment, logout and exit against the
 * SdkServer set up by SdkTestCase. Each test checks both what the server records and which
 * notifier events reach the events list. Most tests first log a player in through loginPlayer,
 * because role and pay requests carry that player's uid. Payment tests open the recharge page with
 * payAndOpenRechargePage, then call the page's JsBridge.payBean with a channel code ("1", "2" or
 * "3" here) and an amount. settle is used where the check is that something did not happen, so
 * late requests get time to show up.
 */
package com.melnotec.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.quicksdk.apiadapter.xiangguohudong.PayAdapter;
import com.quicksdk.apiadapter.xiangguohudong.SdkAdapter;
import com.quicksdk.apiadapter.xiangguohudong.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;
import java.util.Map;

import sdkserver.SdkServer;

public class GameCallsTest extends SdkTestCase {

    /**
     * Account made by loginPlayer; tests read its uid, set its balance, and check phone and online
     * after requests change them.
     */
    private SdkServer.Account player;

    private void loginPlayer() {
        player = server.addAccount("player01", "abc12345", null);
        login("player01", "abc12345");
    }

    /**
     * Every role is identical except for its create time, so reports can be told apart only by
     * that field and by dataType.
     */
    private static GameRoleInfo role(String createTime) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇士");
        role.setGameUserLevel("10");
        role.setGameBalance("99");
        role.setVipLevel("2");
        role.setRoleCreateTime(createTime);
        return role;
    }

    /**
     * cp order id cp-1 and amount 6 reappear later: success events read pay:success:sdk-1:cp-1,
     * and the server's order money is 6.0.
     */
    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("元宝");
        order.setCount(60);
        order.setAmount(6);
        return order;
    }

    /** Pays as the game does and opens the recharge page that the SDK starts. */
    private ActivityController<WebViewActivity> payAndOpenRechargePage() {
        PayAdapter.getInstance().pay(activity, "sdk-1", "ch-1", order(), role("1500000000"));
        Intent page = nextStarted();
        // The url extra must begin with the logged-in player's uid, which ties the recharge page
        // to that account.
        assertTrue(page.getStringExtra("url").startsWith(player.uid));
        return Robolectric.buildActivity(WebViewActivity.class, page).setup();
    }

    @Test
    public void roleDataReachesTheServerWithItsDataType() {
        loginPlayer();
        UserAdapter.getInstance().setGameRoleInfo(activity, role("1500000000"), true);
        UserAdapter.getInstance().setGameRoleInfo(activity, role("1500000000"), false);
        // Taken just before the report whose create time is not a number; that report must arrive
        // with a create time at or after this moment, so the test expects the current time in
        // milliseconds to replace such a value.
        long before = System.currentTimeMillis();
        UserAdapter.getInstance().setGameRoleInfo(activity, role("yesterday"), false);
        // Reports are sent asynchronously, so all three must be on the server before they are
        // indexed.
        await(() -> server.roles.size() == 3);
        Map<String, Map<String, String>> byType = new java.util.HashMap<>();
        // Indexing by dataType makes the checks independent of arrival order; the test expects one
        // report each for types 2, 3 and 4, and a duplicate type would leave one lookup null.
        server.roles.forEach(r -> byType.put(r.get("dataType"), r));
        Map<String, String> first = byType.get("2");
        assertEquals(player.uid, first.get("uid"));
        assertEquals("s1|一区|r1|勇士|10|99|2|1500000000", String.join("|", first.get("serverID"), first.get("serverName"),
                first.get("roleID"), first.get("roleName"), first.get("roleLevel"), first.get("moneyNum"), first.get("vip"), first.get("roleCreateTime")));
        assertEquals("1500000000", byType.get("3").get("roleCreateTime"));
        assertTrue(Long.parseLong(byType.get("4").get("roleCreateTime")) >= before);
        // Each successful submission writes a log line that ShadowLog captures; exactly three are
        // expected.
        await(() -> ShadowLog.getLogs().stream().filter(l -> "提交角色信息成功".equals(l.msg)).count() == 3);
    }

    @Test
    public void wechatPayReportsSuccessOnlyOnceTheOrderIsPaid() {
        loginPlayer();
        ActivityController<WebViewActivity> page = payAndOpenRechargePage();
        // With no com.tencent.mm installed, channel 2 must only show a toast and start nothing.
        page.get().new JsBridge().payBean("2", "6");
        assertEquals("请先安装微信", toast());

        install("com.tencent.mm");
        // First round returns from WeChat without paying: the order of 6.0 exists and the recharge
        // page finishes, yet no pay event may follow.
        SdkServer.Order order = payInWechat(page, false);
        assertEquals(6.0, order.money, 0);
        assertTrue(page.get().isFinishing());
        settle();
        // settle gives any late status check time to report; none of it may be a pay event.
        assertFalse(events.toString().contains("pay:"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a phone whose decimal separator is a comma
        try {
            // Second round marks the order paid before returning, and success must still be
            // reported under a comma-decimal locale.
            payInWechat(payAndOpenRechargePage(), true);
            await(() -> events.contains("pay:success:sdk-1:cp-1"));
        } finally {
            Locale.setDefault(locale);
        }
        settle();
        // Exactly one pay event over both rounds: none from the unpaid round and one from the paid
        // round.
        assertEquals(1, events.stream().filter(e -> e.startsWith("pay:")).count());
    }

    /** Picks WeChat on the recharge page, goes from the pay page to WeChat, maybe pays there, and comes back. */
    private SdkServer.Order payInWechat(ActivityController<WebViewActivity> page, boolean pay) {
        page.get().new JsBridge().payBean("2", "6");
        Intent h5 = nextStarted();
        // The order just created is the last on the server; the H5 page's path extra must end with
        // its pay_order.
        SdkServer.Order order = server.orders.get(server.orders.size() - 1);
        assertTrue(h5.getStringExtra("path").endsWith("pay_order=" + order.payOrder));
        // Pausing the recharge page mirrors it going behind the pay page; page.resume at the end
        // brings the player back to it.
        page.pause();
        ActivityController<H5PayWebViewActivity> payPage = Robolectric.buildActivity(H5PayWebViewActivity.class, h5).setup();
        assertFalse(payPage.get().isFinishing());
        WebView payView = payPage.get().findViewById(id("my_webview"));
        shadowOf(payView).getWebViewClient().shouldOverrideUrlLoading(payView, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // Pause then resume mimics leaving for WeChat and coming back; the pay page must finish on
        // that resume either way, and whether markPaid ran in between decides the later pay event.
        payPage.pause();
        if (pay) {
            server.markPaid(order.payOrder);
        }
        payPage.resume();
        assertTrue(payPage.get().isFinishing());
        page.resume();
        return order;
    }

    @Test
    public void alipayThroughTheUnpaidStandInReportsTheFailure() {
        loginPlayer();
        // PayTask answers unpaid in these tests, so channel 1 creates one order and then reports
        // the failure with the message the test expects.
        payAndOpenRechargePage().get().new JsBridge().payBean("1", "6");
        await(() -> events.contains("pay:failed:支付未完成"));
        assertEquals(1, server.orders.size());
    }

    @Test
    public void balancePaymentPaysFromTheAccountOrShowsTheServersMessage() {
        loginPlayer();
        // Balance 5 is below the price 6: the server refuses, its message shows as a toast, the
        // page stays open and no pay event follows.
        player.balance = 5;
        WebViewActivity page = payAndOpenRechargePage().get();
        page.new JsBridge().payBean("3", "6");
        await(() -> "余额不足".equals(toast()));
        assertFalse(page.isFinishing());
        settle();
        assertFalse(events.toString().contains("pay:"));

        // With 10 the payment goes through: 10 - 6 leaves 4.0 on the account, the page finishes
        // and success is reported.
        player.balance = 10;
        page.new JsBridge().payBean("3", "6");
        await(page::isFinishing);
        assertEquals(4.0, player.balance, 0.001);
        await(() -> events.contains("pay:success:sdk-1:cp-1"));
    }

    @Test
    public void payAsksToBindAPhoneFirstWhenTheGameRequiresIt() {
        // The bind requirement comes from the open-status data, so init runs again and the test
        // waits for the new value before logging in.
        server.bindStatus = "1";
        SdkAdapter.getInstance().init(activity);
        await(() -> "1".equals(com.melnotec.android.sdk.util.SdkConfig.openStatusProtocol.list.get(0).android_bind_status));
        loginPlayer();
        PayAdapter.getInstance().pay(activity, "sdk-1", "ch-1", order(), role("1500000000"));
        Dialog bind = dialogWith("btn_cancel_bind");
        type(bind, "phone_et", "13600136000");
        click(bind, "btn_code");
        await(() -> "验证码发送成功".equals(toast()));
        // Uses the code the server recorded for the phone; once the bind succeeds, pay goes on and
        // starts WebViewActivity.
        type(bind, "yzm_et", server.codes.get("13600136000"));
        click(bind, "btn_next");
        Intent page = nextStarted();
        assertEquals("13600136000", player.phone);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void payWithoutAnOrderFailsAtOnce() {
        // A null order fails at once with no await, so the events hold only the setup's init event
        // and the failure.
        PayAdapter.getInstance().pay(activity, "sdk-1", "ch-1", null, role("1"));
        assertEquals("[init:success, pay:failed:没有订单信息]", events.toString());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHidesTheFloatBall() {
        loginPlayer();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float ball is the last child of the content view; it is shown after login and must
        // be hidden after logout.
        assertTrue(content.getChildAt(content.getChildCount() - 1).isShown());
        UserAdapter.getInstance().logout(activity);
        await(() -> events.contains("logout:success"));
        assertFalse(player.online);
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertNull(AndroidSdk.getInstance().getUserInfo().uid);
        assertFalse(content.getChildAt(content.getChildCount() - 1).isShown());
    }

    @Test
    public void exitConfirmedLogsOutAndFinishesCanceledStays() {
        loginPlayer();
        SdkAdapter.getInstance().exit(activity);
        // Cancelling closes the dialog, leaves the game activity running and reports no exit.
        click(dialogWith("tv_cancel"), "tv_cancel");
        assertNull(dialogWith("tv_cancel"));
        assertFalse(activity.isFinishing());
        assertFalse(events.contains("exit:success"));

        SdkAdapter.getInstance().exit(activity);
        // Confirming reports exit and finishes the activity at once; the server logout finishes
        // later, hence the await.
        click(dialogWith("tv_confirm"), "tv_confirm");
        assertTrue(events.contains("exit:success"));
        assertTrue(activity.isFinishing());
        await(() -> !player.online);
    }
}
