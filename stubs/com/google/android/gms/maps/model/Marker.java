package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker placed on the map: its position, title, pin, and whether its info window
 * is open.
 */
public class Marker {
    public final LatLng position;
    public final String title;
    public final BitmapDescriptor icon;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
