/*
 * Initializes the channel SDK with game_id, app_id and app_key from AppConfig, handles exit, and
 * relays the channel's result codes to the QuickSDK notifiers. init registers a ChannelCallBack,
 * and that object later dispatches the channel's login, pay, exit and role results by code to
 * UserAdapter, PayAdapter or this adapter's exit methods. Each failure or success helper logs,
 * then calls the matching QuickSDK notifier only when one is registered. Exceptions thrown while
 * calling the channel SDK are reported to ExCollector under the matching ExNode and converted into
 * failure notifications.
 */
package com.quicksdk.apiadapter.xiangguohudong;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.protocal.UserProtocal;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {// sdk适配器

	static String tag = ActivityAdapter.tag;

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Writes the full stack trace of e to the error log between begin and end markers; the pay and
	 * user adapters also call it from their failure handlers.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Log.e(tag, sw.toString());
		Log.e(tag, "====printThrowableInfo end====");
	}

	/**
	 * Never changed in the shown code, so isShowExitDialog returns true.
	 */
	private boolean showExitDialog = true;

	public SdkAdapter() {
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public void exit(Activity activity) {// 退出游戏的入口
		Log.d(tag, "exit");
		try {

			// Exit success is not reported here; it comes back as the QUIT_OUT code in
			// ChannelCallBack.onSuccess.
			AndroidSdk.exitGame(activity);

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	public void exitFailed(String msg) {
		// 退出游戏失败时，msg为失败信息
		Log.e(tag, "exit failed :" + msg);// msg为失败的提示信息
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void exitFailed(Throwable e) {// 退出失败,e为异常对象
		Log.e(tag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void exitSuccessed() {// 退出成功
		Log.d(tag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public String getChannelSdkVersion() {
		// 当前渠道SDK的版本号
		return "2.2";
	}

	@Override
	public String getSdkSubVersion() {
		// SDK的子版本
		return "3";
	}

	@Override
	public void init(final Activity activity) {// 渠道初始化
		Log.d(tag, "init");
		try {
			final String game_id = AppConfig.getInstance().getConfigValue("game_id");
			final String app_id = AppConfig.getInstance().getConfigValue("app_id");
			final String app_key = AppConfig.getInstance().getConfigValue("app_key");
			Log.d(tag, "game_id====" + game_id);
			Log.d(tag, "app_id====" + app_id);
			// The ChannelCallBack created here keeps the activity so a later login success can
			// pass it on.
			AndroidSdk.getInstance().init(activity,game_id,app_id,app_key, new ChannelCallBack(activity));

			// Success is reported as soon as the channel init call returns without throwing;
			// ChannelCallBack handles no init result code.
			initSuccessed();// 返回初始化结果
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	public void initFailed(String msg) {// 初始化失败，msg为失败的提示信息
		Log.e(tag, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void initFailed(Throwable e) {
		Log.e(tag, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void initSuccessed() {// 初始化成功
		Log.d(tag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	@Override
	public boolean isShowExitDialog() {// 判断渠道是否由SDK显示退出对话框
		return showExitDialog;
	}

	/**
	 * @Annotation:单例模式
	 */
	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();

		private AdapterHolder() {
		}
	}

	class ChannelCallBack implements SdkCallBack {

		/**
		 * Held for the login-success path, which passes it to UserAdapter.loginSuccessed.
		 */
		private final Activity activity;

		ChannelCallBack(Activity activity) {
			this.activity = activity;
		}
		@Override
		public void onSuccess(int code, String msg) {
			Log.d(SdkAdapter.tag, "onSuccess() code====" + code + "&&msg====" + msg);
			switch (code) {
				case LOGIN_SUC:// 登录成功回调
					// On login success the uid, name and token are read from AndroidSdk's stored
					// user info, not from msg.
					UserProtocal userProtocal = AndroidSdk.getInstance()
							.getUserInfo();
					String uid = userProtocal.uid;// 用户Id
					String userName = userProtocal.username;// 用户名
					String token = userProtocal.usertoken;// 用户token
					// TextUtils.isEmpty is true for null too, so a null token becomes "" before
					// the login continues.
					if (TextUtils.isEmpty(token)) {
						token = "";
					}
					Log.d(SdkAdapter.tag, "uid====" + uid);
					Log.d(SdkAdapter.tag, "userName====" + userName);
					UserAdapter.getInstance().loginSuccessed(this.activity, uid,
							userName, token);
					break;
				case QUIT_OUT:// 点击退出游戏成功回调
					exitSuccessed();
					break;
				case PAY_SUC:// 支付成功回调
					PayAdapter.getInstance().paySuccessed();
					break;
				// A completed role change on the channel side is reported to QuickSDK as a logout,
				// which also clears UserAdapter's cached UserInfo.
				case CHANGE_ROLE_SUC:// 点击切换角色成功回调
					Log.d(SdkAdapter.tag, "切换角色成功");
					UserAdapter.getInstance().logoutSuccessed();
					break;
				// Logged only; no QuickSDK notifier is called for a role-data submit.
				case SUBMIT_DATA_SUC:// 提交角色信息成功回调
					Log.d(SdkAdapter.tag, "提交角色信息成功");
					break;
				default:
					break;
			}
		}

		@Override
		public void onError(int code, String msg) {
			Log.d(SdkAdapter.tag, "onError() code====" + code + "&&msg====" + msg);
			switch (code) {
				case LOGIN_FAIL:// 登录失败回调
					// msg + "" makes the message non-null: a null msg becomes the text "null".
					UserAdapter.getInstance().loginFailed(msg + "");
					break;
				case PAY_FAIL:// 支付失败回调
					PayAdapter.getInstance().payFailed(msg + "");
					break;
				// Role-change and role-submit failures are only logged; no QuickSDK notifier is
				// told.
				case CHANGE_ROLE_FAIL:// 切换角色失败
					Log.d(SdkAdapter.tag, "切换角色失败");

					break;
				case SUBMIT_DATA_FAIL:// 提交角色信息失败
					Log.d(SdkAdapter.tag, "提交角色信息失败");

					break;
				// Error codes not listed above are ignored.
				default:

					break;
			}
		}
	}
}
