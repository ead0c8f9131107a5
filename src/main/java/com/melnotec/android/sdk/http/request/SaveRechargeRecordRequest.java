/*
 * Saves a recharge record for the logged-in user through NetAPI.saveRecordByRecharge. prepare
 * encrypts the money and a fixed describe text, takes uid and user token, signs the map from
 * getSignParams and then creates the timestamp token. createObservable sends those stored fields
 * in its own argument order, which differs from the order used for signing.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.Md5Utils;
import com.melnotec.android.sdk.util.MapUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class SaveRechargeRecordRequest extends BaseRequest {
    private String userToken;
    private String signature;
    private String secret;
    private String userId;
    private String money;
    private String clientId;
    private String describe;

    public SaveRechargeRecordRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(String money){
        // Encrypted before signing, so the signature and the request carry the same encrypted
        // amount.
        this.money = CipherUtil.encrypt(money);
        this.userId = AndroidSdk.getInstance().getUserInfo().uid;
        this.clientId = "10000";
        this.describe = CipherUtil.encrypt("Android");
        this.userToken = AndroidSdk.getInstance().getUserInfo().usertoken;
        // Every field read by getSignParams is set above, so the signature must stay after them;
        // moved higher, it would sign nulls.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            // If token creation fails, secret keeps its previous value.
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).saveRecordByRecharge(
                money,clientId,describe,userId,userToken,signature,secret
        );
    }
    /**
     * Insertion order is kept, and it is this order, not the argument order of
     * saveRecordByRecharge, that is signed.
     */
    public Map<String, String> getSignParams() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("money", money);
        param.put("clientId", clientId);
        param.put("describe", describe);
        param.put("uid", userId);
        param.put("usertoken", userToken);
        return param;
    }
}
