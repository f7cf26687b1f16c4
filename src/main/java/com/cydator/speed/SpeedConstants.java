package com.cydator.speed;

public class SpeedConstants {
    /**
     * Log tag of the speed tools.
     */
    public static final String TAG = "GameSpeed";
}
