/*
 * Feeds BaseVideoItem entries into a RecyclerView. Each item builds its row view, binds its title
 * and cover, and starts caching its video when bound. Tapping a row's player opens
 * CarModelRecommendFragment for the series id taken from the item's getID. The shared
 * VideoPlayerManager is handed to items at bind time.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.holders.VideoViewHolder;
import com.jalrenix.bibicar.adapter.items.BaseVideoItem;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.fragment.CarModelRecommendFragment;
import com.jalrenix.bibicar.utils.Utils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;

import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    private final Context mContext;
    private final VideoPlayerManager mVideoPlayerManager;
    private final List<BaseVideoItem> mList;
    
    public VideoRecyclerViewAdapter(VideoPlayerManager videoPlayerManager, Context context, List<BaseVideoItem> list) {
        mVideoPlayerManager = videoPlayerManager;
        mContext = context;
        mList = list;
    }
    
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is used as an index, and getItemViewType is not overridden, so it is 0 for
        // every row and the first item builds every view. createView comes from BaseVideoItem, and
        // PathVideoItem does not override it.
        final BaseVideoItem item = mList.get(viewType);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The usable width is the screen width less 24dp, which createView turns into the row
        // height.
        screenWidth = screenWidth - Utils.dip2px(mContext, 24);
        View view = item.createView(viewGroup, screenWidth);
        
        return new VideoViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int i) {
        final BaseVideoItem item = mList.get(i);
        item.update(i, viewHolder, mVideoPlayerManager);
        item.downloadVideo();
        viewHolder.mPlayer.setTag(R.id.tag, item.getID());
        viewHolder.mPlayer.findViewById(R.id.player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The series id is read from the clicked view's tag; the cast to BaseActivity
                // requires the adapter's context to be one.
                int seriesId = (int) view.getTag(R.id.tag);
                CarSeriesBean carSeriesBean = new CarSeriesBean();
                carSeriesBean.setSeries_id(seriesId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("base_bean", carSeriesBean);
                ((BaseActivity) mContext).gotoPager(CarModelRecommendFragment.class, bundle);
            }
        });
        
    }
    
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
