/*
 * Collects device and install details from the AndroidSdk singleton and the platform, and sends
 * them with NetAPI.saveDeviceInfo. prepare stores a snapshot of every value in fields.
 * createObservable sends that snapshot plus the app id, read at send time, so prepare must run
 * first. No signature is computed for this call.
 */
package com.melnotec.android.sdk.http.request;

import android.os.Build;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class DeviceInfoRequest extends BaseRequest {
    private String carrier;
    private String screenWidth;
    private String deviceId;
    private String platform;
    private String model;
    private String channelId;
    private String ip;
    private String mac;
    private String gameId;
    private String secret;

    public DeviceInfoRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(){

        // phoneInfo is static and may be unset; in that case an empty carrier is sent instead of
        // null.
        if(AndroidSdk.phoneInfo!=null){
            carrier = AndroidSdk.phoneInfo.carrier;
        }else {
            carrier = "";
        }
        // The screen width in pixels from the SDK's display metrics, made a string by
        // concatenation; for example, 1080 becomes "1080".
        screenWidth = ""+AndroidSdk.getInstance().dm.widthPixels;
        // A fixed platform value; the register and visitor-login requests also send the literal
        // "1".
        platform = "1";
        model = Build.MODEL;
        channelId = AndroidSdk.getInstance().channelID;
        deviceId = AndroidSdk.getInstance().deviceID;
        gameId = AndroidSdk.getInstance().game_id;
        ip = AndroidSdk.getInstance().ip;
        mac =AndroidSdk.getInstance().mac;
        try {
           secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).saveDeviceInfo(carrier,screenWidth,deviceId,platform,model,ip,mac,gameId,channelId,secret,AndroidSdk.getInstance().appId);
    }
}
