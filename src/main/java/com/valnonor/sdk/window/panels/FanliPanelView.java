package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.ui.BaseView;

/**
 * 返利: tv_1 shows the activities of type 1, tv_2 the vouchers, over one container.
 */
public class FanliPanelView extends BaseView {
    public TextView tabOne;
    public TextView tabTwo;
    public FrameLayout container;
    public OnDataChangeListener listener;

    public FanliPanelView(Activity activity, OnDataChangeListener listener) {
        this(activity, listener, true);
    }

    /**
     * first true starts on tv_1, false on tv_2.
     */
    public FanliPanelView(final Activity activity, OnDataChangeListener listener, boolean first) {
        super(activity);
        this.listener = listener;
        tabOne = findView("tv_1");
        tabTwo = findView("tv_2");
        container = findView("container");
        bindClick(v -> selectTab(v == tabOne), "tv_1", "tv_2");
        selectTab(first);
    }

    public final void selectTab(boolean first) {
        container.removeAllViews();
        View page = first ? new StrategyWindow(activity, 1).getContentView() : new VoucherWindow(activity).getContentView();
        container.addView(page);
        tabOne.setSelected(first);
        tabTwo.setSelected(!first);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_panel_fanli";
    }
}
