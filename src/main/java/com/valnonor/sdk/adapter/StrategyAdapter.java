/*
 * Fills each valnonor_item_strategy row with the item's title only; clicks and paging come from
 * ScheduleAdapterBase.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.StrategyResult;

/**
 * Activities: the title.
 */
public class StrategyAdapter extends ScheduleAdapterBase<StrategyResult.ListBean> {

    public StrategyAdapter() {
        super(null, "valnonor_item_strategy");
    }

    @Override
    public void bindItem(ViewHolder viewHolder, StrategyResult.ListBean item) {
        viewHolder.setText("title", item.getTitle());
    }
}
