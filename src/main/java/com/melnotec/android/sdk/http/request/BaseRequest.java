/*
 * Common base for the SDK's HTTP requests. A subclass supplies the call in createObservable.
 * request() checks connectivity, shows the optional dialog, runs the call on the io scheduler and
 * delivers the result on the main thread. Each response body is read to text, decrypted unless it
 * already looks like a JSON object, unwrapped from a one-element array, and parsed with Gson into
 * the protocol class given to the constructor. Results and failures go to the ResultListener, and
 * the dialog is dismissed on completion or error.
 */
package com.melnotec.android.sdk.http.request;

import android.app.Dialog;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.OkhttpCreateHelper;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.crypto.CipherUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.melnotec.android.sdk.util.StreamUtils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRequest {
    private Class<? extends BaseProtocal> protocalClass;
    private Retrofit retrofit;
    private Dialog dialog;

    /**
     * The Retrofit instance is built once per request object, with the base URL from SdkConfig and
     * the client from OkhttpCreateHelper.
     */
    public BaseRequest(Class<? extends BaseProtocal> protocalClass) {
        this.protocalClass = protocalClass;
        this.retrofit = createRetrofit();
    }

    private Retrofit createRetrofit() {
        return new Retrofit.Builder().baseUrl(SdkConfig.baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createOkHttpClient()).build();
    }

    private OkHttpClient createOkHttpClient() {
        return OkhttpCreateHelper.getOkHttpClient();
    }

    public abstract Observable<ResponseBody> createObservable(Retrofit retrofit);

    public void request(final ResultListener listener) {
        if (!AndroidSdk.getInstance().checkNetworkState()) {
            // Without a network the call is never made and no dialog is shown; the listener gets
            // the marker string "NOTNET".
            listener.error("NOTNET");
        } else {
            showDialog();
            Observable<ResponseBody> observable = createObservable(retrofit);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                            dismissDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            listener.error("网络异常，请重新尝试");
                            dismissDialog();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((ResponseBody) o);
                        }

                        // Parse or decryption failures reach the listener as "ERROR" instead of
                        // going to onError, so the stream still completes and onCompleted
                        // dismisses the dialog.
                        public void handleResponse(ResponseBody responseBody) {
                            try {
                                parseResponse(responseBody, listener);
                            } catch (Exception e) {
                                listener.error("ERROR");
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void parseResponse(ResponseBody body, @NonNull ResultListener listener) {
        String json;
        json = StreamUtils.readStream(body.byteStream());
        Gson gson = new Gson();
        // responses that are not plain JSON objects arrive encrypted
        if (!(json.startsWith("{") && json.endsWith("}"))) {
            json = CipherUtil.decrypt(json);
        }
        String str = "";
        // A leading "[" makes the code strip the first and last characters, so "[{"a":1}]" becomes
        // {"a":1}; this assumes the array holds exactly one object.
        if (json != null && json.length() > 0 && String.valueOf(json.charAt(0)).equals("[")) {
            str = json.substring(1, json.length() - 1);
        } else {
            str = json;
        }
        BaseProtocal object = gson.fromJson(str, this.protocalClass);
        listener.success(object);
    }
}
