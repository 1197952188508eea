/*
 * Shows a pull-to-refresh list of therapy tracks loaded as JSON from a remote endpoint, and opens
 * a player screen for the tapped track. onViewCreated wires the list and swipe gesture and starts
 * the first load through fetchContent, which empties old rows and starts a FetchContentTask. That
 * task calls back onTaskStarted and onTaskCompleted. isTaskRunning, set between those callbacks,
 * blocks overlapping loads. onItemClick passes the track's title, id and a 1-based position to
 * Therapy2Fragment.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.SoulTherapyModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.TherapyAdapter;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Therapy1Fragment extends BaseFragment implements TaskListener, AdapterView.OnItemClickListener {

    private ListView listViewUniversal;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Rebuilt on each non-empty result and backing the adapter, so clearing it in place empties
     * the visible list.
     */
    private List<SoulTherapyModel> therapyModelList;
    /**
     * True from onTaskStarted until onTaskCompleted; fetchContent checks it to skip refreshes
     * during a load.
     */
    private boolean isTaskRunning;
    LinearLayout llSoulEmpty, llSoulList;
    TherapyAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_soultherapy_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingFragment(this);
        sendingAnalytics("SoulTherapy List", "Screen", "Enter", "SoulTherapy");
        llSoulList = (LinearLayout) view.findViewById(R.id.llSoulList);
        llSoulEmpty = (LinearLayout) view.findViewById(R.id.llSoulEmpty);
        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        listViewUniversal.setOnItemClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Swipe refresh goes through fetchContent, so the same running-task and connectivity
        // checks apply.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContent("https://www.content-host.example/peacebeuponyou/fire/soultherapy.php");
            }
        });

        fetchContent("https://www.content-host.example/peacebeuponyou/fire/soultherapy.php");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        showProgressBar();
        // Takes the fragment manager from the activity before starting the transaction.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The model comes from the adapter at the tapped position, which is the same entry as
        // therapyModelList at that index.
        SoulTherapyModel model = (SoulTherapyModel) adapterView.getAdapter().getItem(i);
        Bundle args = new Bundle();
        Therapy2Fragment therapy2Fragment = new Therapy2Fragment();
        args.putString("TITLE", model.getTitle());
        args.putString("TRACK", model.getTrack());
        // The position is passed 1-based: the third row (i = 2) sends 3, which the player screen
        // uses to look up the string resources d3 and te3.
        args.putInt("INDEX", i+1);
        therapy2Fragment.setArguments(args);
        ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
        // Hides rather than replaces this list, and the back-stack entry below lets Back return to
        // it.
        ft.hide(this);
        ft.add(R.id.base_content_frame, therapy2Fragment);
        ft.addToBackStack(HomeActivity.class.getName());
        ft.commit();
    }

    //AsyncTask Callback
    @Override
    public void onTaskStarted() {
        showProgressBar();
        isTaskRunning = true;
    }

    //AsyncTask Callback
    @Override
    public List onTaskCompleted(JSONArray jsonArray) {
        // A null array counts as empty: no rows are rebuilt, but the flag, progress bar and
        // spinner are still reset.
        int length = jsonArray == null ? 0 : jsonArray.length();

        if (length > 0) {
            therapyModelList = new ArrayList<>();
            JSONObject jsonObject;
            SoulTherapyModel model;
            try {
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws for a non-object element, which the catch rethrows as a
                    // RuntimeException. optString gives an empty string for a missing key, so a
                    // missing track arrives at the player screen as "".
                    jsonObject = jsonArray.getJSONObject(i);
                    model = new SoulTherapyModel();
                    model.setId(jsonObject.optString("id"));
                    model.setTitle(jsonObject.optString("title"));
                    model.setUrl(jsonObject.optString("url"));
                    model.setTrack(jsonObject.optString("track"));
                    therapyModelList.add(model);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A new adapter is built over the freshly filled list on every non-empty result.
            adapter = new TherapyAdapter(getActivity(), R.layout.row_soul, therapyModelList);
            listViewUniversal.setAdapter(adapter);
        }
        // These resets run whatever the result, so the spinner always stops and a later refresh is
        // allowed.
        isTaskRunning = false;
        hideProgressBar();
        swipeRefresh.setRefreshing(false);
        // On an empty result this is the previous list, possibly already cleared by fetchContent,
        // or null if nothing was loaded before.
        return therapyModelList;
    }

    private void fetchContent(String url){
        // Starts a load only with no task running and a connection reported. With no connection
        // the user gets a dialog pointing to the Wi-Fi settings; a running task makes the call do
        // nothing.
        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            try {
                // Clears old rows and notifies the adapter so they disappear while the new load
                // runs; the check skips this before the first load, when no adapter exists yet.
                if(therapyModelList != null && !therapyModelList.isEmpty()) {
                    therapyModelList.clear();
                    adapter.notifyDataSetChanged();
                    Log.d("LIST", "CLEARING");
                }
            } catch (NullPointerException e){
                e.printStackTrace();
            }
            new FetchContentTask(this, getActivity()).execute(url);
        } else if (!((SahabatApplication) getActivity().getApplication()).isConnected()){
            ((SahabatApplication) getActivity().getApplication()).showNoProviderDialog(getActivity(), Settings.ACTION_WIFI_SETTINGS, R.string.prompt_no_network);
        }
    }
}
