/*
 * Binds followed car brands to item_attention rows: the brand name, the brand_url2 logo, and a
 * delete icon whose clicks reach the adapter's child-click listener.
 */
package com.jalrenix.bibicar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.utils.Utils;

public class AttentionAdapter extends BaseQuickAdapter<CarBrandBean, BaseViewHolder> {

    public AttentionAdapter() {
        super(R.layout.item_attention);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarBrandBean item) {
        helper.setText(R.id.tv_attention_name, item.getBrand_name())
                .addOnClickListener(R.id.iv_attention_delete);
        Utils.loadImage(0, item.getBrand_url2(), helper.getView(R.id.iv_attention_logo));
    }

}
