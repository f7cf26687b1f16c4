/*
 * Binds each valnonor_item_voucher row. The amount gets a "¥" prefix and the end time "有效期至 "
 * ("valid until"); a money value of 10 shows as "¥10".
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.VoucherListResult;

/**
 * Vouchers: name, amount, condition and end time.
 */
public class VoucherAdapter extends ScheduleAdapterBase<VoucherListResult.CBean.DataBean> {

    public VoucherAdapter() {
        super(null, "valnonor_item_voucher");
    }

    @Override
    public void bindItem(ViewHolder viewHolder, VoucherListResult.CBean.DataBean item) {
        viewHolder.setText("name", item.getName()).setText("money", "¥" + item.getMoney())
                .setText("condition", item.getCondition()).setText("end_time", "有效期至 " + item.getEndTime());
    }
}
