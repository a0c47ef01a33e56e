/*
 * Renders an order's logistics log as a step list, one OrderLogBean per row. Position 0 is drawn
 * as the current step and later rows as past ones. The last row loses its lower connector, and a
 * tapped log photo opens in the visible fragment's photo dialog.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.OrderDetailBean;
import com.jalrenix.bibicar.utils.Utils;

public class OrderLogAdapter extends BaseQuickAdapter<OrderDetailBean.OrderLogBean, BaseViewHolder> {
    /**
     * Read only while binding; changing it does not redraw rows already bound.
     */
    private int mOrderStatus;
    private Context mContext;
    
    public OrderLogAdapter(Context context) {
        super(R.layout.step_view_item);
        mContext = context;
    }
    
    public void setOrderStatus(int mOrderStatus) {
        this.mOrderStatus = mOrderStatus;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, OrderDetailBean.OrderLogBean logBean) {
        helper.setText(R.id.itemDate, Utils.stampToDateOrder(logBean.getCreated_at() * 1000L))
                .setText(R.id.itemMsg, logBean.getAddress());
        
        // Both branches set the text color and all three marker views, since a recycled row may
        // still carry the other branch's state.
        if (helper.getAdapterPosition() == 0) {
            helper.setTextColor(R.id.itemMsg, mContext.getResources().getColor(R.color.color_DD_A7_53))
                    .setGone(R.id.view_wuliu_xian_1, false);
            
            // Status 4 hides both markers. Any other status shows the first marker and makes the
            // second invisible, so it still takes its space.
            if (mOrderStatus == 4) {
                helper.setGone(R.id.iv_wuliu_wei_daoda_1, false)
                        .setGone(R.id.iv_wuliu_wei_daoda_2, false);
            } else {
                helper.setVisible(R.id.iv_wuliu_wei_daoda_1, true)
                        .setVisible(R.id.iv_wuliu_wei_daoda_2, false);
            }
            
        } else {
            helper.setTextColor(R.id.itemMsg, mContext.getResources().getColor(R.color.color_91_91_91))
                    .setGone(R.id.iv_wuliu_wei_daoda_1, false)
                    .setGone(R.id.iv_wuliu_wei_daoda_2, false)
                    .setGone(R.id.view_wuliu_xian_1, true);
        }
        
        
        int resId = logBean.getResId();
        
        // A resId of 0 falls back to the default dot.
        helper.setImageResource(R.id.iv_log_stauts, resId != 0 ? resId : R.drawable.wuliu_dian);
        
        ImageView imageView = helper.getView(R.id.iv_wuliu_pic);
        String image = logBean.getImage();
        
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Utils.loadImage(0, image, imageView);
            // The URL rides on the view's tag, so the click opens this row's photo; the cast
            // requires a BaseActivity context.
            imageView.setTag(R.id.tag, image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) mContext).getVisibleFragment().showPhotoDialog((String) view.getTag(R.id.tag));
                }
            });
        }
        
        // With 3 logs, position 2 equals 3 - 1, so the last row shows no lower connector.
        helper.setVisible(R.id.view_wuliu_xian_2, helper.getAdapterPosition() != getItemCount() - 1);
    }
    
}
