/*
 * Shows a paged list of strategy entries of the given type. The constructor attaches the adapter,
 * makes each refresh request load the next page, opens a tapped entry as a web page titled with
 * the entry's title, and loads the first page. page counts which page to request next.
 */
package com.valnonor.sdk.window.panels;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.ScheduleAdapterBase;
import com.valnonor.sdk.adapter.StrategyAdapter;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.IntentUtil;

public class StrategyWindow extends BaseView {

    public int page = 1;
    public int type = 0;
    public StrategyAdapter adapter;

    public StrategyWindow(Activity activity, int type) {
        super(activity);
        this.type = type;
        adapter = new StrategyAdapter();
        ListView list = findView("lv");
        list.setAdapter(adapter);
        adapter.setOnRefreshListener(list, new ScheduleAdapterBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStrategies();
            }
        });
        adapter.setOnItemClickListener(new ScheduleAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(ScheduleAdapterBase adapter, View itemView, int position) {
                // The suffix starts with "&", so it is joined to the entry URL as an extra query
                // parameter.
                IntentUtil.openWebPage(activity, StrategyWindow.this.adapter.getItem(position).getTitle(), StrategyWindow.this.adapter.getItem(position).getUrl() + "&sdkos=ios");
            }
        });
        loadStrategies();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_winview_activity";
    }

    public final void loadStrategies() {
        ApiClient.getInstance().getStrategies(type, page, new ApiCallback<StrategyResult>() {
            @Override
            public void onSuccess(StrategyResult result) {
                if (page == 1) {
                    adapter.setData(result.getList());
                } else {
                    adapter.addData(result.getList());
                }
                // page only advances on success, so after a failure the next refresh asks for the
                // same page again.
                page++;
                // When current reaches pageCount, e.g. 3 of 3, the adapter is told no more pages
                // exist; otherwise loading may continue.
                if (result.getCurrent() >= result.getPageCount()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                adapter.loadMoreFail();
                showError(e);
            }
        });
    }

}
