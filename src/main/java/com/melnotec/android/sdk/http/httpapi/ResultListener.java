/*
 * Callback for one request: success receives the parsed BaseProtocal subtype, error a message.
 */
package com.melnotec.android.sdk.http.httpapi;

import com.melnotec.android.sdk.http.protocal.BaseProtocal;

public interface ResultListener<T extends BaseProtocal> {
    void success(T t);

    void error(String msg);

}
