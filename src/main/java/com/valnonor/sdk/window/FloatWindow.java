/*
 * Draggable floating icon held in a static instance and added once to the WindowManager. It starts
 * hidden and becomes visible only after a successful unread-count request. Dragging moves the
 * window under the finger. Releasing snaps it to the nearer side edge, half off screen, and clamps
 * it vertically. Tapping opens a MainWindow and hides the icon. removeView detaches it and clears
 * the instance so the next getInstance builds a new one.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valnonor.sdk.domain.WindowsNumResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.IntentUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

public class FloatWindow {

  /**
   * Set by getInstance and cleared by removeView.
   */
  public static FloatWindow instance;
  public final Context context;
  public WindowManager.LayoutParams layoutParams;
  public WindowManager windowManager;
  public View view;

  /**
   * Screen size read once in createView and used for snapping and clamping.
   */
  public int screenHeight;
  public int screenWidth;
  /**
   * Raw coordinates of the last ACTION_DOWN, used on release to tell a drag from a tap.
   */
  public float downX;
  public float downY;

  public static FloatWindow getInstance(Context context) {
    if (instance == null) {
      synchronized (FloatWindow.class) {
        // The instance keeps the first Context it is given; later calls' contexts are ignored
        // until removeView clears the instance.
        instance = new FloatWindow(context);
      }
    }
    return instance;
  }

  public final <V extends View> V findView(String key) {
    return view.findViewById(MResource.getIdByName(context, "id", key));
  }

  /**
   * Only hides the icon; the view stays attached, so showIfNeeded can bring it back.
   */
  public void hide() {
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  public FloatWindow(Context context) {
    this.context = context;
    createView();
  }

  public final void createView() {
    Logger.msg("初始化悬浮窗");
    screenWidth = DisplayUtil.getScreenWidth(context);
    screenHeight = DisplayUtil.getScreenHeight(context);

    // 设置window type
    layoutParams = new WindowManager.LayoutParams();
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    layoutParams.format = PixelFormat.RGBA_8888;  //设置图片格式，效果为背景透明

    // 设置Window flag
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

    // 设置悬浮窗的显示初始位置
    layoutParams.gravity = Gravity.START | Gravity.TOP;
    // With START|TOP gravity, x and y are pixel offsets from the top-left corner.
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.height = ViewGroup
        .LayoutParams.WRAP_CONTENT;

    //获取浮动窗口视图所在布局的根节点
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_view_float"), null);
    // The icon starts hidden; refreshUnreadCount's success handler is what makes it visible.
    view.setVisibility(View.GONE);

    // 添加悬浮视图到窗口管理器
    windowManager.addView(view, layoutParams);

    bindIcon();
  }

  public final void refreshUnreadCount() {
    ApiClient.getInstance().getWindowsNum(new ApiCallback<WindowsNumResult>() {
      @Override
      public void onSuccess(WindowsNumResult body) {
        // Each count must parse as an int. A value that does not parse throws before the icon is
        // made visible.
        Integer.parseInt(body.getC().getWelfareNum());
        Integer.parseInt(body.getC().getRebateNum());
        Integer.parseInt(body.getC().getSystemMsgNum());

        view.setVisibility(View.VISIBLE);

      }

      @Override
      public void onFailure(Exception e) {
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  public final void bindIcon() {
    ImageView icon = findView("iv_float");
    // An UNSPECIFIED measure gives a measured size before layout, which the drag handler uses to
    // center and clamp.
    view.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED));

    IntentUtil.loadImage(UConstants.URL_WINDOW_LOGO, icon,0);
    // The touch listener returns false, so the icon's own long-click and click handling still
    // receive the events.
    icon.setOnTouchListener(touchListener);
    icon.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning true consumes the long press, so holding still does not also count as a click
        // on release.
        return true;
      }
    });
    icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new MainWindow(context);
        hide();
      }
    });
  }

  public View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
      // Example: with screenWidth 1080, a release at rawX 539 snaps left and one at 540 snaps
      // right.
      boolean isLeft = event.getRawX() < screenWidth / 2;
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          view.setAlpha(0.5f);
          UConstants.LEFT_WINDOW = isLeft;
          if (isLeft) {
            // Example: a 100 px wide icon goes to x -50 on the left or 1030 on a 1080 screen, so
            // half of it is off screen.
            layoutParams.x = -view.getWidth() / 2;
          } else {
            layoutParams.x = screenWidth - view.getWidth() / 2;
          }

          if (layoutParams.y < 0) {
            layoutParams.y = 0;
          } else {
            // Example: a screen 1920 tall with a 100 px icon limits y to 1820.
            layoutParams.y = Math.min(screenHeight - view.getMeasuredHeight(), layoutParams.y);
          }

          windowManager.updateViewLayout(FloatWindow.this.view, layoutParams);
          // A release after a drag past the touch slop is no click: the view sees it as a cancel.
          int slop = ViewConfiguration.get(context).getScaledTouchSlop();
          if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
            // The action is changed after the layout update, so the snap still happens but the
            // click does not fire.
            event.setAction(MotionEvent.ACTION_CANCEL);
          }
          break;
        case MotionEvent.ACTION_DOWN:
          downX = event.getRawX();
          downY = event.getRawY();
          break;
        case MotionEvent.ACTION_MOVE:
          view.setAlpha(1f);
          // Centers the icon on the finger: rawX 500 with a measured width 100 gives x 450.
          layoutParams.x = (int) event.getRawX() - view.getMeasuredWidth() / 2;
          layoutParams.y = (int) event.getRawY() - view.getMeasuredHeight() / 2;
          windowManager.updateViewLayout(FloatWindow.this.view, layoutParams);
          break;
        default:
          break;
      }
      return false;
    }
  };

  public void removeView() {
    // After this, view is null, so hide and showIfNeeded do nothing on this object.
    windowManager.removeView(view);
    view = null;
    instance = null;
  }

  public void showIfNeeded() {
    // Skipped after removeView or while UConstants.SHOW_WINDOW is false.
    if (view == null || !UConstants.SHOW_WINDOW) {
      return;
    }
    refreshUnreadCount();
  }

}
