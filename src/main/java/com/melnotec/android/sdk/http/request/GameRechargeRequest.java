/*
 * Sends a game recharge through NetAPI.toGameRecharge. prepare encrypts the amount, takes the
 * current user token and signs uid, amount, token and client type. It then creates the timestamp
 * token. createObservable only forwards these stored fields, so it depends on prepare having run.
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

public class GameRechargeRequest extends BaseRequest {
    private String userId;
    private String payMoney;
    private String userToken;
    private String secret;
    private String clientType;
    private String signature;

    public GameRechargeRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }
    public void prepare(String userId,String payMoney){
        this.userId = userId;
        // The amount is encrypted before signing, so the signature and the request both carry the
        // encrypted form.
        this.payMoney = CipherUtil.encrypt(payMoney);
        this.userToken = AndroidSdk.getInstance().getUserInfo().usertoken;
        this.clientType = "1";
        // Every field except secret is signed; secret is created afterwards and never enters the
        // map.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).toGameRecharge(userId,payMoney,userToken,signature,clientType,secret);
    }
    /**
     * Insertion order is kept, so this key order is the order signed.
     */
    public Map<String, String> getSignParams() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("uid", userId);
        param.put("pay_money", payMoney);
        param.put("usertoken", userToken);
        param.put("client_type", clientType);
        return param;
    }
}
