/*
 * Reads and writes GameSpeedHelper's single ConfigWrapper, so a change here updates the speed it
 * holds. One listener serves both buttons and tells them apart by comparing the clicked view with
 * btnUp.
 */
package com.cydator.panel;

import android.view.View;
import android.widget.TextView;

import com.cydator.sdk.gamehelper.GameSpeedHelper;

/**
 * Shows the game speed and steps it by 0.5 between 0.5 and 5.
 */
public class SpeedPanel extends GmtPanel {

    @Override
    public String getLayoutName() {
        return "gamehelper_panel_speed";
    }

    @Override
    public void initViews() {
        final TextView tvSpeed = (TextView) findView("tv_speed");
        final View btnUp = findView("btn_up");
        final GameSpeedHelper.ConfigWrapper config = GameSpeedHelper.getInstance().getConfigWrapper();
        tvSpeed.setText(config.getSpeed() + "x");
        View.OnClickListener step = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float speed = config.getSpeed() + (v == btnUp ? 0.5f : -0.5f);
                // Clamps to the range: 5.0 plus 0.5 gives 5.5, kept at 5.0, and 0.5 minus 0.5
                // gives 0.0, kept at 0.5. Halves are exact in float, so labels read like "1.5x".
                speed = Math.max(0.5f, Math.min(5f, speed));
                config.setSpeed(speed);
                tvSpeed.setText(speed + "x");
            }
        };
        btnUp.setOnClickListener(step);
        findView("btn_down").setOnClickListener(step);
    }
}
