package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK works inside any game.
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }
}
