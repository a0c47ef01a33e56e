/*
 * Stand-in for the video player manager's VideoPlayerManager (com.volokh.danylo). The app also
 * calls playNewVideo() with no arguments, which resumes the last video.
 */
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl);

    void playNewVideo();

    void stopAnyPlayback();

    void resetMediaPlayer();
}
