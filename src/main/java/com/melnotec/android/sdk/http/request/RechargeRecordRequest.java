/*
 * Loads one page of recharge records for a user through NetAPI.getRechargeRecord. prepare stores
 * the user id, page and a timestamp token. createObservable forwards exactly those three values.
 */
package com.melnotec.android.sdk.http.request;

import com.melnotec.android.sdk.http.httpapi.NetAPI;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;

import com.melnotec.android.sdk.crypto.CipherUtil;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class RechargeRecordRequest extends BaseRequest {
    private String userId;
    private String secret;
    /**
     * Passed through unchecked; an instance that was never prepared sends page 0.
     */
    private int page;

    public RechargeRecordRequest(Class<? extends BaseProtocal> mClass) {
        super(mClass);
    }


    public void prepare(String userId,int page){
        this.userId = userId;
        this.page = page;
        try {
            secret = CipherUtil.timestampToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Observable<ResponseBody> createObservable(Retrofit retrofit) {
        return  retrofit.create(NetAPI.class).getRechargeRecord(userId,page,secret);
    }
}
