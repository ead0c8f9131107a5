/*
 * Login request for a user name and password. init stores the credentials, fixes the login type to
 * "1" and creates a timestamp token. createObservable adds the SDK's game_id and calls
 * NetAPI.login.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 登录请求
 */

public class LoginRequest extends BaseRequest {
    private String userName;
    private String password;
    private String secretKey;
    private String loginType;

    public LoginRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String userName, String password) {
        this.userName = userName;
        this.password = password;
        // Every login through this class uses type "1"; no method lets a caller set another value.
        this.loginType = "1";
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).login(userName, password, AndroidSdk.getInstance().game_id, secretKey, loginType);
    }
}
