/*
 * Keeps the SDK's process-wide state in one eager singleton that the SDK's screens and requests go
 * through. init must run first: it stores the game's ids, app_key and callback, and reads the
 * channel and master ids from manifest meta-data. It also reads the device id, MAC, IPv4 address
 * and screen metrics, builds the shared loading dialog and asks the server for the open status
 * that goPay reads later. The logged-in user lives in SdkConfig.userProtocol, which changeRole
 * replaces with an empty one on logout, and results reach the game only through the SdkCallBack
 * given to init. The login dialog and float ball manager are kept as fields so that a newer one
 * can replace or dismiss the older.
 */
package com.melnotec.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;

import com.melnotec.android.sdk.WebViewActivity;
import com.melnotec.android.sdk.bean.PayBaseBean;
import com.melnotec.android.sdk.bean.PayBean;
import com.melnotec.android.sdk.bean.PhoneBean;
import com.melnotec.android.sdk.bean.SubmitBean;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.NetworkConnectionUtils;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.OpenStatusProtocal;
import com.melnotec.android.sdk.http.protocal.PayResultProtocal;
import com.melnotec.android.sdk.http.protocal.UserProtocal;
import com.melnotec.android.sdk.http.request.DeviceInfoRequest;
import com.melnotec.android.sdk.http.request.EntranceControlRequest;
import com.melnotec.android.sdk.http.request.GameRechargeRequest;
import com.melnotec.android.sdk.http.request.LoginOutRequest;
import com.melnotec.android.sdk.http.request.SubmitExtendDataRequest;
import com.melnotec.android.sdk.http.request.VisitorLoginRequest;
import com.melnotec.android.sdk.util.PreferenceManager;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.melnotec.android.sdk.util.TokenStorage;
import com.melnotec.android.sdk.view.BindPhoneDialog;
import com.melnotec.android.sdk.view.CheckCodeDialog;
import com.melnotec.android.sdk.view.ConfirmExitDialog;
import com.melnotec.android.sdk.view.ForgetPasswordResultDialog;
import com.melnotec.android.sdk.view.LoadingDialog;
import com.melnotec.android.sdk.view.LoginDialog;
import com.melnotec.android.sdk.view.ModifyPswDialog;
import com.melnotec.android.sdk.view.RechargeRecordDialog;
import com.melnotec.android.sdk.view.ResetPasswordV2Dialog;
import com.melnotec.android.sdk.view.ScreenshotDialog;
import com.melnotec.android.sdk.view.ToastUtil;
import com.melnotec.android.sdk.view.UserCenterDialog;
import com.melnotec.android.sdk.view.floatballview.FloatBallManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The SDK's entry point: it keeps the game's ids, the device's data and the callback, and opens
 * the SDK's dialogs.
 */
public class AndroidSdk {
    private static final String TAG = "AndroidSdk";
    /**
     * Created eagerly, so getInstance never returns null. The static methods below read its fields
     * directly and so see whatever the last init stored.
     */
    private static final AndroidSdk instance = new AndroidSdk();

    /**
     * The activity from the last init. goLogin, the show methods and checkNetworkState all use it,
     * so each needs init to have run.
     */
    public Activity context;
    public String game_id;
    public String appId;
    public String app_key;
    public String channelID = "";
    public String masterID = "";
    public String deviceID = "";
    /**
     * Stays empty when there is no Wi-Fi connection info or MAC.
     */
    public String mac = "";
    /**
     * The first non-loopback IPv4 address found, or empty.
     */
    public String ip = "";
    public DisplayMetrics dm = new DisplayMetrics();
    public boolean isShowWxPay;
    public ForgetPasswordResultDialog forgetPasswordResultDialog;

    /**
     * Null until uploadPhoneInfo runs, and each call replaces it.
     */
    public static PhoneBean phoneInfo;
    /** Remembered accounts, account name to password, in the order they last logged in. */
    public static LinkedHashMap<String, String> userList;
    /**
     * One shared order holder: goPay overwrites its payBaseBean on each call and puts this same
     * object into the recharge page's intent.
     */
    public static PayBean payBean = new PayBean();

    private SdkCallBack sdkCallBack;
    private LoadingDialog dialog;
    private PreferenceManager mPreferenceManager;
    private FloatBallManager mFloatballManager;
    /**
     * The login dialog opened last, kept so that a new login dialog or a visitor login can dismiss
     * it.
     */
    private LoginDialog loginDialog;

    public static AndroidSdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String game_id, String app_id, String app_key, SdkCallBack callBack) {
        this.context = activity;
        this.game_id = game_id;
        this.appId = app_id;
        this.app_key = app_key;
        this.sdkCallBack = callBack;
        this.mPreferenceManager = new PreferenceManager(activity);
        // A repeat init drops the references to the float ball, forget-password dialog and login
        // dialog of the earlier init, so later calls build new ones for this activity. Nothing is
        // dismissed here.
        this.mFloatballManager = null;
        this.forgetPasswordResultDialog = null;
        this.loginDialog = null;
        this.channelID = metaData(activity, "channelID");
        this.masterID = metaData(activity, "masterID");
        // Settings.Secure.getString can return null; in that case the id is kept as empty text.
        this.deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceID == null) {
            deviceID = "";
        }
        readNetworkAddresses(activity);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.dialog = new LoadingDialog(activity);

        // Sent without waiting, so init returns before the reply. Only a reply with status 10000
        // replaces SdkConfig.openStatusProtocol, which goPay reads. Any other status leaves the
        // previous value, and a transport error leaves it too and is only logged.
        EntranceControlRequest request = new EntranceControlRequest(OpenStatusProtocal.class);
        request.init();
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                if ("10000".equals(protocal.status)) {
                    SdkConfig.openStatusProtocol = (OpenStatusProtocal) protocal;
                }
            }

            @Override
            public void error(String msg) {
                Log.e(TAG, "entrance control: " + msg);
            }
        });
    }

    /**
     * Reads a manifest meta-data entry as text, so a number such as 1001 comes back as "1001". A
     * missing package, bundle or key gives an empty string.
     */
    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The MAC comes from the Wi-Fi connection info when there is one. The IP is the first
     * non-loopback IPv4 address over all interfaces, in their enumeration order, with IPv6
     * skipped. Any exception is logged and leaves ip as it was.
     */
    private void readNetworkAddresses(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            mac = info.getMacAddress();
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "no ip address", e);
        }
    }

    /**
     * The logged-in user as SdkConfig holds it. changeRole replaces it with an empty UserProtocal
     * after a successful logout.
     */
    public UserProtocal getUserInfo() {
        return SdkConfig.userProtocol;
    }

    public SdkCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public LoadingDialog getDialog() {
        return dialog;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public FloatBallManager getFloatBallManager() {
        return mFloatballManager;
    }

    public boolean checkNetworkState() {
        return NetworkConnectionUtils.isConnected(context);
    }

    public void goLogin() {
        newLoginDialog(context);
    }

    /**
     * Closes the login dialog that is open, if any, and opens a new one.
     */
    private static LoginDialog newLoginDialog(Activity activity) {
        // Dismissing the old dialog first keeps at most one login dialog open. The new one is
        // built with the given activity, which need not be context.
        if (instance.loginDialog != null) {
            instance.loginDialog.dismiss();
        }
        instance.loginDialog = new LoginDialog();
        instance.loginDialog.init(activity);
        return instance.loginDialog;
    }

    /**
     * Each show method builds a new dialog bound to the context from init and keeps no reference
     * to it.
     */
    public void showUserCenterDialog() {
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.init(context);
        userCenterDialog.dialog.show();
    }

    public void showBindPhoneDialog() {
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
        bindPhoneDialog.init(context);
        bindPhoneDialog.dialog.show();
    }

    public void showModifyPswDialog() {
        new ModifyPswDialog().init(context);
    }

    public void showCheckYZMDialog() {
        CheckCodeDialog checkCodeDialog = new CheckCodeDialog();
        checkCodeDialog.init(context);
        checkCodeDialog.dialog.show();
    }

    public void showRechargeRecordDialog() {
        RechargeRecordDialog rechargeRecordDialog = new RechargeRecordDialog(context);
        rechargeRecordDialog.showDialog();
        rechargeRecordDialog.getDialog().show();
    }

    public void showResetPasswordDialog(String code, String phone) {
        ResetPasswordV2Dialog resetPasswordDialog = new ResetPasswordV2Dialog(code, phone);
        resetPasswordDialog.init(context);
        resetPasswordDialog.dialog.show();
    }

    /**
     * Opens the recharge page for the order. Where the game asks for a bound phone and the user has
     * none, the bind dialog opens first and goes on to the recharge page once the phone is bound.
     */
    public void goPay(final Activity activity, PayBaseBean payBaseBean) {
        // Stored before the bind check, so the order is already in payBean when the bind path
        // returns early.
        payBean.payBaseBean = payBaseBean;
        OpenStatusProtocal openStatus = SdkConfig.openStatusProtocol;
        // Only the first list entry's android_bind_status is read. When it is "1" and the user's
        // flag is false, GotoPay is set and the bind dialog opens. An empty list, or flag true,
        // goes straight to the recharge request.
        if (!openStatus.list.isEmpty() && "1".equals(openStatus.list.get(0).android_bind_status) && !getUserInfo().flag) {
            openStatus.GotoPay = true;
            showBindPhoneDialog();
            return;
        }
        GameRechargeRequest gameRechargeRequest = new GameRechargeRequest(PayResultProtocal.class);
        gameRechargeRequest.setDialog(dialog);
        // The request carries the logged-in uid and the order's payMoney, and it is given the
        // shared loading dialog.
        gameRechargeRequest.prepare(getUserInfo().uid, payBaseBean.payMoney);
        gameRechargeRequest.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                // Status 10000 opens WebViewActivity with payBean under "bean" and the returned p
                // under "url". Status 10002 reports PAY_CHECKING, and any other status reports
                // PAY_FAIL, each with the server's message.
                if ("10000".equals(protocal.status)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", payBean);
                    bundle.putString("url", ((PayResultProtocal) protocal).p);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if ("10002".equals(protocal.status)) {
                    sdkCallBack.onError(SdkCallBack.PAY_CHECKING, protocal.message);
                } else {
                    sdkCallBack.onError(SdkCallBack.PAY_FAIL, protocal.message);
                }
            }

            @Override
            public void error(String msg) {
                // A transport error both shows a toast and reports PAY_FAIL with the same text.
                ToastUtil.show(activity, msg);
                sdkCallBack.onError(SdkCallBack.PAY_FAIL, msg);
            }
        });
    }

    public void submitGameExtendData(SubmitBean submitBean) {
        // Sent without the loading dialog. Status 10000 reports SUBMIT_DATA_SUC; any other status,
        // or a transport error, reports SUBMIT_DATA_FAIL through the callback from init.
        SubmitExtendDataRequest request = new SubmitExtendDataRequest(BaseProtocal.class);
        request.prepare(submitBean);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                if ("10000".equals(protocal.status)) {
                    sdkCallBack.onSuccess(SdkCallBack.SUBMIT_DATA_SUC, protocal.message);
                } else {
                    sdkCallBack.onError(SdkCallBack.SUBMIT_DATA_FAIL, protocal.message);
                }
            }

            @Override
            public void error(String msg) {
                sdkCallBack.onError(SdkCallBack.SUBMIT_DATA_FAIL, msg);
            }
        });
    }

    /**
     * Makes the float ball for the game's screen (true), or removes it (false).
     */
    public void initFloatBall(boolean enable) {
        // Disabling hides the ball before dropping the manager. Enabling reuses an existing
        // manager, so repeated true calls build only one.
        if (!enable) {
            switchFloatBall(false);
            mFloatballManager = null;
        } else if (mFloatballManager == null) {
            mFloatballManager = new FloatBallManager(context);
        }
    }

    public void switchFloatBall(boolean show) {
        // Does nothing when there is no manager, so doFinish and changeRole can call it whether or
        // not the float ball was ever enabled.
        if (mFloatballManager == null) {
            return;
        }
        if (show) {
            mFloatballManager.show();
        } else {
            mFloatballManager.hide();
        }
    }

    /**
     * The player confirmed the exit: the game is told, the float ball goes and the game's
     * activity finishes.
     */
    public void doFinish(Activity activity) {
        // The game hears QUIT_OUT before the ball is hidden and the activity finishes.
        sdkCallBack.onSuccess(SdkCallBack.QUIT_OUT, "退出游戏");
        switchFloatBall(false);
        activity.finish();
    }

    public static void exitGame(Activity activity) {
        new ConfirmExitDialog(activity).show();
    }

    /**
     * Logs the account out on the server; on success the user is cleared, the float ball hidden
     * and the game told (40000), else 40001.
     */
    public static void changeRole(final Activity activity) {
        LoginOutRequest request = new LoginOutRequest(BaseProtocal.class);
        // Uses the current user's uid, read at the moment of the call, and the shared loading
        // dialog.
        request.init(instance.getUserInfo().uid);
        request.setDialog(instance.dialog);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                if ("10000".equals(protocal.status)) {
                    // A fresh UserProtocal replaces the user, so later getUserInfo calls no longer
                    // carry the old uid. The float ball is only hidden, not removed, so
                    // switchFloatBall(true) can show it again.
                    SdkConfig.userProtocol = new UserProtocal();
                    instance.switchFloatBall(false);
                    instance.sdkCallBack.onSuccess(SdkCallBack.CHANGE_ROLE_SUC, protocal.message);
                } else {
                    instance.sdkCallBack.onError(SdkCallBack.CHANGE_ROLE_FAIL, protocal.message);
                }
            }

            @Override
            public void error(String msg) {
                instance.sdkCallBack.onError(SdkCallBack.CHANGE_ROLE_FAIL, msg);
            }
        });
    }

    /**
     * Logs the session of uid out on the server; where a username is given, logs in again with it.
     */
    public static void logoutHttp(final Activity activity, final String username, final String password, String uid) {
        // Unlike changeRole, this leaves SdkConfig.userProtocol and the game's callback untouched
        // and shows no loading dialog. A null username means logout only. The relogin runs only
        // once the server has answered, whatever status it returns.
        LoginOutRequest request = new LoginOutRequest(BaseProtocal.class);
        request.init(uid);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                if (username != null) {
                    doLogin(activity, username, password);
                }
            }

            @Override
            public void error(String msg) {
                Log.e(TAG, "login out: " + msg);
            }
        });
    }

    /**
     * Logs in with the account and password, through a login dialog that holds them.
     */
    public static void doLogin(Activity activity, String account, String password) {
        // Goes through a real LoginDialog so an automatic login takes the same path as a typed
        // one. It needs the view ids userN_et, pw_et and login in that dialog's layout.
        LoginDialog loginDialog = newLoginDialog(activity);
        ((EditText) loginDialog.contentView.findViewById(ResourceUtil.getId(activity, "userN_et"))).setText(account);
        ((EditText) loginDialog.contentView.findViewById(ResourceUtil.getId(activity, "pw_et"))).setText(password);
        loginDialog.contentView.findViewById(ResourceUtil.getId(activity, "login")).performClick();
    }

    /**
     * Makes a visitor account on the server and shows its name and password, to be kept, before
     * the visitor logs in with them.
     */
    public static void doVisitorLogin(final Activity activity) {
        VisitorLoginRequest request = new VisitorLoginRequest(UserProtocal.class);
        request.prepare();
        request.setDialog(instance.dialog);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                UserProtocal user = (UserProtocal) protocal;
                if ("10000".equals(protocal.status)) {
                    // The visitor's token is stored only when TokenStorage holds none yet, so a
                    // token already stored is kept.
                    if (TokenStorage.readToken().isEmpty() && user.token != null) {
                        TokenStorage.saveToken(user.token);
                    }
                    // The login dialog is closed first, so the screenshot dialog with the new name
                    // and password is the one left on screen.
                    if (instance.loginDialog != null) {
                        instance.loginDialog.dismiss();
                    }
                    new ScreenshotDialog(user.username, user.password).init(activity);
                } else {
                    ToastUtil.show(activity, protocal.message);
                }
            }

            @Override
            public void error(String msg) {
                ToastUtil.show(activity, msg);
            }
        });
    }

    /**
     * Fills phoneInfo from the number itself (its first seven digits and its carrier), then
     * uploads the device's data.
     */
    public static void uploadPhoneInfo(String phone) {
        // phone must not be null. For 13812345678, mts is 1381234 and carrierOf looks up the
        // prefix 138. A number shorter than 7 characters goes into mts whole. phoneInfo is
        // complete before the upload starts.
        phoneInfo = new PhoneBean();
        phoneInfo.telString = phone;
        phoneInfo.mts = phone.length() >= 7 ? phone.substring(0, 7) : phone;
        phoneInfo.carrier = carrierOf(phone);
        uploadDeviceInfo();
    }

    private static String carrierOf(String phone) {
        if (phone.length() < 3) {
            return "";
        }
        // The three-character prefix is looked up as a substring of each comma-joined list in
        // turn, so the first list that contains it decides. A number shorter than 3 characters, or
        // a prefix found in no list, gets an empty carrier.
        String prefix = phone.substring(0, 3);
        if ("134,135,136,137,138,139,147,150,151,152,157,158,159,172,178,182,183,184,187,188,195,197,198".contains(prefix)) {
            return "中国移动";
        }
        if ("130,131,132,145,155,156,166,167,171,175,176,185,186,196".contains(prefix)) {
            return "中国联通";
        }
        if ("133,149,153,173,177,180,181,189,190,191,193,199".contains(prefix)) {
            return "中国电信";
        }
        return "";
    }

    public static void uploadDeviceInfo() {
        // The upload's result is only logged and nothing reaches the game's callback.
        DeviceInfoRequest request = new DeviceInfoRequest(BaseProtocal.class);
        request.prepare();
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                Log.d(TAG, "device info: " + protocal.status);
            }

            @Override
            public void error(String msg) {
                Log.e(TAG, "device info: " + msg);
            }
        });
    }
}
