/*
 * Binds each row of valnonor_item_message: the title, and the unread view, which is shown only
 * while isIsRead is false and is otherwise GONE.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.MessageResult;

/**
 * Messages: the title, and a mark while unread.
 */
public class MessageAdapter extends ScheduleAdapterBase<MessageResult.DataBean> {

    public MessageAdapter() {
        super(null, "valnonor_item_message");
    }

    @Override
    public void bindItem(ViewHolder viewHolder, MessageResult.DataBean item) {
        viewHolder.setText("title", item.getTitle()).setVisible("unread", !item.isIsRead());
    }
}
