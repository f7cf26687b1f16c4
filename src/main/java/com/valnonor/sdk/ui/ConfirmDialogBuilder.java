/*
 * Builds a confirm dialog with chained setters, each writing straight into the views of one
 * DialogView; call show() last. Cancel is bound in the constructor, while confirm does nothing
 * until setOnConfirmListener is called.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A confirm dialog (layout valnonor_dialog_confirm): title, message, a confirm button and a
 * cancel button that dismisses it.
 */
public class ConfirmDialogBuilder {

    public DialogView dialog;

    public ConfirmDialogBuilder(Context context) {
        // setLayout has to come before setOnClick, since the cancel view exists only once the
        // layout is set.
        dialog = new DialogView(context).setLayout("valnonor_dialog_confirm").setOnClick("cancel", new DialogView.OnDialogButtonListener() {
            @Override
            public void onClick(DialogView dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    public ConfirmDialogBuilder setTitleText(String text) {
        ((TextView) dialog.findView("title")).setText(text);
        return this;
    }

    public ConfirmDialogBuilder setMessageText(String text) {
        ((TextView) dialog.findView("message")).setText(text);
        return this;
    }

    public ConfirmDialogBuilder setButtonText(String text) {
        ((TextView) dialog.findView("confirm")).setText(text);
        return this;
    }

    /**
     * The listener must dismiss the dialog itself if it should close; only cancel dismisses it on
     * its own.
     */
    public ConfirmDialogBuilder setOnConfirmListener(DialogView.OnDialogButtonListener listener) {
        dialog.setOnClick("confirm", listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
