/*
 * A TextView that acts as if it always has focus, so a marquee set on it keeps scrolling without
 * the user selecting it. isFocused always answers true. Focus and window-focus changes reach
 * TextView only when focus is gained, so losing focus never stops the scroll.
 */
package com.dalvavik.sahabat.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TickerTextView extends TextView {

    public TickerTextView(Context context) {
        super(context);
    }

    public TickerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if(focused){
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
