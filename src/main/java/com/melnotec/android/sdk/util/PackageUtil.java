/*
 * Passes the question straight to the given IWXAPI, and a null api throws NullPointerException.
 */
package com.melnotec.android.sdk.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class PackageUtil {

    /**
     * Whether the WeChat app that pays is installed, as the WeChat SDK's API object answers it.
     */
    public static boolean isWeChatInstalled(IWXAPI api) {
        return api.isWXAppInstalled();
    }
}
