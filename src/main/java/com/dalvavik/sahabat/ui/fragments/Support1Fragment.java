/*
 * Shows a pull-to-refresh list of support entries loaded as JSON from a remote endpoint, and opens
 * a detail screen for the tapped entry. onViewCreated wires the list and the swipe gesture and
 * starts the first load through fetchContent, which empties the current rows and starts a
 * FetchContentTask. That task reports back through onTaskStarted and onTaskCompleted. The
 * isTaskRunning flag is set between those two callbacks, so a swipe made during a load does not
 * start a second task. onItemClick reads the tapped entry by position from supportModelList, which
 * is the same list the adapter displays.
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
import android.widget.ListView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.SupportModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.SupportAdapter;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Support1Fragment extends BaseFragment implements TaskListener, AdapterView.OnItemClickListener {

    private ListView listViewUniversal;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced by a new list on each non-empty result and handed to the adapter, so clearing it in
     * place also empties the visible list.
     */
    private List<SupportModel> supportModelList;
    private SupportAdapter supportAdapter;
    /**
     * True from onTaskStarted until onTaskCompleted; fetchContent checks it to ignore refreshes
     * while a load is in progress.
     */
    private boolean isTaskRunning;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_wesupport1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingFragment(this);
        sendingAnalytics("WeSupport List", "Screen", "Enter", "WeSupport");
        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        listViewUniversal.setOnItemClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The swipe gesture goes through fetchContent, so the same running-task and connectivity
        // checks apply as for the first load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContent("https://www.content-host.example/peacebeuponyou/fire/wesupport.php");
            }
        });
        ((HomeActivity) getActivity()).showOverflowMenu(false);
        // Initial load when the view appears; without it the list stays empty until the user
        // swipes.
        fetchContent("https://www.content-host.example/peacebeuponyou/fire/wesupport.php");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ft = fm.beginTransaction();
        Bundle args = new Bundle();
        // Position i indexes supportModelList directly, which matches the rows because the adapter
        // was built over this same list.
        args.putString("NAME", supportModelList.get(i).getName());
        args.putString("IMAGE", supportModelList.get(i).getImage());
        args.putString("LOGO", supportModelList.get(i).getLogo());
        args.putString("DESC", supportModelList.get(i).getDescription());
        args.putString("URL", supportModelList.get(i).getUrl());
        Support2Fragment support2Fragment = new Support2Fragment();
        support2Fragment.setArguments(args);
        ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
        // Hides this fragment rather than replacing it, so its loaded list stays in place under
        // the detail screen.
        ft.hide(this);
        ft.add(R.id.base_content_frame, support2Fragment);
        // The back-stack entry lets Back undo the transaction, removing the detail screen and
        // showing this list again.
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
        // A null array is treated as empty: no rows are built and the old list and adapter stay,
        // but the flag, progress bar and refresh spinner are still reset below.
        int length = jsonArray == null ? 0 : jsonArray.length();

        if (length > 0){
            supportModelList = new ArrayList<>();
            JSONObject jsonObject;
            SupportModel model;
            try {
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws if an element is not an object; the catch below
                    // rethrows that as a RuntimeException. optString yields an empty string for a
                    // missing key.
                    jsonObject = jsonArray.getJSONObject(i);
                    model = new SupportModel();
                    model.setId(jsonObject.optString("id"));
                    model.setName(jsonObject.optString("name"));
                    // The url_info field becomes the entry's URL, which the detail screen uses to
                    // decide whether to show its launch button.
                    model.setUrl(jsonObject.optString("url_info"));
                    model.setImage(jsonObject.optString("fullimage"));
                    model.setLogo(jsonObject.optString("logo"));
                    model.setDescription(jsonObject.optString("charity_desc"));
                    supportModelList.add(model);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            try {
                // A NullPointerException raised while building or setting the adapter is caught
                // and dropped, leaving the previous adapter on screen.
                supportAdapter = new SupportAdapter(getActivity(), R.layout.row_wesupport, supportModelList);
                listViewUniversal.setAdapter(supportAdapter);
            } catch (NullPointerException e){
                //Do nothing
            }
        }
        // These resets run for empty and non-empty results alike, so the spinner stops and the
        // next refresh is allowed either way.
        isTaskRunning = false;
        hideProgressBar();
        swipeRefresh.setRefreshing(false);
        // On an empty result this is the previous list, which may already have been cleared by
        // fetchContent, or null if nothing was ever loaded.
        return supportModelList;
    }

    private void fetchContent(String url){
        // A load starts only when no task is running and the application reports a connection.
        // When a task is running and the device is connected, the call does nothing.
        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            try {
                // Empties the rows in place and notifies the adapter so the old entries vanish
                // while the new load runs; the null/empty check skips this on the first load,
                // before any adapter exists.
                if(supportModelList != null && !supportModelList.isEmpty()) {
                    supportModelList.clear();
                    supportAdapter.notifyDataSetChanged();
                    Log.d("LIST", "CLEARING");
                }
            } catch (NullPointerException e){
                e.printStackTrace();
            }
            // Passes this fragment as the listener, so the task's results come back through
            // onTaskStarted and onTaskCompleted.
            new FetchContentTask(this, getActivity()).execute(url);
        } else if (!((SahabatApplication) getActivity().getApplication()).isConnected()){
            ((SahabatApplication) getActivity().getApplication()).showNoProviderDialog(getActivity(), Settings.ACTION_WIFI_SETTINGS, R.string.prompt_no_network);
        }
    }
}
