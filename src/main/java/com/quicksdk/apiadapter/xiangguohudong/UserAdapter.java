/*
 * Handles channel login, logout through a role change, and role-data submission for QuickSDK.
 * login only calls AndroidSdk.goLogin; when SdkAdapter's callback reports success, loginSuccessed
 * builds a UserInfo from the channel uid, name and token and passes it to Connect.login. That
 * call's result notifier copies adult and age values into the stored UserInfo and ExtendAdapter
 * before telling QuickSDK's login notifier. switchAccountSuccessed follows the same path but
 * reports to the switch-account notifier. The firstSubmitPending flag, set on each login or switch
 * success, makes the next non-immediate setGameRoleInfo call send a different data type.
 */
package com.quicksdk.apiadapter.xiangguohudong;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.bean.SubmitBean;

public class UserAdapter implements IUserAdapter {// 用户适配器

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Set by each loginSuccessed or switchAccountSuccessed and cleared by the first non-immediate
	 * role submit after it.
	 */
	boolean firstSubmitPending;
	/**
	 * Last logged-in user; null until a login succeeds and again after logoutSuccessed.
	 */
	UserInfo userInfo = null;

	String tag = ActivityAdapter.tag;

	@Override
	public UserInfo getUserInfo(Activity activity) {// 用作通知上次登录的用户
		return userInfo;
	}

	@Override
	public void login(Activity activity) {// 登录渠道的入口
		Log.d(tag, "login");
		try {
			// The login result comes back through SdkAdapter's ChannelCallBack as LOGIN_SUC or
			// LOGIN_FAIL.
			AndroidSdk.getInstance().goLogin();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	public void loginCanceled() {// 用户取消登录,直接调用通知QuickSDK用户取消登录
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void loginFailed(String msg) {// 登录失败，msg为失败信息
		Log.e(tag, "login failed content：" + msg);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null ? "" : msg, "");
        }

	}

	public void loginFailed(Throwable e) {// 登录失败，e为异常对象
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void loginSuccessed(Activity activity, String uid, String userName,
			String token) {// 登录成功
		// Rearms the first-submit data type for the new session.
		firstSubmitPending = true;
		Log.d(tag, "login successed");
		// userInfo has to be assigned before Connect.login, because the success handler in
		// LoginResultNotifier writes age and real name into it.
		userInfo = new UserInfo();
		userInfo.setUID(uid);// 渠道用户ID
		userInfo.setUserName(userName);// 渠道用户名
		userInfo.setToken(token);// 渠道用户token
		Connect.getInstance().login(activity, userInfo, new LoginResultNotifier());

	}

	@Override
	public void logout(Activity activity) {// 注销渠道的入口
		Log.d(tag, "logout");
		try {

		// Logout is done as a channel role change; its success arrives as CHANGE_ROLE_SUC, which
		// SdkAdapter maps to logoutSuccessed.
		AndroidSdk.changeRole(activity);


		} catch (Exception e) {
		    ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	public void logoutFailed(String msg) {// 注销失败
		Log.e(tag, "logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void logoutFailed(Throwable e) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void logoutSuccessed() {// 注销成功
		Log.d(tag, "logout successed");
		// Cleared so getUserInfo returns null once the user has logged out.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo,
			boolean uploadImmediately) {// 向渠道提交用户的游戏角色信息
		Log.d(tag, "setGameRoleInfo");
		CheckGameRoleInfo.setGameRoleInfo(roleInfo);
		// Picks the data type: an immediate upload sends 2, otherwise the first submit after a
		// login or switch sends 3 and later ones send 4; a login followed by two non-immediate
		// calls sends 3, then 4.
		int dataType = 0;
		if (uploadImmediately) {
			dataType = 2;
		} else {
			if (firstSubmitPending) {
				// 登录后的首次提交
				dataType = 3;
				// Cleared here so only one submit per session sends 3.
				firstSubmitPending = false;
			} else {
				dataType = 4;
			}
		}
		SubmitBean data = new SubmitBean();
		data.dataType = dataType;
		data.serverID = CheckGameRoleInfo.getServerID();
		data.serverName = CheckGameRoleInfo.getServerName();
		data.roleName = CheckGameRoleInfo.getGameRoleName();
		data.roleLevel = CheckGameRoleInfo.getGameRoleLevel();
		data.roleID = CheckGameRoleInfo.getGameRoleID();
		// Starts as the current time so that a create time that is not a parseable long keeps this
		// value: "12345" is used as 12345, while "" or null throws, is caught, and falls back.
		long roleCreateTime = System.currentTimeMillis();
		Log.d(tag, "roleInfo.getRoleCreateTime()====" + roleInfo.getRoleCreateTime());
		try {
		    roleCreateTime =  Long.parseLong(roleInfo.getRoleCreateTime());
		} catch (Exception e) {
		    // 解析失败时使用当前时间
		}		
		Log.d(tag, "roleCreateTime====" + roleCreateTime);
		data.roleCreateTime = roleCreateTime;
		// The level-up time sent is always the time of this submit, not a value from roleInfo.
		data.roleLevelUpTime = System.currentTimeMillis();
		data.moneyNum = CheckGameRoleInfo.getGameBalance();
		data.vip = CheckGameRoleInfo.getVipLevel();
		AndroidSdk.getInstance().submitGameExtendData(data);
	}

	public void switchAccountCanceled() {// 用户取消切换账号,直接调用通知QuickSDK用户取消切换
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void switchAccountFailed(String msg) {// 切换账号失败，msg为失败信息
		Log.e(tag, "switchAccount failed content：" + msg);
		 if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null ? "" : msg, "");
        }
	}

	public void switchAccountSuccessed(Activity activity, String uid,
			String userName, String token) {
		// 切换账号成功
		firstSubmitPending = true;
		Log.d(tag, "switchAccount successed");
		// Same order as loginSuccessed: userInfo is set first because SwitchAccountResultNotifier
		// writes into it on success.
		userInfo = new UserInfo();
		userInfo.setUID(uid);// 渠道用户ID
		userInfo.setUserName(userName);// 渠道用户名
		userInfo.setToken(token);// 渠道用户token
		// Same Connect.login path as loginSuccessed, but the result goes through
		// SwitchAccountResultNotifier.
		Connect.getInstance().login(activity, userInfo, new SwitchAccountResultNotifier());
	}

	/**
	 * @Annotation:单例模式
	 */
	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();

		private AdapterHolder() {
		}
	}

	/**
	 * Receives the result of Connect.login and forwards it to QuickSDK's login notifier, updating
	 * the stored UserInfo on success.
	 */
	class LoginResultNotifier implements LoginNotifier {

		@Override
		public void onCancel() {
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onCancel();
			}
		}

		@Override
		public void onFailed(String msg, String detail) {
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				// The outgoing message is a fixed prefix plus detail, and detail is passed again
				// as the second argument; the incoming msg is not forwarded.
				QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:" + detail, detail + "");
			}
		}

		@Override
		public void onSuccess(UserInfo info) {
			Log.d(tag, "info.getUID()=======" + info.getUID());
			Log.d(tag, "info.getUserName()=======" + info.getUserName());
			Log.d(tag, "info.getRealName()=======" + info.getRealName());
			Log.d(tag, "info.getAge()=======" + info.getAge());
			Log.d(tag, "info.getExtra()=======" + info.getExtra());
			boolean isAdult = false;
			// Only a real-name value of exactly "1" marks the user adult; null, empty or any other
			// value leaves false.
			if ((!TextUtils.isEmpty(info.getRealName())) && (info.getRealName().equals("1")))
				isAdult = true;
			int age = 0;
			// An age value of "1" maps to 18 and anything else to 0, so the stored age string is
			// either "18" or "0".
			if ((!TextUtils.isEmpty(info.getAge())) && (info.getAge().equals("1")))
				age = 18;
			// userInfo must be non-null here; loginSuccessed sets it before starting this
			// login.
			userInfo.setAge(age >= 18 ? "18" : "0");
			userInfo.setRealName(info.getRealName());
			// The adult and age values reach ExtendAdapter before QuickSDK is notified of the
			// login.
			ExtendAdapter.getInstance().setAdultChannel(isAdult);
			ExtendAdapter.getInstance().setAgeChannel(age);
			if (QuickSDK.getInstance().getLoginNotifier() != null)
				QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
		}
	}

	/**
	 * Same handling as LoginResultNotifier, but every result goes to the switch-account notifier instead of
	 * the login notifier.
	 */
	class SwitchAccountResultNotifier implements LoginNotifier {

		@Override
		public void onCancel() {
			if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
				QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}

		@Override
		public void onFailed(String msg, String detail) {
			if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
				QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("登录失败:" + detail, detail + "");
		}

		@Override
		public void onSuccess(UserInfo info) {
			Log.d(tag, "info.getUID()=======" + info.getUID());
			Log.d(tag, "info.getUserName()=======" + info.getUserName());
			Log.d(tag, "info.getRealName()=======" + info.getRealName());
			Log.d(tag, "info.getAge()=======" + info.getAge());
			Log.d(tag, "info.getExtra()=======" + info.getExtra());
			boolean isAdult = false;
			if ((!TextUtils.isEmpty(info.getRealName())) && (info.getRealName().equals("1")))
				isAdult = true;
			int age = 0;
			// Same mapping as the login path: age "1" gives 18, which is stored as "18".
			if ((!TextUtils.isEmpty(info.getAge())) && (info.getAge().equals("1")))
				age = 18;
			// userInfo must be non-null here; switchAccountSuccessed sets it before starting
			// this login.
			userInfo.setAge(age >= 18 ? "18" : "0");
			userInfo.setRealName(info.getRealName());
			ExtendAdapter.getInstance().setAdultChannel(isAdult);
			ExtendAdapter.getInstance().setAgeChannel(age);
			// Only the switch-account notifier hears this success; the login notifier is not
			// called.
			if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
				QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(info);
		}
	}
}
