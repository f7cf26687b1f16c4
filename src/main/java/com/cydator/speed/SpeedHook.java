/*
 * Replaces the return value of a hooked time call with a scaled clock that moves at the configured
 * game speed. Calls pass through unchanged when the outermost stack frame is native or lies
 * outside the one package prefix that is checked. The scaled and last-seen times live in the
 * static SpeedTime.clock, so every hooked call shares them.
 */
package com.cydator.speed;

import com.cydator.hook.HookBase;
import com.cydator.sdk.gamehelper.GameSpeedHelper;

import java.lang.reflect.InvocationTargetException;

import top.canyie.pine.Pine;

public class SpeedHook extends HookBase {

    /**
     * 调用原方法取得时间，按当前倍速累加后作为返回值；只处理指定包内的调用
     */
    @Override
    public void handleCall(Pine.b callBridge) throws IllegalAccessException, InvocationTargetException {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The last element is the outermost frame of the current thread, the frame its call chain
        // starts from.
        StackTraceElement element = stackTrace[stackTrace.length - 1];
        if (element.isNativeMethod()) {
            return;
        }


        String className = element.getClassName();
        if (!className.startsWith("com.wistone.framework.view")) {
            return;
        }
        // Real time for this call; it is read only after both filters have passed.
        long currentTime = (long) Pine.a(callBridge.g, callBridge.b, callBridge.c);
        SpeedTime.Clock clock = SpeedTime.clock;
        float speed = GameSpeedHelper.getInstance().getConfigWrapper().getSpeed();
        long scaledTime = clock.scaledTime;
        // A scaledTime of 0 means the clock has not been seeded. The first call copies in the real
        // time and returns it unchanged.
        if (scaledTime == 0L) {
            clock.scaledTime = currentTime;
            clock.lastTime = currentTime;
        } else {
            // 时间倒退时不累加
            float elapsed = (currentTime - clock.lastTime) * speed;
            float step = elapsed < 0.0F ? 0.0F : elapsed;
            clock.lastTime = currentTime;
            // Example: lastTime 1000, now 1100, speed 2 gives step 200, so a scaledTime of 5000
            // becomes 5200.
            clock.scaledTime = scaledTime + (long) step;
        }
        long result = clock.scaledTime;
        callBridge.a(result);

    }
}
