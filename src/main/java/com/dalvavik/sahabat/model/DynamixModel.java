/*
 * An immutable value for one video: the constructor sets the id, title and uploader, and since
 * there are no setters they never change afterwards.
 */
package com.dalvavik.sahabat.model;

/**
 * One Dynamix video.
 */
public class DynamixModel {

    private String videoId;
    private String title;
    private String uploader;

    public DynamixModel(String videoId, String title, String uploader) {
        this.videoId = videoId;
        this.title = title;
        this.uploader = uploader;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getUploader() {
        return uploader;
    }
}
