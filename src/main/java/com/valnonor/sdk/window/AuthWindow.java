/*
 * Real-name check window. It reads a name and an ID number, rejects an empty field with a toast,
 * then sends both with UConstants.USERNAME through ApiClient.realNameAuth. On a positive reply it
 * marks UConstants.AUTH and closes.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.UConstants;

/**
 * 实名认证
 */
public class AuthWindow extends BaseWindow {
    /**
     * These fields have no initializer on purpose. BaseWindow's constructor calls initViews before
     * this subclass's field initializers run, so an initializer here would overwrite the views
     * just found.
     */
    public EditText nameEdit;
    public EditText codeEdit;

    public AuthWindow(Context context) {
        super(context);
    }
    @Override
    public void initViews() {
        codeEdit = findView("et_code");
        nameEdit = findView("et_name");
        findView("btn").setOnClickListener(view -> {
            String name = nameEdit.getText().toString();
            String code = codeEdit.getText().toString();

            // The name is checked before the code, so only one toast shows even when both are
            // empty.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(context, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }

            ApiClient.getInstance().realNameAuth(UConstants.USERNAME, name, code, new ApiCallback<Result>() {
                @Override
                public void onSuccess(Result body) {
                    // showToast skips empty text, so a reply with no message shows nothing.
                    showToast(body.getB());
                    // Only a value of 1 counts as success. With any other value the window stays
                    // open so the user can correct the input.
                    if (body.getZ() == 1) {
                        UConstants.AUTH = "1";
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    showToast("连接异常，请稍后再试");
                    Logger.msg(e.getLocalizedMessage());
                }
            });

        });
    }

    @Override
    public String getLayoutName() {
        // Resource name that BaseWindow.inflateRoot resolves to a layout id through MResource.
        return "valnonor_window_auth";
    }
}
