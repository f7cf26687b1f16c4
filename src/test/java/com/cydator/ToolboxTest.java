/*
 * Robolectric tests of the game toolbox reached from the main window's entries (fl_apeed,
 * fl_click, tv_pip, tv_mp, fl_off), and of SpeedHook and SpeedPanel directly. Toolbox panels are
 * fragments tagged gmtbox, found by panel(), opened by open() and dismissed after each test.
 * Static toolbox state is reset before each test. Time is virtual: idle() advances the paused main
 * looper, while SpeedHook is driven by hand with frames whose clock reading comes from the static
 * realTime.
 */
package com.cydator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydator.panel.GmtPanel;
import com.cydator.panel.SimulateClickPanel;
import com.cydator.panel.SpeedPanel;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.speed.SpeedHook;
import com.cydator.speed.SpeedTime;
import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.panels.UserInfoView;
import com.wistone.framework.view.ViewThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import top.canyie.pine.Pine;

/**
 * The game toolbox from the user page's entries, SpeedHook's scaling and the panels' sizing.
 */
public class ToolboxTest extends SdkTestBase {
    /**
     * Read by realClock; call() sets it before each hooked call, so the test decides what the real
     * clock reads.
     */
    public static long realTime;

    public static long realClock() {
        return realTime;
    }

    @Before
    public void resetToolbox() {
        // Cleared together with the speed and the clock so no toolbox state from an earlier test
        // carries over.
        UserInfoView.initialized = false;
        config().setSpeed(1f);
        SpeedTime.clock = new SpeedTime.Clock();
    }

    @After
    public void closePanel() {
        // Only the gmtbox panel is dismissed; idle(0) runs the removal before the next test.
        if (panel() != null) {
            panel().dismiss();
            idle(0);
        }
    }

    @Test
    public void firstUseInstallsTheHookAndOpensThePanelASecondLater() throws Exception {
        // First use: at 900 ms nothing is shown yet but the uptimeMillis hook is already in place,
        // and the panel appears once a full second has passed; after a dismiss, a second tap shows
        // it with no wait.
        View speed = openMainWindow().findView("fl_apeed");
        speed.performClick();
        idle(900);
        assertNull(panel());
        assertTrue(Pine.hooks.get(SystemClock.class.getMethod("uptimeMillis")) instanceof SpeedHook);
        idle(100);
        assertTrue(panel() instanceof SpeedPanel);

        panel().dismiss();
        idle(0);
        assertNull(panel());
        speed.performClick();
        idle(0);
        assertTrue(panel() instanceof SpeedPanel);
    }

    @Test
    public void speedStepsByHalvesBetweenHalfAndFive() {
        GmtPanel panel = open("fl_apeed");
        TextView shown = (TextView) panel.findView("tv_speed");
        // Each up or down tap moves by 0.5x: 1 becomes 1.5; ten more ups would reach 6.5 but stop
        // at 5, and ten downs from 5 would reach 0 but stop at 0.5.
        panel.findView("btn_up").performClick();
        assertEquals("1.5x", shown.getText().toString());
        for (int i = 0; i < 10; i++) {
            panel.findView("btn_up").performClick();
        }
        assertEquals(5f, config().getSpeed(), 0f);
        for (int i = 0; i < 10; i++) {
            panel.findView("btn_down").performClick();
        }
        assertEquals(0.5f, config().getSpeed(), 0f);
        assertEquals("0.5x", shown.getText().toString());
    }

    @Test
    public void simulatedClickTapsTheCentreEverySecondUntilStoppedOrDismissed() {
        List<Integer> taps = new ArrayList<>();
        View decor = game.getWindow().getDecorView();
        ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener((v, e) -> {
            // Every injected event must land on the decor's centre within half a pixel; returning
            // the add result, which is true, consumes the event.
            assertEquals(decor.getWidth() / 2f, e.getRawX(), 0.5f);
            assertEquals(decor.getHeight() / 2f, e.getRawY(), 0.5f);
            return taps.add(e.getAction());
        });
        GmtPanel panel = open("fl_click");
        panel.findView("btn_start").performClick();
        // Two virtual seconds give two down/up pairs, so one tap per second.
        idle(2000);
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), taps);
        panel.findView("btn_stop").performClick();
        idle(3000);
        assertEquals(4, taps.size());

        // Dismissing the panel also ends a running tap loop.
        panel.findView("btn_start").performClick();
        panel.dismiss();
        idle(3000);
        assertEquals(4, taps.size());
        // With yunshow set, the fl_off entry opens the same SimulateClickPanel; the flag is
        // static, so it is cleared right away.
        UConstants.yunshow = true;
        open("fl_off");
        UConstants.yunshow = false;
        assertTrue(panel() instanceof SimulateClickPanel);
    }

    @Test
    public void pipPutsTheGameIntoPictureInPicture() {
        open("tv_pip").findView("btn_pip").performClick();
        assertTrue(game.isInPictureInPictureMode());
    }

    @Test
    public void screenRecordRecordsTheCaptureIntoAFileAndShowsItsPath() {
        GmtPanel panel = open("tv_mp");
        panel.findView("btn_start").performClick();
        // Start asks the system for screen capture through startActivityForResult; the request's
        // component must match that of the platform's own capture intent.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(game.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(), request.intent.getComponent());
        // The system's answer carries the projection's binder.
        Bundle answer = new Bundle();
        answer.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(answer));
        // A granted capture adds a second display named gamehelper_record; stop removes it,
        // leaving only the default display.
        assertEquals("gamehelper_record", displays()[1].getName());

        panel.findView("btn_stop").performClick();
        assertEquals(1, displays().length);
        String path = ((TextView) panel.findView("tv_path")).getText().toString();
        assertTrue(path, path.startsWith(game.getFilesDir() + "/record_") && path.endsWith(".mp4"));
    }

    @Test
    public void speedHookScalesOnlyTheViewThreadsClock() throws Exception {
        // Off a ViewThread the hook leaves the frame's result unset and the scaled time at 0.
        Pine.b other = call(1000);
        new SpeedHook().handleCall(other);
        assertNull(other.result);
        assertEquals(0L, SpeedTime.clock.scaledTime);

        config().setSpeed(2f);
        // At 2x the first reading, 1000, comes back as is; 1100 adds (1100 − 1000) × 2 = 200,
        // giving 1200; 900 keeps 1200; 1000 then adds (1000 − 900) × 2 = 200, giving 1400, so each
        // step is measured from the last reading, even a backward one.
        assertEquals(1000L, callOnViewThread(1000));
        assertEquals(1200L, callOnViewThread(1100));
        // A clock that goes back adds nothing.
        assertEquals(1200L, callOnViewThread(900));
        assertEquals(1400L, callOnViewThread(1000));
    }

    @Test
    public void widthIsTheShorterSideTimesTheRatioAndPortraitKeepsTheHeight() {
        // Portrait: width is (int)(shorter side × 0.5), height fills the parent, and the dialog
        // window gets a GradientDrawable background.
        SpeedPanel panel = show(true);
        assertEquals((int) (shorterSide() * 0.5), panel.rootView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.rootView.getLayoutParams().height);
        assertTrue(panel.getDialog().getWindow().getDecorView().getBackground() instanceof GradientDrawable);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheHeightFollowsOnlyWithFullscreenLandscape() {
        // The land qualifier puts Robolectric's display in landscape for this test only.
        SpeedPanel full = show(true);
        assertEquals((int) (shorterSide() * 0.5), full.rootView.getLayoutParams().height);
        full.dismiss();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, show(false).rootView.getLayoutParams().height);
    }

    private GmtPanel panel() {
        // Null when no toolbox panel is showing; the panels built by show() use another tag and
        // never come back from here.
        return (GmtPanel) game.getFragmentManager().findFragmentByTag("gmtbox");
    }

    private GmtPanel open(String entry) {
        openMainWindow().findView(entry).performClick();
        // One virtual second covers the delay before a first-use panel appears.
        idle(1000);
        return panel();
    }

    private Display[] displays() {
        return game.getSystemService(DisplayManager.class).getDisplays();
    }

    private void idle(long millis) {
        // Advances the paused main looper's virtual clock and runs whatever falls due; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static GameSpeedHelper.ConfigWrapper config() {
        return GameSpeedHelper.getInstance().getConfigWrapper();
    }

    private SpeedPanel show(boolean fullscreenLandscape) {
        SpeedPanel panel = new SpeedPanel();
        // Both fields are set before show; idle(0) then lets the dialog build so its layout params
        // can be read.
        panel.widthRatio = 0.5;
        panel.fullscreenLandscape = fullscreenLandscape;
        panel.show(game.getFragmentManager(), "sized");
        idle(0);
        return panel;
    }

    private int shorterSide() {
        DisplayMetrics metrics = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A call frame of the real clock, which reads time.
     */
    private static Pine.b call(long time) throws Exception {
        // Static because realClock takes no arguments and returns this value.
        realTime = time;
        Pine.b frame = new Pine.b();
        frame.g = ToolboxTest.class.getMethod("realClock");
        frame.c = new Object[0];
        return frame;
    }

    private static long callOnViewThread(long time) throws Exception {
        Pine.b frame = call(time);
        // Runs on a ViewThread because only that thread's readings are scaled; join makes the
        // frame's result visible here.
        Thread thread = new ViewThread(() -> {
            try {
                new SpeedHook().handleCall(frame);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        thread.join();
        return (Long) frame.result;
    }
}
