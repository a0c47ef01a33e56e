/*
 * Base class for video rows. As a ListItem it reports through getVisibilityPercents how much of a
 * row is on screen. As a VideoItem it starts playback in setActive, using the VideoViewHolder that
 * createView stored as the view's tag and handing it to the subclass's playNewVideo. deactivate
 * delegates to stopPlayback, and createView also sizes the row and toggles the cover images on
 * player events.
 */
package com.jalrenix.bibicar.adapter.items;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.adapter.holders.VideoViewHolder;
import com.jalrenix.bibicar.utils.Utils;
import com.volokh.danylo.video_player_manager.manager.VideoItem;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.visibility_utils.items.ListItem;

public abstract class BaseVideoItem implements VideoItem, ListItem {
    
    private static final String TAG = "BaseVideoItem";
    private static final boolean SHOW_LOGS = false;
    
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;
    /**
     * Process-wide flag shared by every item, written through update(boolean) and read through
     * isScrollStop.
     */
    private static boolean sScrollStop = false;
    
    public static void update(boolean scrollStop) {
        sScrollStop = scrollStop;
    }
    
    public static boolean isScrollStop() {
        return sScrollStop;
    }
    
    protected BaseVideoItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }
    
    /**
     * Binds this item's content into a recycled holder; the adapter calls it on each bind.
     */
    public abstract void update(int position, final VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager);
    
    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // Works only for views made by createView, which sets the holder as the tag; any other tag
        // makes this cast fail.
        VideoViewHolder viewHolder = (VideoViewHolder) newActiveView.getTag();
        
        playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolder.mPlayer, mVideoPlayerManager);
    }
    
    @Override
    public void deactivate(View currentView, int position) {
        stopPlayback(mVideoPlayerManager);
    }
    
    public View createView(ViewGroup parent, int width) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height is width * 0.614, rounded by +0.5, plus 18dp. For a width of 1000px where 18dp is
        // 36px, that is (int)(614 + 0.5 + 36) = 650.
        layoutParams.height = (int) (1.0 * width * (0.614) + 0.5 + Utils.dip2px(parent.getContext(), 18));
        
        final VideoViewHolder viewHolder = new VideoViewHolder(view);
        view.setTag(viewHolder);
        viewHolder.mPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
            }
            
            @Override
            public void onVideoPreparedMainThread() {
                // We hide the cover when video is prepared. Playback is about to start
                
                viewHolder.mCover.setVisibility(View.INVISIBLE);
                viewHolder.mColorCover.setVisibility(View.INVISIBLE);
            }
            
            @Override
            public void onVideoCompletionMainThread() {
            }
            
            @Override
            public void onErrorMainThread(int what, int extra) {
            }
            
            @Override
            public void onBufferingUpdateMainThread(int percent) {
            }
            
            @Override
            public void onVideoStoppedMainThread() {
                // We show the cover when video is stopped
                
                viewHolder.mCover.setVisibility(View.VISIBLE);
                viewHolder.mColorCover.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
    
    /**
     * Scratch rectangle reused and overwritten by every getVisibilityPercents call.
     */
    private final Rect mCurrentViewRect = new Rect();
    
    @Override
    public int getVisibilityPercents(View currentView) {
        int percents = 100;
        
        currentView.getLocalVisibleRect(mCurrentViewRect);
        
        final int height = currentView.getHeight();
        
        // getLocalVisibleRect gives the visible part in the view's own coordinates, so top > 0
        // means the top is clipped. Height 400 with top 100 gives (400 - 100) * 100 / 400 = 75.
        // The top check wins when both edges are clipped, and integer division truncates.
        if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            // With bottom 100 of height 400 this gives 25; a fully visible view keeps 100.
            percents = mCurrentViewRect.bottom * 100 / height;
        }
        
        setVisibilityPercentsText(currentView, percents);
        
        return percents;
    }
    
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }
    
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }
    
    private void setVisibilityPercentsText(View currentView, int percents) {
    }
    
    public abstract void downloadVideo();
    
    /**
     * The adapter uses this value as the series id when the player is tapped.
     */
    public abstract int getID();
}
