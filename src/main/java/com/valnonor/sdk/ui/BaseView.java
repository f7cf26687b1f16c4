/*
 * Base for panels: the constructor inflates the layout the subclass names, and the helpers find
 * views, set text and bind clicks by resource name through MResource. It also keeps a click
 * debounce, shows toasts and errors on the owning activity, and hides the keyboard.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

/**
 * A panel inflated from getLayoutName(), placed by its owner through getContentView().
 */
public abstract class BaseView {

    public long lastClickTime = 0;
    public Activity activity;
    public View contentView;

    public BaseView(Activity activity) {
        this.activity = activity;
        // getLayoutName() runs here, before the subclass constructor body, so it must not read
        // subclass fields; the null parent inflates without layout params from a container.
        contentView = LayoutInflater.from(activity).inflate(MResource.getLayoutId(activity, getLayoutName()), null);
    }

    public abstract String getLayoutName();

    public View getContentView() {
        return contentView;
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so a wrong type fails only at
     * that assignment.
     */
    public <V extends View> V findView(String key) {
        return contentView.findViewById(MResource.getViewId(activity, key));
    }

    /**
     * One listener is shared by all the named views, so it has to tell them apart by the clicked
     * view.
     */
    public void bindClick(View.OnClickListener onClickListener, String... ids) {
        for (String id : ids) {
            findView(id).setOnClickListener(onClickListener);
        }
    }

    public void showToast(CharSequence toast) {
        // A null or empty text shows no toast.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(Exception e) {
        // The user sees a fixed message; the exception's own text goes only to the log.
        showToast("请求失败，请稍后再试");
        Logger.msg(e.getLocalizedMessage());
    }

    public void setText(String id, CharSequence text) {
        TextView textView = findView(id);
        textView.setText(text);
    }

    /**
     * True within 1000 ms of the last accepted click, as BaseWindow.checkDoubleClick.
     */
    public boolean checkDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Example: clicks at t, t + 600 and t + 1200 ms; the second is a double click and leaves
        // lastClickTime at t, so the third, 1200 ms later, is accepted.
        boolean doubleClick = (currentTime - lastClickTime) < 1000;
        if (!doubleClick) {
            lastClickTime = currentTime;
        }
        return doubleClick;
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the panel's own window token, so the panel must be attached to a window.
        manager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }
}
