/*
 * Places a unified order through NetAPI.uniformorder. prepare stores the caller's order, type and
 * ip and encrypts the amount. It sets a fixed client id and subject and reads the user id from the
 * preference manager. It then signs the map from getSignParams and creates the timestamp token.
 * createObservable sends those fields with the user token read again from AndroidSdk, so the token
 * must stay the same between prepare and the send.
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

public class UniformOrderRequest extends BaseRequest {
    private String userId;
    private String payOrder;
    private String secret;
    private String clientId;
    private String subject;
    private String type;
    private String ip;
    private String amount;
    private String signature;
    public UniformOrderRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(String payOrder,String type,String ip,String amount){
        this.type = type;
        // Encrypted before signing, so recharge_money in the signature and amount in the request
        // hold the same encrypted text.
        this.amount =  CipherUtil.encrypt(amount);
        this.payOrder = payOrder;
        this.clientId = "10000";
        this.subject = "game";
        // The user id comes from the preference manager rather than from getUserInfo().
        this.userId = AndroidSdk.getInstance().getPreferenceManager().getUserId();
        this.ip = ip;
        // All eight signed values are set by this point; secret comes later and is not signed.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).uniformorder(userId,payOrder,clientId,subject
                ,AndroidSdk.getInstance().getUserInfo().usertoken,type,ip,amount,signature,secret);
    }

    /**
     * Some keys differ from the field names: ip is signed as spbill_create_ip and amount as
     * recharge_money. The LinkedHashMap keeps this order for the sign string.
     */
    public Map<String, String> getSignParams() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("uid", userId);
        param.put("pay_order", payOrder);
        param.put("clientId", clientId);
        param.put("subject", subject);
        param.put("usertoken", AndroidSdk.getInstance().getUserInfo().usertoken);
        param.put("type", type);
        param.put("spbill_create_ip", ip);
        param.put("recharge_money", amount);
        return param;
    }
}
