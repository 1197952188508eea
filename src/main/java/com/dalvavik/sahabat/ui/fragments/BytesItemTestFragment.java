/*
 * Lists LifeBytes items in a ListView with pull-to-refresh. The items come from a "BYTES" list
 * argument, or, when that is absent, from a FetchContentTask on the full-list feed; toBytes turns
 * the feed into BytesRealModel objects and a BytesRealAdapter binds them. Tapping a TEXT item
 * stacks a Bytes2AFragment that fetches the article by id. A VIDEO item opens the YouTube
 * standalone player. On the first visit an AboutDialog explains the section, once per activity
 * preferences.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.BytesRealModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.BytesRealAdapter;
import com.dalvavik.sahabat.util.AboutDialog;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BytesItemTestFragment extends BaseFragment implements TaskListener, AdapterView.OnItemClickListener {

    /**
     * Set by onTaskStarted and cleared by onTaskCompleted; fetchContent starts nothing while it is
     * true.
     */
    private boolean isTaskRunning = false;

    /**
     * The list given to the current adapter; each non-empty fetch result replaces it, and
     * fetchContent clears it before a new request.
     */
    private List<BytesRealModel> bytesRealModelList;
    /**
     * Item list handed in via the "BYTES" argument (one page of the LifeByte tab); shown as given.
     * Without it the whole list is fetched.
     */
    List<BytesRealModel> pageBytes;
    private ListView listViewUniversal;
    private BytesRealAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    public BytesItemTestFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate and needs an arguments Bundle. A missing "BYTES" key gives
        // null, which makes onViewCreated fetch the list.
        pageBytes = getArguments().getParcelableArrayList("BYTES");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_lifebytes_tazkirah, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(getString(R.string.title_activity_lifebytes));
        sendingAnalytics("LifeBytes List", "Screen", "Enter", "LifeBytes");
        // isFirstTime also records the visit, so the dialog appears only once.
        if (isFirstTime()) {
            AboutDialog aboutDialog = new AboutDialog();
            String title = "LifeBytes";
            String desc = getString(R.string.about_lifebyte);
            aboutDialog.setDetail(title, desc);
            // Shown with the activity's framework FragmentManager, not the support one held in fm.
            aboutDialog.show(getActivity().getFragmentManager(), title);
        }
        settingFragment(this);
        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        listViewUniversal.setOnItemClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always fetches the full list, even when the list was handed in through
                // "BYTES".
                fetchContent("http://api.example/peacebeuponyou/fire/lifebytes_full_list.php");
            }
        });
        ((HomeActivity) getActivity()).showOverflowMenu(false);
        if (pageBytes == null) {
            fetchContent("http://api.example/peacebeuponyou/fire/lifebytes_full_list.php");
        } else {
            // The same list object, not a copy, so a refresh's clear() in fetchContent empties
            // pageBytes too.
            bytesRealModelList = pageBytes;
            adapter = new BytesRealAdapter(getActivity(), R.layout.row_lifeflavor, bytesRealModelList);
            listViewUniversal.setAdapter(adapter);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ft = fm.beginTransaction();
        // The model is taken from the adapter, so the position matches the row shown.
        BytesRealModel bytesRealModel = (BytesRealModel) parent.getAdapter().getItem(position);
        showProgressBar();
        sendingAnalytics("LifeBytes Tazkirah", "Action", "Click", bytesRealModel.getTitle());
        Log.v("LifeBytesTazkirahAct", "Item clicked at " + position);

        Log.v("LifeBytesTazkirahAct", "bytesModelList size: " + bytesRealModelList.size());

        // There are different behavior for diff type (Video & Text)
        switch (bytesRealModel.getType()) {
            // SOURCE_URL and CONTENT are empty and LATEST is unset, so Bytes2AFragment fetches the
            // body by ID and reads the source URL from its feed.
            case "TEXT":
                Bytes2AFragment bytesFragment = new Bytes2AFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ID", bytesRealModel.getId());
                bundle.putString("URL", bytesRealModel.getFullImage());
                bundle.putString("TITLE", bytesRealModel.getTitle());
                bundle.putString("SOURCE", bytesRealModel.getSource());
                bundle.putString("SOURCE_URL", "");
                bundle.putString("CONTENT", "");
                bytesFragment.setArguments(bundle);
                ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation,
                        R.anim.fade_out_animation);
                // Added over this list and hidden, so Back pops the article and shows the list as
                // it was.
                ft.add(R.id.base_content_frame, bytesFragment);
                ft.hide(this);
                ft.addToBackStack(HomeActivity.class.getName());
                ft.commit();
                break;

            case "VIDEO":
                // Starts at 0 ms with autoplay and lightbox mode on. Any type other than TEXT or
                // VIDEO matches no case, and the bar shown above stays visible.
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getString(R.string.youtube_key), bytesRealModel.getVideoId(), 0, true, true);
                startActivity(intent);
                // No fragment opens for a video that would hide the bar, so it is hidden here.
                hideProgressBar();
                break;

        }
    }

    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
        showProgressBar();
    }

    @Override
    public List onTaskCompleted(JSONArray resultAry) {
        // A null or empty result keeps the current list and adapter; after fetchContent has
        // cleared them, the list stays empty.
        int count = (resultAry == null ? 0 : resultAry.length());
        if (count > 0) {

            bytesRealModelList = toBytes(resultAry);
            adapter = new BytesRealAdapter(getActivity(), R.layout.row_lifeflavor, bytesRealModelList);
            listViewUniversal.setAdapter(adapter);
        }

        isTaskRunning = false;
        hideProgressBar();
        // Stops the pull spinner whether or not rows arrived.
        swipeRefresh.setRefreshing(false);
        // Null if no list has been set yet.
        return bytesRealModelList;
    }

    /**
     * One model per item of the bytes' list feed; BytesPagerFragment reads the same feed.
     */
    static List<BytesRealModel> toBytes(JSONArray resultAry) {
        JSONObject bytesObj = null;
        BytesRealModel bytesRealModel = null;
        List<BytesRealModel> bytesRealModelList = new ArrayList<>();

        // Each element must be a JSON object, or the whole parse fails as a RuntimeException; a
        // null array fails the same way. Missing fields become empty strings through optString.
        try {
            for (int i = 0; i < resultAry.length(); i++) {
                bytesObj = resultAry.getJSONObject(i);
                bytesRealModel = new BytesRealModel();
                bytesRealModel.setId(bytesObj.optString("id"));
                bytesRealModel.setTitle(bytesObj.optString("title"));
                bytesRealModel.setSource(bytesObj.optString("source"));
                bytesRealModel.setMenuImage(bytesObj.optString("menuimage"));
                bytesRealModel.setFullImage(bytesObj.optString("fullimage"));
                bytesRealModel.setVideoId(bytesObj.optString("video_id"));
                bytesRealModel.setLang(bytesObj.optString("lang"));
                // The publish date is kept as the feed's string, unparsed.
                bytesRealModel.setDate(bytesObj.optString("datepublish"));
                bytesRealModel.setType(bytesObj.optString("type"));
                bytesRealModelList.add(bytesRealModel);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return bytesRealModelList;
    }

    private void fetchContent(String url) {
        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            try {
                // Empties the list and adapter before the request, so the rows vanish during a
                // reload; the catch covers an adapter that is still null.
                if (!(bytesRealModelList == null || bytesRealModelList.isEmpty())) {
                    bytesRealModelList.clear();
                    adapter.clear();
                    Log.d("LIST", "CLEARING");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            new FetchContentTask(
                    this,
                    getActivity()).execute(url);
        } else if (!((SahabatApplication) getActivity().getApplication()).isConnected()) {
            // Offline, the pull spinner is stopped first, then the no-network dialog points at
            // Wi-Fi settings.
            swipeRefresh.setRefreshing(false);
            ((SahabatApplication) getActivity().getApplication()).showNoProviderDialog(getActivity(),
                    Settings.ACTION_WIFI_SETTINGS,
                    R.string.prompt_no_network);
        }
    }

    public boolean isFirstTime() {
        // Preferences private to the host activity, so another activity keeps its own flag.
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("BytesRanBefore", false);
        // The first call finds false, writes true with apply and returns true; every later call
        // reads true and returns false.
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("BytesRanBefore", true);
            editor.apply();
        }
        return !ranBefore;
    }
}
