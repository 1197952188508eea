/*
 * Supplies a two-page pager of web views. Each page is a new WebFragment given a URL argument, and
 * the page titles come from the titles array.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvavik.sahabat.ui.fragments.WebFragment;

public class DiscussionAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"Forum", "Expert Answer"};

    public DiscussionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // Position 0 opens the forum page. Every other position, which with two pages means only
        // position 1, opens the Expert Answer page.
        if (position == 0) {
            args.putString("URL", "http://www.qna-portal.example/blog_qna.php");
        } else {
            args.putString("URL", "http://qna-portal.example/cms/index.php/askus");
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
