/*
 * Binds car series rows to item_brand_cars, showing the series' brand_series_url1 image and
 * sending clicks on the ll row to the child-click listener.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.utils.Utils;

public class CarSeriesAdapter extends BaseQuickAdapter<CarSeriesBean, BaseViewHolder> {

    private Context mContext;

    public CarSeriesAdapter(Context context) {
        super(R.layout.item_brand_cars);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarSeriesBean item) {
        helper.addOnClickListener(R.id.ll);
        ImageView imageView = helper.getView(R.id.iv_car_pic);
        // The guanzhu_bottom drawable sits behind the loaded image as the view's background.
        imageView.setBackgroundResource(R.drawable.guanzhu_bottom);
        Utils.loadImage(0, item.getBrand_series_url1(), imageView);
    }
}
