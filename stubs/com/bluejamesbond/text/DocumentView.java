package com.bluejamesbond.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the justified-text view (textjustify-android is not served): a TextView from a
 * layout, whose setText shows the text, left-aligned.
 */
public class DocumentView extends TextView {

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
