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
    private String uid;
    private String code;
    private String password;
    private String phone;
    private String verifyToken;
    private String secretKey;


    public BindPhoneRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String uid, String phone, String code, String password, String verifyToken) {
        this.uid = uid;
        this.phone = phone;
        this.code = code;
        this.password = password;
        this.verifyToken = verifyToken;
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).bindPhone(uid, phone, code, password, verifyToken, secretKey);
    }
}
