package com.quicksdk.apiadapter.xiangguohudong;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.melnotec.android.sdk.base.AndroidSdk;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {// sdk适配器

	static String tag = ActivityAdapter.tag;

	public static SdkAdapter getInstance() {
		return SdkAdapter$AdapterHolder.instance;
	}

	/**
	 * Writes the whole stack trace as one log entry, between the begin and end markers.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String info = sw.toString();
		Log.e(tag, info);
		Log.e(tag, "====printThrowableInfo end====");
	}

	/**
	 * No code writes this field, so isShowExitDialog always returns true.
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

			// This only starts the exit. Success comes later through callback code 20000, which
			// calls exitSuccessed.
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
		String sdkVersion = "2.2";
		return sdkVersion;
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
			// Read from the channel config. app_key is passed on but never logged.
			final String game_id = AppConfig.getInstance().getConfigValue("game_id");
			final String app_id = AppConfig.getInstance().getConfigValue("app_id");
			final String app_key = AppConfig.getInstance().getConfigValue("app_key");
			Log.d(tag, "game_id====" + game_id);
			Log.d(tag, "app_id====" + app_id);
			// This one callback object receives every later channel event (login, exit, role
			// switch, role submit) by code.
			AndroidSdk.getInstance().init(activity,game_id,app_id,app_key, new SdkAdapter$1(this, activity));

			// Reported as soon as init returns without throwing, not from the channel callback.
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

	/**
	 * The notifier gets e.getMessage(), which can be null.
	 */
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

}
