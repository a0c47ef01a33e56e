/*
 * Stand-in for the video player manager's VideoPlayerView (com.volokh.danylo): a TextureView that
 * shows the manager's MediaPlayer and tells its listeners when playback is prepared or stopped.
 */
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends TextureView {

    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> mListeners = new ArrayList<>();

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        mListeners.add(listener);
    }

    public void attach(MediaPlayer player) {
        if (isAvailable()) {
            player.setSurface(new Surface(getSurfaceTexture()));
        }
    }

    public void notifyPrepared() {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : mListeners) l.onVideoPreparedMainThread();
    }

    public void notifyStopped() {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : mListeners) l.onVideoStoppedMainThread();
    }

    public void notifyError(int what, int extra) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : mListeners) l.onErrorMainThread(what, extra);
    }
}
