package com.melnotec.android.sdk.util;

import com.melnotec.android.sdk.http.protocal.OpenStatusProtocal;
import com.melnotec.android.sdk.http.protocal.UserProtocal;

/**
 * The SDK's shared settings and session state.
 */
public class SdkConfig {

    /**
     * Address of the SDK's server, with no trailing slash; the app (or a test) sets it before init.
     */
    public static String baseUrl = "http://localhost:8080";

    /**
     * The logged-in user; an empty protocol when nobody is logged in.
     */
    public static UserProtocal userProtocol = new UserProtocal();

    /**
     * The game's entrance control, as the server answered it at init.
     */
    public static OpenStatusProtocal openStatusProtocol = new OpenStatusProtocal();

    /**
     * The phone number a code is being sent to or was just bound.
     */
    public static String phone = "";
}
