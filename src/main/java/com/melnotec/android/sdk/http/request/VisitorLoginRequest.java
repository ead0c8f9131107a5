/*
 * Logs in a visitor through NetAPI.visitorLogin. prepare copies the channel, master and game ids
 * from AndroidSdk and signs those three. It then reads a nonce from TokenStorage, builds an
 * encrypted device string and creates the timestamp token. createObservable sends the stored
 * values with the app id and a fixed "1", using the stored gameId.
 */
package com.melnotec.android.sdk.http.request;

import android.os.Build;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import java.util.LinkedHashMap;
import java.util.Map;

import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.DeviceUtils;
import com.melnotec.android.sdk.util.Md5Utils;
import com.melnotec.android.sdk.util.MapUtils;
import com.melnotec.android.sdk.util.TokenStorage;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class VisitorLoginRequest extends BaseRequest {
    private String channelId;
    private String masterId;
    private String gameId;
    private String signature;
    private String deviceHash;
    private String nonce;
    private String secret;

    public VisitorLoginRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }

    public void prepare(){
        this.channelId = AndroidSdk.getInstance().channelID;
        this.masterId = AndroidSdk.getInstance().masterID;
        this.gameId = AndroidSdk.getInstance().game_id;
        // The signature depends only on the three ids set just above, so it must come after them;
        // nonce, deviceHash and secret are not signed.
        signature = Md5Utils.md5(MapUtils.toSignString(getSignParams()));
        nonce =TokenStorage.readToken();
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
            // If token creation throws, secret keeps its earlier value, null on a fresh instance.
            e.printStackTrace();
        }
    }


    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return retrofit.create(NetAPI.class).visitorLogin(gameId,channelId,masterId,signature,secret,AndroidSdk.getInstance().appId,"1",deviceHash,nonce);
    }
    /**
     * The keys are spelled game_id, channelID and masterID, and insertion order is kept, so this
     * exact sequence is what is hashed.
     */
    public  Map<String, String> getSignParams() {
        Map<String, String> param = new LinkedHashMap<>();
        param.put("game_id", gameId);
        param.put("channelID", channelId);
        param.put("masterID", masterId);
        return param;
    }
}
