/*
 * Builds one device string from Build fields and the display size in pixels, for example
 * maker_brand_board_1080x2340.
 */
package com.melnotec.android.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * Maker, brand, board and screen size, joined by '_'.
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.BOARD + "_" + dm.widthPixels + "x" + dm.heightPixels;
    }
}
