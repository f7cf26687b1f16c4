/*
 * Hosts a two-tab user panel in a single container: tab one shows a UserInfoView and tab two a web
 * page. The constructor adds a first UserInfoView and selects tab one. Each tab tap clears the
 * container and adds a freshly built view, so user info and the web page reload on every switch
 * and the earlier view's state is dropped. Changes reported by a UserInfoView are forwarded to the
 * listener passed in.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.ui.BaseView;

public class UserPanelView extends BaseView {
    public TextView tabOne;
    public TextView tabTwo;
    public FrameLayout container;
    public UserInfoView userView;

    public UserPanelView(final Activity activity, final OnDataChangeListener listener) {
        super(activity);
        this.tabOne = findView("tv_1");
        this.tabTwo = findView("tv_2");
        this.container = findView("container");
        // The first view is kept in userView; views built later by tab taps are not stored.
        this.userView = new UserInfoView(activity, new OnDataChangeListener() {
            @Override
            public void onChange() {
                listener.onChange();
            }
        });
        this.container.addView(this.userView.getContentView());
        this.tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                // A new UserInfoView is built even when tab one is already showing, which repeats
                // its user-info and message requests.
                container.addView(new UserInfoView(activity, new OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        listener.onChange();
                    }
                }).getContentView());
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
            }
        });
        this.tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                // A new WebWindow is built on each tap of tab two, so the page reloads every time.
                container.addView(new WebWindow(activity, "https://www.shop.example/dist/new-vip").getContentView());
                tabTwo.setSelected(true);
                tabOne.setSelected(false);
            }
        });

        this.tabOne.setSelected(true);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_sum_userview";
    }
}
