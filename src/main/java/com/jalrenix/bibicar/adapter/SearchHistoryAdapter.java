/*
 * Shows each search history string in an item_search_history row.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;

public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;
    
    public SearchHistoryAdapter(Context context) {
        super(R.layout.item_search_history);
        mContext = context;
    }
    
    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        // Registers rl_history as a child click target, so taps reach the adapter's item-child
        // click listener with the row position.
        baseViewHolder.setText(R.id.tv_history, s)
                .addOnClickListener(R.id.rl_history);
    }
}
