/*
 * Loads fonts from the assets fonts folder and caches each Typeface in a static table, so each
 * font is read from assets once per process. The three getters differ only in the path they build:
 * the name plus .otf, the name plus .ttf, or the name as given with its own extension. All three
 * share one cache keyed by the bare asset name, so after getTypeFace(c, "x"), a later
 * getTypeFaceTtf(c, "x") returns the .otf face already stored.
 */
package com.dalvavik.sahabat.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceProvider {

    public static final String TYPEFACE_FOLDER = "fonts";
    public static final String TYPEFACE_EXTENSION = ".otf";
    public static final String TYPEFACE_EXTENSION_TTF = ".ttf";
    /**
     * Hashtable synchronizes each get and put; 4 is only the starting capacity, and the table
     * grows as more fonts are added.
     */
    private static Hashtable<String, Typeface> sTypeFaces = new Hashtable<>(4);

    public static Typeface getTypeFace(Context c, String assetName){
        Typeface tempTypeface = sTypeFaces.get(assetName);

        if(tempTypeface == null) {
            String fontPath = TYPEFACE_FOLDER + "/" + assetName +TYPEFACE_EXTENSION;
            tempTypeface = Typeface.createFromAsset(c.getAssets(), fontPath);
            sTypeFaces.put(assetName, tempTypeface);
        }

        return tempTypeface;
    }

    public static Typeface getTypeFaceTtf(Context c, String assetName){
        Typeface tempTypeface = sTypeFaces.get(assetName);

        if(tempTypeface == null) {
            String fontPath = TYPEFACE_FOLDER + "/" + assetName +TYPEFACE_EXTENSION_TTF;
            tempTypeface = Typeface.createFromAsset(c.getAssets(), fontPath);
            sTypeFaces.put(assetName, tempTypeface);
        }

        return tempTypeface;
    }

    public static Typeface getTypeFaceAll(Context c, String assetName){
        Typeface tempTypeface = sTypeFaces.get(assetName);

        if(tempTypeface == null) {
            String fontPath = TYPEFACE_FOLDER + "/" + assetName;
            tempTypeface = Typeface.createFromAsset(c.getAssets(), fontPath);
            sTypeFaces.put(assetName, tempTypeface);
        }

        return tempTypeface;
    }
}
