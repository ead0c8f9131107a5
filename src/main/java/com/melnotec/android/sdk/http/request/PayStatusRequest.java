/*
 * Request for the status of one order. init stores the order number, copies the SDK's game_id and
 * signs both with MD5 over MapUtils.toSignString. createObservable sends the order number, game id
 * and sign to NetAPI.getPayStatus, without a timestamp token.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.Md5Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class PayStatusRequest extends BaseRequest {

    private String orderNo;
    private String gameId;
    private String sign;

    public PayStatusRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String orderNo) {
        this.orderNo = orderNo;
        // game_id is copied once in init, so the signed value and the sent value always match,
        // even if the SDK's field changes later.
        this.gameId = AndroidSdk.getInstance().game_id;
        Map<String, String> map = getSignParams();
        this.sign = Md5Utils.md5(MapUtils.toSignString(map));
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).getPayStatus(orderNo, gameId, sign);
    }

    public Map<String, String> getSignParams() {
        // The insertion order, orderno and then game_id, fixes their order in the signed string.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("orderno", orderNo);
        map.put("game_id", gameId);
        return map;
    }
}
