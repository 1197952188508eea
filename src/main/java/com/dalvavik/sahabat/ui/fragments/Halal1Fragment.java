/*
 * Shows a searchable list of ingredient codes loaded from a remote JSON feed, and opens a detail
 * screen for a tapped row. fetchContent starts a FetchContentTask that reports back through the
 * TaskListener callbacks. onTaskStarted marks the load as running, and onTaskCompleted turns the
 * JSON array into HalalModel rows, installs a fresh HalalAdapter and wires the search box to that
 * adapter's filter. The isTaskRunning flag shared by these methods stops a swipe refresh from
 * starting a second load while one is still in flight.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.HalalModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.HalalAdapter;
import com.dalvavik.sahabat.util.AboutDialog;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Halal1Fragment extends BaseFragment implements TaskListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    private TextView tvHalalFilter;

    private ListView listViewUniversal;
    private SearchView svHalal;
    private SwipeRefreshLayout swipeRefresh;

    private List<HalalModel> halalModelList;
    private HalalAdapter adapter;

    LinearLayout llHalalEmpty, llHalalList;

    /**
     * Both params use a height of 0, so weight alone sizes each panel. A weight of 0.0 collapses a
     * panel, and 0.8 lets it take the free space. onViewCreated swaps these between the
     * empty-state panel and the list panel.
     */
    private static final LinearLayout.LayoutParams
            minimizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f),
            fullsizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f);

    /**
     * Set in onTaskStarted and cleared in onTaskCompleted. fetchContent checks it, so a refresh
     * started during a load does nothing.
     */
    private boolean isTaskRunning = false;

    /**
     * Lets onFocusChange drop only the first focus gain the search box gets after the screen
     * opens.
     */
    private boolean activityStartup = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.main_halalcode_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendingAnalytics("E-Ingredients", "Screen", "Enter", "E-Ingredients");

        // isFirstTime writes its flag on the first call, so the about dialog appears on the first
        // visit only.
        if(isFirstTime()){
            AboutDialog aboutDialog = new AboutDialog();
            aboutDialog.setDetail("E-Ingredients", getString(R.string.about_halal));
            aboutDialog.show(getActivity().getFragmentManager(), "E-Ingredients");
        }
        Log.d("BACKSTACK", String.valueOf(fm.getBackStackEntryCount()));
        settingFragment(this);

        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        svHalal = (SearchView) view.findViewById(R.id.svHalal);
        tvHalalFilter = (TextView) view.findViewById(R.id.tvHalalFilter);
        llHalalEmpty = (LinearLayout) view.findViewById(R.id.llHalalEmpty);
        llHalalList = (LinearLayout) view.findViewById(R.id.llHalalList);

        listViewUniversal.setOnItemClickListener(this);

        // Set up searchview
        svHalal.setIconifiedByDefault(false);
        svHalal.setOnQueryTextFocusChangeListener(this);
        svHalal.setQueryHint("Search Halal Code or Name");

        // When online, the list panel gets the 0.8 weight and the empty panel collapses. When
        // offline, the empty panel fills the space instead.
        if(((SahabatApplication) getActivity().getApplication()).isConnected()) {
            llHalalEmpty.setLayoutParams(minimizeParams);
            llHalalList.setLayoutParams(fullsizeParams);
        } else {
            llHalalEmpty.setLayoutParams(fullsizeParams);
            llHalalList.setLayoutParams(minimizeParams);
        }

        // Set up swipe to refresh function
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        // A pull gesture reuses the same load path as the first load. The spinner is stopped only
        // in onTaskCompleted.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContent();
            }
        });

        fetchContent();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Clears focus once, so the search field does not take focus when the screen opens. Later
        // focus changes pass through untouched because the flag is then false.
        if(hasFocus && activityStartup) {
            svHalal.clearFocus();
            activityStartup = false;
        }
    }

    /**
     * Passes the row's code, name, description and status under the keys that Halal2Fragment reads
     * in onCreate. The row comes from the adapter, not from halalModelList, so a filtered list
     * still maps the tap to the shown item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showProgressBar();

        ft = fm.beginTransaction();

        HalalModel halalModel = (HalalModel) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        Halal2Fragment halal2Fragment = new Halal2Fragment();

        bundle.putString("CODE", halalModel.getCode());
        bundle.putString("NAME", halalModel.getName());
        bundle.putString("DESC", halalModel.getDescription());
        bundle.putString("STATUS", halalModel.getHalalStatus());

        halal2Fragment.setArguments(bundle);

        ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);

        // Adding the detail screen and hiding this one, instead of replacing it, keeps the list
        // and its search text alive. Popping the back stack shows them again unchanged.
        ft.add(R.id.base_content_frame, halal2Fragment);
        ft.hide(this);
        ft.addToBackStack(HomeActivity.class.getName());
        ft.commit();
    }

    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
        showProgressBar();
    }

    @Override
    public List onTaskCompleted(JSONArray results) {
        int count = 0;

        if(results == null){
            count = 0;
        } else {
            count = results.length();
        }
        if(count > 0){
            halalModelList = new ArrayList<>();

            for(int i = 0; i < count; i++){
                // getJSONObject throws when an element is not an object, and the wrapper rethrows
                // it, which aborts the whole load. optString yields an empty string for any
                // missing key.
                try{
                    JSONObject jObject = results.getJSONObject(i);

                    HalalModel halalModel = new HalalModel();

                    halalModel.setId(jObject.optString("id"));
                    halalModel.setCode(jObject.optString("code"));
                    halalModel.setName(jObject.optString("name"));
                    halalModel.setDescription(jObject.optString("description"));
                    halalModel.setHalalStatus(jObject.optString("halal_status"));

                    halalModelList.add(halalModel);

                }catch (Exception e){
                    throw new RuntimeException(e);
                }
            }

            adapter = new HalalAdapter(getActivity(), R.layout.row_halalcode, halalModelList);
            listViewUniversal.setAdapter(adapter);

            // Each keystroke filters the adapter. Returning false from submit leaves the
            // SearchView's default handling in place.
            svHalal.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
        }

        // Runs for every result, empty or not, so the running flag, progress bar and swipe spinner
        // are always reset.
        isTaskRunning = false;
        hideProgressBar();
        swipeRefresh.setRefreshing(false);

        return halalModelList;
    }

    /**
     * Loads only when no task is running and the device is connected. Offline, it prompts the user
     * with Wi-Fi settings. Online with a load in progress, it does nothing.
     */
    private void fetchContent() {
        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            try {
                // Empties the shown rows before the new request, so stale rows do not stay visible
                // while loading.
                if (halalModelList != null && !halalModelList.isEmpty()) {
                    halalModelList.clear();
                    adapter.notifyDataSetChanged(); // refresh the visible row in list
                    Log.d("LIST", "CLEARING");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            new FetchContentTask(this, getActivity()).execute("https://app-backend.example/fire/halal.php?publish=1");

        } else if(!((SahabatApplication) getActivity().getApplication()).isConnected()) {
            ((SahabatApplication) getActivity().getApplication()).showNoProviderDialog(getActivity(),
                    Settings.ACTION_WIFI_SETTINGS, R.string.prompt_no_network);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        backStackCheck("Halal1Fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Halal1Fragment", "onDestroy()");
    }

    /**
     * Reads a flag from the activity's private preferences and sets it on the first call. The
     * first call returns true and every later call returns false, so calling it has a side effect.
     * apply writes the flag in the background.
     */
    public boolean isFirstTime(){
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("HalalRanBefore", false);
        if(!ranBefore){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("HalalRanBefore", true);
            editor.apply();
        }
        return !ranBefore;
    }
}
