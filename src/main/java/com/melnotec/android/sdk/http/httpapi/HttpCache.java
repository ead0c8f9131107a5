/*
 * Builds an OkHttp disk Cache under the app cache directory at data/NetCache, capped at 50 MiB.
 */
package com.melnotec.android.sdk.http.httpapi;

import com.melnotec.android.sdk.base.AndroidSdk;

import java.io.File;

import okhttp3.Cache;

/**
 * http 缓存类
 */

public class HttpCache {
    //缓存大小（50MB）
    private static final int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 50 * 1024 * 1024;


    /*
         * 获取缓存对象
         *
         * @return Cache
         * */
    public static Cache getCache() {
        //本地缓存目录
        File cacheFile = new File(AndroidSdk.getInstance().context.getCacheDir().getAbsolutePath() + File.separator + "data/NetCache");
        //创建缓存对象
        Cache cache = new Cache(cacheFile, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
        // Each call returns a new Cache object on the same directory.
        return cache;
    }
}
