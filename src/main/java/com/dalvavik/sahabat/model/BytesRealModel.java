/*
 * Holds one list entry as nine string fields and carries it through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, the protected Parcel constructor reads them
 * back in that same order, and CREATOR is how the framework reaches that constructor when it
 * rebuilds one object or an array of them. Fields set only through setters stay null until they
 * are filled.
 */
package com.dalvavik.sahabat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One LifeByte in the list: a TEXT article or a VIDEO; Parcelable so that pages of the list travel in a Bundle.
 */
public class BytesRealModel implements Parcelable {

    private String id;
    private String title;
    private String source;
    private String menuImage;
    private String fullImage;
    private String videoId;
    private String lang;
    private String date;
    private String type;

    public BytesRealModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel's only layout: id, title, source, menuImage, fullImage,
        // videoId, lang, date, type. A new field must go in at the same position here and in the
        // reading constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(menuImage);
        dest.writeString(fullImage);
        dest.writeString(videoId);
        dest.writeString(lang);
        dest.writeString(date);
        dest.writeString(type);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. A Parcel has no field
     * names, so a mismatch would shift values into the wrong fields without any error.
     */
    protected BytesRealModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        source = in.readString();
        menuImage = in.readString();
        fullImage = in.readString();
        videoId = in.readString();
        lang = in.readString();
        date = in.readString();
        type = in.readString();
    }

    /**
     * Parcelable finds this object only through a public static field named CREATOR, so neither
     * the name nor the modifiers can change.
     */
    public static final Parcelable.Creator<BytesRealModel> CREATOR = new Parcelable.Creator<BytesRealModel>() {
        @Override
        public BytesRealModel createFromParcel(Parcel source) {
            return new BytesRealModel(source);
        }

        @Override
        public BytesRealModel[] newArray(int size) {
            return new BytesRealModel[size];
        }
    };

}
