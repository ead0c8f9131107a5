/*
 * Common reply fields that every protocal class inherits: status code, message and token.
 */
package com.melnotec.android.sdk.http.protocal;

public class BaseProtocal {
    /**
     * status : 1:请求成功！ 0：请求失败！ 2：token过期
     * message : 消息
     */

    public String status;
    public String message;
    public String token;

    @Override
    public String toString() {
        // Leaves token out of the printed text.
        return "BaseProtocal{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
