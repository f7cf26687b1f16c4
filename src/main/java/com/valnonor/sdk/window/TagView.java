/*
 * Floating tag overlay held in a static instance, anchored to the bottom-left and added hidden to
 * the WindowManager when it is built. show and hide toggle its visibility. setTagType swaps its
 * icon between two drawables. removeView detaches it and clears the instance so that getInstance
 * builds a new one.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

public class TagView {

  public static TagView instance;
  public final Context context;
  public WindowManager.LayoutParams layoutParams;
  public WindowManager windowManager;
  public ImageView iconView;

  public View view;

  public int screenHeight;
  public int screenWidth;
  public TextView messageView;

  public static TagView getInstance(Context context) {
    if (instance == null) {
      synchronized (FloatWindow.class) {
        // The instance keeps the first Context it is given until removeView clears it.
        instance = new TagView(context);
      }
    }
    return instance;
  }

  public final <V extends View> V findView(String key) {
    return view.findViewById(MResource.getIdByName(context, "id", key));
  }

  /**
   * Does nothing after removeView, because view is null then.
   */
  public void hide() {
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Type 0 selects valnonor_tag_view1; any other value selects valnonor_tag_view2.
   */
  public void setTagType(int type) {
    // A no-op once the view is removed. iconView is set in bindViews, which createView runs before
    // any caller can reach this.
    if (view != null) {
      iconView.setImageResource(MResource.getIdByName(context, "drawable", type == 0 ? "valnonor_tag_view1" : "valnonor_tag_view2"));
    }
  }

  public TagView(Context context) {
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
    layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
    // With BOTTOM gravity, y is the distance up from the bottom edge.
    layoutParams.x = 0;
    layoutParams.y = 200;
    // The 200 set just above is always replaced here: 100dp when the screen is wider than tall,
    // otherwise 300dp.
    if (DisplayUtil.getScreenWidth(context) > DisplayUtil.getScreenHeight(context)) {
      layoutParams.y = DisplayUtil.dip2px(context, 100.0F);
    } else {
      layoutParams.y = DisplayUtil.dip2px(context, 300.0F);
    }
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.height = ViewGroup
        .LayoutParams.WRAP_CONTENT;

    //获取浮动窗口视图所在布局的根节点
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_view_tag"), null);
    // Starts hidden; show makes it visible.
    view.setVisibility(View.GONE);

    // 添加悬浮视图到窗口管理器
    windowManager.addView(view, layoutParams);

    bindViews();
  }

  public final void bindViews() {
    iconView = findView("iv_float");
    // An UNSPECIFIED measure gives a measured size before the first layout pass.
    view.measure(View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED));

    messageView = findView("tv_message");
  }

  public void removeView() {
    windowManager.removeView(view);
    view = null;
    instance = null;
  }

  /**
   * Checks view first, so it is a no-op after removeView.
   */
  public void show() {
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }
  }

}
