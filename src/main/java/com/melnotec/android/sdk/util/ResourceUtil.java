/*
 * Resolves resource names to ids at run time, with each typed getter passing its type to
 * getIdentifier, which searches the host app's own package. The SDK can thus reach layouts, ids,
 * styles, drawables and strings that were merged into the app without referring to an R class.
 */
package com.melnotec.android.sdk.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier answers 0 when no resource of that name and type exists, and every getter
        // passes that 0 straight back to the caller.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
