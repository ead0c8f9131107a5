package com.melnotec.android.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.base.BaseActivity;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;
import com.melnotec.android.sdk.view.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class H5PayWebViewActivity extends BaseActivity
{
    private WebView webView;
    private View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Clears any true value left over from an earlier payment, because onResume also runs
        // right after onCreate and would otherwise close the screen at once.
        AndroidSdk.getInstance().isShowWxPay = false;
        setContentView(ResourceUtil.getLayoutId(this,"dj_my_webview"));

        webView = (WebView) findViewById(ResourceUtil.getId(this,"my_webview"));

        TextView tv_title = (TextView) findViewById(ResourceUtil.getId(this,"TitleName"));
        tv_title.setText("微信支付");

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
        // Pushes the title bar down by the status bar height so the back button and title are not
        // drawn under it.
        layoutParams.topMargin = getStatusBarHeight();
        titleLayout.setLayoutParams(layoutParams);
        initWebView();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // back from the WeChat app that the pay page opened
        if (AndroidSdk.getInstance().isShowWxPay) {
            // Reached only after the WebView client has launched an external app, so returning
            // from that app closes the page instead of leaving the user on a stale pay screen.
            finish();
        }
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

        // Locale.US makes the separator a dot, so Float.valueOf can parse the text back; a locale
        // that uses a comma would make it throw NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // 设置你想要的格式
        String persent = df.format((float)screenWidth / 420);// 返回的是字符串型的
        float n = Float.valueOf(persent);

        // With a screen 840 pixels wide, 840 / 420 formats to "2.00", so the initial scale is 200
        // percent.
        webView.setInitialScale((int) (100 * n));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Density buckets not listed here, such as xxhigh, fall through to MEDIUM.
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

        WebViewClient webViewClient = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true tells the WebView that this method has dealt with the URL, so the
                // WebView does not navigate on its own.
                boolean ret = false;
                try
                {
                    // Payment and contact schemes are handed to the matching external app
                    if (url != null && (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:")   )) {
                        // Set before launching, so the onResume that follows the return from the
                        // external app finishes this screen.
                        AndroidSdk.getInstance().isShowWxPay = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        ret = true;
                    } else if (url != null){
                        // Every other URL is loaded again in this same WebView; unlike the first
                        // load, it carries no extra headers.
                        view.loadUrl(url);
                        ret = true;
                    }
                } catch (Exception e) {
                    // Startup fails, for example, when no installed app handles the scheme; the
                    // user sees a toast and true is still returned so the WebView does not try to
                    // load the scheme URL.
                    ToastUtil.show(AndroidSdk.getInstance().context, "找不到可使用的应用程序");
                    ret = true;
                }
                return ret;
            }
        };

        webView.setWebViewClient(webViewClient);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The Referer header goes only on this first request.
        extraHeaders.put("Referer", SdkConfig.baseUrl);
        String url =getIntent().getStringExtra("path");
        // The added parameter begins with "&", so the "path" extra is expected to carry a query
        // string already.
        url += "&redirect_url="+SdkConfig.baseUrl+"/toRecharge.shtml";
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
