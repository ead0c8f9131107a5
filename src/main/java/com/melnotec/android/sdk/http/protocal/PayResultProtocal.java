/*
 * Reply that adds one String field, p, to the base fields.
 */
package com.melnotec.android.sdk.http.protocal;

public class PayResultProtocal extends BaseProtocal {

    /**
     * 支付参数
     */

    public String p;
}
