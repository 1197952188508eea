/*
 * A holder for one nearby venue, filled through setters. Its natural order is by distance, so
 * sorting a list of them puts the nearest first. The position is stored twice, as separate lat and
 * lng doubles and as a LatLng, and nothing here keeps the two in step, so each must be set on its
 * own.
 */
package com.dalvavik.sahabat.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One venue found near the user; sorting puts the nearest (smallest distance in metres) first.
 */
public class VenueModel implements Comparable<VenueModel> {

    private String id;
    private String name;
    private String address;
    private String postalCode;
    private String city;
    private String state;
    /**
     * Whole metres, and the only key that compareTo uses.
     */
    private int distance;
    private double lat;
    private double lng;
    private LatLng coordinate;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
    }

    @Override
    public int compareTo(VenueModel other) {
        // Integer.compare avoids the overflow that subtracting two ints could cause. For example,
        // 120 against 450 gives a negative result, so the venue at 120 sorts first. Equal
        // distances compare as 0, so their order after sorting depends on whether the sort is
        // stable.
        return Integer.compare(distance, other.distance);
    }

}
