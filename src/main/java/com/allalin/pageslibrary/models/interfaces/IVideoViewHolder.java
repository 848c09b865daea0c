/*
 * Playback controls and a playing-state query for a view holder that shows video.
 */
package com.allalin.pageslibrary.models.interfaces;

public interface IVideoViewHolder {

    void play();

    void pause();

    void stop();

    void resume();

    boolean isPlaying();

}
