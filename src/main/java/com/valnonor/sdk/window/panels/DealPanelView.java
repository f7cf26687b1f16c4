package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.ui.BaseView;

/**
 * 开服: tv_1 shows the server openings, tv_2 the activities of type 2, over one container.
 */
public class DealPanelView extends BaseView {
    public TextView tabOne;
    public TextView tabTwo;
    public FrameLayout container;

    /**
     * first true starts on tv_1, false on tv_2.
     */
    public DealPanelView(final Activity activity, boolean first) {
        super(activity);
        tabOne = findView("tv_1");
        tabTwo = findView("tv_2");
        container = findView("container");
        bindClick(v -> selectTab(v == tabOne), "tv_1", "tv_2");
        selectTab(first);
    }

    public final void selectTab(boolean first) {
        container.removeAllViews();
        View page = first ? new ReservationView(activity).getContentView() : new StrategyWindow(activity, 2).getContentView();
        container.addView(page);
        tabOne.setSelected(first);
        tabTwo.setSelected(!first);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_panel_deal";
    }
}
