package com.cydator.app.sdk;

import android.app.Activity;

import com.cydator.dialog.BaseDialogFragment;
import com.cydator.panel.PipPanel;
import com.cydator.panel.ScreenRecordPanel;
import com.cydator.panel.SimulateClickPanel;
import com.cydator.panel.SpeedPanel;
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener;
import com.cydator.sdk.gamehelper.GameSpeedHelper;

/**
 * The game toolbox's entry: opens one panel at a time on the game's activity.
 */
public class GMTBOX implements GmtBoxViewListener {
    private static final GMTBOX INSTANCE = new GMTBOX();
    private static Activity activity;
    /**
     * The open panel, null when none is open.
     */
    private static BaseDialogFragment panel;

    /**
     * Keeps the game's activity and installs the speed hook.
     */
    public static void init(Activity activity) {
        GMTBOX.activity = activity;
        GameSpeedHelper.getInstance().install();
    }

    public static void openSpeedPanel() {
        show(activity, new SpeedPanel());
    }

    public static void openSimulateClickPanel() {
        show(activity, new SimulateClickPanel());
    }

    public static void openPipPanel() {
        show(activity, new PipPanel());
    }

    public static void openScreenRecordPanel() {
        show(activity, new ScreenRecordPanel());
    }

    public static void openCloudSimulateClickPlansPanel(Activity activity) {
        show(activity, new SimulateClickPanel());
    }

    /**
     * Shows newPanel unless a panel is already open.
     */
    private static void show(Activity on, BaseDialogFragment newPanel) {
        if (panel != null || on == null) {
            return;
        }
        panel = newPanel;
        newPanel.listener = INSTANCE;
        newPanel.show(on.getFragmentManager(), "gmtbox");
    }

    @Override
    public void onPanelDismiss() {
        panel = null;
    }
}
