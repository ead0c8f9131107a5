/*
 * Logout request: init stores the given uid and a new timestamp token, and createObservable sends
 * both to NetAPI.loginOut.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 退出登录
 */

public class LoginOutRequest extends BaseRequest {
    private String uid;
    private String secretKey;


    public LoginOutRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    /**
     * init must run before request(); otherwise uid and secretKey are still null when the call is
     * built.
     */
    public void init(String uid) {
        this.uid = uid;
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).loginOut(uid, secretKey);
    }
}
