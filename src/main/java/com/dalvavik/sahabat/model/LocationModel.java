/*
 * A plain holder for state, zone and city strings. Each can be set in a constructor or later
 * through its setter.
 */
package com.dalvavik.sahabat.model;

public class LocationModel {

    private String state, zon, city;

    public LocationModel(String state, String zon, String city) {
        this.state = state;
        this.zon = zon;
        this.city = city;
    }

    /**
     * Without a zone, zon is set to the marker "NO ZONE" instead of being left null.
     */
    public LocationModel(String state, String city) {
        this.state = state;
        this.city = city;
        this.zon = "NO ZONE";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZon() {
        return zon;
    }

    public void setZon(String zon) {
        this.zon = zon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
