/*
 * Account reply with session ids, profile, customer-service contacts, switches, balances and an
 * optional nested NoticeData notice.
 */
package com.melnotec.android.sdk.http.protocal;

public class UserProtocal extends BaseProtocal {


    /**
     * message : 登陆成功！
     * status : 1
     * uid : 1
     * usertoken : 1
     * flag : true 表示绑定成功，false 表示绑定中断
     */
    public boolean flag;
    /**
     * uid, usertoken, phone, password, channel and username have no default and stay null when
     * unset. The later Strings default to "", and the two balances to "0.0".
     */
    public String uid;
    public String usertoken;
    public String phone;
    public String password;
    /**
     * An int here, while NetAPI.bindPhone sends register_type as a String.
     */
    public int register_type;
    public String channel;
    /**
     * Stays null unless assigned; NoticeData is an inner non-static class needing an enclosing
     * UserProtocal.
     */
    public NoticeData notice_data;

    public String username;

    /**
     * 客服QQ
     */
    public String kf_qq = "";

    /**
     * 客服电话
     */
    public String kf_phone = "";

    /*****
     * 额外弹框
     */
    public String k = "";

    /**
     * 实名认证状态 0 没认证 1已确认
     */
    public String is_open = "";


    /**
     * 是否屏蔽推广员 0 是 1否
     */
    public String is_tgy = "";

    /**
     * 客服微信
     */
    public String kf_weixin = "";

    /**
     * 实名认证状态
     */
    public String idCard_status = "";


    /**
     * 玩家余额
     */
    public String userBalance = "0.0";

    /**
     * 账户余额
     */
    public String account_balance = "0.0";

    public class NoticeData {
        /**
         * notice_read_status : 1
         * notice_id : 10
         * notice_name : 公告名字
         * notice_content : <p>公告内容</p>
         */

        public String notice_read_status;
        public String notice_id;
        public String notice_name;
        public String notice_content;

    }
}
