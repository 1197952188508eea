/*
 * An immutable record of one day's prayer times, set once through the ten-argument constructor.
 * Only the seven time strings have getters; the date, state and zone are stored but cannot be read
 * from outside.
 */
package com.dalvavik.sahabat.model;

/**
 * One row of table Waktu: the date (dd/MM/yyyy), state and zone, then the seven times as "H:mm".
 */
public class WaktuModel {

    private String date;
    private String state;
    private String zon;
    private String imsak;
    private String subuh;
    private String syuruk;
    private String zohor;
    private String asar;
    private String maghrib;
    private String isyak;

    /**
     * Arguments run date, state, zone, then imsak through isyak in the day's order. Every value is
     * a string, so swapping two of them compiles without error.
     */
    public WaktuModel(String date, String state, String zon, String imsak, String subuh, String syuruk,
                      String zohor, String asar, String maghrib, String isyak) {
        this.date = date;
        this.state = state;
        this.zon = zon;
        this.imsak = imsak;
        this.subuh = subuh;
        this.syuruk = syuruk;
        this.zohor = zohor;
        this.asar = asar;
        this.maghrib = maghrib;
        this.isyak = isyak;
    }

    public String getImsak() {
        return imsak;
    }

    public String getSubuh() {
        return subuh;
    }

    public String getSyuruk() {
        return syuruk;
    }

    public String getZohor() {
        return zohor;
    }

    public String getAsar() {
        return asar;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public String getIsyak() {
        return isyak;
    }
}
