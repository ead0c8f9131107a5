/*
 * Bridges QuickSDK payment requests to the channel SDK's AndroidSdk.goPay and turns the channel's
 * results back into QuickSDK pay-notifier calls. pay stores the order and the QuickSDK order id in
 * the singleton, then fills a PayBaseBean from the order and from role details cached through
 * CheckGameRoleInfo. Results come back through SdkAdapter's channel callback, which calls
 * paySuccessed or payFailed(String) on the same instance. Those methods therefore read the order
 * stored by the most recent pay call. The atPay flag is set when an order is handed off and
 * cleared by paySuccessed and both payFailed overloads.
 */
package com.quicksdk.apiadapter.xiangguohudong;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.bean.PayBaseBean;

public class PayAdapter implements IPayAdapter {// 支付适配器

	/**
	 * QuickSDK order id from the last pay call; when null or empty, getOrderId falls back to the
	 * game's CP order id.
	 */
	private String sdkOrderId;
	private OrderInfo orderInfo;

	/**
	 * True from the moment pay hands an order to the channel until a success or failure is
	 * reported; also readable and writable through isAtPay and setAtPay.
	 */
	private boolean atPay;

	private String tag = ActivityAdapter.tag;

	/**
	 * Returns the one instance held by AdapterHolder, so QuickSDK and the channel callback both
	 * reach the same stored order.
	 */
	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
	}

	public String getCallbackURL() {// 为知道对方服务器支付结果回调地址
		String url = "http://callback.sdk.quicksdk.net/callback/"
				+ AppConfig.getInstance().getChannelType() + "/"
				+ AppConfig.getInstance().getProductCode();
		url = AppConfig.getInstance().getConfigValue("callbackUrl");
		return url;
	}

	public String getGoodsDes() {// 商品描述
		// A count of 1 adds no prefix: count 5 with goods name "Gold" gives "5Gold", while count 1
		// gives just "Gold".
		String count = orderInfo.getCount() == 1 ? "" : (orderInfo.getCount()+"");
		return count + orderInfo.getGoodsName();
	}

	public String getOrderId() {
		// Prefers the QuickSDK order id; with sdkOrderId "" and CP order id "A1" the result is
		// "A1".
		return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID() : sdkOrderId;
	}

	@Override
	public String getPayParams() {
		return null;
	}

	public boolean isAtPay() {
		return atPay;
	}

	@Override
	public void pay(Activity activity, String sdkOrderId, String channelOrderID,
			OrderInfo orderInfo, GameRoleInfo roleInfo) {// 支付入口
		Log.d(tag, "pay");
		// A null order cannot be sent, so the failure is reported at once; payFailed(String)
		// guards against a null stored order and null message.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}
		// Stored before the bean is built because getOrderId and the later success and failure
		// callbacks read these fields.
		this.sdkOrderId = sdkOrderId;
		this.orderInfo = orderInfo;
		try {
			// Caches the role so the CheckGameRoleInfo getters below return its server and role
			// values.
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			this.atPay = true;
			Log.d(tag, "channelOrderID=============" + channelOrderID);
			Log.d(tag, "getOrderId()=============" + getOrderId());
			final PayBaseBean payBaseBean = new PayBaseBean();
			payBaseBean.payMoney = "" + orderInfo.getAmount();
			payBaseBean.orderno = getOrderId();
			payBaseBean.productName = orderInfo.getGoodsName();
			// The extension field carries the same order number as orderno.
			payBaseBean.extension = payBaseBean.orderno;
			payBaseBean.serverID = CheckGameRoleInfo.getServerID();
			payBaseBean.serverName = CheckGameRoleInfo.getServerName();
			payBaseBean.roleName = CheckGameRoleInfo.getGameRoleName();
			payBaseBean.roleID = CheckGameRoleInfo.getGameRoleID();
			// The payment result is not returned here; it arrives as PAY_SUC or PAY_FAIL through
			// SdkAdapter's ChannelCallBack.
			AndroidSdk.getInstance().goPay(activity, payBaseBean);
		} catch (Exception e) {
			// Any exception while building or submitting the order is reported to ExCollector and
			// turned into a pay failure, with atPay cleared.
			atPay = false;
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	public void payCanceled() {// 支付取消
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
		}
	}

	public void payFailed(String msg) {// 支付失败，msg为失败提示信息
		atPay = false;
		Log.e(tag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Empty strings replace a missing order or message so the notifier receives non-null
			// ids and text.
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? "" : msg, "");
		}
	}

	public void payFailed(Throwable e) {// 支付失败,e为异常对象
		atPay = false;
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
		}
	}

	// 支付成功
	public void paySuccessed() {
		atPay = false;
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Reports the QuickSDK order id, the CP order id and the order's extras, all taken
			// from the last pay call.
			QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	public void setAtPay(boolean atPay) {
		this.atPay = atPay;
	}

	/**
	 * @Annotation:单例模式
	 */
	private static class AdapterHolder {
		static PayAdapter instance = new PayAdapter();

		private AdapterHolder() {
		}
	}
}
