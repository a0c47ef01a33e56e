/*
 * Stand-in for the video player manager's SingleVideoPlayerManager (com.volokh.danylo): plays one
 * VideoPlayerView at a time through android.media.MediaPlayer.
 */
package com.volokh.danylo.video_player_manager.manager;

import android.media.MediaPlayer;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener mListener;
    private MediaPlayer mPlayer;
    private MetaData mMetaData;
    private VideoPlayerView mView;
    private String mUrl;

    public SingleVideoPlayerManager(PlayerItemChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void playNewVideo(MetaData metaData, final VideoPlayerView view, String videoUrl) {
        stopAnyPlayback();
        mMetaData = metaData;
        mView = view;
        mUrl = videoUrl;
        mListener.onPlayerItemChanged(metaData);
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(videoUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mPlayer) return;
                    view.attach(mp);
                    mp.setLooping(true);
                    mp.start();
                    view.notifyPrepared();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    view.notifyError(what, extra);
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            view.notifyError(0, 0);
        }
    }

    @Override
    public void playNewVideo() {
        if (mView != null && mUrl != null) {
            playNewVideo(mMetaData, mView, mUrl);
        }
    }

    @Override
    public void stopAnyPlayback() {
        if (mPlayer != null) {
            release();
            if (mView != null) mView.notifyStopped();
        }
    }

    @Override
    public void resetMediaPlayer() {
        stopAnyPlayback();
    }

    private void release() {
        MediaPlayer player = mPlayer;
        mPlayer = null;
        try {
            player.release();
        } catch (RuntimeException ignored) {
            // a player that failed in setDataSource has nothing to release
        }
    }
}
