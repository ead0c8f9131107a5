package com.melnotec.android.sdk.util;

import android.util.Base64;

public class Base64Encoder {

    // Encodes the string's default-charset bytes with Base64.DEFAULT flags
    public static String encode(String strFilePath)
    {
        // Base64.DEFAULT wraps lines at 76 characters and ends the output with a newline.
        return new String(Base64.encode(strFilePath.getBytes(), Base64.DEFAULT));
    }
}
