/*
 * Runs the SDK end to end inside a JVM test, with ApiStubServer answering its calls.
 * UConstants.API_HOST is pointed at the stub's URL before the activity is built, so requests made
 * during setup reach the stub. After each step, settle drains the main looper and print walks
 * every visible root window known to WindowManagerGlobal, listing its non-empty texts. The server
 * is stopped in finally, so a failing step does not leave it running.
 */
package com.valnonor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.FloatWindow;
import com.valnonor.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host of the example: Robolectric stands in for the device, ApiStubServer for the platform's
 * server. It starts the game, taps the floating icon and prints the SDK's windows on screen.
 * Run with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        ApiStubServer server = ApiStubServer.start(0);
        // This must happen before setup, because start builds URL_WINDOW_LOGO from API_HOST at
        // that moment.
        UConstants.API_HOST = server.url();
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            settle();
            print("After the start");
            // FloatWindow.instance was created by start during setup, so the icon can only be
            // tapped after the activity is built.
            FloatWindow.instance.findView("iv_float").performClick();
            settle();
            print("After a tap on the floating icon");
        } finally {
            server.stop();
        }
    }

    /**
     * Twenty rounds of idling the main looper and sleeping 50 ms, about one second in all. Work
     * that other threads post to the main looper during a sleep runs in the next round.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void print(String title) {
        System.out.println("== " + title + ": windows on screen");
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // A root hidden with setVisibility stays registered but is skipped here.
            if (root.getVisibility() == View.VISIBLE) {
                StringBuilder texts = new StringBuilder();
                collectTexts(root, texts);
                System.out.println("- " + name + "\n    " + texts);
            }
        }
    }

    static void collectTexts(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, so the walk stops here. Texts are appended depth
        // first, e.g. "[The game] ".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
