/*
 * Builds the channel list from four parallel resource arrays and shows it through a
 * ChannelAdapter. A tap hides this fragment and adds a MuslimVids3Fragment for the chosen channel
 * id, with the step on the back stack. When the view is destroyed after being opened from Home, it
 * asks HomeActivity to restore its menu and prayer display and puts the app name back as the
 * title.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.ChannelModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * E-SoulTube: the video channels that ship with the app; a channel opens its videos. Opened from
 * Home (argument "HOME" true) it gives Home its menu, title and prayer bar back when it closes.
 */
public class MuslimVids1Fragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<ChannelModel> channelModelList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_universal_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingFragment(this);
        sendingAnalytics("SoulTube Channels", "Screen", "Enter", "SoulTube");
        if (isFromHome()) {
            title.setText(getString(R.string.title_activity_soultube));
        }

        String[] ids = getResources().getStringArray(R.array.channel_ids);
        String[] titles = getResources().getStringArray(R.array.channel_titles);
        String[] descriptions = getResources().getStringArray(R.array.channel_descriptions);
        TypedArray images = getResources().obtainTypedArray(R.array.channel_images);
        channelModelList = new ArrayList<>();
        // The four arrays are matched by index and the loop runs to ids.length, so the other three
        // need at least as many entries or the loop throws.
        for (int i = 0; i < ids.length; i++) {
            // getResourceId returns 0 when an entry is not a resource reference.
            channelModelList.add(new ChannelModel(ids[i], titles[i], descriptions[i], images.getResourceId(i, 0)));
        }
        // A TypedArray must be recycled once it has been read so that it returns to the shared
        // pool.
        images.recycle();

        ListView listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        listViewUniversal.setAdapter(new ChannelAdapter(getActivity(), R.layout.row_muslimvids, channelModelList));
        listViewUniversal.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MuslimVids3Fragment videosFragment = new MuslimVids3Fragment();
        Bundle args = new Bundle();
        // The tapped position indexes channelModelList directly, because the adapter shows that
        // same list in the same order.
        args.putString("CHANNEL", channelModelList.get(position).getId());
        videosFragment.setArguments(args);
        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
        // This fragment is hidden rather than removed, so the list keeps its state and comes back
        // when Back pops the videos fragment.
        ft.hide(this);
        ft.add(R.id.base_content_frame, videosFragment);
        ft.addToBackStack(HomeActivity.class.getName());
        ft.commit();
    }

    private boolean isFromHome() {
        return getArguments() != null && getArguments().getBoolean("HOME");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The casts rely on the host being HomeActivity whenever the HOME argument is true.
        if (isFromHome()) {
            ((HomeActivity) getActivity()).fixMenu();
            title.setText(getString(R.string.app_name));
            ((HomeActivity) getActivity()).showPray();
        }
    }
}
