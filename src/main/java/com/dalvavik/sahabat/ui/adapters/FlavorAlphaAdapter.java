/*
 * Drives the icon-tabbed flavor pager. getItem picks the fragment for each page, while CONTENT and
 * ICONS give the tab title and icon at the same position through the IconPagerAdapter interface.
 * FRAGMENT_COUNT alone limits how many pages the pager asks for.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.fragments.Halal1Fragment;
import com.dalvavik.sahabat.ui.fragments.Idea1Fragment;
import com.dalvavik.sahabat.ui.fragments.MuslimVids1Fragment;
import com.dalvavik.sahabat.ui.fragments.Support1Fragment;
import com.dalvavik.sahabat.ui.fragments.Therapy1Fragment;
import com.viewpagerindicator.IconPagerAdapter;

public class FlavorAlphaAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

    private FragmentManager fragmentManager;
    private Context adapterContext;
    /**
     * Only positions 0 to 3 are shown. CONTENT and ICONS follow the pages of getItem; ICONS has a
     * sixth entry with no page.
     */
    private final int FRAGMENT_COUNT = 4;
    /**
     * Tab titles by position; CONTENT[4] is read only if the page count is raised to 5.
     */
    private static final String[] CONTENT = new String[]{"E-SoulTube", "SoulTherapy", "E-Halal", "WeSupport", "Ideas"};
    private static final int[] ICONS = new int[]{
            R.drawable.flavor_soultube_resized,
            R.drawable.flavor_therapy_resized,
            R.drawable.flavor_halal_resized,
            R.drawable.flavor_wesupport_resized,
            R.drawable.flavor_ideas_resized,
            R.drawable.flavor_mathurat_resized,
    };

    public FlavorAlphaAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        adapterContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        // A bare Fragment is returned for any position outside 0 to 4.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = new MuslimVids1Fragment();
                break;
            case 1:
                fragment = new Therapy1Fragment();
                break;
            case 2:
                fragment = new Halal1Fragment();
                break;
            case 3:
                fragment = new Support1Fragment();
                break;
            case 4:
                fragment = new Idea1Fragment();
                break;
        }
        return fragment;
    }

    public CharSequence getPageTitle(int position) {
        // position must be below CONTENT.length, which is 5, or an ArrayIndexOutOfBoundsException
        // is thrown.
        return CONTENT[position];
    }

    @Override
    public int getIconResId(int index) {
        // index must be below ICONS.length, which is 6; with a count of 4, the pager asks only for
        // 0 to 3.
        return ICONS[index];
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }
}
