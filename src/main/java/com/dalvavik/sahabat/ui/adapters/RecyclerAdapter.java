/*
 * Supplies a RecyclerView with one image per entry of an array resource and turns a tap on an
 * image into a call on the HomeActivity. The constructor reads the array once for the item count
 * and colour values. Each bind reads it again as a typed array to get the image at that position.
 * The holder's click handler picks the activity call from menu_index: 1 sets a font, 2 the text
 * colour and 3 the shadow colour.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
    private HomeActivity mActivity;
    /**
     * menu_index is fixed at construction and decides what a click does; array is the resource id
     * that gives both the item count and the colour values read on click.
     */
    private int count, menu_index, array;
    private int[] colors;
    private String[] fonts;

    public RecyclerAdapter(HomeActivity activity, int menu_index, int array) {
        this.mActivity = activity;
        this.array = array;
        this.menu_index = menu_index;
        this.count = mActivity.getResources().getIntArray(array).length;
        this.colors = mActivity.getResources().getIntArray(array);
        this.fonts = null;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycle, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
        // The typed array is obtained for each bind and recycled straight after, keeping only the
        // resource id at position i, or 0 when that entry holds none.
        TypedArray imgs = mActivity.getResources().obtainTypedArray(array);
        viewHolder.recycle_item.setImageResource(imgs.getResourceId(i, 0));
        imgs.recycle();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView recycle_item;

        public RecyclerViewHolder(View v) {
            super(v);
            recycle_item = (ImageView) v.findViewById(R.id.recycle_item);
            recycle_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int position = this.getPosition();

            switch (menu_index) {
                case 1:
                    // Font names are picked by the tapped position, so this string array has to
                    // follow the same order as the images shown.
                    fonts = mActivity.getResources().getStringArray(R.array.font_names);
                    mActivity.setFont(fonts[position]);
                    break;
                case 2:
                    mActivity.setTextColor(colors[position]);
                    break;
                case 3:
                    mActivity.setShadowColor(colors[position]);
                    break;
            }
        }
    }

}
