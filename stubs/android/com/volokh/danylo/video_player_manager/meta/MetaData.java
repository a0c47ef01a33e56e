/* Stand-in for the video player manager's MetaData (com.volokh.danylo), which no registry serves. */
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
