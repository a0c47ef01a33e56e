/*
 * Lists deposit options for one car price. Each item is a Double[] whose first value is the
 * deposit fraction and whose second is the discount fraction. Every row shows the deposit, the
 * struck-through full price and the discounted price. A per-position flag in vector tints the row
 * gold or grey, and changeState keeps at most one flag true and redraws the list.
 */
package com.jalrenix.bibicar.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.utils.Utils;

import java.util.List;
import java.util.Vector;

public class RechargeMoneyAdapter extends BaseQuickAdapter<Double[], BaseViewHolder> {
    Activity activity;
    
    private int lastPosition = -1;
    /**
     * Holds one flag per item, filled at construction; the data list must keep that size or
     * elementAt in convert goes out of range.
     */
    private Vector<Boolean> vector = new Vector<>();
    private double mCarPrice;
    
    @Override
    protected void convert(BaseViewHolder helper, Double[] item) {
        TextView tvSubmitDeposit = helper.getView(R.id.tv_submit_deposit);
        
        TextView tvSubmitPrize = helper.getView(R.id.tv_submit_prize);
        TextView tvPrice1 = helper.getView(R.id.tv_price_1);
        TextView tvPrice2 = helper.getView(R.id.tv_price_2);
        ImageView tvSubmitCar = helper.getView(R.id.tv_submit_car);
        // The +0.0001 protects the int cast from floating error: 0.29 * 100 is 28.999999999999996,
        // which would truncate to 28, but with the nudge it gives 29.
        tvSubmitDeposit.setText(activity.getString(R.string.dingjin, (int) (item[0] * 100 + 0.0001) + "%", Utils.getMoneyValue2(mCarPrice * (item[0]) + 0.0001)));
        tvPrice1.setText(activity.getString(R.string.car_price, Utils.getMoneyValue2(mCarPrice)));
        tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The discounted price is mCarPrice * (1 - item[1]); for a price of 200000 and item[1] of
        // 0.05 that is 190000.
        tvPrice2.setText(activity.getString(R.string.car_price, Utils.getMoneyValue2(mCarPrice * (1 - item[1]) + 0.0001)));
        
        // The icon and every color are set in both branches because a recycled row keeps the
        // previous row's look.
        if (vector.elementAt(helper.getPosition())) {
            tvSubmitCar.setImageResource(R.drawable.user_car_point);
            tvSubmitDeposit.setTextColor(activity.getResources().getColor(R.color.color_DD_A7_53));
            tvSubmitPrize.setTextColor(activity.getResources().getColor(R.color.color_DD_A7_53));
            tvPrice1.setTextColor(activity.getResources().getColor(R.color.color_DD_A7_53));
            tvPrice2.setTextColor(activity.getResources().getColor(R.color.color_DD_A7_53));
        } else {
            tvSubmitCar.setImageResource(R.drawable.user_car_point_white);
            tvSubmitDeposit.setTextColor(activity.getResources().getColor(R.color.color_48_48_48));
            tvSubmitPrize.setTextColor(activity.getResources().getColor(R.color.color_48_48_48));
            tvPrice1.setTextColor(activity.getResources().getColor(R.color.color_48_48_48));
            tvPrice2.setTextColor(activity.getResources().getColor(R.color.color_48_48_48));
        }
    
    
    }
    
    public RechargeMoneyAdapter(List<Double[]> data, Activity activity, double carPrice) {
        super(R.layout.item_commit_info, data);
        this.activity = activity;
        mCarPrice = carPrice;
        for (int i = 0; i < data.size(); i++) {
            vector.add(false);
        }
    }
    
    /**
     * Selection is single: the previous choice is cleared first, then the tapped item is toggled,
     * so tapping the selected item again keeps it selected.
     */
    public void changeState(int position) {
        // -1 means nothing has been selected yet.
        if (lastPosition != -1) {
            vector.setElementAt(false, lastPosition);
        }
        vector.setElementAt(!vector.elementAt(position), position);
        lastPosition = position;
        // Redraws all rows so the old and the new selection both update.
        notifyDataSetChanged();
    }
}
