/*
 * Fills a grid with one image per entry of an array resource. The entry count is read once at
 * construction, and each cell looks up its drawable by position in a typed array.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

public class GridViewAdapter extends BaseAdapter {

    private HomeActivity mActivity;
    private int arrayid;
    private int count;

    public GridViewAdapter(HomeActivity activity, int arrayid) {
        mActivity = activity;
        this.arrayid = arrayid;
        count = mActivity.getResources().getIntArray(arrayid).length;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView gridItem;
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.item_grid, parent, false);
        }

        gridItem = (ImageView) view.findViewById(R.id.grid_item);
        // The typed array is opened for each cell and recycled right after the id is read; a
        // missing entry gives 0.
        TypedArray imgs = mActivity.getResources().obtainTypedArray(arrayid);
        gridItem.setImageResource(imgs.getResourceId(position, 0));
        imgs.recycle();
        return view;
    }

    @Override
    public Object getItem(int position) {
        // The grid has no backing items: getItem always returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
