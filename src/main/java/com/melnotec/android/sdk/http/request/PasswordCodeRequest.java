/*
 * Asks the server for a password code through NetAPI.getPasswordCode, passing phone, type and
 * username as given. When a user protocol with a uid exists, prepare also attaches the current uid
 * and user token. createObservable sends whatever prepare stored, so it must follow prepare.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.SdkConfig;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class PasswordCodeRequest extends BaseRequest {
    private String phone;
    private int type;
    private String username;
    public String userToken;
    public String userId;
    public static String accountType;
    public static int serverType;
    public String secret;



    public PasswordCodeRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(String phone, int type,String username){
        this.type = type;
        this.phone = phone;
        this.username = username;
        // The check reads SdkConfig.userProtocol, but the values come from
        // AndroidSdk.getUserInfo(). When the check fails, userId and userToken keep their previous
        // values (null on a new instance) and are sent that way.
        if(SdkConfig.userProtocol!=null&&SdkConfig.userProtocol.uid!=null){
            userId = AndroidSdk.getInstance().getUserInfo().uid;
            userToken = AndroidSdk.getInstance().getUserInfo().usertoken;
        }
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).getPasswordCode(type,phone,username,userToken,userId,secret);
    }
}
