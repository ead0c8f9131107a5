/*
 * Runs an Alipay payment in three stages. AlipayRecordRequest sends the order id to the server,
 * which answers the signed order string in SaveRecordProtocal.sign. PayTask.payV2 then runs on a
 * new worker thread, because it returns only once Alipay answers, and the result is posted back to
 * the main looper for report. Each failure path both toasts its message and calls onError with
 * PAY_FAIL, and success calls onSuccess with PAY_SUC.
 */
package com.melnotec.android.sdk.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.SaveRecordProtocal;
import com.melnotec.android.sdk.http.request.AlipayRecordRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.view.ToastUtil;

import java.util.Map;

/**
 * Pays a game order with Alipay: the server signs the order, the Alipay SDK pays it off the main
 * thread, and the result goes to the SDK callback (30000 paid, 30001 not).
 */
public class AlipayHelper {

    public static void pay(final String payOrder, final float amount, final Activity activity) {
        AlipayRecordRequest request = new AlipayRecordRequest(SaveRecordProtocal.class);
        request.prepare(payOrder);
        request.setDialog(AndroidSdk.getInstance().getDialog());
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                // Any status other than "10000" is taken as a server refusal: its message is shown
                // and reported, and Alipay is never started.
                if (!"10000".equals(protocal.status)) {
                    ToastUtil.show(activity, protocal.message);
                    AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.PAY_FAIL, protocal.message);
                    return;
                }
                final String orderString = ((SaveRecordProtocal) protocal).sign;
                // The Handler is bound to the main looper, so report always runs on the UI thread,
                // whichever thread this callback ran on.
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks this worker thread until Alipay answers; its result map is
                        // wrapped in PayResult.
                        final PayResult result = new PayResult(new PayTask(activity).payV2(orderString, true));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Toasts, SDK callbacks and activity.finish must run on the main
                                // thread, hence the post.
                                report(result, payOrder, amount, activity);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void error(String msg) {
                ToastUtil.show(activity, msg);
                AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.PAY_FAIL, msg);
            }
        });
    }

    private static void report(PayResult result, String payOrder, float amount, Activity activity) {
        // Only resultStatus "9000" counts as paid. A null result map gives a null status and
        // therefore falls into the failure branch with a null message.
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            ToastUtil.show(activity, "支付宝充值成功");
            AndroidSdk.getInstance().getSdkCallBack().onSuccess(SdkCallBack.PAY_SUC, "支付宝充值成功");
            // The purchase is recorded with the amount in CNY and the order id, after the game has
            // been told.
            ClickTracker.trackPurchase(amount, "CNY", 0, 2, payOrder);
            // The activity that hosted the payment is closed only on success; on failure it stays
            // open.
            activity.finish();
        } else {
            ToastUtil.show(activity, result.getResultMessage());
            AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.PAY_FAIL, result.getResultMessage());
        }
    }
}
