/*
 * Request for the current user's pay records. init stores the order id, reads the uid from the SDK
 * user info, signs uid, pay_order, game_id, usertoken and app_key with MD5 over
 * MapUtils.toSignString, and then makes a timestamp token. createObservable sends the order, ids,
 * usertoken, sign and token.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.Md5Utils;
import com.melnotec.android.sdk.crypto.CipherUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 支付记录请求
 */

public class PayRecordRequest extends BaseRequest {
    private String statusCode;
    private String uid;
    private String payOrder;
    private String sign;
    private String secretKey;


    public PayRecordRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String payOrder) {
        this.payOrder = payOrder;
        this.statusCode = "10000";
        this.uid = AndroidSdk.getInstance().getUserInfo().uid;
        // uid must be assigned before signing, because getSignParams reads it; the token is made
        // afterwards and is not a signed field.
        Map<String, String> map = getSignParams();
        this.sign = Md5Utils.md5(MapUtils.toSignString(map));
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        // game_id and usertoken are read again here, so they must stay the same after init for the
        // sign to match what is sent.
        return retrofit.create(NetAPI.class).accountPayRecord(AndroidSdk.getInstance().game_id, uid, payOrder, AndroidSdk.getInstance().getUserInfo().usertoken, sign, secretKey);
    }

    public Map<String, String> getSignParams() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", uid);
        map.put("pay_order", payOrder);
        map.put("game_id", AndroidSdk.getInstance().game_id);
        map.put("usertoken", AndroidSdk.getInstance().getUserInfo().usertoken);
        // app_key is part of the signature but is not among the values createObservable sends.
        map.put("app_key", AndroidSdk.getInstance().app_key);
        return map;
    }


}
