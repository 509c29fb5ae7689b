package com.bramerel.vault.calculator.video.player.model;

import java.io.Serializable;
import java.util.List;

/**
 * A playlist handed to VideoPlayerActivity in its Intent: the videos and the index to start at.
 */
public class VideoSource implements Serializable {

    public List<SingleVideo> videos;
    public int selectedSourceIndex;

    public VideoSource(List<SingleVideo> videos, int selectedSourceIndex) {
        this.videos = videos;
        this.selectedSourceIndex = selectedSourceIndex;
    }

    public List<SingleVideo> getVideos() {
        return videos;
    }

    public int getSelectedSourceIndex() {
        return selectedSourceIndex;
    }

    /**
     * One video: its file path and how far it was watched, in milliseconds.
     */
    public static class SingleVideo implements Serializable {
        public String url;
        public Long watchedLength;

        public SingleVideo(String url, Long watchedLength) {
            this.url = url;
            this.watchedLength = watchedLength;
        }

        public String getUrl() {
            return url;
        }

        public Long getWatchedLength() {
            return watchedLength;
        }

        public void setWatchedLength(Long watchedLength) {
            this.watchedLength = watchedLength;
        }
    }
}
