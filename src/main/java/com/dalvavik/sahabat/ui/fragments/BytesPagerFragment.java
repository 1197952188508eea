/*
 * Shows the byte list as pages. Once the view exists it starts a FetchContentTask; when the task
 * starts, the progress bar is shown. On completion the bar is hidden, the JSON array is turned
 * into BytesRealModel objects, and these are handed to a BytesPagerAdapter on the pager.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.BytesRealModel;
import com.dalvavik.sahabat.ui.adapters.BytesPagerAdapter;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;

import org.json.JSONArray;

import java.util.List;

/**
 * The LifeByte tab: fetches the whole list of bytes, then shows it in pages.
 */
public class BytesPagerFragment extends BaseFragment implements TaskListener {

    private ViewPager pager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_lifebytes_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(getString(R.string.title_activity_lifebytes));
        pager = (ViewPager) view.findViewById(R.id.bytesViewPager);
        // The fetch runs on every view creation, so coming back to this fragment after its view
        // was destroyed fetches the list again.
        new FetchContentTask(this, getActivity()).execute("http://api.example/peacebeuponyou/fire/lifebytes_full_list.php");
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public List onTaskCompleted(JSONArray jsonArray) {
        hideProgressBar();
        // A null array, or a fragment that is no longer attached, returns before the pager is
        // touched, because getChildFragmentManager and getActivity need an attached fragment. The
        // progress bar is hidden first in either case.
        if (jsonArray == null || !isAdded()) {
            return null;
        }
        List<BytesRealModel> bytesRealModelList = BytesItemTestFragment.toBytes(jsonArray);
        pager.setAdapter(new BytesPagerAdapter(getChildFragmentManager(), getActivity(), bytesRealModelList));
        return bytesRealModelList;
    }
}
