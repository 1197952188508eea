/*
 * A mutable holder for one charity entry, filled through setters. Every field is a string, so
 * image and logo hold whatever reference the caller sets, and fields left unset stay null. The id
 * has a setter but no getter, so it cannot be read back from this class.
 */
package com.dalvavik.sahabat.model;

/**
 * One WeSupport charity: its page, pictures and description.
 */
public class SupportModel {

    private String id;
    private String name;
    private String url;
    private String image;
    private String logo;
    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
