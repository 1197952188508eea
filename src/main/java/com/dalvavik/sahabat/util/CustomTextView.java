/*
 * A TextView whose marquee can keep scrolling without real focus: setAlwaysMarquee turns on
 * selection, single-line mode and marquee ellipsizing, and isFocused then reports focus.
 */
package com.dalvavik.sahabat.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView
{
	public CustomTextView(Context context) 
	{ 
		super(context); 
	} 

	public CustomTextView(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
	} 
	
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) 
	{ 
		super(context, attrs, defStyle); 
	} 
	
	protected boolean alwaysMarquee = false;
    @Override
    public boolean isFocused() {
        return alwaysMarquee || super.isFocused();
    }

    public void setAlwaysMarquee(boolean alwaysMarquee) {
        setSelected(alwaysMarquee);
        // Marquee scrolling only works on a single line; passing false leaves any earlier
        // ellipsize setting in place.
        setSingleLine(alwaysMarquee);
        if (alwaysMarquee) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        this.alwaysMarquee = alwaysMarquee;
    }

    @Override  
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {  
        // Focus losses never reach TextView, so it is not told to stop the marquee; window focus
        // below is handled the same way.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }  

    @Override  
    public void onWindowFocusChanged(boolean focused) {  
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }  
}
