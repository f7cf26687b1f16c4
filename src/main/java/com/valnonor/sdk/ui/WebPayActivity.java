package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

/**
 * Shows a pay page (extra "url"; extra "type" is "alipay" or "wx") in a WebView. Web links load
 * here; other schemes (alipays:, weixin:) go to the app that handles them.
 */
public class WebPayActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getLayoutId(this, "valnonor_activity_webpay"));
        ((TextView) findViewById(MResource.getViewId(this, "tv_title"))).setText("wx".equals(getIntent().getStringExtra("type")) ? "微信支付" : "支付宝支付");
        findViewById(MResource.getViewId(this, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(MResource.getViewId(this, "wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(url);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!openUrl(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * False for http(s), which the WebView loads; true when the url went to the system.
     */
    public boolean openUrl(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装可完成支付的应用", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
