/*
 * Provides six tabbed pages, each a QuestionItemTestFragment that receives its category through
 * the CAT argument, with a tab title taken from PAGE_TITLE at the same position.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvavik.sahabat.ui.fragments.QuestionItemTestFragment;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The titles line up by index with the category values set in getItem, so the two must change
     * together.
     */
    private String[] PAGE_TITLE = {"Women", "Family", "Trivia", "Fiqh", "Adab", "Social"};
    private int PAGE_COUNT = 6;

    public QuestionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new QuestionItemTestFragment();
        Bundle args = new Bundle();

        // A position outside 0 to 5 would give an empty bundle, but getCount keeps positions
        // within that range.
        switch (position) {
            case 0: args.putString("CAT", "women");break;
            case 1: args.putString("CAT", "family");break;
            case 2: args.putString("CAT", "trivia");break;
            case 3: args.putString("CAT", "fiqh");break;
            case 4: args.putString("CAT", "adab");break;
            case 5: args.putString("CAT", "social");break;
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PAGE_TITLE[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
