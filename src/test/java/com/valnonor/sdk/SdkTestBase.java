/*
 * Base of the Robolectric tests: before each test it resets the SDK's static windows, starts
 * ApiStubServer on a free port, points UConstants.API_HOST at it, then builds ExampleGameActivity
 * and waits for the floating icon. Subclasses reach windows through UConstants.windows, whose last
 * entry is the top one, and wait for asynchronous work with await or settle.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.example.ExampleGameActivity;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.BaseWindow;
import com.valnonor.sdk.window.FloatWindow;
import com.valnonor.sdk.window.MainWindow;
import com.valnonor.sdk.window.TagView;
import com.valnonor.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub server and the example game, which starts the SDK as demo_user_one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ApiStubServer server;
    protected ExampleGameActivity game;

    @Before
    public void startGame() {
        // These statics outlive a test, so they are cleared before the game starts again.
        FloatWindow.instance = null;
        TagView.instance = null;
        UConstants.windows.clear();
        // Port 0 lets the server take any free port; url() then gives the address to use.
        server = ApiStubServer.start(0);
        // Set before the activity is built, so the SDK's first requests already go to the stub.
        UConstants.API_HOST = server.url();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        await(() -> icon().getVisibility() == View.VISIBLE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected View icon() {
        return FloatWindow.instance.view;
    }

    /**
     * Idles the main looper until the condition holds, while the server answers.
     */
    protected void await(BooleanSupplier condition) {
        // At most 200 rounds of 10 ms virtual idling and a 10 ms real sleep, about two seconds;
        // the sleep gives the server thread time to answer.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Lets pending answers arrive, then runs what they posted.
     */
    protected void settle() {
        // Always ten rounds with no condition: one virtual second in all and about 200 ms of real
        // waiting.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected MainWindow openMainWindow() {
        FloatWindow.instance.findView("iv_float").performClick();
        settle();
        // The tap pushes the main window onto the stack, so the top entry is it.
        return (MainWindow) top();
    }

    protected BaseWindow top() {
        // Throws when the stack is empty.
        return UConstants.windows.get(UConstants.windows.size() - 1);
    }

    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Depth first, each TextView's text followed by a bar, so two rows give 新区攻略|职业搭配指南|.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
