/*
 * Builds list rows for dynamix items from row_dynamix. Each row has a bold, upper-cased title in a
 * font loaded from assets, the uploader, and a YouTube thumbnail that Picasso draws into a
 * CustomLayout from the item's video id. A recycled view is reused when given, but a fresh holder
 * is made and every view is looked up on each call.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.DynamixModel;
import com.dalvavik.sahabat.util.CustomLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DynamixAdapter extends ArrayAdapter {

    private String url;
    private Context context;
    private int resource;
    private LayoutInflater inflater;
    private List<DynamixModel> modelList;

    public DynamixAdapter(Context context, int resource, List modelList) {
        super(context, resource, modelList);
        this.modelList = modelList;
        this.context = context;
        this.resource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root, the layout_ attributes on the row's own root in the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.row_dynamix, null);
        }

        // The holder is never stored in the view's tag, so it lives only for this call.
        DynamixAdapter.ViewHolder holder = new DynamixAdapter.ViewHolder();
        holder.tvByteTitle = (TextView) convertView.findViewById(R.id.tvByteTitle);
        holder.tvByteUploader = (TextView) convertView.findViewById(R.id.tvByteUploader);
        holder.llDynamixIcon = (CustomLayout) convertView.findViewById(R.id.llDynamixIcon);
        // The typeface is read from the asset file again for every row drawn.
        holder.myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Calibri.ttf");
        holder.tvByteTitle.setTypeface(holder.myFont, Typeface.BOLD);

        // A null title or uploader falls back to empty text so a recycled row does not show the
        // old value.
        holder.tvByteTitle.setText(modelList.get(position).getTitle() != null ? modelList.get(position).getTitle().toUpperCase() : "");
        if (modelList.get(position).getUploader() != null) {
            holder.tvByteUploader.setText(modelList.get(position).getUploader());
        } else {
            holder.tvByteUploader.setText("");
        }

        url = "http://img.youtube.com/vi/" + modelList.get(position).getVideoId() + "/mqdefault.jpg";
        Picasso.with(getContext()).load(url).into(holder.llDynamixIcon);

        return convertView;
    }


    static class ViewHolder {
        TextView tvByteTitle;
        TextView tvByteUploader;
        CustomLayout llDynamixIcon;
        Typeface myFont;
    }
}
