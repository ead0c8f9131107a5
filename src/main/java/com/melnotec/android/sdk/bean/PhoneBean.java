/*
 * Plain holder of seven public string fields, all null until a caller sets them; it has no
 * behavior.
 */
package com.melnotec.android.sdk.bean;

public class PhoneBean {

    public String ispVid;
    public String mts;
    public String province;
    public String areaVid;
    public String catName;
    public String telString;
    public String carrier;

}
