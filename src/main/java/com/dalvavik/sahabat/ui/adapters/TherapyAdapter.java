/*
 * Shows the title of each SoulTherapyModel in a row inflated from row_soul, reusing a ViewHolder
 * kept in the row's tag.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.SoulTherapyModel;

import java.util.List;

public class TherapyAdapter extends BaseArrayAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    private List<SoulTherapyModel> therapyModelList;

    /**
     * resource goes only to the superclass; getView always inflates row_soul.
     */
    public TherapyAdapter(Context context, int resource, List<SoulTherapyModel> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.therapyModelList = objects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_soul, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title view is looked up on each bind even for a reused row; the holder only carries
        // the reference.
        holder.soulTitle = (TextView)convertView.findViewById(R.id.soulTitle);

        // The row's text is the title of the model at the same position in the list passed to the
        // constructor.
        holder.soulTitle.setText(therapyModelList.get(position).getTitle());


        return convertView;
    }


    private static class ViewHolder {

        TextView soulTitle;

    }




}
