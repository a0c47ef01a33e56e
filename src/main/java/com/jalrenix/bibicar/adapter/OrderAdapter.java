package com.jalrenix.bibicar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.OrderBean;
import com.jalrenix.bibicar.utils.Utils;

/**
 * Binds one order card per OrderBean; the status text comes from OrderType, not from the raw
 * status number.
 */
public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    
    public OrderAdapter() {
        super(R.layout.item_order);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, OrderBean levelsBean) {
        // Only the first entry of the order log is shown, as the latest stop and its time; with a
        // null or empty log both fields are left blank.
        helper.setText(R.id.tv_order_no, "订单编号:" + levelsBean.getOrder_sn())
                .setText(R.id.tv_order_stauts, OrderType.getName(levelsBean.getOrder_status()))
                .setText(R.id.tv_order_description, levelsBean.getCar_name())
                .setText(R.id.tv_order_prize, levelsBean.getOrder_amount() + "万")
                .setText(R.id.tv_order_arrievd, levelsBean.getOrder_log() != null && levelsBean.getOrder_log().size() > 0 ? levelsBean.getOrder_log()
                        .get(0).getAddress() : "")
                .setText(R.id.tv_order_wuliu, levelsBean.getOrder_log() != null && levelsBean.getOrder_log().size() > 0 ? "物流信息:" + Utils.stampToDate(levelsBean.getOrder_log().get(0).getCreated_at() * 1000L) : "");
        
        Utils.loadImage(0, levelsBean.getImage(), helper.getView(R.id.iv_me_order_car_logo));
    }
    
}
