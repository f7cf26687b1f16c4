/*
 * Robolectric tests of the floating icon over the example game: its image loading, dragging and
 * edge snapping, telling a tap from a drag, and staying hidden while any window is on
 * UConstants.windows. touch() sends events straight to iv_float, and positions are read back from
 * the FloatWindow's layoutParams.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.BaseWindow;
import com.valnonor.sdk.window.FloatWindow;
import com.valnonor.sdk.window.MainWindow;

import org.junit.Test;

/**
 * The start and the floating icon.
 */
public class FloatWindowTest extends SdkTestBase {

    @Test
    public void startShowsTheIconWithTheServersImage() {
        assertEquals("demo_user_one", UConstants.USERNAME);
        assertTrue(UConstants.SHOW_WINDOW);
        ImageView image = FloatWindow.instance.findView("iv_float");
        // The image arrives from the stub server asynchronously, so the test waits until it is a
        // bitmap.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void releaseSnapsToTheNearerEdgeHalfOffScreen() {
        FloatWindow window = FloatWindow.instance;
        View image = window.findView("iv_float");
        int screenWidth = DisplayUtil.getScreenWidth(game);
        touch(image, MotionEvent.ACTION_MOVE, 200, 300);
        // While moving, the icon's centre follows the finger: 200 − width/2, 300 − height/2.
        assertEquals(200 - image.getMeasuredWidth() / 2, window.layoutParams.x);
        assertEquals(300 - image.getMeasuredHeight() / 2, window.layoutParams.y);

        touch(image, MotionEvent.ACTION_UP, screenWidth - 10, 300);
        // Released 10 px from the right edge, it snaps right with half its width off screen: x =
        // screenWidth − width/2.
        assertEquals(screenWidth - image.getWidth() / 2, window.layoutParams.x);
        assertFalse(UConstants.LEFT_WINDOW);

        touch(image, MotionEvent.ACTION_MOVE, 10, -500);
        touch(image, MotionEvent.ACTION_UP, 10, -500);
        // Dragged above the top and released near the left: x = −width/2 and y is held at 0.
        assertEquals(-image.getWidth() / 2, window.layoutParams.x);
        assertEquals(0, window.layoutParams.y);
        assertTrue(UConstants.LEFT_WINDOW);
    }

    @Test
    public void aDragIsNoTapButATapOpensTheMainWindow() {
        View image = FloatWindow.instance.findView("iv_float");
        touch(image, MotionEvent.ACTION_DOWN, 10, 300);
        // A move of 390 by 300 px makes this a drag, so the release opens nothing; a 1 px move
        // still counts as a tap.
        touch(image, MotionEvent.ACTION_MOVE, 400, 600);
        touch(image, MotionEvent.ACTION_UP, 400, 600);
        settle();
        assertTrue(UConstants.windows.isEmpty());
        touch(image, MotionEvent.ACTION_DOWN, 400, 600);
        touch(image, MotionEvent.ACTION_UP, 401, 600);
        settle();
        assertTrue(top() instanceof MainWindow);
    }

    @Test
    public void theIconComesBackOnlyWhenTheLastWindowHasClosed() {
        MainWindow main = openMainWindow();
        // The icon stays hidden while any window remains and comes back only after the stack
        // empties, and then asynchronously, hence await.
        assertEquals(View.GONE, icon().getVisibility());
        main.findView("tv_setting").performClick();
        BaseWindow settings = top();
        assertEquals(2, UConstants.windows.size());

        settings.findView("iv_back").performClick();
        settle();
        assertEquals(1, UConstants.windows.size());
        assertEquals(View.GONE, icon().getVisibility());

        main.findView("iv_back").performClick();
        settle();
        assertTrue(UConstants.windows.isEmpty());
        await(() -> icon().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTapOutsideTheContentClosesEveryWindowAtOnce() {
        MainWindow main = openMainWindow();
        main.findView("tv_setting").performClick();
        assertNotNull(main.windowManager);
        // A click on the top window's root, outside its content, empties the whole stack and
        // clears the main window's windowManager.
        top().getRootView().performClick();
        assertTrue(UConstants.windows.isEmpty());
        assertEquals(null, main.windowManager);
        await(() -> icon().getVisibility() == View.VISIBLE);
    }

    private void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only action and coordinates vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // The icon's window follows the finger, so the touch stays on the icon.
        event.setLocation(1, 1);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool; it must not be used afterwards.
        event.recycle();
    }
}
