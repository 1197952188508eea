/*
 * Shows a list of byte items in a view pager, twenty items per page. The constructor stores the
 * list and runs splitList at once, which cuts it into page models and sets the page count. getItem
 * then hands one page's items to a new fragment under the BYTES key. Pages are built only at
 * construction, so later changes to the list do not show.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.dalvavik.sahabat.model.BytesBigModel;
import com.dalvavik.sahabat.model.BytesRealModel;
import com.dalvavik.sahabat.ui.fragments.BytesItemTestFragment;

import java.util.ArrayList;
import java.util.List;

public class BytesPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private int PAGE_COUNT = 1;

    private List<BytesRealModel> bytesList;
    private List<BytesBigModel> subList;

    public BytesPagerAdapter(FragmentManager fragmentManager, Context context, List<BytesRealModel> bytesRealModelList) {
        super(fragmentManager);
        mContext = context;
        bytesList = bytesRealModelList;
        splitList();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new BytesItemTestFragment();
        Bundle args = new Bundle();
        // The cast needs getBytesRealModels to return an ArrayList, which is what splitList
        // stores.
        args.putParcelableArrayList("BYTES", (ArrayList<BytesRealModel>) subList.get(position).getBytesRealModels());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    public CharSequence getPageTitle(int position) {
        // Page titles count from one, so position 0 is titled Page 1.
        return "Page " + (position + 1);
    }

    /**
     * Helper method to split the list to sub-lists based on batches of 20 items.
     */
    private void splitList() {
        subList = new ArrayList<>();
        BytesBigModel subModel;
        List<BytesRealModel> pageBytes;

        int lastPage;
        // Index of the last page: 45 items give 2, and the loop below runs 3 times for pages of
        // 20, 20 and 5.
        lastPage = (bytesList.size() - 1) / 20;
        int x;
        x = 0;
        int y;
        y = 0;

        // Runs up to and including lastPage; 40 items make 2 pages, and an empty list one empty
        // page.
        for (x = 0; x < ((lastPage) + 1); x++) {
            pageBytes = new ArrayList<>();
            subModel = new BytesBigModel();
            // Takes indices 20x up to 20x+19 and stops at the list end; with 45 items, page 1
            // takes indices 20 to 39.
            for (y = 20 * x; y < (20 * (x + 1)) && y < bytesList.size(); y++) {
                pageBytes.add(bytesList.get(y));
            }
            subModel.setBytesRealModels(pageBytes);
            subList.add(subModel);
        }

        // getCount reports this value, which equals lastPage + 1 and is at least 1.
        PAGE_COUNT = subList.size();

        Log.d("BYTEADAPT", "bytesList Size = " + bytesList.size());
        Log.d("BYTEADAPT", "lastPage = " + lastPage);
        // After the loops, x equals lastPage + 1 and y equals the list size, or 0 for an empty
        // list.
        Log.d("BYTEADAPT", "x = " + x);
        Log.d("BYTEADAPT", "y = " + y);
        Log.d("BYTEADAPT", "Sublist Size = " + subList.size());
    }
}
