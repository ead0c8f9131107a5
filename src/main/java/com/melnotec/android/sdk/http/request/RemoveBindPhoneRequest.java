/*
 * Unbinds the current user's phone through NetAPI.removeBindPhone. prepare takes uid, phone and
 * user token from AndroidSdk.getUserInfo() and creates the timestamp token. createObservable
 * forwards only these stored values, so the call uses the user state as it was when prepare ran.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class RemoveBindPhoneRequest extends BaseRequest {

    private String userId;
    private String phone;
    private String userToken;
    private String secret;

    public RemoveBindPhoneRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }
    public void prepare(){
        // getUserInfo() is dereferenced three times, so prepare throws NullPointerException if it
        // returns null.
        this.userId = AndroidSdk.getInstance().getUserInfo().uid;
        this.phone = AndroidSdk.getInstance().getUserInfo().phone;
        this.userToken = AndroidSdk.getInstance().getUserInfo().usertoken;
        try {
            this.secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).removeBindPhone(userId,phone,userToken,secret);
    }
}
