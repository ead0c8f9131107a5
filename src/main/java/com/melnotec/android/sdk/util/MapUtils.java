/*
 * String helpers for building requests: a key=value join used for signing and a phone-number
 * check.
 */
package com.melnotec.android.sdk.util;

import java.util.Map;

public class MapUtils {

    /**
     * Joins the map's entries, in its own order, as key=value pairs separated by '&': the text
     * that a request's sign is the MD5 of.
     */
    public static String toSignString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Nothing is URL-encoded and a null value prints as "null". {a=1, b=2} gives
            // "a=1&b=2", so callers need a map with a fixed order for a stable sign.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
