/*
 * Sends the current user's Alipay record through NetAPI.saveAlipayRecord. prepare must run first:
 * it fills the fields, signs them through getSignParams and creates a timestamp token.
 * createObservable then sends those stored values. The user token is read from AndroidSdk both
 * when signing and when sending, so it must not change between prepare and the call.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import java.util.LinkedHashMap;
import java.util.Map;

import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.Md5Utils;
import com.melnotec.android.sdk.util.MapUtils;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class AlipayRecordRequest extends BaseRequest {
    private String payOrder;
    private String secret;
    private String userId;
    private String describe;
    private String signature;
    private String clientId;

    public AlipayRecordRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }
    public void prepare(String payOrder){
        this.payOrder = payOrder;
        this.clientId = "10000";
        this.describe = CipherUtil.encrypt("Android");
        this.userId = AndroidSdk.getInstance().getPreferenceManager().getUserId();
        // The MD5 covers the encrypted describe value and the other four parameters. secret is not
        // part of the signature, so creating it afterwards does not change the signature.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).saveAlipayRecord(userId,payOrder,clientId,describe,
                AndroidSdk.getInstance().getUserInfo().usertoken,signature,secret);
    }
    /**
     * The LinkedHashMap keeps insertion order, so the order here is the order handed to
     * MapUtils.toSignString. Reordering these puts changes the input to the MD5.
     */
    public Map<String, String> getSignParams() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("pay_order", payOrder);
        param.put("clientId", clientId);
        param.put("describe", describe);
        param.put("uid", userId);
        param.put("usertoken", AndroidSdk.getInstance().getUserInfo().usertoken);
        return param;
    }
}
