/*
 * Rebate panel whose two pages, a type-1 StrategyWindow and a VoucherWindow, are built anew by
 * createPage whenever TwoTabPanelView selects a tab.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;

import com.valnonor.sdk.domain.OnDataChangeListener;

/**
 * 返利: tv_1 shows the activities of type 1, tv_2 the vouchers.
 */
public class FanliPanelView extends TwoTabPanelView {
    public OnDataChangeListener listener;

    public FanliPanelView(Activity activity, OnDataChangeListener listener) {
        // The two-argument form starts on tv_1.
        this(activity, listener, true);
    }

    public FanliPanelView(Activity activity, OnDataChangeListener listener, boolean first) {
        super(activity, first);
        this.listener = listener;
    }

    @Override
    public View createPage(boolean first) {
        // First runs inside the super constructor, before the listener field is assigned, so code
        // added here must not rely on listener.
        return first ? new StrategyWindow(activity, 1).getContentView() : new VoucherWindow(activity).getContentView();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_panel_fanli";
    }
}
