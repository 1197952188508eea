package com.dalvavik.sahabat.model;

/**
 * One SoulTherapy item: its title and the id of the track that plays it.
 */
public class SoulTherapyModel {

    private String id;
    private String title;
    private String url;
    /**
     * This identifies the track that plays the item. It is null until setTrack is called.
     */
    private String track;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }
}
