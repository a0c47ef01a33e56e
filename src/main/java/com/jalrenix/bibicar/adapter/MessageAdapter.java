/*
 * Binds messages to item_message rows with title, content, date, sender and icon, and sends clicks
 * on the ll row to the child-click listener.
 */
package com.jalrenix.bibicar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.MessageBean;
import com.jalrenix.bibicar.utils.Utils;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_message_title, item.getTitle());
        // created_at is multiplied by 1000L, so the value is computed as a long: 1,500,000,000
        // seconds becomes 1,500,000,000,000 milliseconds without overflowing an int.
        helper.setText(R.id.tv_message_title, item.getTitle()).setText(R.id.tv_message_content,
                item.getContent()).setText(R.id.tv_message_date, Utils.getTimeDate(item
                .getCreated_at() * 1000L)).setText(R.id.tv_message_from, item
                .getFrom()).addOnClickListener(R.id.ll);
        Utils.loadImage(0, item.getImage_url(), helper.getView(R.id.iv_message_icon));
    }


}
