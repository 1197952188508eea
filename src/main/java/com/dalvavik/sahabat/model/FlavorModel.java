/*
 * A mutable holder for one video of a channel. It is built empty and filled field by field through
 * its setters, as MuslimVids3Fragment does for each JSON object; unset fields stay null.
 */
package com.dalvavik.sahabat.model;

/**
 * One video of a channel.
 */
public class FlavorModel {

    private String videoId;
    private String title;
    private String uploader;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }
}
