/*
 * Fills a list of video rows, each showing a thumbnail image and a title taken from a FlavorModel.
 * The constructor keeps the given list, and getView reads it by position to build the thumbnail
 * address and set the title text.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.FlavorModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MuslimVids3Adapter extends BaseArrayAdapter {

    private Context mContext;
    private List<FlavorModel> flavorModels;
    private LayoutInflater inflater;
    private int mResource;

    public MuslimVids3Adapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<FlavorModel> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        flavorModels = objects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ViewHolder {
        LinearLayout videoLL;
        ImageView thumbIV;
        TextView videoTV;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated only when no recycled view is passed in; its holder travels on the
        // view's tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_video2, parent, false);

            holder = new ViewHolder();

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up on every call, so a recycled row's holder always points at that
        // row's current children.
        holder.videoLL = (LinearLayout) convertView.findViewById(R.id.videoLL);
        holder.thumbIV = (ImageView) convertView.findViewById(R.id.thumbIV);
        holder.videoTV = (TextView) convertView.findViewById(R.id.videoTV);

        // The item's video id becomes a path segment of the YouTube thumbnail image address,
        // between a fixed prefix and a fixed file name.
        String imgUrl = "http://img.youtube.com/vi/" + flavorModels.get(position).getVideoId() + "/mqdefault.jpg";

        // Picasso loads the image asynchronously into the ImageView, so the thumbnail may appear
        // after the row is shown.
        Picasso.with(mContext).load(imgUrl).into(holder.thumbIV);
        holder.videoTV.setText(flavorModels.get(position).getTitle());

        return convertView;
    }
}
