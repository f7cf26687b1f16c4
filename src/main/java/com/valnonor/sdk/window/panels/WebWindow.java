package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebWindow extends BaseView {

    public WebView webView;
    public String url;

    public WebWindow(Activity activity, String address) {
        super(activity);
        url = address;
        setupWebView();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_web_view";
    }

    /**
     * The string is rebuilt from its bytes as UTF-8, then percent-decoded. URLDecoder also turns
     * "+" into a space, so "a+b%21" becomes "a b!". A malformed escape leaves it undecoded.
     */
    public String decodeUrl(String url) {
        String param = "";
        try {
            param = new String(url.getBytes(), "UTF-8");
            param = URLDecoder.decode(param, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        return param;
    }

    /**
     * Looks up wv from the layout; the constructor calls it after url is set, so loadUrl at its
     * end has an address.
     */
    public final void setupWebView() {
        webView = findView("wv");
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // 可以在当前界面打开网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.msg("url: " + url);
                if (url.startsWith("wancopy://?")) {
                    String decodedUrl = decodeUrl(url);
                    // The clipboard receives the same text the toast shows.
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text",
                            decodedUrl.substring(11, decodedUrl.length()));
                    Toast.makeText(activity,
                            "" + decodedUrl.substring(11,decodedUrl.length()),
                            Toast.LENGTH_SHORT).show();
                    cmb.setPrimaryClip(clip);
                    return true;
                } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("weixin:")) { //加载的url是微信格式的路径
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the weixin: scheme, which shows the install prompt instead.
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing component and selector lets the system pick the handler
                            // only from action, category and the link's data.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 显示没有安装微信的提示
                            showToast("请先安装微信");
                        }
                        return true;
                    } else {
                        // Other schemes fail quietly: any exception is only logged.
                        try{
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.msg(e.getLocalizedMessage());
                        }
                        return true;
                    }
                }
                // Returning false lets the WebView load http and https pages itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        loadUrl();
    }



    /**
     * Loads the address stored by the constructor; calling it again reloads the same address.
     */
    public final void loadUrl() {
        webView.loadUrl(url);
        Logger.msg(url);
    }

}
