/*
 * Request that saves identity-card certification for the current user. init encrypts the real
 * name, stores the card number, takes the uid from the SDK's current user info and makes a
 * timestamp token. createObservable sends all four through NetAPI.saveCardCertification.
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
 * 保存身份证认证信息
 */

public class CardCertificationRequest extends BaseRequest {
    private String uid;
    private String realName;
    private String idCard;
    private String secretKey;


    public CardCertificationRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String realName, String idCard) {
        // A null or empty name is not encrypted and leaves realName at its earlier value, which is
        // null on a fresh object.
        if (realName != null && !realName.isEmpty()) {
            this.realName = CipherUtil.encrypt(realName);
        }
        this.idCard = idCard;
        this.uid = AndroidSdk.getInstance().getUserInfo().uid;
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).saveCardCertification(uid, realName, idCard, secretKey);
    }
}
