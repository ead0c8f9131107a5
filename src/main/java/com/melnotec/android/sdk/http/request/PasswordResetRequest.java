/*
 * Handles two password calls with one request type. prepareForget sets up a reset by phone and
 * code; prepareUpdate sets up a change from an old password for the logged-in user.
 * createObservable picks the endpoint from the fields that were filled. Each prepare method also
 * creates the timestamp token sent with its call.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class PasswordResetRequest extends BaseRequest {
    private String oldPassword;
    private String password;
    private String userToken;
    private String code;
    private String phone;
    private String secret;

    public PasswordResetRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);


    }
    /**
     * oldPassword and userToken are left untouched here, so an instance that was earlier prepared
     * with prepareUpdate still chooses the update call.
     */
    public void prepareForget(String code, String password, String phone){
        this.code =code;
        this.password = password;
        this.phone = phone;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void prepareUpdate(String oldPassword,String password){
        this.oldPassword = oldPassword;
        this.password = password;
        // The user token is taken now, while the user id is read from the preference manager only
        // when createObservable runs.
        this.userToken = AndroidSdk.getInstance().getUserInfo().usertoken;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            // If token creation fails, secret keeps its earlier value.
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        // an old password set by prepareUpdate selects the update call, otherwise the forget call is used
        if(oldPassword!=null){
            return retrofit.create(NetAPI.class).updatePassword(
                    AndroidSdk.getInstance().getPreferenceManager().getUserId(),oldPassword,password,userToken,secret
            );
        }else {

            return retrofit.create(NetAPI.class).forgetPassword(phone,password,code,secret);
        }

    }


}
