/*
 * Voucher window: a BaseWindow on the shared valnonor_window_panel layout whose constructor sets
 * the title and mounts a newly built VoucherWindow's content view in the container FrameLayout.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valnonor.sdk.window.panels.VoucherWindow;

/**
 * 代金券
 */
public class MoneyWindow extends BaseWindow {

    public VoucherWindow voucherView;

    public MoneyWindow(Activity activity) {
        super(activity);
        setText("tv_title", "代金券");
        voucherView = new VoucherWindow(activity);
        ((FrameLayout) findView("container")).addView(voucherView.getContentView());
    }

    @Override
    public void initViews() {
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_panel";
    }
}
