/*
 * Platform-currency top-up window built the same way as MoneyWindow: same panel layout and title
 * slot, with a new PtbPayWindow's content view mounted in the container.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.window.panels.PtbPayWindow;

/**
 * 平台币充值
 */
public class PayWindow extends BaseWindow {

    public PtbPayWindow payView;

    public PayWindow(Activity activity, OnDataChangeListener listener) {
        super(activity);
        setText("tv_title", "平台币充值");
        // The listener goes straight to PtbPayWindow; this window keeps no other reference to it.
        payView = new PtbPayWindow(activity, listener);
        ((FrameLayout) findView("container")).addView(payView.getContentView());
    }

    @Override
    public void initViews() {
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_panel";
    }
}
