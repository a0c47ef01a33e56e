/*
 * Binds car model rows with name, price and a look description from exterior, interior and
 * version, plus the model image and a click on the ll row.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.utils.Utils;

public class CarModelAdapter extends BaseQuickAdapter<CarModelBean, BaseViewHolder> {

    private Context mContext;
    public CarModelAdapter(Context context) {
        super(R.layout.item_car_model);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarModelBean item) {
        helper.setText(R.id.tv_model_name, item.getModel_name())
                .setText(R.id.tv_model_price, mContext.getString(R.string.lcj)
                        + mContext.getString(R.string.car_price_2,
                        Utils.getMoneyValue2(item.getPrice())))
                .setText(R.id.tv_model_des, mContext.getString(R.string.car_look, item.getExterior
                        (), item.getInterior(), item.getVersion())).addOnClickListener(R.id.ll);
        Utils.loadImage(0, item.getImage(), helper.getView(R.id.iv_car_model));
    }
}
