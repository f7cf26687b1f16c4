package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.ScheduleBean;

/**
 * Server openings, two per row; check1 and check2 reserve the first and second. A row without a
 * second opening hides its second half.
 */
public class ScheduleAdapter extends ScheduleAdapterBase<ScheduleBean> {

    public ScheduleAdapter() {
        super(null, "valnonor_item_schedule");
    }

    @Override
    public void bindItem(ViewHolder viewHolder, ScheduleBean item) {
        viewHolder.setText("name", item.getName()).setText("game", item.getGamename()).setText("time", item.getTime())
                .setText("check1", "1".equals(item.getIsReservated()) ? "已预约" : "预约")
                .setVisible("lin2", item.getName2() != null);
        viewHolder.findView("check1").setSelected("1".equals(item.getIsReservated()));
        if (item.getName2() != null) {
            viewHolder.setText("name2", item.getName2()).setText("game2", item.getGamename2()).setText("time2", item.getTime2())
                    .setText("check2", "1".equals(item.getIsReservated2()) ? "已预约" : "预约");
            viewHolder.findView("check2").setSelected("1".equals(item.getIsReservated2()));
        }
    }
}
