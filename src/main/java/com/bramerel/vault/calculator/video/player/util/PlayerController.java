/*
 * Callbacks through which player code tells its host about audio focus, mute, watched length,
 * video index, loading, retry, playback end and the last video.
 */
package com.bramerel.vault.calculator.video.player.util;

public interface PlayerController {
    void audioFocus(boolean cancelEnable);
    void setVideoWatchedLength();
    void setMuteMode(boolean conformDialogEnable);
    void setVideoIndex(int index);
    void showProgressBar(boolean flag);
    void showRetryBtn(boolean flag);
    void videoEnded(boolean ended);
    void disableNextButtonOnLastVideo(boolean onLastVideo);
}
