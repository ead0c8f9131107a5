/*
 * Reads the platform's own "android" resources by name to learn whether a navigation bar is
 * configured and how tall it is; LoginProgressDialog uses both answers to shift its window.
 */
package com.melnotec.android.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // A zero id means the platform has no such resource, and the answer is then false.
        return id > 0 && resources.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing dimension gives 0 pixels, so callers can add the result without checking it
        // first.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
