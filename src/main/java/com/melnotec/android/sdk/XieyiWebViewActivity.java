/*
 * A title bar with a back button that finishes the activity sits above a WebView. The title text
 * is set in code rather than taken from the layout.
 */
package com.melnotec.android.sdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melnotec.android.sdk.base.BaseActivity;
import com.melnotec.android.sdk.util.ResourceUtil;

/**
 * Shows the service agreement page named by the intent's "url".
 */
public class XieyiWebViewActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so the layout must be set before
        // any findViewById.
        setContentView(ResourceUtil.getLayoutId(this, "dj_my_webview"));
        ((TextView) findViewById(ResourceUtil.getId(this, "TitleName"))).setText("用户协议");
        findViewById(ResourceUtil.getId(this, "back")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "my_webview"));
        // With a WebViewClient set, links clicked in the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
