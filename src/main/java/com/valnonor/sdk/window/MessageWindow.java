/*
 * Shows a paged list of messages and, when one is tapped, its page in a WebView laid over the
 * list. initViews sets up the web view, then the adapter, then the first load, because
 * loadMessages reports into messageAdapter. The adapter's refresh callback calls loadMessages
 * again to fetch the next page. For an unread item, the server is asked to mark it read; only on
 * success is changeListener notified and the row redrawn.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnonor.sdk.adapter.MessageAdapter;
import com.valnonor.sdk.adapter.ScheduleAdapterBase;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageWindow extends BaseWindow {
	public static final Log log = LogFactory.getLog(MessageWindow.class);
	public MessageAdapter messageAdapter;
	/**
	 * The 1-based page to request next. It advances only after a successful load.
	 */
	public int page = 1;
	public WebView webView;
	public LinearLayout contentLayout;
	public OnDataChangeListener changeListener;

	public MessageWindow(Activity activity, OnDataChangeListener changeListener) {
		super(activity);
		this.changeListener = changeListener;
	}

	@Override
	public String getLayoutName() {
		return "valnonor_winview_message";
	}

	@Override
	public void initViews() {
		contentLayout = findView("content");
		webView = findView("wv");
		initWebView();
		initList();
		loadMessages();
		findView("tv_back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first back press closes the open message and blanks the web view; a second
				// press dismisses the window.
				if (contentLayout.getVisibility() == View.VISIBLE) {
					contentLayout.setVisibility(View.GONE);
					// Loading about:blank clears the previous message so it does not stay loaded
					// while hidden.
					webView.loadUrl("about:blank");
				} else {
					dismiss();
				}
			}
		});
	}

	public final void loadMessages() {
		ApiClient.getInstance().getMessageList(page, new ApiCallback<MessageResult>() {
			@Override
			public void onFailure(Exception e) {
				// page is not advanced on failure, so the next refresh asks for the same page
				// again.
				messageAdapter.loadMoreFail();
				showError(e);
			}

			@Override
			public void onSuccess(MessageResult result) {
				// The first page replaces the list; later pages are appended.
				if (page == 1) {
					messageAdapter.setData(result.getData());
				} else {
					messageAdapter.addData(result.getData());
				}
				page++;
				// Once current_page reaches last_page (for example page 3 of 3), the adapter is
				// told no more pages exist; otherwise it may ask for more.
				if (result.getCurrent_page() >= result.getLast_page()) {
					messageAdapter.loadMoreEnd();
				} else {
					messageAdapter.loadMoreComplete();
				}
			}
		});
	}

	public final void initList() {
		messageAdapter = new MessageAdapter();
		ListView lv = findView("lv");
		lv.setAdapter(messageAdapter);
		messageAdapter.setOnRefreshListener(lv, new ScheduleAdapterBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMessages();
			}
		});
		messageAdapter.setOnItemClickListener(new ScheduleAdapterBase.OnItemClickListener() {
			@Override
			public void onItemClick(ScheduleAdapterBase adapterBase, View view, final int position) {
				// Only unread items send a read request, and none is sent when checkDoubleClick
				// returns true. The page opens either way.
				if (!messageAdapter.getItem(position).isIsRead()) {
					if (!checkDoubleClick()) {
						ApiClient.getInstance().readMessage(messageAdapter.getItem(position).getId(), new ApiCallback<Result>() {
							@Override
							public void onFailure(Exception e) {
								Logger.msg(e.getLocalizedMessage());
							}

							@Override
							public void onSuccess(Result result) {
								// The local read flag and changeListener change only when the
								// server returns status 1.
								if (result.getStatus() == 1) {
									changeListener.onChange();
									messageAdapter.getItem(position).setIsRead(true);
									messageAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}

				contentLayout.setVisibility(View.VISIBLE);
				// The suffix begins with '&', so item URLs are expected to carry a query string
				// already.
				webView.loadUrl(messageAdapter.getItem(position).getUrl() + "&os=ios&sdkos=ios");

				Logger.msg(messageAdapter.getItem(position).getUrl() + "&os=ios&sdkos=ios");
			}
		});
	}

	public final void initWebView() {
		// 启用javascript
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

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// the default implementation cancels the load on certificate errors
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				super.onUnhandledKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for any scheme other than http or https stops the WebView from
				// loading it, and nothing else handles it. http and https links load inside the
				// view.
				return !url.startsWith("http:") && !url.startsWith("https:");
			}
		});
	}

}
