/*
 * Reply carrying account_balance, a top-level sign and a nested Result of payment fields such as
 * prepayId, nonceStr, packageValue, timeStamp and mweb_url.
 */
package com.melnotec.android.sdk.http.protocal;

public class SaveRecordProtocal extends BaseProtocal {

    public String account_balance;
    /**
     * Has no default, so it stays null until assigned.
     */
    public SaveRecordProtocal.Result result;
    public String sign;

    public class Result {

        public String sign;
        public String partnerId;
        public String appId;
        public String prepayId;
        public String nonceStr;
        public String packageValue;
        public String timeStamp;
        public String mweb_url;
    }
}
