/*
 * Adds the about layout into BaseActivity's frameLayout, hides the inherited progress bar, and
 * lets the about text scroll inside its own TextView.
 */
package com.dalvavik.sahabat.ui.activities;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.sahabat.R;

public class AboutUsActivity extends BaseActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_about_us, frameLayout);
        progressBar.setVisibility(View.GONE);

        textView = (TextView) findViewById(R.id.about_us_textview);
        // ScrollingMovementMethod lets the TextView scroll text that is taller than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }
}
