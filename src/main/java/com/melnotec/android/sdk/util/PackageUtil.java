package com.melnotec.android.sdk.util;

import com.tencent.b.a.a.a;

public class PackageUtil {

    /**
     * Whether the WeChat app that pays is installed, as the WeChat SDK's API object answers it.
     */
    public static boolean isWeChatInstalled(a api) {
        return api.a();
    }
}
