/*
 * Base for overlay windows that are added straight to the WindowManager and slide in from the
 * bottom in portrait or from the left in landscape. init runs in a fixed order: inflate, detect
 * orientation, attach and size the content, wire the shared back button, register with UConstants,
 * run the subclass's initViews, then animate in. The content panel is child 0 of a FrameLayout
 * root. Tapping the root outside the panel closes every registered window.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

public abstract class BaseWindow {

    public long lastClickTime = 0;

    /**
     * Landscape panel width in dp, also the slide distance in landscape.
     */
    public final int baseWidth = 375;
    public boolean portrait;
    /**
     * Portrait panel height in dp, also the slide distance in portrait; the one-argument
     * constructor uses 500.
     */
    public int heightDp = 500;
    public Context context;
    public WindowManager windowManager;
    public Listener listener;
    public View rootView;

    public BaseWindow(Context context) {
        this(context, 500);
    }

    public BaseWindow(Context context, int heightDp) {
        init(context, heightDp);
    }

    /**
     * Views are looked up by resource name through MResource, not by R ids.
     */
    public <V extends View> V findView(String key) {
        return rootView.findViewById(MResource.getViewId(getRootView().getContext(), key));
    }

    public abstract void initViews();

    public void inflateRoot() {
        // The layout is attached to a new FrameLayout, so rootView is that FrameLayout and the
        // layout's root becomes its child 0. addToWindowManager and the animations depend on that.
        rootView = LayoutInflater.from(context).inflate(MResource.getLayoutId(context, getLayoutName()), new FrameLayout(context), true);
        rootView.setOnClickListener(view -> UConstants.removeAllWindows());
    }

    /**
     * Final so that subclasses cannot change the order. portrait must be set before
     * addToWindowManager, because adjustSize reads it.
     */
    public final void init(Context context, int heightDp) {
        this.context = context;
        this.heightDp = heightDp;
        inflateRoot();
        portrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;//竖屏
        addToWindowManager();

        if (findView("iv_back") != null) {
            findView("iv_back").setOnClickListener(v -> dismiss());
        }
        // The empty listener catches taps on the panel, so they do not reach rootView's listener,
        // which removes all windows.
        if (findView("ll_window") != null) {
            findView("ll_window").setOnClickListener(view -> {
            });
        }

        UConstants.addWindow(this);
        // Runs from inside the constructor, before subclass field initializers.
        initViews();

        showAnimation();
    }

    public void addToWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds go to windows behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        params.format = PixelFormat.RGBA_8888;//支持透明
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  //不拦截事件
        windowManager.addView(rootView, params);


        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) ((FrameLayout) rootView).getChildAt(0).getLayoutParams();
        contentParams.gravity = Gravity.BOTTOM;
        adjustSize(contentParams);
    }

    public void bindClick(View.OnClickListener onClickListener, String... ids) {
        for (String id : ids) {
            findView(id).setOnClickListener(onClickListener);
        }
    }

    public BaseWindow setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Example: in portrait with heightDp 500 the panel is 500dp tall and fills the width at the
     * bottom. In landscape it fills the height and is 375dp wide.
     */
    public void adjustSize(ViewGroup.LayoutParams layoutParams) {
        if (portrait) {
            layoutParams.height = DisplayUtil.dip2px(context, heightDp);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = DisplayUtil.dip2px(context, baseWidth);
        }
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public abstract String getLayoutName();

    public void showToast(CharSequence toast) {
        // Null and empty text are skipped silently.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(Exception e) {
        showToast("请求失败，请稍后再试");
        Logger.msg(e.getLocalizedMessage());
    }

    /**
     * Removes the view at once with no exit animation.
     */
    public void removeFromWindow() {
        windowManager.removeView(getRootView());
        windowManager = null;
    }

    public void showAnimation() {

        Animation animation;
        if (portrait) {
            animation = new TranslateAnimation(0, 0, DisplayUtil.dip2px(context, heightDp), 0);
        } else {
            // Starts a full panel width off to the left.
            animation = new TranslateAnimation(-DisplayUtil.dip2px(context, baseWidth), 0, 0, 0);
        }
        animation.setDuration(300);
        animation.setFillEnabled(true);
        // FillAfter keeps the panel at the animation's end position instead of snapping back.
        animation.setFillAfter(true);
        ((ViewGroup) rootView).getChildAt(0).startAnimation(animation);
    }

    public void dismiss() {
        // Taps outside the panel during the exit animation can no longer trigger removeAllWindows.
        getRootView().setOnClickListener(null);
        Animation animation;
        if (portrait) {
            animation = new TranslateAnimation(0, 0, 0, DisplayUtil.dip2px(context, heightDp));
        } else {
            animation = new TranslateAnimation(0, -DisplayUtil.dip2px(context, baseWidth), 0, 0);
        }
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        ((FrameLayout) rootView).getChildAt(0).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the end of the slide-out; only then is UConstants unregistered
                // and the listener told.
                windowManager.removeView(getRootView());
                windowManager = null;
                UConstants.removeWindow();
                if (listener != null)
                    listener.onDismissed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 设置 TextView 文字
     */
    public void setText(String id, CharSequence text) {
        TextView textView = findView(id);
        textView.setText(text);
    }

    /**
     * A hide of true means GONE and false means VISIBLE.
     */
    public void setViewVisible(String id, boolean hide) {
        View view = findView(id);
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true for a click under 1000 ms after the last accepted one. Only accepted clicks
     * move lastClickTime. Example: clicks at 0, 600 and 1200 ms give accepted, rejected, accepted,
     * because 1200 is measured against 0.
     */
    public boolean checkDoubleClick() {
        long currentTime = System.currentTimeMillis();
        Logger.msg("currentTime: " + currentTime + "\tlastClickTime: " + lastClickTime);
        boolean doubleClick = (currentTime - lastClickTime) < 1000;
        if (!doubleClick) {
            lastClickTime = currentTime;
        }
        return doubleClick;
    }

    public interface Listener {
        void onDismissed();
    }

}
