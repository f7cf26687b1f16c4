/*
 * Shows a titled web page in a WebView and routes the links it opens by scheme. The constructor
 * stores title and url, then loadContent sets the title and loads the url. Links starting with the
 * wancopy prefix copy their decoded text to the clipboard. http and https links load in place,
 * while weixin and any other scheme are sent out as ACTION_VIEW intents.
 */
package com.valnonor.sdk.window;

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
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebWindow extends BaseWindow {
	public String title;
	public String url;
	public WebView webView;

	public WebWindow(Context context, String title, String url) {
		super(context);
		this.title = title;
		this.url = url;
		// loadContent uses webView, so initWebView must have run before this call.
		loadContent();
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_web";
	}

	@Override
	public void initViews() {
		initWebView();
	}

	public String decodeUrl(String url){
        String urlStr = "";
        try {
            urlStr = new String(url.getBytes(), "UTF-8");
            // Percent escapes are decoded, and '+' becomes a space. A malformed escape leaves the
            // text undecoded.
            urlStr = URLDecoder.decode(urlStr, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        return urlStr;
    }

	public final void initWebView() {
		webView = findView("wv");
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// 可以读取本地缓存
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			

			// Returns false only for http and https, letting the WebView load them. Every other
			// link is handled here and returns true, so the WebView does not load it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.msg("url: " + url);

    if (url.startsWith("wancopy://?")) {

        String decodedUrl = decodeUrl(url);
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", decodedUrl.substring(11, decodedUrl.length()));
        Toast.makeText(context, "" + decodedUrl.substring(11, decodedUrl.length()), Toast.LENGTH_SHORT).show();
        cmb.setPrimaryClip(clip);

        return true;
    } else if (url.startsWith("http:") ||
            url.startsWith("https:")) {
        return false;
    } else if (url.startsWith("weixin:")) {
        /** 跳转微信 */
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A toast is shown when no installed app handles the weixin link.
            showToast("请先安装微信");
        }

        return true;
    } else {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes the intent resolve by its action, category
            // and data alone.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start an activity, including no matching app, is only logged, and
            // true is still returned.
            Logger.msg(e.getLocalizedMessage());
        }

        return true;
    }
			}
		});
	}
	

	public final void loadContent() {
		((TextView) findView("tv_title")).setText(title);
		// The title goes into tv_title and the stored url is loaded and logged.
		webView.loadUrl(url);
		Logger.msg(url);
	}
}
