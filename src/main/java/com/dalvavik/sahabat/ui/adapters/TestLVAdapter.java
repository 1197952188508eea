/*
 * Shows a list of strings, each in a row inflated from the layout resource given to the
 * constructor. The first four rows also get a background drawable through changeColor from
 * BaseArrayAdapter. getView reuses a ViewHolder kept in the row's tag but looks up its views again
 * on each bind.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavik.sahabat.R;

import java.util.List;

public class TestLVAdapter extends BaseArrayAdapter {
    private int layoutResource;
    private Context mContext;
    private List<String> contents;
    private LayoutInflater inflater;

    public TestLVAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
        this.mContext = context;
        layoutResource = resource;
        this.contents = objects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null){
            // The row is inflated without a parent, so the root's layout parameters have no parent
            // to apply to.
            convertView = inflater.inflate(layoutResource, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.parentRL = (RelativeLayout)convertView.findViewById(R.id.parentRL);

        holder.titleTV = (TextView)convertView.findViewById(R.id.titleTV);
        // The text comes from contents by position, so the list passed in sets both the row count
        // and the titles.
        holder.titleTV.setText(contents.get(position));


        // Positions 0 and 1 share the first drawable, and 2 and 3 each get their own. Position 4
        // or higher makes no call, so a recycled row keeps whatever drawable it had before.
        switch (position) {
            case 0:
                changeColor(mContext, R.drawable.test_button_background1, holder.parentRL);
                break;
            case 1:
                changeColor(mContext, R.drawable.test_button_background1, holder.parentRL);
                break;
            case 2:
                changeColor(mContext, R.drawable.test_button_background2, holder.parentRL);
                break;
            case 3:
                changeColor(mContext, R.drawable.test_button_background3, holder.parentRL);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView titleTV;
        private RelativeLayout parentRL;
    }

}
