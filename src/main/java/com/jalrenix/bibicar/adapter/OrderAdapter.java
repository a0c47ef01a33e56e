/*
 * Binds each OrderBean to an item_order row: order number, status name, car name, amount, latest
 * logistics address and time, and car image, all taken from the bean itself.
 */
package com.jalrenix.bibicar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.OrderBean;
import com.jalrenix.bibicar.utils.Utils;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    
    public OrderAdapter() {
        super(R.layout.item_order);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, OrderBean orderBean) {
        // Only the first order_log entry is read, and a null or empty log leaves both logistics
        // fields blank, which also clears text left in a recycled row. The timestamp is multiplied
        // by 1000L, so the product is computed as a long.
        helper.setText(R.id.tv_order_no, "订单编号:" + orderBean.getOrder_sn())
                .setText(R.id.tv_order_stauts, OrderType.getName(orderBean.getOrder_status()))
                .setText(R.id.tv_order_description, orderBean.getCar_name())
                .setText(R.id.tv_order_prize, orderBean.getOrder_amount() + "万")
                .setText(R.id.tv_order_arrievd, orderBean.getOrder_log() != null && orderBean.getOrder_log().size() > 0 ? orderBean.getOrder_log()
                        .get(0).getAddress() : "")
                .setText(R.id.tv_order_wuliu, orderBean.getOrder_log() != null && orderBean.getOrder_log().size() > 0 ? "物流信息:" + Utils.stampToDate(orderBean.getOrder_log().get(0).getCreated_at() * 1000L) : "");
        
        Utils.loadImage(0, orderBean.getImage(), helper.getView(R.id.iv_me_order_car_logo));
    }
    
}
