package com.cydator.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.valnonor.sdk.util.MResource;

/**
 * Inflates layouts and loads drawables by name from the app's package.
 */
public class ViewInflater {
    public static Context appContext;
    private static ViewInflater instance;
    private final Context context;

    private ViewInflater(Context context) {
        this.context = context;
    }

    /**
     * The inflater for context (views take its theme); also keeps the application context.
     */
    public static synchronized ViewInflater getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new ViewInflater(context);
        }
        return instance;
    }

    public View inflate(String layoutName) {
        return LayoutInflater.from(context).inflate(MResource.getLayoutId(context, layoutName), null);
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(MResource.getIdByName(context, "drawable", name), context.getTheme());
    }
}
