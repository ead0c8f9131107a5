/*
 * Reports game role data from a SubmitBean through NetAPI.submitGameExtendData. prepare stores the
 * bean and user id and signs a small subset of the data. It then copies channel, device, app id
 * and ip from AndroidSdk and creates the timestamp token. createObservable sends every bean field
 * plus those values, but only dataType, uid, game id, server id, role id and app_key are covered
 * by the signature.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.bean.SubmitBean;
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

public class SubmitExtendDataRequest extends BaseRequest {
    private String userId;
    private SubmitBean submitBean;
    private String signature;
    private String secret;
    private String channelId;
    private String deviceId;
    private String appId;
    private String ip;
    public SubmitExtendDataRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }
    public void prepare(SubmitBean submitBean){
        this.userId = AndroidSdk.getInstance().getUserInfo().uid;
        this.submitBean = submitBean;
        // Signing before channelId and the fields after it are set works because getSignParams
        // reads only userId, submitBean and the singleton. Adding one of the later fields to the
        // map would mean moving this line below them.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        channelId = AndroidSdk.getInstance().channelID;
        deviceId =  AndroidSdk.getInstance().deviceID;
        appId = AndroidSdk.getInstance().appId;
        ip = AndroidSdk.getInstance().ip;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        // game_id is read from AndroidSdk again here, so it must still equal the value signed in
        // prepare.
        return retrofit.create(NetAPI.class).submitGameExtendData(
                submitBean.dataType,userId,AndroidSdk.getInstance().game_id,
                submitBean.serverID,submitBean.serverName,submitBean.roleID,
                submitBean.roleName,submitBean.roleLevel,submitBean.moneyNum,
                submitBean.roleCreateTime,submitBean.roleLevelUpTime,submitBean.vip,
                signature,secret,channelId,deviceId,ip,appId
        );
    }

    public Map<String, String> getSignParams() {
        Map<String, String> param = new LinkedHashMap<>();
        // Concatenation turns dataType into text whatever its type; for example, 3 becomes "3".
        param.put("dataType", ""+submitBean.dataType);
        param.put("uid", userId);
        param.put("gameID", AndroidSdk.getInstance().game_id);
        param.put("serverID", submitBean.serverID);
        param.put("roleID", submitBean.roleID);
        // app_key is part of the signature only; it is not among the values createObservable
        // sends.
        param.put("app_key", AndroidSdk.getInstance().app_key);
        return param;
    }
}
