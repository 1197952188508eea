/*
 * A vertical LinearLayout that acts as a Picasso Target. Each stage of a load (placeholder, loaded
 * bitmap, error drawable) replaces its background, and its children keep drawing on top.
 */
package com.dalvavik.sahabat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A row layout that Picasso loads into: the loaded image becomes its background, under its
 * children.
 */
public class CustomLayout extends LinearLayout implements Target {

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super has read the XML attributes, so it overrides any orientation set
        // in layout XML.
        setOrientation(VERTICAL);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        setBackground(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setBackground(placeHolderDrawable);
    }
}
