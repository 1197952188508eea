/*
 * Shows the about-us text in a scrollable TextView while borrowing the shared toolbar title.
 * onViewCreated saves the current title and puts its own in place; onDestroyView restores the
 * saved one and hides the progress bar.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

/**
 * Fragment for about us content.
 */
public class AboutUsFragment extends BaseFragment {

    /**
     * Read from the "HOME" argument, false when absent; only onDestroyView uses it.
     */
    private boolean isFromHome;
    private CharSequence currentTitle;

    public AboutUsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle; a fragment created without one throws here.
        isFromHome = getArguments().getBoolean("HOME", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HomeActivity) getActivity()).showOverflowMenu(false);
        settingFragment(this);
        // BaseFragment.onCreateView finds title in the toolbar; the old text is kept here so
        // onDestroyView can put it back.
        currentTitle = title.getText();
        title.setText(getString(R.string.about_us_title));
        settingFragment(this);

        TextView aboutUsTextView = (TextView) view.findViewById(R.id.about_us_textview);
        // Lets the TextView scroll its own text without a ScrollView around it.
        aboutUsTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        title.setText(currentTitle);
        // Opened from Home, it gives Home back the menu it hid, as the Home tab does.
        if (isFromHome) {
            ((HomeActivity) getActivity()).showOverflowMenu(true);
            ((HomeActivity) getActivity()).fixMenu();
        }
        hideProgressBar();
    }
}
