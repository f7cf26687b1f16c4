package com.cydator.speed;

/**
 * The scaled game clock SpeedHook keeps.
 */
public class SpeedTime {
    public static Clock clock = new Clock();

    public static class Clock {
        /**
         * The time handed to the game; 0 before the first call.
         */
        public long scaledTime;
        /**
         * The real time at the last call.
         */
        public long lastTime;
    }
}
