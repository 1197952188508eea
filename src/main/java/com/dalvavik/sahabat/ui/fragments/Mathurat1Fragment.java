/*
 * Presents a fixed sequence of recitation pages in a ViewPager, with a title indicator and a
 * jump-to list. The pager is built in onCreateView and rebuilt by the enter button. The surah-list
 * icon opens a single-choice dialog whose entry i moves the pager to page i. onDestroyView stops
 * and releases both media players, restores the toolbar when the HOME argument is set, and asks
 * the activity to show its prayer view.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.MyFragmentPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class Mathurat1Fragment extends BaseFragment {

    MyFragmentPagerAdapter pagerAdapter;
    public ViewPager pager;
    ImageView ivSurahList;
    private TitlePageIndicator pageIndicator;

    private String current_page;

    /**
     * Kept as a field so the dialog's item listener, which is created before the dialog exists,
     * can dismiss it.
     */
    AlertDialog levelDialog;

    /**
     * Position i in this list is passed straight to setCurrentItem, so the order must match the
     * adapter's page order. The array has 34 entries.
     */
    final CharSequence[] items = {"Al-Fatihah(1 - 7)", "Al-Baqarah(1 - 5)", "Al-Baqarah(255)",
            "Al-Baqarah (256-257)", "Al-Baqarah (284-285)", "Al-Baqarah (286)", "Al-Ikhlas",
            "Al-Falaq", "An-Nas", "Doa 1(pagi)", "Doa 1(petang)", "Doa 2(pagi)", "Doa 2(petang)",
            "Doa 3(pagi)", "Doa 3(petang)", "Doa 4(pagi)", "Doa 4(petang)", "Doa 5 Zikir Puji",
            "Doa 6 Reda Islam", "Doa 7 Zikir Reda Seberat Arasy", "Doa 8 Elak Bahaya",
            "Doa 9 Elak Syirik", "Doa 10 Elak Jahat Makhluk", "Doa 11 Elak Sikap Buruk",
            "Doa 12 Sihat Badan", "Doa 13 Elak Fakir", "Doa 14 Elak Jahat Sendiri",
            "Doa 15 Istighfar Taubat", "Doa 16 Tasbih Taubat", "Doa 17 Selawat Kalam",
            "Doa 18 Doa Sahabat", "Surah Al-Imran (26-27)", "Doa 19 Syukur Panjang", "Doa 20 Doa Rabitah"};

    final String[] surah = {"Al-Fatihah(1 - 7)", "Al-Baqarah(1 - 5)", "Al-Baqarah(255)",
            "Al-Baqarah (256-257)", "Al-Baqarah (284-285)", "Al-Baqarah (286)", "Al-Ikhlas",
            "Al-Falaq", "An-Nas", "Doa 1(pagi)", "Doa 1(petang)", "Doa 2(pagi)", "Doa 2(petang)",
            "Doa 3(pagi)", "Doa 3(petang)", "Doa 4(pagi)", "Doa 4(petang)", "Doa 5 Zikir Puji",
            "Doa 6 Reda Islam", "Doa 7 Zikir Reda Seberat Arasy", "Doa 8 Elak Bahaya",
            "Doa 9 Elak Syirik", "Doa 10 Elak Jahat Makhluk", "Doa 11 Elak Sikap Buruk",
            "Doa 12 Sihat Badan", "Doa 13 Elak Fakir", "Doa 14 Elak Jahat Sendiri",
            "Doa 15 Istighfar Taubat", "Doa 16 Tasbih Taubat", "Doa 17 Selawat Kalam",
            "Doa 18 Doa Sahabat", "Surah Al-Imran (26-27)", "Doa 19 Syukur Panjang", "Doa 20 Doa Rabitah"};

    public Mathurat1Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_almathurat, container, false);

        // Looks in the whole window for the toolbar title, because it lives outside this
        // fragment's own layout. The title field is set only when that view exists.
        if (container.getRootView().findViewById(R.id.toolbar_title) != null) {
            Log.d("Title", "Found");
            title = (TextView) container.getRootView().findViewById(R.id.toolbar_title);
        }

        pageIndicator = (TitlePageIndicator) view.findViewById(R.id.pageIndicator);

        pager = (ViewPager) view.findViewById(R.id.pager);
        ivSurahList = (ImageView) view.findViewById(R.id.ivSurahList);
        ivSurahList.setOnClickListener(this);

        view.findViewById(R.id.btEnterMathurat).setOnClickListener(this);

        // The page to open is kept as a string and parsed in setupViewPager, so it must always
        // hold a valid integer.
        current_page = "0";

        if (pager != null) {
            setupViewPager();
            Log.d("PAGER", "not null");
        } else {
            Log.d("PAGER", "null");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        sendingAnalytics("Al-Mathurat", "Screen", "Enter", "Al-Mathurat");
        settingFragment(this);

        ((HomeActivity) getActivity()).showOverflowMenu(false);
    }

    /**
     * Each call creates a new adapter, so the pages are rebuilt. The indicator has to be bound
     * after the adapter is set so it can read the page titles. Because current_page stays "0", the
     * final setCurrentItem always lands on the first page.
     */
    private void setupViewPager() {
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(pager);
        pageIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        pager.setCurrentItem(3);
        pager.setCurrentItem(Integer.parseInt(current_page));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btEnterMathurat:
                // Rebuilding through setupViewPager returns the reader to page 0.
                if (pager != null) {
                    setupViewPager();
                    Log.d("PAGER", "not null");
                } else {
                    Log.d("PAGER", "null");
                }
                break;
            case R.id.ivSurahList:

                AlertDialog.Builder builderList = new AlertDialog.Builder(getActivity());
                // Preselects the entry for the page currently shown. For example, on page 2 the
                // dialog opens with "Al-Baqarah(255)" checked.
                int current_pos = pager.getCurrentItem();
                builderList.setTitle("Go to...");
                builderList.setSingleChoiceItems(items, current_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        pager.setCurrentItem(item);
                        levelDialog.dismiss();
                    }
                });
                levelDialog = builderList.create();
                levelDialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each player is stopped, reset and released in that order, then set to null so no later
        // code touches a released player.
        if (getUMP() != null) {
            getUMP().stop();
            getUMP().reset();
            getUMP().release();
            setUMP(null);
        }

        if(((HomeActivity) getActivity()).mainPlayer != null) {
            Log.d("MAINPLAYER", "Reset and release");
            ((HomeActivity) getActivity()).mainPlayer.stop();
            ((HomeActivity) getActivity()).mainPlayer.reset();
            ((HomeActivity) getActivity()).mainPlayer.release();
            ((HomeActivity) getActivity()).mainPlayer = null;
        }

        // getArguments must be non-null here. When HOME is true, the activity menu is restored and
        // the toolbar title is reset to the app name.
        if (getArguments().getBoolean("HOME")) {
            ((HomeActivity)getActivity()).fixMenu();
            title.setText(getString(R.string.app_name));
        }

        ((HomeActivity) getActivity()).showPray();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
