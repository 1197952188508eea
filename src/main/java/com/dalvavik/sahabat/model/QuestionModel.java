/*
 * A plain holder for one question-and-answer entry with seven string fields. It is built either
 * empty and then filled through setters, or all at once through the seven-argument constructor;
 * fields that are not set stay null.
 */
package com.dalvavik.sahabat.model;

/**
 * One LifeQ item: a question with its answer, where the answer comes from, and a link for more.
 */
public class QuestionModel {

    private String answer;
    private String category;
    private String language;
    private String question;
    private String source;
    private String type;
    private String url;

    /**
     * Leaves every field null for the setters to fill.
     */
    public QuestionModel() {
    }

    /**
     * Arguments follow the alphabetical order of the fields (answer, category, language, question,
     * source, type, url), not the order in which a question reads. Every argument is a string, so
     * a swapped pair compiles without complaint.
     */
    public QuestionModel(String answer, String category, String language, String question, String source,
                         String type, String url) {
        this.answer = answer;
        this.category = category;
        this.language = language;
        this.question = question;
        this.source = source;
        this.type = type;
        this.url = url;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
