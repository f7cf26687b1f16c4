/*
 * Wires one click on the valnonor_window_setting layout: tapping tv_auth constructs a new
 * AuthWindow on this window's context.
 */
package com.valnonor.sdk.window;

import android.content.Context;

/**
 * 设置: one row, the real-name check.
 */
public class SettingWindow extends BaseWindow {

    public SettingWindow(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // The new AuthWindow is not stored; each tap builds another.
        findView("tv_auth").setOnClickListener(view -> new AuthWindow(context));
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_setting";
    }
}
