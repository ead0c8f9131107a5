/*
 * Reads and writes the single key "token" in its own private preferences file, separate from
 * PreferenceManager's. Both methods reach the file through AndroidSdk's context, so the SDK must
 * hold a context before either is called.
 */
package com.melnotec.android.sdk.util;

import android.content.Context;

import com.melnotec.android.sdk.base.AndroidSdk;

/**
 * Keeps the device token the server hands out at the first registration.
 */
public class TokenStorage {
    private static final String PREFS = "melnotec_token";
    private static final String KEY = "token";

    public static String readToken() {
        // Answers the empty string, not null, when no token has been saved yet.
        return AndroidSdk.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void saveToken(String token) {
        AndroidSdk.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply();
    }
}
