/*
 * Shows a list of server open and close notices and, on tapping one, reveals a content panel whose
 * WebView loads that notice's URL. The constructor stores the listener and result, then bindViews
 * looks up the panel and WebView, configures the WebView, fills the list and wires the back
 * control. The back control works in two steps: while the panel is visible it hides the panel and
 * blanks the page, and only when the panel is already hidden does it dismiss the window.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnonor.sdk.adapter.ScheduleAdapterBase;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.ServerTipsResult;
import com.valnonor.sdk.util.Logger;

import java.util.List;

/**
 * @description 开服通知
 */

public class ServerTipsWindow extends BaseWindow {

    public int page = 1;
    public OnDataChangeListener changeListener;
    public ServerTipsResult serverTips;
    public ServerTipsAdapter adapter;
    public LinearLayout contentLayout;
    public WebView webView;

    /**
     * Both fields are assigned before bindViews runs, because bindList reads serverTips.getList()
     * and passes changeListener on. initViews stays empty, so all view setup happens here.
     */
    public ServerTipsWindow(Context context, OnDataChangeListener listener, ServerTipsResult tipsResult) {
        super(context);
        changeListener = listener;
        serverTips = tipsResult;
        bindViews();
    }

    @Override
    public void initViews() {
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_server_tips";
    }


    public final void bindViews() {
        // contentLayout and webView are set here, before bindList runs, because the item click
        // handler reads both.
        contentLayout = findView("content");
        webView = findView("wv");
        initWebView();
        bindList(changeListener);
        findView("tv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    // Blanking the page stops the hidden WebView from keeping the last notice
                    // loaded, so a new tap does not start from the old page.
                    webView.loadUrl("about:blank");
                } else {
                    dismiss();
                }
            }
        });
    }

    public final void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https URLs go to the WebView; returning true for any other scheme,
                // such as "mailto:x", drops the navigation without opening anything.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);

            }
        });
    }

    public final void bindList(OnDataChangeListener listener) {
        // The adapter is built from serverTips.getList(), so the rows come from the result passed
        // to the constructor.
        adapter = new ServerTipsAdapter(serverTips.getList());
        ListView list = findView("lv");
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new ScheduleAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(ScheduleAdapterBase adapter, View itemView, int position) {
                // The panel is made visible before loading so the page shows as it loads; the
                // outer adapter field is named explicitly because the callback parameter of the
                // same name shadows it.
                contentLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(ServerTipsWindow.this.adapter.getItem(position).getUrl());
                Logger.msg(ServerTipsWindow.this.adapter.getItem(position).getUrl());
            }
        });
    }

    /**
     * Row adapter bound to the item_server_tips layout, where each ListBean fills one row.
     */
    public class ServerTipsAdapter extends ScheduleAdapterBase<ServerTipsResult.ListBean> {

        public ServerTipsAdapter(List<ServerTipsResult.ListBean> data) {
            super(data, "item_server_tips");
        }

        @Override
        public void bindItem(ViewHolder viewHolder, ServerTipsResult.ListBean item) {
            // Type "1" marks an opening notice: its time reads "开服时间:" plus serverTime and the tip
            // label shows. Any other value sets closing texts for time and tips but then hides
            // both views, so a closing row shows only title and subtitle.
            viewHolder.setText("time", item.getIsServerType().equals("1") ? "开服时间:" + item.getServerTime() : "关服时间:" + item.getServerTime())
                    .setText("tips", item.getIsServerType().equals("1") ? "开服通知" : "关服通知")
                    .setText("title", item.getTitle())
                    .setText("content", item.getSubTitle())
                    .setVisible("tips", item.getIsServerType().equals("1"))
                    .setVisible("time", item.getIsServerType().equals("1"));
        }

    }

}
