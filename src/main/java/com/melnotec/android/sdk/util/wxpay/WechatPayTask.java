/*
 * Sends the order id, pay type, the SDK's recorded ip and the amount to the server through
 * UniformOrderRequest, then opens H5PayWebViewActivity on the returned mweb_url. The caller's
 * LoadingDialog is dismissed first on every outcome, success or error, so the caller only has to
 * show it before calling pay. Failures are only toasted: unlike AlipayHelper, this code makes no
 * SDK callback.
 */
package com.melnotec.android.sdk.util.wxpay;

import android.content.Intent;

import com.melnotec.android.sdk.H5PayWebViewActivity;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.SaveRecordProtocal;
import com.melnotec.android.sdk.http.request.UniformOrderRequest;
import com.melnotec.android.sdk.view.LoadingDialog;
import com.melnotec.android.sdk.view.ToastUtil;

/**
 * WeChat H5 payment: the server places the unified order and answers the pay page's address
 * (mweb_url), which H5PayWebViewActivity opens.
 */
public class WechatPayTask {

    public void pay(String payOrder, String type, String money, final LoadingDialog dialog) {
        UniformOrderRequest request = new UniformOrderRequest(SaveRecordProtocal.class);
        request.prepare(payOrder, type, AndroidSdk.getInstance().ip, money);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal) {
                dialog.dismiss();
                SaveRecordProtocal record = (SaveRecordProtocal) protocal;
                // The page is opened only when the status is "10000" and result is non-null, since
                // the address is read from result; in every other case the server's message is
                // toasted.
                if ("10000".equals(protocal.status) && record.result != null) {
                    Intent intent = new Intent(AndroidSdk.getInstance().context, H5PayWebViewActivity.class);
                    // The pay page's address travels to the activity as the "path" extra, and the
                    // activity is started from the SDK's stored context.
                    intent.putExtra("path", record.result.mweb_url);
                    AndroidSdk.getInstance().context.startActivity(intent);
                } else {
                    ToastUtil.show(AndroidSdk.getInstance().context, protocal.message);
                }
            }

            @Override
            public void error(String msg) {
                dialog.dismiss();
                ToastUtil.show(AndroidSdk.getInstance().context, msg);
            }
        });
    }
}
