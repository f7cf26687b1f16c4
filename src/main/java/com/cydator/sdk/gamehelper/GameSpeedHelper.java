/*
 * A lazily created singleton keeps one ConfigWrapper, whose speed SpeedPanel sets. install
 * attaches a SpeedHook to SystemClock.uptimeMillis through Pine, at most once. GMTBOX.init calls
 * install on every init.
 */
package com.cydator.sdk.gamehelper;

import android.os.SystemClock;
import android.util.Log;

import com.cydator.speed.SpeedConstants;
import com.cydator.speed.SpeedHook;

/**
 * Holds the game speed and installs SpeedHook on the game's clock.
 */
public class GameSpeedHelper {
    private static GameSpeedHelper instance;
    private final ConfigWrapper configWrapper = new ConfigWrapper();
    private boolean installed;

    public static synchronized GameSpeedHelper getInstance() {
        if (instance == null) {
            instance = new GameSpeedHelper();
        }
        return instance;
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    /**
     * Hooks SystemClock.uptimeMillis with SpeedHook, once.
     */
    public synchronized void install() {
        // installed is set only after the hook succeeds, so a failed method lookup lets a later
        // call try again.
        if (installed) {
            return;
        }
        try {
            new SpeedHook().hook(SystemClock.class.getMethod("uptimeMillis"));
            installed = true;
        } catch (NoSuchMethodException e) {
            Log.e(SpeedConstants.TAG, "uptimeMillis not found", e);
        }
    }

    public static class ConfigWrapper {
        /**
         * Read on the game's thread, set on the main thread.
         */
        private volatile float speed = 1f;

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
