package com.valnonor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnonor.sdk.window.WebWindow;

import java.io.InputStream;
import java.net.URL;

public class IntentUtil {

    /**
     * Opens a page of the platform's app; the page number goes with the Intent's extras.
     */
    public static void openPage(Context context, int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        openApp(context, bundle);
    }

    /**
     * Starts the platform's app (UConstants.APP_PACKAGE); a toast says so where it isn't installed.
     */
    public static void openApp(Context context, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(UConstants.APP_PACKAGE);
        if (intent == null) {
            Toast.makeText(context, "请先安装平台APP", Toast.LENGTH_SHORT).show();
            return;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Activity activity, String title, String url) {
        new WebWindow(activity, title, url);
    }

    /**
     * Shows placeholder (when not 0) at once, then the image at url once it has loaded.
     */
    public static void loadImage(final String url, final ImageView imageView, int placeholder) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        }).start();
    }
}
