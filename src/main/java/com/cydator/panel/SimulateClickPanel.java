/*
 * btn_start sets running and posts tap one second later. tap dispatches a down and an up event at
 * the centre of the decor view through the activity, then posts itself again 1000 ms later. stop
 * clears running and removes pending posts of tap; it runs on btn_stop and on dismiss, so tapping
 * does not outlive the panel.
 */
package com.cydator.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * While on, taps the centre of the game's window once a second.
 */
public class SimulateClickPanel extends GmtPanel {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tvState;
    /**
     * Keeps btn_start from posting a second chain of tap, which would double the tap rate.
     */
    private boolean running;

    private final Runnable tap = new Runnable() {
        @Override
        public void run() {
            // context is the activity the panel was shown on.
            Activity activity = (Activity) context;
            View decor = activity.getWindow().getDecorView();
            // The centre of the decor view: a 1080 by 2340 window gives (540, 1170).
            float x = decor.getWidth() / 2f;
            float y = decor.getHeight() / 2f;
            // Both events share one timestamp, so each tap has zero duration.
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
            activity.dispatchTouchEvent(down);
            activity.dispatchTouchEvent(up);
            // Events from obtain return to the pool once dispatched.
            down.recycle();
            up.recycle();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public String getLayoutName() {
        return "gamehelper_panel_click";
    }

    @Override
    public void initViews() {
        tvState = (TextView) findView("tv_state");
        findView("btn_start").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!running) {
                    running = true;
                    tvState.setText("点击中");
                    handler.postDelayed(tap, 1000);
                }
            }
        });
        findView("btn_stop").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tap);
        // tvState is null until initViews has run.
        if (tvState != null) {
            tvState.setText("已停止");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stop();
        super.onDismiss(dialog);
    }
}
