package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's marker image: a default pin of one hue.
 */
public class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
