/*
 * Manages the user's sub-accounts in a list fetched from ApiClient. Each row can set or clear the
 * default account, be renamed, or be switched to for login, and buttons add an account or open two
 * other pages. After each successful change, loadList refetches the whole list instead of editing
 * the adapter locally. Switching puts the chosen id in UConstants.SUB_USERNAME before the request;
 * on success it closes all windows and hands a LoginCallback to ValnonorSDKManager.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.adapter.ScheduleAdapterBase;
import com.valnonor.sdk.adapter.SubAccountAdapter;
import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.ui.ConfirmDialogBuilder;
import com.valnonor.sdk.ui.DialogView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.IntentUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

public class TrumpetWindow extends BaseWindow implements View.OnClickListener {
	public SubAccountAdapter subAdapter;
	public OnDataChangeListener changeListener;
	public TrumpetWindow(Context context, OnDataChangeListener changeListener) {
		super(context, 600);
		this.changeListener = changeListener;
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_trumpet";
	}


	@Override
	public void initViews() {
		findView("back").setOnClickListener(this);
		findView("btn_add").setOnClickListener(this);
		findView("tv_sell").setOnClickListener(this);
		findView("tv_re").setOnClickListener(this);
		
		// The UConstants.trade flag decides whether the lin_jump row with tv_sell and tv_re is
		// shown.
		if(UConstants.trade){			
			findView("lin_jump").setVisibility(View.VISIBLE);
		}else{
			findView("lin_jump").setVisibility(View.GONE);
		}
		
		ListView lv = findView("lv");

		subAdapter = new SubAccountAdapter(1);
		lv.setAdapter(subAdapter);
		// Clicks on these three child views are routed to onItemChildClick with the row position.
		subAdapter.addChildClickViewIds("iv_swuser", "iv_select", "iv_swname");

		subAdapter.setOnItemChildClickListener(new ScheduleAdapterBase.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(ScheduleAdapterBase adapter, View view, int position) {
				// The view id decides the action: iv_select toggles the default, iv_swname
				// renames, and any other registered child (iv_swuser) asks to switch accounts.
				if (view.getId() == MResource.getViewId(context, "iv_select")) {
					setDefaultSub(position);
				} else if (view.getId() == MResource.getViewId(context, "iv_swname")) {
					new DialogView(getContext()).setLayout("trumpet_name_dialog")
							.setOnClick("btn_cancel", new DialogView.OnDialogButtonListener() {
								@Override
								public void onClick(DialogView dialog, View view) {
									dialog.dismiss();
								}
							}).setOnClick("btn_in", new DialogView.OnDialogButtonListener() {
								@Override
								public void onClick(DialogView dialog, View view) {
									EditText et_nick = dialog.findView("et_nick");
									// An empty name shows a toast and leaves the dialog open; a
									// non-empty name closes it first and then renames.
									if (!TextUtils.isEmpty(et_nick.getText().toString())) {
										dialog.dismiss();
										renameSub(subAdapter.getItem(position).getId() + "", et_nick.getText().toString());
									} else {
										Toast.makeText(context, "小号名不能为空", Toast.LENGTH_SHORT).show();
									}
								}
							}).show();
				} else {
					// The switch goes ahead only after the user confirms in this dialog.
					new ConfirmDialogBuilder(context).setTitleText("切换账号").setMessageText("确定切换到账号" + subAdapter.getItem(position).getName() + "登录吗?").setOnConfirmListener(new DialogView.OnDialogButtonListener() {
						@Override
						public void onClick(DialogView dialog, View view) {
							switchAccount(position);
							dialog.dismiss();
						}
					}).show();
				}
			}
		});

		loadList();
	}

	public final void setDefaultSub(int position) {
		final String subId;
		// This acts as a toggle. If the row is already the default (isdefault 1), an empty id is
		// sent, which the success branch treats as clearing the default; otherwise the row's id is
		// sent.
		if (subAdapter.getItem(position).getIsdefault() == 1) {
			subId = "";
		} else {
			subId = subAdapter.getItem(position).getId() + "";
		}
		// Failures are silent and the list is left as it was.
		ApiClient.getInstance().setDefaultSubAccount(subId, new ApiCallback<AbResult>() {
			@Override
			public void onFailure(Exception e) {
			}

			@Override
			public void onSuccess(AbResult result) {
				// Success here means getCode() equals the string "1". Any other code changes
				// nothing and shows nothing.
				if (result.getCode().equals("1")) {
					loadList();
					if (subId.equals("")) {
						Toast.makeText(context, "取消默认小号成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "默认小号设置成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public final void switchAccount(final int position) {
		// switchSubAccount takes no id, so the chosen id travels through UConstants.SUB_USERNAME.
		// It is set before the request and stays set even if the request fails.
		UConstants.SUB_USERNAME = subAdapter.getItem(position).getId() + "";
		ApiClient.getInstance().switchSubAccount(new ApiCallback<AbResult>() {
			@Override
			public void onFailure(Exception e) {
				showError(e);
			}

			@Override
			public void onSuccess(AbResult result) {
				if (result.getStatus() == 1) {
					LoginCallback callback = new LoginCallback();
					callback.username = UConstants.SUB_USERNAME;
					// loginTime and sign are read from the adapter row at callback time, using the
					// position captured when the row was clicked.
					callback.loginTime = subAdapter.getItem(position).getLoginTime();
					callback.sign = subAdapter.getItem(position).getSign();
					// All windows are removed before the SDK manager switches the user.
					UConstants.removeAllWindows();
					ValnonorSDKManager.getInstance().switchUser(callback);
				} else {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void renameSub(final String id, final String name) {
		ApiClient.getInstance().renameSubAccount(id, name, new ApiCallback<AbResult>() {
			@Override
			public void onFailure(Exception e) {
			}

			@Override
			public void onSuccess(AbResult result) {
				if (result.getStatus() == 1) {
					// On success the new name is stored in UConstants.SUB_NAME and the list is
					// reloaded; otherwise the server's message is shown as a toast.
					UConstants.SUB_NAME = name;
					loadList();
				} else {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public final void showAddDialog() {
		DialogView dialog = new DialogView(getContext());
		dialog.setLayout("valnonor_dialog_input").setOnClick("btn", new DialogView.OnDialogButtonListener() {

			@Override
			public void onClick(DialogView dialog, View view) {
				EditText et = dialog.findView("et");
				String name = et.getText().toString();
				// The dialog closes before the request is sent. Any text, including an empty one,
				// is submitted, and the list reloads only when the code is 1.
				dialog.dismiss();
				ApiClient.getInstance().addSubAccount(name, new ApiCallback<com.valnonor.sdk.domain.SupListResult>() {
					@Override
					public void onFailure(Exception e) {
					}

					@Override
					public void onSuccess(com.valnonor.sdk.domain.SupListResult result) {
						if (result.getCode() == 1) {
							loadList();
						}
					}
				});
			}
		}).setOnClick("cancle", new DialogView.OnDialogButtonListener() {

			@Override
			public void onClick(DialogView dialog, View view) {
				dialog.dismiss();
			}
		});

		final EditText edit = dialog.findView("et");
		final TextView nameSize = dialog.findView("name_size");

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the typed length over 4; for example, "ab" shows "2/4". Nothing in this
				// watcher limits the input.
				nameSize.setText(edit.getText().length() + "/4");
			}
		});
		dialog.show();
	}

	public final void loadList() {
		ApiClient.getInstance().getSubAccountList(new ApiCallback<com.valnonor.sdk.domain.SupListResult>() {
			@Override
			public void onFailure(Exception e) {
				
			}

			@Override
			public void onSuccess(com.valnonor.sdk.domain.SupListResult result) {
				// Replaces the adapter's data with the server list and redraws. Failures leave the
				// old list in place.
				subAdapter.setData(result.getData());
				subAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onClick(View view) {
		// Each check looks up the view by id again. tv_sell opens page 11 and tv_re opens page 10.
		if (view == findView("back")) {
			dismiss();
		}
		if (view == findView("btn_add")) {
			showAddDialog();
		}
		if(view == findView("tv_sell")){
			IntentUtil.openPage(context, 11);
		}
		if(view == findView("tv_re")){
			IntentUtil.openPage(context, 10);
		}
	}
	
}
