/*
 * Builds list rows for channel items from row_muslimvids. Each row shows a title, a description
 * and the item's full image, which Picasso draws into a CustomLayout. A recycled view is reused
 * when given, with its holder kept in the tag. The title, description and image value are also
 * written to the debug log for every row drawn.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.ChannelModel;
import com.dalvavik.sahabat.util.CustomLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChannelAdapter extends BaseArrayAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ChannelModel> channelModelList;

    public ChannelAdapter(Context context, int resource, List<ChannelModel> channelModelList) {
        super(context, resource, channelModelList);
        mContext = context;
        this.channelModelList = channelModelList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The holder only saves the tag lookup; its views are found again below on every call.
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_muslimvids, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.channelUtama = (CustomLayout) convertView.findViewById(R.id.channelUtama);
        holder.tvChannelTitle = (TextView) convertView.findViewById(R.id.tvChannelTitle);
        holder.tvChannelDesc = (TextView) convertView.findViewById(R.id.tvChannelDesc);

        // Both texts are set on every call, so a recycled row never keeps the previous channel's
        // values.
        holder.tvChannelTitle.setText(channelModelList.get(position).getTitle());
        holder.tvChannelDesc.setText(channelModelList.get(position).getDescription());

        // Log.d throws on a null message, so String.valueOf logs a missing title or description.
        Log.d("TITLE", String.valueOf(channelModelList.get(position).getTitle()));
        Log.d("DESC", String.valueOf(channelModelList.get(position).getDescription()));

        // Any NullPointerException from this lookup is printed, and the row is still built.
        try {
            Log.d("RESOURCE", String.valueOf(channelModelList.get(position).getFullImage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // getFullImage is the image source; Picasso loads it off the main thread and sets it on
        // the row when the load is done.
        Picasso.with(getContext()).load(channelModelList.get(position).getFullImage()).into(holder.channelUtama);
        return convertView;
    }

    private static class ViewHolder {
        CustomLayout channelUtama;
        TextView tvChannelTitle;
        TextView tvChannelDesc;
    }
}
