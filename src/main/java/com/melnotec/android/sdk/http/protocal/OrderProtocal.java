/*
 * Reply that adds the platform order number pay_order to the base fields.
 */
package com.melnotec.android.sdk.http.protocal;

public class OrderProtocal extends BaseProtocal {
    /**
     * 平台订单号
     */
    public String pay_order;
}
