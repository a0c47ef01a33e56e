package com.jalrenix.bibicar.adapter.items;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * Video items factory.
 */
public class ItemFactory {
    /**
     * Returns the new object of PathVideoItem every time.
     *
     * @param path               The video url to play
     * @param videoPlayerManager The VideoPlayerManager to play video
     * @return the new video item
     */
    public static BaseVideoItem createItemFromPath(
            String title, int videoId, String path, String thumb,
            VideoPlayerManager<MetaData> videoPlayerManager) {
        // Creates a new item on every call, even for the same path.
        return new PathVideoItem(title, videoId, path, thumb, videoPlayerManager);
    }
}
