/*
 * Collects a top-up amount and a payment channel, then requests a payment from ApiClient and opens
 * the returned page in WebPayActivity. The amount lives in money, set by selectAmount either from
 * one of six preset TextViews or from the text of the input field; useAlipay is set by the two
 * channel rows. Pressing btn runs submitPayment, and a successful reply launches the payment page
 * and shows a dialog whose confirm button calls listener.onChange.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.domain.AlipayBuyPtbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WxpayBuyPtbResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.ui.ConfirmDialogBuilder;
import com.valnonor.sdk.ui.DialogView;
import com.valnonor.sdk.ui.WebPayActivity;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 平台币充值
 */

public class PtbPayWindow extends BaseView implements View.OnClickListener {

    /**
     * The six preset amount views, tv1 to tv6, which selectAmount highlights one at a time.
     */
    public List<TextView> amountViews;
    public EditText amountInput;
    /**
     * Amount as text, taken from whichever preset or typed value was selected last.
     */
    public String money;
    public boolean useAlipay = true;
    public OnDataChangeListener listener;

    public PtbPayWindow(Activity activity, OnDataChangeListener listener) {
        super(activity);
        this.listener = listener;
        amountViews = new ArrayList<>();
        amountViews.add(findView("tv1"));
        amountViews.add(findView("tv2"));
        amountViews.add(findView("tv3"));
        amountViews.add(findView("tv4"));
        amountViews.add(findView("tv5"));
        amountViews.add(findView("tv6"));

        bindClick(this, "tv1", "tv2", "tv3", "tv4", "tv5", "tv6", "ll_alipay", "ll_wxpay", "btn");
        amountInput = findView("et");
        // Focusing the input makes its current text the amount, so switching back from a preset
        // restores the typed value.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    selectAmount(view);
                }
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit keeps money in step with the typed text, e.g. typing "5" then "0"
                // leaves money at "50".
                selectAmount(amountInput);
            }
        });

        // Sets the defaults: the first preset chosen and the Alipay row clicked, which runs
        // onClick to set useAlipay and the row highlights.
        selectAmount(amountViews.get(0));
        findView("ll_alipay").performClick();
    }

    public final void selectAmount(View view) {
        if (view != amountInput) {
            // Dropping focus from the input lets a later tap on it fire the focus listener again
            // and switch the amount back to the typed text.
            amountInput.clearFocus();
        }
        // The cast holds for the presets and for the input, since EditText extends TextView.
        money = ((TextView) view).getText().toString();
        Logger.msg(money);
        for (int i = 0; i < amountViews.size(); i++) {
            // Highlights only the preset that matches view; when view is the input, all six are
            // cleared.
            amountViews.get(i).setSelected(view == amountViews.get(i));
        }
        Logger.msg("money: "+money);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_view_ptb";
    }

    public final void showSuccessDialog() {
        new ConfirmDialogBuilder(activity).setTitleText("充值确认").setMessageText("是否充值成功？").setButtonText("充值成功").setOnConfirmListener(new DialogView.OnDialogButtonListener() {
            @Override
            public void onClick(DialogView dialog, View button) {
                listener.onChange();
                dialog.dismiss();
            }
        }).show();
    }

    public final void submitPayment() {
        // Text that is not a plain integer, or that exceeds 2147483647 (for example "3000000000"),
        // counts as no amount and shows the toast.
        int amount = 0;
        try {
            amount = Integer.parseInt(money);
        } catch (NumberFormatException e) {
        }
        if (TextUtils.isEmpty(money) || amount == 0) {
            showToast("请选择充值金额");
            return;
        }
        if (useAlipay) {
            // 支付宝支付
            ApiClient.getInstance().payByAlipay(money, new ApiCallback<AlipayBuyPtbResult>() {
                @Override
                public void onSuccess(AlipayBuyPtbResult result) {
                    // A of "1" counts as success; any other value shows B as the message.
                    if ("1".equals(result.getA())) {
                        Intent intent = new Intent(activity, WebPayActivity.class);
                        intent.putExtra("url", result.getC().getAlipaydata());
                        intent.putExtra("type", "alipay");
                        activity.startActivity(intent);
                        // The dialog is shown as soon as the payment page is launched; its confirm
                        // button is what notifies listener.
                        showSuccessDialog();
                    } else {
                        showToast(result.getB());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    showError(e);
                }
            });
        } else {
            // 微信支付
            ApiClient.getInstance().payByWxpay(money, new ApiCallback<WxpayBuyPtbResult>() {
                @Override
                public void onSuccess(WxpayBuyPtbResult result) {
                    if ("1".equals(result.getA())) {
                        Intent intent = new Intent(activity, WebPayActivity.class);
                        // WeChat replies carry the page URL one level deeper, under
                        // getPaydata().getMweb_url().
                        intent.putExtra("url", result.getC().getPaydata().getMweb_url());
                        intent.putExtra("type", "wx");
                        activity.startActivity(intent);
                        showSuccessDialog();
                    } else {
                        showToast(result.getB());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    showError(e);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // hideKeyboard runs on every click, including preset and channel taps.
        hideKeyboard();
        if (v == findView("ll_alipay")) {
            useAlipay = true;
            v.setSelected(true);
            findView("ll_wxpay").setSelected(false);
        } else if (v == findView("ll_wxpay")) {
            useAlipay = false;
            v.setSelected(true);
            findView("ll_alipay").setSelected(false);
        } else if (v == findView("btn")) {
            if (!checkDoubleClick()) {
                submitPayment();
            }
        } else {
            // Any other bound view is one of the presets tv1 to tv6, so its text becomes the
            // amount.
            selectAmount(v);
        }
    }

}
