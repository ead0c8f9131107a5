package com.melnotec.android.sdk.util;

import android.app.Activity;

import com.melnotec.android.sdk.WebViewActivity;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.request.PayRecordRequest;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.SaveRecordProtocal;
import com.melnotec.android.sdk.view.LoadingDialog;
import com.melnotec.android.sdk.view.ToastUtil;

/**
 * Saves a payment record on the server and closes the calling activity on success; the
 * recharge page then checks the order's status, which tells the game of the payment.
 */
public class RecordSaver {
    private final int codeOne;
    private final int codeTwo;

    public RecordSaver() {
        codeOne = 1;
        codeTwo = 2;
    }

    /**
     * The arguments are reordered for requestSave.
     */
    public final void saveRecord(final String payOrder, float amount, Activity activity) {
        requestSave(activity, amount, payOrder);


    }

    private final void requestSave(final Activity activity, float amount, final String payOrder) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        PayRecordRequest request = new PayRecordRequest(SaveRecordProtocal.class);
        request.init(payOrder);
        request.setDialog(dialog);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal obj) {
                SaveRecordProtocal record = (SaveRecordProtocal) obj;
                // Only status "10000" updates the cached balance and finishes the activity. Any
                // other status shows the server's message and leaves the activity open.
                if ("10000".equals(obj.status)) {
                    SdkConfig.userProtocol.account_balance = record.account_balance;
                    if (activity instanceof WebViewActivity) {
                        ((WebViewActivity) activity).checkPayResult();
                    }
                    activity.finish();
                } else {
                    ToastUtil.show(activity, obj.message);
                }
            }

            @Override
            public void error(String errorMessage) {
                // Errors use the SDK's context, not the activity, and leave the activity open.
                ToastUtil.show(AndroidSdk.getInstance().context, errorMessage);
            }
        });
    }
}
