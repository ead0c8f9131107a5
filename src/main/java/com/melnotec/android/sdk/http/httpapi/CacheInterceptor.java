package com.melnotec.android.sdk.http.httpapi;

import com.melnotec.android.sdk.base.AndroidSdk;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存拦截器
 */

public class CacheInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //如果没有网络，则启用 FORCE_CACHE
        if (!NetworkConnectionUtils.isConnected(AndroidSdk.getInstance().context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE) //只有缓存，没有网络
                    .build();
        } else {
            request = request.newBuilder()
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        if (NetworkConnectionUtils.isConnected(AndroidSdk.getInstance().context)) {
            //有网络时 不使用缓存
            request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + 0)//设置缓存超时时间
                    .removeHeader("Pragma")//清除头信息
                    .build();
        } else {
            //无网络时，设置超时为1天
            int maxStale = 60 * 60 * 24;
            // 60*60*24 = 86400 seconds, one day.
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
    }


}
