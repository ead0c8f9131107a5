/*
 * Declares an empty class that neither extends BaseProtocal nor has fields.
 */
package com.melnotec.android.sdk.http.protocal;

public class CommunityBlockProtocal {

}
