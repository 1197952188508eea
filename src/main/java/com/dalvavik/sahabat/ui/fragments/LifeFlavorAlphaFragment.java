/*
 * Shows a ViewPager whose pages come from a FlavorAlphaAdapter. The pager is set up in
 * onCreateView, as soon as the layout is inflated, and opens at the first page. If the layout has
 * no pager view, setup is skipped and only a log line is written.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.adapters.FlavorAlphaAdapter;

public class LifeFlavorAlphaFragment extends BaseFragment {

    ViewPager flavorPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.main_lifeflavor_alpha, container, false);

        flavorPager = (ViewPager) view.findViewById(R.id.FlavorPager);

        if(flavorPager != null) {
            Log.d("ALPHA", "Setting view pager");
            setupViewPager();
        } else {
            Log.d("ALPHA", "Pager is null");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupViewPager() {
        // Using the child fragment manager makes the page fragments belong to this fragment, so
        // they follow its lifecycle instead of the activity's.
        FlavorAlphaAdapter adapter = new FlavorAlphaAdapter(getChildFragmentManager(), getActivity());
        flavorPager.setAdapter(adapter);
        flavorPager.setCurrentItem(0);
    }
}
