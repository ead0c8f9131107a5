/*
 * Registers an account through NetAPI.register. prepare stores the caller's account, type,
 * password and code and copies the channel, master and game ids from AndroidSdk. It also reads a
 * nonce from TokenStorage and builds an encrypted device string from identifiers joined by
 * underscores. createObservable sends these with the app id and a fixed "1", and reads game_id
 * again from the singleton instead of using the stored gameId. No signature is computed for this
 * call.
 */
package com.melnotec.android.sdk.http.request;

import android.os.Build;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.DeviceUtils;
import com.melnotec.android.sdk.util.TokenStorage;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class RegisterRequest extends BaseRequest {
    private String type;
    private String account;
    private String password;
    private String code;
    private String channelId;
    private String masterId;
    private String gameId;
    private String nonce;
    private String secret;
    private String deviceHash;



    public RegisterRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(String account,String type,String password,String code){
        this.type = type;
        this.account = account;
        this.password = password;
        this.code = code;
        this.channelId = AndroidSdk.getInstance().channelID;
        this.masterId = AndroidSdk.getInstance().masterID;
        this.gameId = AndroidSdk.getInstance().game_id;
        // The nonce is read when prepare runs, not when the call is sent.
        nonce = TokenStorage.readToken();
        StringBuilder sb = new StringBuilder(AndroidSdk.getInstance().deviceID);
        sb.append("_").append(AndroidSdk.getInstance().mac)
                .append("_").append(AndroidSdk.getInstance().ip)
                .append("_").append(Build.VERSION.RELEASE)
                .append("_").append(Build.MODEL)
                .append("_").append(DeviceUtils.getDeviceInfo(AndroidSdk.getInstance().context));
        deviceHash = CipherUtil.encrypt(sb.toString());
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            // On failure secret keeps its earlier value, null on first use.
            e.printStackTrace();
        }
    }


    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).register(
                account,password,type,code,AndroidSdk.getInstance().game_id,channelId,masterId,secret,AndroidSdk.getInstance().appId,"1",deviceHash,nonce);
    }

}
