package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's marker image factory: default pins by hue (degrees on the colour
 * wheel).
 */
public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_AZURE = 210.0f;
    public static final float HUE_BLUE = 240.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
