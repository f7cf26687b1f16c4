/*
 * Builds the user panel: a header with nickname and UID, a latest-message line, and buttons that
 * open account, payment, settings and tool windows. The constructor binds the buttons to onClick,
 * starts the user-info and message requests, and sets visibility from the UConstants yunshow and
 * trade flags and from whether the app runs in a cloud runtime. onClick dispatches by comparing
 * the clicked view with findView results. Five tool buttons go through openGmtPanel, which
 * initialises the toolbox once through the static initialized flag and retries the chosen panel
 * after a delay. Account switches and trumpet window changes are forwarded to the listener passed
 * in.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.cydator.app.sdk.GMTBOX;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.ui.ConfirmDialogBuilder;
import com.valnonor.sdk.ui.DialogView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.IntentUtil;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.BaseWindow;
import com.valnonor.sdk.window.MessageWindow;
import com.valnonor.sdk.window.MoneyWindow;
import com.valnonor.sdk.window.PayWindow;
import com.valnonor.sdk.window.SettingWindow;
import com.valnonor.sdk.window.TagView;
import com.valnonor.sdk.window.TrumpetWindow;

public class UserInfoView extends BaseView implements OnClickListener {
    /**
     * Last user-window answer. It is null until loadUserInfo succeeds, and the pay button does
     * nothing while it is null.
     */
    public WindowResult windowInfo;
    public OnDataChangeListener listener;
    /**
     * Static, so the toolbox initialisation is shared by every UserInfoView instance.
     */
    public static boolean initialized;

    public UserInfoView(final Activity activity, OnDataChangeListener dataChangeListener) {
        super(activity);
        this.listener = dataChangeListener;
        // These ids all route to onClick below; lin_message gets its own listener.
        bindClick(this, "tv_mp", "tv_pip", "fl_click", "fl_apeed", "iv_yun", "fl_off", "tv_tr_manager", "tv_app", "tv_server", "tv_money", "tv_switch", "tv_setting", "tv_pay");
        loadUserInfo();
        // In a cloud runtime the account switch button is hidden but keeps its layout space.
        if (VeMessageChannelClient.getInstance().isCloudRuntime()) {
            findView("tv_switch").setVisibility(View.INVISIBLE);
        }
        findView("fl_off").setVisibility(UConstants.yunshow ? View.VISIBLE : View.GONE);
        findView("lin_message").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageWindow(activity, new OnDataChangeListener() {
                    @Override
                    public void onChange() {
                    }
                });
            }
        });
        // Only for two fixed usernames, long presses act on the TagView: pay hides it, switch
        // shows it with tag type 0, and setting shows it with tag type 1.
        if (UConstants.USERNAME.equals("demo_user_one") | UConstants.USERNAME.equals("demo_user_two")) {
            findView("tv_pay").setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TagView.getInstance(activity).hide();
                    return true;
                }
            });

            findView("tv_switch").setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TagView.getInstance(activity).show();
                    TagView.getInstance(activity).setTagType(0);
                    return true;
                }
            });
            findView("tv_setting").setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TagView.getInstance(activity).show();
                    TagView.getInstance(activity).setTagType(1);
                    return true;
                }
            });
        }
        if (VeMessageChannelClient.getInstance().isCloudRuntime()) {
            findView("tv_switch").setVisibility(View.INVISIBLE);

        }
        // This later call overrides the one above, so with yunshow false fl_off ends INVISIBLE
        // rather than GONE.
        findView("fl_off").setVisibility(UConstants.yunshow ? View.VISIBLE : View.INVISIBLE);

        // With trade false, these entries are hidden but keep their layout space.
        findView("tv_pip").setVisibility(UConstants.trade ? View.VISIBLE : View.INVISIBLE);
        findView("tv_mp").setVisibility(UConstants.trade ? View.VISIBLE : View.INVISIBLE);
        findView("tv_server").setVisibility(UConstants.trade ? View.VISIBLE : View.INVISIBLE);
        findView("lin_speed_yun").setVisibility(UConstants.trade ? View.VISIBLE : View.INVISIBLE);
        findView("tv_app").setVisibility(UConstants.trade ? View.VISIBLE : View.INVISIBLE);

        findView("tv_app").setVisibility(UConstants.trade ? View.VISIBLE : View.INVISIBLE);

        loadMessage();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_user_view";
    }


    public final void loadUserInfo() {
        ApiClient.getInstance().getUserWindowInfo(new ApiCallback<WindowResult>() {
            public void onSuccess(WindowResult info) {
                // The nickname comes from the nested user info; the UID comes from UConstants
                // rather than from the answer.
                setText("tv_name", info.getC().getUinfo().getNicename());
                setText("tv_id", "UID: " + UConstants.UID);
                // Stored after the header is filled. Until then the pay button stays inactive.
                windowInfo = info;
            }

            public void onFailure(Exception e) {
                showError(e);
            }
        });
    }

    public final void loadMessage() {
        ApiClient.getInstance().getMessageList(1, new ApiCallback<MessageResult>() {
            public void onSuccess(MessageResult info) {
                // Only the first message's title is shown; a null or empty answer leaves the text
                // as it was.
                if (!(info == null || info.getData() == null || info.getData().size() <= 0)) {

                    TextView textView = findView("tv_message");
                    textView.setText(info.getData().get(0).getTitle());
                    textView.requestFocus();
                }
            }

            public void onFailure(Exception e) {
                showError(e);

            }
        });
    }

    // The GMT toolbox is initialised on first use; the panel is opened again once it is ready.
    public final void openGmtPanel(final int focusIndex) {
        // On the first call, initialisation starts and a retry runs after 1000 ms. By then
        // initialized is true, so the retry opens the panel. Taps made during that second also
        // take the open path straight away.
        if (!initialized) {
            ValnonorSDKManager.InitGmt(activity);
            // The handler uses the calling thread's looper, so the retry runs on the same thread.
            // The caller must therefore be on a looper thread such as the UI thread.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openGmtPanel(focusIndex);
                }
            }, 1000);
            initialized = true;
        } else {
            switch (focusIndex) {
                case 0:
                    GMTBOX.openSpeedPanel();
                    break;
                case 1:
                    GMTBOX.openSimulateClickPanel();
                    break;
                case 2:
                    GMTBOX.openPipPanel();
                    break;
                case 3:
                    GMTBOX.openScreenRecordPanel();
                    break;
                case 4:
                    GMTBOX.openCloudSimulateClickPlansPanel(activity);
                    break;
                // Unknown indices open nothing.
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == findView("tv_app")) {
            IntentUtil.openApp(activity, null);
        } else if (v == findView("tv_switch")) {
            // Switching account only happens after the user confirms in this dialog.
            new ConfirmDialogBuilder(activity).setTitleText("切换账号").setMessageText("确定切换账号吗").setOnConfirmListener(new DialogView.OnDialogButtonListener() {

                @Override
                public void onClick(final DialogView dialog, View v) {
                    // On success, the listener is notified before the dialog closes and the SDK
                    // logs out. On failure the error shows and the dialog stays open.
                    ApiClient.getInstance().switchAccount("", new ApiCallback<AbResult>() {
                        @Override
                        public void onSuccess(AbResult data) {
                            listener.onChange();
                            dialog.dismiss();
                            ValnonorSDKManager.getInstance().logout();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            showError(e);
                        }
                    });
                }
            }).show();

        } else if (v == findView("tv_setting")) {
            // User info is reloaded when the settings window closes, so header changes show up.
            new SettingWindow(activity).setListener(new BaseWindow.Listener() {
                @Override
                public void onDismissed() {
                    loadUserInfo();
                }
            });

        } else if (v == findView("tv_pay")) {
            // Pay opens only after user info has loaded. Both a data change and dismissal of the
            // pay window reload the header.
            if (this.windowInfo != null) {
                new PayWindow(activity, new OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        loadUserInfo();
                    }
                }).setListener(new BaseWindow.Listener() {
                    @Override
                    public void onDismissed() {
                        loadUserInfo();
                    }
                });

            }

        } else if (v == findView("tv_server")) {
            IntentUtil.openPage(activity, 9);

        } else if (v == findView("tv_money")) {
            new MoneyWindow(activity);

        } else if (v == findView("tv_tr_manager")) {
            // Trumpet window changes are forwarded to the host listener.
            new TrumpetWindow(activity, new OnDataChangeListener() {
                @Override
                public void onChange() {
                    listener.onChange();

                }
            });

        }
        if (v == findView("iv_yun")) {
            IntentUtil.openPage(activity, 13);
        }
        // Panel indices: fl_apeed 0 (speed), fl_click 1 (simulated click), tv_pip 2 (picture in
        // picture), tv_mp 3 (screen record), fl_off 4 (cloud simulated click plans).
        if (v == findView("fl_apeed")) {
            openGmtPanel(0);
        } else if (v == findView("fl_click")) {
            openGmtPanel(1);
        } else if (v == findView("tv_pip")) {
            openGmtPanel(2);
        } else if (v == findView("tv_mp")) {
            openGmtPanel(3);
        } else if (v == findView("fl_off")) {
            openGmtPanel(4);
        }
    }
}
