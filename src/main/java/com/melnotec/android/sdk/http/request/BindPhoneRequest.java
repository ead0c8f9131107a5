/*
 * Request that binds a phone number to an account. init must be called before request() to store
 * the username, phone, verification code, password and register type and to create a fresh
 * timestamp token. createObservable then passes all of them to NetAPI.bindPhone.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 绑定手机请求
 */

public class BindPhoneRequest extends BaseRequest {
    private String username;
    private String code;
    private String password;
    private String phone;
    private String registerType;
    private String secretKey;


    public BindPhoneRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String username, String phone, String code, String password, String registerType) {
        this.username = username;
        this.phone = phone;
        this.code = code;
        this.password = password;
        this.registerType = registerType;
        try {
            // If token creation throws, the error is only logged and secretKey keeps its earlier
            // value (null on a fresh object), and the request can still be sent.
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).bindPhone(username, phone, code, password, registerType, secretKey);
    }
}
