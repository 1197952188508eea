/*
 * Builds list rows for flavor items from row_lifeflavor. Each row shows the title, the uploader,
 * and a YouTube thumbnail that Picasso loads from the item's video id. A recycled view is reused
 * when given, with its holder kept in the view's tag, and the holder's views are looked up again
 * on every call before the row is filled.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.FlavorModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FlavorAdapter extends BaseArrayAdapter {

    private String url;
    private List<FlavorModel> flavorModelList;
    private Context mContext;
    private LayoutInflater inflater;
    private int resource;

    public FlavorAdapter(Context context, int resource, List<FlavorModel> flavorModelList) {
        super(context, resource, flavorModelList);
        mContext = context;
        this.flavorModelList = flavorModelList;
        this.resource = resource;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // holder pattern
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with the parent but not attaching to it lets the XML layout params of the
            // row's root apply.
            convertView = inflater.inflate(R.layout.row_lifeflavor, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Pairing views (1)
        holder.ivFlavorThumbnail = (ImageView) convertView.findViewById(R.id.ivFlavorThumbnail);
        holder.tvFlavorTitle = (TextView) convertView.findViewById(R.id.tvFlavorTitle);
        holder.tvFlavorUploader = (TextView) convertView.findViewById(R.id.tvFlavorUploader);

        // Show the video thumbnail from youtube row by row.
        url = "http://img.youtube.com/vi/" + flavorModelList.get(position).getVideoId() + "/mqdefault.jpg";
        holder.tvFlavorTitle.setText(flavorModelList.get(position).getTitle());
        // A null uploader and an empty one both give empty text, which clears any value left in a
        // recycled row.
        if (flavorModelList.get(position).getUploader() != null && !(flavorModelList.get(position).getUploader().isEmpty())) {
            holder.tvFlavorUploader.setText(flavorModelList.get(position).getUploader());
        } else {
            holder.tvFlavorUploader.setText("");
        }
        // Picasso fetches the image off the main thread and fills the thumbnail when it arrives.
        Picasso.with(getContext()).load(url).into(holder.ivFlavorThumbnail);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivFlavorThumbnail;
        TextView tvFlavorTitle;
        TextView tvFlavorUploader;
    }
}
