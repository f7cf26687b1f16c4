/*
 * Lists vouchers in two tabs, with tv1 requesting status 1 and tv2 status 0. selectTab highlights
 * the chosen tab, resets page to 1, empties the list and loads the first page; the adapter's
 * refresh callback loads later pages through loadVouchers. The selected tab is read from the views
 * rather than stored, so the highlight itself decides the status sent.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.ScheduleAdapterBase;
import com.valnonor.sdk.adapter.VoucherAdapter;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * @description 代金券列表
 */

public class VoucherWindow extends BaseView {

    public TextView tabOne;
    public TextView tabTwo;
    public int page = 1;
    public VoucherAdapter voucherAdapter;

    public VoucherWindow(Activity activity) {
        super(activity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v);
            }
        };
        tabOne = findView("tv1");
        tabTwo = findView("tv2");
        bindClick(listener, "tv1", "tv2");
        ListView list = findView("lv");
        voucherAdapter = new VoucherAdapter();
        list.setAdapter(voucherAdapter);
        voucherAdapter.setOnRefreshListener(list, new ScheduleAdapterBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVouchers();
            }
        });
        selectTab(tabOne);
    }

    public final void selectTab(View view) {
        tabOne.setSelected(false);
        tabTwo.setSelected(false);
        view.setSelected(true);
        page = 1;
        // Clearing the list first keeps rows of the previous tab from showing while the new page
        // loads.
        voucherAdapter.setData(null);
        loadVouchers();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_view_voucher";
    }

    public final void loadVouchers() {
        final int status = findView("tv1").isSelected() ? 1 : 0;
        // The page and status at send time are kept so the reply can be checked against the
        // current state.
        final int requestPage = page;
        ApiClient.getInstance().getVouchers(page, status, new ApiCallback<VoucherListResult>() {
            @Override
            public void onSuccess(VoucherListResult result) {
                // An answer for another tab, or for a page already taken, is stale and dropped.
                if (requestPage != page || status != (findView("tv1").isSelected() ? 1 : 0)) {
                    return;
                }
                if (page == 1) {
                    voucherAdapter.setData(result.getC().getData());
                } else {
                    voucherAdapter.addData(result.getC().getData());
                }
                // Example: after page 1 of tab one loads, page is 2, so the next refresh asks for
                // page 2 with the same status.
                page ++;
                // current_page reaching last_page, e.g. 4 of 4, ends loading; on failure page
                // stays put so a retry repeats the request.
                if (result.getC().getCurrent_page() >= result.getC().getLast_page()) {
                    voucherAdapter.loadMoreEnd();
                } else {
                    voucherAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                voucherAdapter.loadMoreFail();
                showError(e);
            }
        });
    }

}
