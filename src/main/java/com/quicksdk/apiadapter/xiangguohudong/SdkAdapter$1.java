package com.quicksdk.apiadapter.xiangguohudong;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.protocal.UserProtocal;

/**
 * Registered once in SdkAdapter.init. It dispatches channel events by numeric code; codes that are
 * not listed are only logged.
 */
class SdkAdapter$1 implements SdkCallBack {

    final SdkAdapter adapter;
    private final Activity activity;

    SdkAdapter$1(SdkAdapter sdkAdapter, Activity activity) {
        this.adapter = sdkAdapter;
        this.activity = activity;
    }
    @Override
    public void onSuccess(int code, String msg) {
        Log.d(SdkAdapter.tag, "onSuccess() integer====" + code + "&&s====" + msg);
        switch (code) {
            case 10000:// 登录成功回调
                // Reads the user the channel SDK has just logged in; the result is dereferenced,
                // so it must be non-null here.
                UserProtocal userProtocal = AndroidSdk.getInstance()
                        .getUserInfo();
                String uid = userProtocal.uid;// 用户Id
                String userName = userProtocal.username;// 用户名
                String token = userProtocal.usertoken;// 用户token
                // A null or empty token is passed on as "".
                if (TextUtils.isEmpty(token)) {
                    token = "";
                }
                Log.d(SdkAdapter.tag, "uid====" + uid);
                Log.d(SdkAdapter.tag, "userName====" + userName);
                UserAdapter.getInstance().loginSuccessed(this.activity, uid,
                        userName, token);
                break;
            case 20000:// 点击退出游戏成功回调
                adapter.exitSuccessed();
                break;
            case 30000:// 支付成功回调
                PayAdapter.getInstance().paySuccessed();
                break;
            // QuickSDK sees a role switch as a logout; this is how UserAdapter.logout completes.
            case 40000:// 点击切换角色成功回调
                Log.d(SdkAdapter.tag, "切换角色成功");
                UserAdapter.getInstance().logoutSuccessed();
                break;
            case 50000:// 提交角色信息成功回调
                Log.d(SdkAdapter.tag, "提交角色信息成功");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(SdkAdapter.tag, "onError() integer====" + code + "&&s====" + msg);
        switch (code) {
            case 10001:// 登录失败回调
                // msg + "" turns a null message into the text "null" instead of throwing.
                UserAdapter.getInstance().loginFailed(msg + "");
                break;
            case 30001:// 支付失败回调
                // Goes to the PayAdapter singleton, so it fails whichever order pay stored last.
                PayAdapter.getInstance().payFailed(msg + "");
                break;
            // Failures of a role switch or a role submit are only logged, and no notifier is
            // called.
            case 40001:// 切换角色失败
                Log.d(SdkAdapter.tag, "切换角色失败");

                break;
            case 50001:// 提交角色信息失败
                Log.d(SdkAdapter.tag, "提交角色信息失败");

                break;
            default:

                break;
        }
    }
}
