/*
 * Keeps one uid in a static field, set by saveUid and emptied by clear, and writes it into the
 * click and purchase log lines. recordAccount logs only the account name.
 */
package com.melnotec.android.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs the user's clicks, registrations and purchases, each with the uid of the logged-in user.
 */
public class ClickTracker {
    private static final String TAG = "ClickTracker";
    private static String uid = "";

    public static void track(Context context) {
        Log.d(TAG, "click uid=" + uid);
    }

    public static void trackPurchase(float amount, String currency, int count, int channel, String orderNo) {
        Log.d(TAG, "purchase uid=" + uid + " amount=" + amount + " " + currency + " channel=" + channel + " order=" + orderNo);
    }

    public static void recordAccount(String account) {
        Log.d(TAG, "register account=" + account);
    }

    public static void saveUid(String userId) {
        // A null uid is stored as an empty string, so the log lines never print null.
        uid = userId == null ? "" : userId;
    }

    public static void clear() {
        uid = "";
    }
}
