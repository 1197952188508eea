/*
 * Gives the list adapters in this package a shared parent over Android's ArrayAdapter. It passes
 * the row layout and the backing list straight through, and adds a helper that recolors a batch of
 * views from one color resource.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

class BaseArrayAdapter extends ArrayAdapter {

    BaseArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, objects);
    }

    /**
     * color is a resource id, not a color value. A TextView resolves it with ContextCompat to set
     * its text color, and every other view, whatever its type, gets it as a background resource.
     */
    void changeColor(Context context, int color, View... views) {
        for (View v : views) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(ContextCompat.getColor(context, color));
            } else if (v instanceof RelativeLayout) {
                v.setBackgroundResource(color);
            } else if (v instanceof LinearLayout) {
                v.setBackgroundResource(color);
            } else if (v instanceof ScrollView) {
                v.setBackgroundResource(color);
            } else {
                v.setBackgroundResource(color);
            }
        }
    }
}
