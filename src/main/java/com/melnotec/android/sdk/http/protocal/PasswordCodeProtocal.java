/*
 * Reply to a verification-code send, adding the server's random field.
 */
package com.melnotec.android.sdk.http.protocal;

public class PasswordCodeProtocal extends BaseProtocal {
    /**
     * message : 验证码发送成功！
     * status : 1
     * random : 0323
     */

    public String random;

    /**
     * Prints random under the label sigen and skips the base fields.
     */
    @Override
    public String toString() {
        return "PasswordCodeProtocal{" +
                ", sigen='" + random + '\'' +
                '}';
    }
}
