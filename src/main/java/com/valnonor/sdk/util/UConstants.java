package com.valnonor.sdk.util;

import com.valnonor.sdk.window.BaseWindow;
import com.valnonor.sdk.window.FloatWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's state: the signed-in user, the flags the server sets, and the open windows.
 */
public class UConstants {
    /**
     * Base address of the platform's API; it points at this machine.
     */
    public static String API_HOST = "http://127.0.0.1:8765";
    /**
     * Package of the platform's app, which IntentUtil.openApp and openPage start.
     */
    public static String APP_PACKAGE = "com.valnonor.app";

    public static String USERNAME = "";
    public static String UID = "";
    public static String AUTH = "0";
    public static String SUB_USERNAME = "";
    public static String SUB_NAME = "";
    public static String URL_WINDOW_LOGO = API_HOST + "/logo.png";
    public static boolean SHOW_WINDOW = false;
    public static boolean LEFT_WINDOW = true;
    public static boolean trade = true;
    public static boolean yunshow = false;
    /**
     * Entries 1 to 4 show MainWindow's re_2 to re_5 when 1.
     */
    public static List<Integer> showwindow = new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1));

    public static List<BaseWindow> windows = new ArrayList<>();

    public static void addWindow(BaseWindow window) {
        windows.add(window);
    }

    /**
     * A window has closed (BaseWindow clears its windowManager first); when none is left the
     * floating icon comes back.
     */
    public static void removeWindow() {
        windows.removeIf(window -> window.windowManager == null);
        if (windows.isEmpty()) {
            showFloatWindow();
        }
    }

    /**
     * Takes every open window away at once, without the exit animation.
     */
    public static void removeAllWindows() {
        List<BaseWindow> open = new ArrayList<>(windows);
        windows.clear();
        for (BaseWindow window : open) {
            if (window.windowManager != null) {
                window.removeFromWindow();
            }
        }
        showFloatWindow();
    }

    public static void showFloatWindow() {
        if (FloatWindow.instance != null) {
            FloatWindow.instance.showIfNeeded();
        }
    }
}
