/*
 * Looks up the four views of a video row once, at creation, so binding code reuses these final
 * fields instead of searching the view tree each time.
 */
package com.jalrenix.bibicar.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * The views of one car-market video row (R.layout.video_item).
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public final VideoPlayerView mPlayer;
    public final ImageView mCover;
    public final View mColorCover;
    public final TextView mTitle;

    public VideoViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the inflated row, so each of these ids
        // must exist in the row layout.
        mPlayer = itemView.findViewById(R.id.player);
        mCover = itemView.findViewById(R.id.iv_cover);
        mColorCover = itemView.findViewById(R.id.view_color_cover);
        mTitle = itemView.findViewById(R.id.tv_title);
    }
}
