package com.cydator.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import top.canyie.pine.Pine;

/**
 * A hook: Pine hands each call of the hooked method to handleCall.
 */
public abstract class HookBase {

    public abstract void handleCall(Pine.b callBridge) throws IllegalAccessException, InvocationTargetException;

    /**
     * Installs this hook on method through Pine.
     */
    public void hook(Method method) {
        Pine.hook(method, this);
    }
}
