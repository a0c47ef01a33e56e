/*
 * Declares a single play action for holders that can start playback.
 */
package com.jalrenix.bibicar.adapter.holders;

public interface ViewHolder {
    void play();
}
