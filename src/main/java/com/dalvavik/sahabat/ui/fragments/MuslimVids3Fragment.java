/*
 * Fetches one channel's videos. The channel id from the arguments is appended to the base URL and
 * passed to FetchContentTask; on completion, flavorModelList is rebuilt from the JSON array and a
 * new adapter is set on the list. A tap looks up the same list by position and starts the
 * standalone YouTube player for that video.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.FlavorModel;
import com.dalvavik.sahabat.ui.adapters.MuslimVids3Adapter;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the channel given as the "CHANNEL" argument; a tap plays one in the YouTube app.
 */
public class MuslimVids3Fragment extends BaseFragment implements TaskListener, AdapterView.OnItemClickListener {

    private ListView listViewUniversal;
    /**
     * Starts empty so that onTaskCompleted can still return a non-null list when the fetch fails.
     */
    private List<FlavorModel> flavorModelList = new ArrayList<>();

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
        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        listViewUniversal.setOnItemClickListener(this);
        // The arguments must hold "CHANNEL"; without any arguments this line throws.
        new FetchContentTask(this, getActivity()).execute(Constants.URL_LIFEFLAVOR + getArguments().getString("CHANNEL"));
    }

    @Override
    public void onTaskStarted() {
        showProgressBar();
    }

    @Override
    public List onTaskCompleted(JSONArray jsonArray) {
        hideProgressBar();
        // On failure, or once the fragment is detached, the previous list is returned and the view
        // is left as it was.
        if (jsonArray == null || getActivity() == null) {
            return flavorModelList;
        }
        // A new list is built rather than clearing the old one, so the earlier adapter's data is
        // not changed underneath it.
        flavorModelList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject video = jsonArray.optJSONObject(i);
            FlavorModel flavorModel = new FlavorModel();
            // optString gives an empty string for a missing key, so a video without an id is still
            // added to the list.
            flavorModel.setVideoId(video.optString("video_id"));
            flavorModel.setTitle(video.optString("title"));
            flavorModel.setUploader(video.optString("uploader"));
            flavorModelList.add(flavorModel);
        }
        listViewUniversal.setAdapter(new MuslimVids3Adapter(getActivity(), R.layout.row_video2, flavorModelList));
        return flavorModelList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After the video id come the start time (0 ms), autoplay (true) and lightbox mode (true).
        startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), getString(R.string.youtube_key),
                flavorModelList.get(position).getVideoId(), 0, true, true));
    }
}
