/*
 * Welfare panel without tabs: the constructor mounts a type-0 StrategyWindow's content view in the
 * container of valnonor_panel_welcome once, and nothing here rebuilds it.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.ui.BaseView;

/**
 * 福利: the activities of type 0.
 */
public class WelcomePanelView extends BaseView {
    public OnDataChangeListener listener;

    public WelcomePanelView(Activity activity, OnDataChangeListener listener) {
        super(activity);
        this.listener = listener;
        ((FrameLayout) findView("container")).addView(new StrategyWindow(activity, 0).getContentView());
    }

    @Override
    public String getLayoutName() {
        return "valnonor_panel_welcome";
    }
}
