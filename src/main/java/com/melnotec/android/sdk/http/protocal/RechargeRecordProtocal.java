/*
 * Reply with type, count, username and gameName, plus a recharge_list of Records rows holding
 * money, sysdate, pay_order, id and uid.
 */
package com.melnotec.android.sdk.http.protocal;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordProtocal extends BaseProtocal {

    public String type;
    public String total_count;
    public String username;
    public String gameName;
    public List<Records> recharge_list = new ArrayList<>();

    public class Records {

        public String money;
        public String sysdate;
        public String pay_order;
        /**
         * A long, unlike the String fields around it.
         */
        public long id;
        public String uid;
    }
}
