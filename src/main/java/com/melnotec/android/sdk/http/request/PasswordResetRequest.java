package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class PasswordResetRequest extends BaseRequest {
    private String phone;
    private String password;
    private String userToken;
    private String code;
    private String userId;
    private String secret;

    public PasswordResetRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);


    }
    public void prepareUpdate(String code, String password, String userId){
        this.code =code;
        this.password = password;
        this.userId = userId;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void prepareReset(String phone,String password){
        this.phone = phone;
        this.password = password;
        this.userToken = AndroidSdk.getInstance().getUserInfo().usertoken;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        // a phone set by prepareReset selects the reset call, otherwise the update call is used
        if(phone!=null){
            return retrofit.create(NetAPI.class).reSetPassword(
                    AndroidSdk.getInstance().getmPreferenceManager().getUserId(),phone,password,userToken,secret
            );
        }else {

            return retrofit.create(NetAPI.class).updatePassword(userId,password,code,secret);
        }

    }


}
