package com.dalvavik.sahabat.model;

/**
 * One E-SoulTube channel, as the app ships it in its resources; fullImage is a drawable id.
 */
public class ChannelModel {

    private String id;
    private String title;
    private String description;
    /**
     * This is a resource id, not a URL, so it is never loaded from the network.
     */
    private int fullImage;

    /**
     * There are no setters, so a channel is fixed once it is constructed.
     */
    public ChannelModel(String id, String title, String description, int fullImage) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.fullImage = fullImage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getFullImage() {
        return fullImage;
    }
}
