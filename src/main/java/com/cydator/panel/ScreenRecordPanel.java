/*
 * btn_start asks the user for capture permission through the system intent. onActivityResult takes
 * the answer and builds projection, recorder and virtual display, which feeds the recorder's
 * surface, then starts recording. stop runs from btn_stop, from the projection's onStop and from
 * onDismiss; it finalizes the file and shows its path. release frees the display, recorder and
 * projection and nulls them. A non-null recorder marks a recording in progress.
 */
package com.cydator.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cydator.speed.SpeedConstants;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen through MediaProjection into an MP4 in the app's files folder.
 */
public class ScreenRecordPanel extends GmtPanel {
    /**
     * Matched in onActivityResult to tell this capture answer from any other result.
     */
    private static final int REQUEST_CAPTURE = 1001;
    private TextView tvPath;
    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private File file;

    @Override
    public String getLayoutName() {
        return "gamehelper_panel_record";
    }

    @Override
    public void initViews() {
        tvPath = (TextView) findView("tv_path");
        findView("btn_start").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recorder is non-null only while a recording runs, so tapping again during one
                // asks nothing.
                if (recorder == null) {
                    startActivityForResult(manager().createScreenCaptureIntent(), REQUEST_CAPTURE);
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

    private MediaProjectionManager manager() {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Video encoders want even sizes.
        int width = metrics.widthPixels & ~1;
        // & ~1 clears the lowest bit: a height of 2341 becomes 2340, and even values stay as they
        // are.
        int height = metrics.heightPixels & ~1;
        // The millisecond timestamp gives each recording its own file.
        file = new File(context.getFilesDir(), "record_" + System.currentTimeMillis() + ".mp4");
        try {
            // Android 10 and later throw a SecurityException here unless the app runs a
            // mediaProjection foreground service; an answer without a projection gives null.
            projection = manager().getMediaProjection(resultCode, data);
            // Android 14 requires a callback before the virtual display is made.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stop();
                }
            }, new Handler(Looper.getMainLooper()));
            recorder = new MediaRecorder();
            // MediaRecorder needs the source before the output format, and the format before
            // encoder, size, rate and file. prepare must come before getSurface.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            // 6,000,000 bits per second at 30 frames per second.
            recorder.setVideoEncodingBitRate(6000000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            // Auto-mirror copies the screen, at the same even size and density, into the
            // recorder's input surface.
            display = projection.createVirtualDisplay("gamehelper_record", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            tvPath.setText("录制中");
        } catch (IOException | RuntimeException e) {
            Log.e(SpeedConstants.TAG, "screen recording failed", e);
            release();
            tvPath.setText("无法录屏");
        }
    }

    /**
     * Ends the recording and shows the file's path.
     */
    private void stop() {
        // onStop can arrive after release has already nulled recorder; release stops the
        // projection itself. This guard makes that second call do nothing.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file.
            Log.e(SpeedConstants.TAG, "recorder stop failed", e);
        }
        // Runs whether or not recorder.stop threw, so the display, recorder and projection are
        // freed either way.
        release();
        tvPath.setText(file.getAbsolutePath());
    }

    /**
     * The display goes first because it draws into the recorder's surface. Each field is nulled,
     * so a repeated call skips what is already freed.
     */
    private void release() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the panel mid-recording stops it first, so the file is finalized and the
        // projection released.
        stop();
        super.onDismiss(dialog);
    }
}
