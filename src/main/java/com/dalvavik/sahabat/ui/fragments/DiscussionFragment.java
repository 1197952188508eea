/*
 * Inflates the discussion layout and attaches a DiscussionAdapter to its pager directly in
 * onCreateView, with no data to fetch.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.adapters.DiscussionAdapter;

/**
 * The discussion tile: the Forum and Expert Answer pages, side by side in a pager.
 */
public class DiscussionFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discussion, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.discussionPager);
        // The child fragment manager is used because the pages live inside this fragment, so they
        // are saved and destroyed with it rather than with the activity.
        pager.setAdapter(new DiscussionAdapter(getChildFragmentManager()));
        return view;
    }
}
