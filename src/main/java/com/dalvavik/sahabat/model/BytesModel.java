package com.dalvavik.sahabat.model;

/**
 * The detail of one LifeByte; every field starts empty, so an empty response still reads as text.
 */
public class BytesModel {

    /**
     * Each field starts as an empty string, but a setter given null replaces it, so the field can
     * then be null again.
     */
    private String content = "";
    private String source = "";
    private String sourceUrl = "";
    private String language = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
