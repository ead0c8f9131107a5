/*
 * Reply holding a totalCount and a list of pack records. Each record is itself a BaseProtocal,
 * carrying its own status and message plus pack counts, content, code, type and receive flag.
 */
package com.melnotec.android.sdk.http.protocal;

import java.util.ArrayList;
import java.util.List;

public class LibaoProtocal extends BaseProtocal {

    /**
     * 数据总量
     */
    public String totalCount;

    /**
     * Initialised empty, so readers see an empty list when nothing replaces it.
     */
    public List<Records> list = new ArrayList<>();

    //福利
    public class Records extends BaseProtocal {
        /**
         * game_id : 201711301805403064
         * id : 1
         * pack_content : 登录发放
         * pack_code : 激活码
         */

        public String id;
        /**
         * Records is an inner non-static class, so an instance needs an enclosing LibaoProtocal;
         * total_num is an int while surplus_num is a String defaulting to "".
         */
        public String game_id;

        /**总数*/
        public int total_num;

        /**剩余*/
        public String surplus_num = "";

        /**领取进度*/
        public String percentage;

        /**
         * pack_content : 登录发放
         * pack_code : 激活码
         */
        public String pack_content;
        public String pack_code;
        /**1:励志语  2：点赞  3：福利*/
        public String pack_type;

        /**（1:领取成功  0：未领取）*/
        public String receive_status = "0";

    }
}
