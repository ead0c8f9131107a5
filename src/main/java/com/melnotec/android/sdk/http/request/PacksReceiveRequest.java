/*
 * Request that claims a pack for a user. init stores the uid and pack id and makes a timestamp
 * token, then signs the request: getSignParams collects uid, game_id, pid and usertoken in order,
 * MapUtils.toSignString joins them into one string, and Md5Utils hashes it. createObservable sends
 * the same values plus the sign and token to NetAPI.getPacksReceive.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.Md5Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 领取礼包
 */

public class PacksReceiveRequest extends BaseRequest {
    private String uid;
    private String packId;
    private String sign;
    private String secretKey;

    public PacksReceiveRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String uid, String packId) {
        this.uid = uid;
        this.packId = packId;
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signing has to follow the assignment of uid and packId, because getSignParams reads
        // them; the token is not a signed field.
        Map<String, String> map = getSignParams();
        this.sign = Md5Utils.md5(MapUtils.toSignString(map));
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        // game_id and usertoken are read again here, so they must not change between init and
        // request() or the values sent will differ from the values signed.
        return retrofit.create(NetAPI.class).getPacksReceive(uid, AndroidSdk.getInstance().game_id, packId, AndroidSdk.getInstance().getUserInfo().usertoken, sign, secretKey);
    }


    public Map<String, String> getSignParams() {
        // LinkedHashMap keeps insertion order, which fixes the field order of the string being
        // signed.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", uid);
        map.put("game_id", AndroidSdk.getInstance().game_id);
        map.put("pid", packId);
        map.put("usertoken", AndroidSdk.getInstance().getUserInfo().usertoken);
        return map;

    }


}
