/*
 * Request that checks a user name. init stores the name and a type value and makes a timestamp
 * token; createObservable adds the SDK's game_id and calls NetAPI.checkUserName.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class CheckUserNameRequest extends BaseRequest {

    private String userName;
    private String type;
    private String secretKey;

    public CheckUserNameRequest(Class<? extends BaseProtocal> protocalClass) {
        super(protocalClass);
    }

    public void init(String userName, String type) {
        this.userName = userName;
        this.type = type;
        try {
            secretKey = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        // game_id is read from the SDK singleton when the call is built, not when init runs.
        return retrofit.create(NetAPI.class).checkUserName(this.userName, AndroidSdk.getInstance().game_id, this.type, secretKey);
    }
}
