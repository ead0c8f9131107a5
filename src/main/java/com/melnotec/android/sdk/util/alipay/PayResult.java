/*
 * Copies resultStatus and memo out of the Alipay payment map. A null map leaves both null, which
 * AlipayHelper.report treats as a failure with a null message.
 */
package com.melnotec.android.sdk.util.alipay;

import java.util.Map;

/**
 * The Alipay SDK's payment answer: resultStatus "9000" means paid; memo says why not.
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The message is the map's "memo" entry.
     */
    public String getResultMessage() {
        return memo;
    }
}
