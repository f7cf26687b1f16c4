/*
 * One button of the gamehelper_panel_pip layout asks the activity the panel is attached to to
 * enter picture-in-picture with default parameters. Below Android 8.0 the tap does nothing.
 */
package com.cydator.panel;

import android.app.PictureInPictureParams;
import android.os.Build;
import android.view.View;

/**
 * Puts the game's activity into picture-in-picture mode.
 */
public class PipPanel extends GmtPanel {

    @Override
    public String getLayoutName() {
        return "gamehelper_panel_pip";
    }

    @Override
    public void initViews() {
        findView("btn_pip").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture in picture exists from Android 8.0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
                }
            }
        });
    }
}
