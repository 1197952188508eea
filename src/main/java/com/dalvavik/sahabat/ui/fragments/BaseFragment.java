/*
 * Shared base for fragments hosted in HomeActivity. onAttach caches the support FragmentManager
 * and the host. onCreateView looks up the activity-wide progress bar and toolbar title by id from
 * the container's root view, and subclasses reach them through showProgressBar, hideProgressBar
 * and the public title field. Subclasses must call super.onCreateView before touching title or
 * base_progressBar, since only that call sets them. It also hides menu items, forwards analytics
 * to BaseActivity, tells the host which fragment is current and holds a MediaPlayer slot.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

/**
 * Base fragment class.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and refreshed in onResume; subclasses begin their transactions from it and
     * keep them in ft.
     */
    public FragmentManager fm;
    public FragmentTransaction ft;
    public Fragment fragment;
    public ProgressBar base_progressBar;
    public TextView title;
    public MediaPlayer UMP;
    /**
     * Cast in onAttach, so a host that is not a HomeActivity throws there.
     */
    public HomeActivity homeActivity;

    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fm = getActivity().getSupportFragmentManager();
        homeActivity = (HomeActivity)getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, the framework does not call this fragment's onCreateOptionsMenu or
        // onPrepareOptionsMenu unless a subclass turns it on.
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(false);

        // Searches the container's root view, so views owned by the activity layout are found.
        // When one is missing, its field keeps its previous value. A null container throws here.
        if (container.getRootView().findViewById(R.id.base_progressbar) != null) {
            Log.d("ProgressBar", "Found");
            base_progressBar = (ProgressBar) container.getRootView().findViewById(R.id.base_progressbar);
        }
        if (container.getRootView().findViewById(R.id.toolbar_title) != null) {
            Log.d("Title", "Found");
            title = (TextView) container.getRootView().findViewById(R.id.toolbar_title);
            title.setVisibility(View.VISIBLE);
        }

        // Subclasses call this for its lookups and return their own inflated layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideProgressBar();
    }

    public void hideProgressBar() {
        try {
            // A missing bar only prints a stack trace, so callers need not check that onCreateView
            // found it.
            base_progressBar.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void showProgressBar() {
        try {
            base_progressBar.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes the menu holds itemShare and at least one item; otherwise findItem gives null or
        // getItem fails.
        menu.findItem(R.id.itemShare).setVisible(false);
        menu.getItem(0).setVisible(false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.getItem(0).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wrapped so a failed cast or call does not stop onResume.
        try {
            ((HomeActivity) getActivity()).closeOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fm = getActivity().getSupportFragmentManager();
    }

    public void backStackCheck(String tag) {
        // Needs fm, so call it only after onAttach.
        Log.d(tag.toUpperCase(), "BACKSTACK: " + fm.getBackStackEntryCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void sendingAnalytics(String screen, String action, String label, String name) {
        BaseActivity.sendAnalytics(screen, action, label, name);
        Log.d("ANALYTICS", screen + ' ' + action + ' ' + label + ' ' + name);
    }

    public void settingFragment(Fragment fragment) {
        // The host must be a BaseActivity; it is told which fragment is current.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setFragment(fragment);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the bar each time the fragment is marked visible, as happens when a pager switches
        // to it.
        if (isVisibleToUser) {
            hideProgressBar();
        }
    }

    public MediaPlayer getUMP() {
        Log.d("UMP", "Retrieved");
        return UMP;
    }

    public void setUMP(MediaPlayer UMP) {
        Log.d("UMP", "Setup");
        this.UMP = UMP;
    }

    public void showShortToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

//    Try get the colorres from Context
    void changeColor(Context c, int colorres, View... views) {
        // Each TextView takes the color resolved from colorres as its text color. Every other view
        // gets colorres as its background resource, so the three layout branches act the same as
        // the last one.
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(c, colorres));
            }
            else if (view instanceof RelativeLayout) {
                view.setBackgroundResource(colorres);
            } else if (view instanceof LinearLayout) {
                view.setBackgroundResource(colorres);
            } else if (view instanceof ScrollView) {
                view.setBackgroundResource(colorres);
            } else {
                view.setBackgroundResource(colorres);
            }
        }
    }


}
