package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.ui.BaseView;

/**
 * Two tabs, tv_1 and tv_2, over one container, as UserPanelView has; each tab click builds its
 * page anew.
 */
public abstract class TwoTabPanelView extends BaseView {
    public TextView tabOne;
    public TextView tabTwo;
    public FrameLayout container;

    /**
     * first true starts on tv_1, false on tv_2.
     */
    public TwoTabPanelView(Activity activity, boolean first) {
        super(activity);
        tabOne = findView("tv_1");
        tabTwo = findView("tv_2");
        container = findView("container");
        bindClick(v -> selectTab(v == tabOne), "tv_1", "tv_2");
        selectTab(first);
    }

    /**
     * The page of tv_1 when first is true, else that of tv_2.
     */
    public abstract View createPage(boolean first);

    public final void selectTab(boolean first) {
        container.removeAllViews();
        container.addView(createPage(first));
        tabOne.setSelected(first);
        tabTwo.setSelected(!first);
    }
}
