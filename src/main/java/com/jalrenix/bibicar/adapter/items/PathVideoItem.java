/*
 * Video item backed by a URL and a local cache file whose name is derived from that URL. Binding
 * shows the title and a cover taken from the cached file when present, otherwise from the
 * thumbnail URL. downloadVideo and playNewVideo start an asynchronous download when the file is
 * missing. Playback always runs from the local file, never from the URL.
 */
package com.jalrenix.bibicar.adapter.items;

import android.net.Uri;
import android.view.View;

import com.jalrenix.bibicar.BaseApplication;
import com.jalrenix.bibicar.adapter.holders.VideoViewHolder;
import com.jalrenix.bibicar.http.OkHttpClientManager;
import com.jalrenix.bibicar.utils.Utils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;

public class PathVideoItem extends BaseVideoItem {
    
    private static final String TAG = "PathVideoItem";
    private static final boolean SHOW_LOGS = true;
    private final String mTitle;
    private final File mVideoPath;
    private final String mVideoUrl;
    private int mVideoId;
    private final String mVideoThumb;
    
    /**
     * videoUrl must be non-null, since its bytes feed the digest.
     */
    public PathVideoItem(String title, int videoId, String videoUrl, String thumb, VideoPlayerManager<MetaData> videoPlayerManager) {
        super(videoPlayerManager);
        mTitle = title;
        mVideoId = videoId;
        // the cached video file is named after the digest of its url
        mVideoPath = new File(Utils.getSaveFilePath(BaseApplication.getAppContext(), Utils.getMessageDigest(videoUrl.getBytes())));
        mVideoUrl = videoUrl;
        mVideoThumb = thumb;
    }
    
    @Override
    public void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
        viewHolder.mTitle.setText(mTitle);
        
        // Covers are reset to visible because the holder may come from a row whose video was
        // playing.
        viewHolder.mCover.setVisibility(View.VISIBLE);
        viewHolder.mColorCover.setVisibility(View.VISIBLE);
        
        if (mVideoPath.exists()) {
            Utils.loadImage(0, Uri.fromFile(mVideoPath), viewHolder.mCover);
        } else {
            Utils.loadImage(0, mVideoThumb, viewHolder.mCover);
        }
    }
    
    @Override
    public int getID() {
        return mVideoId;
    }
    
    @Override
    public void downloadVideo() {
        if (!mVideoPath.exists()) {
            OkHttpClientManager.getInstance().downloadAsyn(mVideoUrl, mVideoPath, null);
        }
    }
    
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        // When the file is not cached yet, the player is reset and the download started, so
        // nothing plays for this activation.
        if (mVideoPath.exists()) {
            videoPlayerManager.playNewVideo(currentItemMetaData, player, mVideoPath.getAbsolutePath());
        } else {
            videoPlayerManager.resetMediaPlayer();
            OkHttpClientManager.getInstance().downloadAsyn(mVideoUrl, mVideoPath, null);
        }
    }
    
    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        // Stops whatever the manager is playing, not only this item's video.
        videoPlayerManager.stopAnyPlayback();
    }
    
    @Override
    public String toString() {
        return getClass() + ", " + "mTitle[" + mTitle + "]";
    }
}
