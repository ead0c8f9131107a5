/*
 * Hosts the official site or a recharge page in a WebView and carries out the payment that the
 * page asks for through the JavaScript bridge named "hello". The intent extras "url", "bean" and
 * "param" decide which page loads: with no param it is game recharge, otherwise wallet recharge.
 * The page calls JsBridge.payBean with a channel and an amount. That call fills the shared payBean
 * and sends it to WeChat pay, to Alipay through a saved recharge record, or to a server order
 * whose result picks the payment route. For game WeChat orders, onResume checks the order status
 * with the server once the user is back from WeChat. Alipay results come back from a worker thread
 * through the Handler.
 */
package com.melnotec.android.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.base.BaseActivity;
import com.melnotec.android.sdk.bean.PayBean;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.OrderProtocal;
import com.melnotec.android.sdk.http.protocal.SaveRecordProtocal;
import com.melnotec.android.sdk.http.request.PayOrderRequest;
import com.melnotec.android.sdk.http.request.PayStatusRequest;
import com.melnotec.android.sdk.http.request.SaveRechargeRecordRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.PackageUtil;
import com.melnotec.android.sdk.util.RecordSaver;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.melnotec.android.sdk.util.alipay.AlipayHelper;
import com.melnotec.android.sdk.util.alipay.AuthResult;
import com.melnotec.android.sdk.util.alipay.PayResult;
import com.melnotec.android.sdk.util.wxpay.WechatPayTask;
import com.melnotec.android.sdk.view.LoadingDialog;
import com.melnotec.android.sdk.view.ToastUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewActivity extends BaseActivity
{
    private WebView webView;
    private View titleLayout;
    /**
     * Shared payment state. It comes from the "bean" extra, its orderNo is filled in by
     * createOrderAndPay, and onResume and checkPayResult read it; the bridge needs it to be
     * non-null.
     */
    private PayBean payBean;
    /**
     * A null value picks the game recharge page and flow; any other value picks the wallet page
     * and is put directly in front of url in that page's query.
     */
    private String param;
    /**
     * Shown for WeChat payments and dismissed in onResume, that is, when the user comes back from
     * the payment app.
     */
    LoadingDialog loadingDialog;
     /**
      * Kept in a field so the background Alipay runnable can read the sign from the last saved
      * record.
      */
     private   SaveRecordProtocal saveRecordProtocal;
     private   String url;
    /**
     * A fixed dot separator keeps the formatted amount readable by the later Float.valueOf calls.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        SdkConfig.openStatusProtocol.GotoPay = false;
        setContentView(ResourceUtil.getLayoutId(this,"dj_my_webview"));

        webView = (WebView) findViewById(ResourceUtil.getId(this,"my_webview"));

        TextView tv_title = (TextView) findViewById(ResourceUtil.getId(this,"TitleName"));
        tv_title.setText("官网");

        findViewById(ResourceUtil.getId(this,"back")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.track(AndroidSdk.getInstance().context);
                finish();
            }
        });
        titleLayout = findViewById(ResourceUtil.getId(this,"title_layout"));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        titleLayout.setLayoutParams(layoutParams);
         url = getIntent().getStringExtra("url");
         payBean = (PayBean) getIntent().getSerializableExtra("bean");
         param = getIntent().getStringExtra("param");
        // Clearing the order number stops onResume and checkPayResult from acting on an order from
        // an earlier payment until a new order is created.
        if (payBean != null) payBean.orderNo="";
        initWebView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void initWebView()
    {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//让网页的js弹窗能在webview中也有返回效果
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(false);

        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(false);

        webSettings.setBuiltInZoomControls(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // 设置你想要的格式
        String persent = df.format((float)screenWidth / 420);// 返回的是字符串型的
        float n = Float.valueOf(persent);

        webView.setInitialScale((int) (100 * n));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_HIGH)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        //不显示横向滚动条，但能滚动
        webView.setHorizontalScrollBarEnabled(false);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", SdkConfig.baseUrl);

        WebViewClient webViewClient = new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

            }

        };

        webView.setWebViewClient(webViewClient);

        // Without a url extra, only the base site is shown and no bridge is added, so the page
        // cannot start a payment.
        if (url != null && !url.isEmpty()) {
            // Page script must call this object by the name "hello"; it is only registered on the
            // recharge pages.
            webView.addJavascriptInterface(new JsBridge(), "hello");
            String pageUrl;
            if (param == null)
            {
                TextView tv_title = (TextView) findViewById(ResourceUtil.getId(this,"TitleName"));
                tv_title.setText("游戏充值");
                // For example, url "abc" gives baseUrl + "/toGameRecharge.shtml?p=abc".
                pageUrl = new StringBuilder(SdkConfig.baseUrl).append("/toGameRecharge.shtml?p=").append(url).toString();
            }
            else
            {
                TextView tv_title = (TextView) findViewById(ResourceUtil.getId(this,"TitleName"));
                tv_title.setText("钱包充值");
                // With param "a=1&p=" and url "abc", the query is "a=1&p=abc&client_type=1", so
                // param must end in a way that url can follow.
                pageUrl = new StringBuilder(SdkConfig.baseUrl).append("/ToRecharge.shtml?").append(param).append(url).append("&client_type=1").toString();
            }
            webView.loadUrl(pageUrl);
        } else {
            webView.loadUrl(SdkConfig.baseUrl);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The WeChat loading dialog is still showing when the user comes back from the payment
        // app.
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        // Back from the WeChat app with a placed order: check the payment result
        if(payBean!= null && AndroidSdk.getInstance().isShowWxPay) {
            // An order number exists only after createOrderAndPay has succeeded, so this check
            // runs for game-side WeChat orders and not for the direct wallet WeChat path.
            if (!TextUtils.isEmpty(payBean.orderNo) ) {
                if(payBean.paychannel.equals("2") ) {
                    checkPayResult();
                    // The screen closes while the status request is still in flight; the result
                    // reaches the user through toasts on the SDK context and through the SDK
                    // callback.
                    finish();
                }

            }
        }
    }

    public void checkPayResult()
    {
        // Without a bean or an order number there is nothing to ask about, so no request is sent
        // and no callback fires.
        if(payBean == null)
        {
            return;
        }
        if(payBean.orderNo == null || payBean.orderNo.isEmpty() )
        {
            return;
        }
        PayStatusRequest payStatusRequest = new PayStatusRequest(BaseProtocal.class);
        payStatusRequest.init(payBean.payBaseBean.orderno);
        payStatusRequest.request(new ResultListener()
        {
            @Override
            public void success(BaseProtocal protocal)
            {
                // Only status "10000" counts as paid; any other status reaches neither the user
                // nor the SDK callback.
                if (protocal.status.equals("10000"))
                {
                    // The channel decides the success message and the number passed to
                    // trackPurchase: "2" sends 9, "1" sends 2, and anything else is reported as a
                    // balance recharge with 10.
                    if(payBean.paychannel.equals("2") ) {
                        ToastUtil.show(AndroidSdk.getInstance().context,"微信充值成功");
                        AndroidSdk.getInstance().getSdkCallBack().onSuccess(SdkCallBack.PAY_SUC, "微信充值成功");
                        ClickTracker.trackPurchase(Float.valueOf(payBean.payBaseBean.payMoney), "CNY", 0, 9, payBean.orderNo);

                    }else if(payBean.paychannel.equals("1"))
                    {
                        ToastUtil.show(AndroidSdk.getInstance().context,"支付宝充值成功");
                        AndroidSdk.getInstance().getSdkCallBack().onSuccess(SdkCallBack.PAY_SUC, "支付宝充值成功");
                        ClickTracker.trackPurchase(Float.valueOf(payBean.payBaseBean.payMoney), "CNY", 0, 2, payBean.orderNo);
                    }else
                    {
                        AndroidSdk.getInstance().getSdkCallBack().onSuccess(SdkCallBack.PAY_SUC,"余额充值成功");
                        ToastUtil.show(AndroidSdk.getInstance().context,"余额充值成功");
                        ClickTracker.trackPurchase(Float.valueOf(payBean.payBaseBean.payMoney), "CNY", 0, 10, payBean.orderNo);
                    }


                }

            }

            @Override
            public void error(String errorMsg)
            {
                // A network or request error gives the user its message, while the SDK callback
                // always gets the same generic failure text.
                Log.e(WebViewActivity.class.getSimpleName(), "pay_check_fail");
                ToastUtil.show(AndroidSdk.getInstance().context,"支付失败:"+errorMsg);
                AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.PAY_FAIL,"支付失败:网络异常");
            }
        });
    }

    // Exposed to the recharge page's script, which reports the chosen channel and amount
    public class JsBridge
    {

        /**
         * Callable from page script as hello.payBean(channel, money); both arguments come from the
         * page as strings.
         */
        @JavascriptInterface
        public void payBean(String channel, String money)
        {
            // the bridge is called on a WebView thread; the dialogs below need the main thread
            runOnUiThread(new Runnable() { @Override public void run() {
            // Stored before the amount is checked, so even an amount that fails to parse still
            // updates the channel.
            payBean.paychannel = channel;
            try{
                // "12.5" becomes "12.50"; text that is not a number is only logged, and the amount
                // keeps its previous value.
                payBean.payBaseBean.payMoney = priceFormat.format(Double.valueOf(money));
            }catch (Exception exc){
                exc.printStackTrace();;
            }
            // When channel "2" is chosen and WeChat is missing, the user is told to install it and
            // no order or dialog is created.
            if ("2".equals(channel) && !PackageUtil.isWeChatInstalled(WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false)))
            {
                ToastUtil.show(getApplicationContext(), "请先安装微信");
            } else
            {
                if ("2".equals(channel))
                {
                    // Held in the field so onResume can dismiss it once the user returns from
                    // WeChat.
                    loadingDialog = new LoadingDialog(WebViewActivity.this);
                    loadingDialog.show();
                    payBean.paychannel = "2";
                    if(param != null)
                    {
                        // For wallet recharge, WeChat pay starts with no server order, an empty
                        // order number and type "2", so onResume never runs a status check for it.
                        new WechatPayTask().pay("", "2",payBean.payBaseBean.payMoney, loadingDialog);
                    } else
                    {
                        // For game recharge, an order is created first; its number is then used
                        // for WeChat pay with type "1" and for the later status check.
                        createOrderAndPay(payBean);
                    }
                }
                else if ("3".equals(channel))
                {
                    // Channel "3" always goes through a server order, which ends in the
                    // RecordSaver branch of createOrderAndPay.
                    createOrderAndPay(payBean);

                }else
                {
                    // Any other channel takes the Alipay path: game recharge goes through a server
                    // order, wallet recharge goes through a saved record and its sign.
                    if(param == null)
                    {
                        createOrderAndPay(payBean);
                    } else
                    {
                        startAlipayPay( payBean);
                    }
                }
            }
            }});

        }
    }

    /**
     * Message codes that tell the Handler which kind of Alipay result map msg.obj holds.
     */
    private final int msgPayResult = 1;
    private final int msgAuthResult = 2;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgPayResult: {
                    // The map comes from PayTask.payV2 on the worker thread started in
                    // startAlipayPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only a successful payment closes the screen; a failure or cancel leaves
                        // the page open so the user can try again.
                        finish();
                    }
                    // The Alipay result message is shown in every case, including success.
                    ToastUtil.show(AndroidSdk.getInstance().context, payResult.getResultMessage());
                    break;
                }
                case msgAuthResult: {
                    // The auth code is shown in both the success and failure toasts.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(AndroidSdk.getInstance().context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(AndroidSdk.getInstance().context,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    private void startAlipayPay(final PayBean payBean)
    {
        // A separate local dialog; it is handed to the request and dismissed in both callbacks,
        // apart from the field used for WeChat.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        SaveRechargeRecordRequest saveRecordRequest = new SaveRechargeRecordRequest(SaveRecordProtocal.class);
        // The record is saved for the formatted amount; on status "10000" the reply carries the
        // sign string that the Alipay SDK needs.
        saveRecordRequest.prepare(payBean.payBaseBean.payMoney);
        saveRecordRequest.setDialog(loadingDialog);
        saveRecordRequest.request(new ResultListener()
        {
            @Override
            public void success(BaseProtocal protocal)
            {
                loadingDialog.dismiss();
                saveRecordProtocal = (SaveRecordProtocal)protocal;
                if (protocal.status.equals("10000")) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks until the Alipay flow ends, which is why it runs on a
                            // new thread and hands its result to the main-thread Handler.
                            PayTask alipay = new PayTask(WebViewActivity.this);
                            Map<String, String> result = alipay.payV2(saveRecordProtocal.sign, true);
                            Message msg = new Message();
                            msg.what = msgPayResult;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    new Thread(payRunnable).start();
                }else
                {
                    // A save that the server refuses shows its message and never starts Alipay.
                    ToastUtil.show(AndroidSdk.getInstance().context,protocal.message);

                }
            }

            @Override
            public void error(String errorMsg) {
                loadingDialog.dismiss();
                ToastUtil.show(AndroidSdk.getInstance().context, errorMsg);
            }
        });
    }

    /**
     * Creates a server order for the bean, then routes by channel. "2" goes to WeChat pay, "1"
     * goes to Alipay through AlipayHelper, and anything else goes to RecordSaver with the new
     * order number and amount.
     */
    private void createOrderAndPay(final PayBean payBean)
    {
        final LoadingDialog dialog = new LoadingDialog(WebViewActivity.this);
        PayOrderRequest payOrderRequest = new PayOrderRequest(OrderProtocal.class);
        payOrderRequest.prepare(payBean);
        payOrderRequest.setDialog(dialog);
        payOrderRequest.request(new ResultListener() {
            @Override
            public void success(BaseProtocal protocal)
            {
                if ("10000".equals(protocal.status))
                {
                    OrderProtocal orderProtocal = (OrderProtocal)protocal;
                    // The order number is stored in the shared bean before payment starts, so
                    // onResume and checkPayResult can later query this order.
                    payBean.orderNo = orderProtocal.pay_order;
                    if(payBean.paychannel.equals("2") )
                    {
                        // Type "1" marks this order-based WeChat payment, unlike the wallet path,
                        // which passes "2" with no order.
                        new WechatPayTask().pay(orderProtocal.pay_order, "1", payBean.payBaseBean.payMoney, dialog);
                    }else if(payBean.paychannel.equals("1")){
                        // Float.valueOf reads the amount formatted with a dot by priceFormat, for
                        // example "12.50" becomes 12.5.
                        AlipayHelper.pay(orderProtocal.pay_order,Float.valueOf(payBean.payBaseBean.payMoney), WebViewActivity.this);
                    }else
                    {
                        new RecordSaver().saveRecord(orderProtocal.pay_order,Float.valueOf(payBean.payBaseBean.payMoney), WebViewActivity.this);
                    }
                } else {
                    // A refused order only shows the server's message; the page stays open and no
                    // payment starts.
                    ToastUtil.show(getApplicationContext(), protocal.message);
                }
            }
            @Override
            public void error(String errorMsg) {
                ToastUtil.show(getApplicationContext(), errorMsg);
            }
        });
    }
}
