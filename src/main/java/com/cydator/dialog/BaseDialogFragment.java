/*
 * Base for dialogs whose layout is inflated by name through ViewInflater and sized from the screen
 * each time they start. onCreateView stores the activity as context, builds rootView and styles
 * the dialog window, then hands off to the subclass's initViews. onStart reads context and
 * rootView, so it depends on onCreateView having run first. Dismissing the dialog reports to the
 * optional listener.
 */
package com.cydator.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydator.resource.ViewInflater;
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener;

public abstract class BaseDialogFragment extends DialogFragment {
    public Context context;
    public GmtBoxViewListener listener;
    /**
     * 屏幕的最小尺寸
     */
    public int screenMinSize;
    /**
     * 对话框宽度
     */
    public int dialogWidth;
    /**
     * 窗口宽度相对屏幕较短边的比例 （默认为0.9）
     */
    public double widthRatio = 0.9;
    /**
     * 为 true 时，横屏下高度也设为屏幕较短边乘以该比例
     */
    public boolean fullscreenLandscape = false;
    public ViewInflater viewInflater;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here because onStart and the subclass's initViews both use context.
        context = getActivity();
        viewInflater = ViewInflater.getInstance(context);
        rootView = viewInflater.inflate(getLayoutName());
        // The window's background comes from a drawable that ViewInflater finds by name.
        getDialog().getWindow().setBackgroundDrawable(viewInflater.getDrawable("gamehelper_layout_main_accelerate"));
        getDialog().setCanceledOnTouchOutside(true);
        // Clearing this flag lets the dialog window work with the soft keyboard.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs after rootView is inflated, so subclasses can look up child views there.
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the full display metrics, not the dialog's own bounds.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        ViewGroup.LayoutParams params = rootView.getLayoutParams();

        screenMinSize = Math.min(widthPixels, heightPixels);
        // Example: a 1080x2340 display with ratio 0.9 gives screenMinSize 1080 and dialogWidth
        // 972.
        dialogWidth = (int) (screenMinSize * widthRatio);

        // 设置宽高

        params.width = dialogWidth;

        // Orientation comes from ViewInflater.appContext, not from this fragment's context. The
        // height is changed only when fullscreenLandscape is set and the device is not in
        // portrait. Otherwise the layout's own height stays, so a landscape dialog here becomes a
        // 972x972 square.
        if (fullscreenLandscape && viewInflater != null && ViewInflater.appContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // 横屏
            params.height = (int) (screenMinSize * widthRatio);
        }

        rootView.setLayoutParams(params);
    }

    public abstract String getLayoutName();

    public abstract void initViews();

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional; with no listener only the framework dismissal runs.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onPanelDismiss();
        }
    }
}
