/*
 * Reply carrying per-game entry switches for register, visitor and bind, split by platform, in a
 * list of Status entries, plus the GotoPay boolean.
 */
package com.melnotec.android.sdk.http.protocal;

import java.util.ArrayList;
import java.util.List;

public class OpenStatusProtocal extends BaseProtocal {

    /**
     * 数据总量
     */
    public String totalCount;

    public List<Status> list = new ArrayList<>();

    /**
     * Only ios_register_status and android_bind_status default to ""; the others stay null when
     * unset.
     */
    public class Status{
        /**
         * game_id : 201711301805403064
         * id : 1
         * ios_register_status : 1
         * ios_visitor_status : 1
         * android_register_status : 1
         * android_visitor_status : 1
         */

        public String game_id;
        public String id;
        public String ios_register_status = "";
        public String ios_visitor_status;
        public String android_register_status;
        public String android_visitor_status;
        public String android_bind_status = "";
    }

    /**
     * true:不审核，alipay、wxpay手游支付
     * false:审核，游戏币支付
     */

    public boolean GotoPay;
}
