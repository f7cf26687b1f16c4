/*
 * Openings panel: TwoTabPanelView calls createPage on every tab switch, so each switch builds a
 * fresh ReservationView or type-2 StrategyWindow, and the removed page takes its view state with
 * it.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;

/**
 * 开服: tv_1 shows the server openings, tv_2 the activities of type 2.
 */
public class DealPanelView extends TwoTabPanelView {

    public DealPanelView(Activity activity, boolean first) {
        super(activity, first);
    }

    @Override
    public View createPage(boolean first) {
        return first ? new ReservationView(activity).getContentView() : new StrategyWindow(activity, 2).getContentView();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_panel_deal";
    }
}
