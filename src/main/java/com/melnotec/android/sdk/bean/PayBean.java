/*
 * Serializable payment record that wraps a PayBaseBean with an order number, an amount string and
 * a channel value defaulting to "1".
 */
package com.melnotec.android.sdk.bean;

import java.io.Serializable;

/**
 * @ClassName PayBean
 * 支付的基本实体类
 */
public class PayBean implements Serializable {

    public PayBaseBean payBaseBean = new PayBaseBean();

    public String orderNo = "";

    public String money = "0.00";

    public String paychannel = "1";
}
