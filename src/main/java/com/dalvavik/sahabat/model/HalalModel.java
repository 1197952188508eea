/*
 * A plain holder for one ingredient-code entry that can be built two ways: the empty constructor
 * followed by setters, or the five-argument constructor that sets every field at once. Every field
 * is a string, the status included, and unset fields stay null.
 */
package com.dalvavik.sahabat.model;

/**
 * One E-Halal ingredient code with its name, description and halal status.
 */
public class HalalModel {

    private String id;
    private String code;
    private String name;
    private String description;
    private String halalStatus;

    public HalalModel() {
    }

    /**
     * Arguments run id, code, name, description, halalStatus. Because all are strings, two swapped
     * arguments still compile.
     */
    public HalalModel(String id, String code, String name, String description, String halalStatus) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.description = description;
        this.halalStatus = halalStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHalalStatus() {
        return halalStatus;
    }

    public void setHalalStatus(String halalStatus) {
        this.halalStatus = halalStatus;
    }
}
