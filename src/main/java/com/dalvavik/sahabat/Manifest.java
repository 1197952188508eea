/*
 * Holds two permission name strings under the app's package, for code that must refer to them by
 * name.
 */
package com.dalvavik.sahabat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvavik.sahabat.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dalvavik.sahabat.permission.MAPS_RECEIVE";
    }
}
