/*
 * Binds config entries from ConfigListFragment as name-and-value rows in item_config.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.fragment.ConfigListFragment;

public class ConfigAdapter extends BaseQuickAdapter<ConfigListFragment.Config, BaseViewHolder> {

    private Context mContext;
    public ConfigAdapter(Context context) {
        super(R.layout.item_config);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfigListFragment.Config item) {
        // A null or empty config value shows as "--", so the value column never shows blank.
        helper.setText(R.id.tv_config, item.name).setText(R.id.tv_canshu, TextUtils.isEmpty(item
                .config) ? "--" : item.config);
    }
}
