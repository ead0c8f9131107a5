/*
 * Keeps the SDK's login state as strings in one private SharedPreferences file, "melnotec_sdk",
 * with every setter writing through put under its own key. Only the remembered-account list and
 * the uid can be read back through this class.
 */
package com.melnotec.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved login state: the last account's name, token, password and uid, and the JSON of
 * the remembered accounts.
 */
public class PreferenceManager {
    private static final String USERNAME = "username";
    private static final String USER_TOKEN = "usertoken";
    private static final String USER_LIST = "user_list";
    private static final String PASSWORD = "password";
    private static final String UID = "uid";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance opens the same file
        // whatever Context built it, so a value written through one instance is seen by all the
        // others.
        preferences = context.getSharedPreferences("melnotec_sdk", Context.MODE_PRIVATE);
    }

    public void setUsername(String username) {
        put(USERNAME, username);
    }

    public void setUserToken(String userToken) {
        put(USER_TOKEN, userToken);
    }

    public void setUserList(String userListJson) {
        put(USER_LIST, userListJson);
    }

    public String getUserList() {
        // Returns null when no list was ever saved, so callers must treat a missing list apart
        // from an empty JSON list.
        return preferences.getString(USER_LIST, null);
    }

    public void setPassword(String password) {
        put(PASSWORD, password);
    }

    public void setUserId(String uid) {
        put(UID, uid);
    }

    public String getUserId() {
        // Unlike getUserList, an unset uid reads as the empty string, never null.
        return preferences.getString(UID, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
