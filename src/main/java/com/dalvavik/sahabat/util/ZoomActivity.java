/*
 * An Activity that only displays the main_almathurat layout and adds no behaviour of its own.
 */
package com.dalvavik.sahabat.util;

import android.app.Activity;
import android.os.Bundle;

import com.dalvavik.sahabat.R;

public class ZoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_almathurat);
    }
}
