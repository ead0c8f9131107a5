/*
 * Creates a payment order through NetAPI.getPayOrder from a PayBean supplied by the caller.
 * prepare encrypts money, extension, role name and server name and copies user id, channel and app
 * id. It then signs a map that mixes these stored fields with live reads of the PayBean and the
 * AndroidSdk singleton. createObservable sends the same values with the signature and timestamp
 * token, so prepare must run first, and the user token and game id must not change between the two
 * calls. The signed map includes app_key, which is not itself sent.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.bean.PayBean;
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

public class PayOrderRequest extends BaseRequest {

    private String money;
    private String signature;
    private String channel;
    private String secret;
    private String userId;
    /**
     * Assigned at construction rather than in prepare, so the fixed client id is present even
     * before prepare runs.
     */
    private String clientId = "10000";
    private String appId;
    private String serverName;
    private String roleName;
    private String extension;
    /**
     * Kept so that getSignParams and createObservable can read paychannel and the plain order,
     * role and server ids. prepare dereferences it on its first line, so a null PayBean throws
     * there.
     */
    private PayBean payBean;

    public PayOrderRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(PayBean payBean) {
        this.payBean = payBean;
        // Only money, extension, roleName and serverName are encrypted; orderno, roleID and
        // serverID are sent and signed as given.
        this.money = CipherUtil.encrypt(payBean.payBaseBean.payMoney);
        extension = CipherUtil.encrypt(payBean.payBaseBean.extension);
        roleName = CipherUtil.encrypt(payBean.payBaseBean.roleName);
        serverName = CipherUtil.encrypt(payBean.payBaseBean.serverName);
        this.userId = AndroidSdk.getInstance().getUserInfo().uid;
        channel = AndroidSdk.getInstance().getUserInfo().channel;
        appId = AndroidSdk.getInstance().appId;
        // The signature covers the encrypted values and every other signed field; secret is
        // created afterwards and is not signed.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            // On failure secret keeps its previous value, null for a fresh instance.
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).getPayOrder(
                userId, money, payBean.paychannel, AndroidSdk.getInstance().game_id, clientId, payBean.payBaseBean.orderno,
                payBean.payBaseBean.roleID, roleName, payBean.payBaseBean.serverID, serverName, extension, signature,
                AndroidSdk.getInstance().getUserInfo().usertoken, channel, secret, appId);

    }

    /**
     * The map reads payBean and the singleton directly, so it reflects their state at signing
     * time. Because the LinkedHashMap keeps insertion order, reordering these lines changes the
     * string that is hashed.
     */
    public Map<String, String> getSignParams() {

        Map<String, String> param = new LinkedHashMap<>();
        param.put("uid", userId);
        param.put("money", money);
        param.put("paychannel", payBean.paychannel);
        param.put("game_id", AndroidSdk.getInstance().game_id);
        param.put("clientId", clientId);
        param.put("orderno", payBean.payBaseBean.orderno);
        param.put("roleID", payBean.payBaseBean.roleID);
        param.put("roleName", roleName);
        param.put("serverID", payBean.payBaseBean.serverID);
        param.put("serverName", serverName);
        param.put("extension", extension);
        param.put("usertoken", AndroidSdk.getInstance().getUserInfo().usertoken);
        param.put("channel", channel);
        param.put("app_key", AndroidSdk.getInstance().app_key);
        return param;
    }
}
