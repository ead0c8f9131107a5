/*
 * Fetches the receive list for a user id through NetAPI.getReceiveList. prepare stores the uid and
 * a timestamp token. createObservable adds the game id from AndroidSdk when it builds the call.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class ReceiveListRequest extends BaseRequest {
    private String uid;
    private String secret;

    public ReceiveListRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }
    public void prepare(String uid){
        this.uid = uid;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).getReceiveList(uid,AndroidSdk.getInstance().game_id,secret);
    }
}
