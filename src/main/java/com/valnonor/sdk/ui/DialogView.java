/*
 * Dialog whose layout and views are found by resource name through MResource; the setters return
 * this so calls chain.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.valnonor.sdk.util.MResource;

/**
 * A plain dialog without a title whose content and buttons are named by resource name.
 */
public class DialogView extends Dialog {

    public DialogView(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it sits in the
        // constructor and setLayout comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogView setLayout(String layoutName) {
        setContentView(MResource.getLayoutId(getContext(), layoutName));
        return this;
    }

    /**
     * Wraps the listener so it also gets this dialog; call only after setLayout, when the named
     * view exists.
     */
    public DialogView setOnClick(String id, final OnDialogButtonListener listener) {
        findView(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(DialogView.this, v);
            }
        });
        return this;
    }

    public <V extends View> V findView(String id) {
        return findViewById(MResource.getViewId(getContext(), id));
    }

    public interface OnDialogButtonListener {
        void onClick(DialogView dialog, View view);
    }
}
