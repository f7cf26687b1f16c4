package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.SupListResult;

/**
 * Sub accounts: the name, a mark on the default one, and the children iv_select (default on/off),
 * iv_swname (rename) and iv_swuser (log in as it).
 */
public class SubAccountAdapter extends ScheduleAdapterBase<SupListResult.DataBean> {

    /** The caller's mode flag (TrumpetWindow passes 1); kept, not read. */
    public int type;

    public SubAccountAdapter(int type) {
        super(null, "valnonor_item_sub_account");
        this.type = type;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, SupListResult.DataBean item) {
        viewHolder.setText("name", item.getName()).setVisible("tv_default", item.getIsdefault() == 1)
                .setText("iv_select", item.getIsdefault() == 1 ? "取消默认" : "设为默认");
    }
}
