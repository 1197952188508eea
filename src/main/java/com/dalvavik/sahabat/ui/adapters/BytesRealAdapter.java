/*
 * Builds list rows for byte items whose height, play button and thumbnail depend on the item's
 * type string. Each row reuses a recycled view when one is given, keeps a holder in the view's
 * tag, and loads images with Picasso. TEXT rows are 130dp tall and show the item's full image.
 * VIDEO rows are 160dp tall, show a play button and use a YouTube thumbnail built from the video
 * id. Any other type keeps earlier params and clears the image. Title and source are set for every
 * type.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.BytesRealModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BytesRealAdapter extends BaseArrayAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<BytesRealModel> bytesRealModelList;
    /**
     * Shared by all rows and replaced by each TEXT or VIDEO row, so its value depends on the order
     * in which rows were drawn.
     */
    private LinearLayout.LayoutParams typeParams;

    public BytesRealAdapter(Context context, int resource, List<BytesRealModel> bytesRealModelList) {
        super(context, resource, bytesRealModelList);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bytesRealModelList = bytesRealModelList;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // holder pattern
        ViewHolder holder;
        Resources res = getContext().getResources();

        if (convertView == null) {
            // Inflating with the parent but not attaching to it lets the row's root take layout
            // params from the XML.
            convertView = inflater.inflate(R.layout.row_lifeflavor, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Pairing views (1)
        RelativeLayout flavorLayout = (RelativeLayout) convertView.findViewById(R.id.layoutFrame);
        holder.ivFlavorThumbnail = (ImageView) convertView.findViewById(R.id.ivFlavorThumbnail);
        holder.ivPlayButton = (ImageView) convertView.findViewById(R.id.ivPlayButton);
        holder.tvFlavorTitle = (TextView) convertView.findViewById(R.id.tvFlavorTitle);
        holder.tvFlavorUploader = (TextView) convertView.findViewById(R.id.tvFlavorUploader);

        // getType must not be null, because a switch on a null String throws NullPointerException.
        switch (bytesRealModelList.get(position).getType()) {
            case "TEXT":
                // Converts 130dp to pixels for this screen; at density 2.0 that is 260, and the
                // cast drops any fraction.
                float heightText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, res.getDisplayMetrics());
                typeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) heightText);
                // INVISIBLE hides the button but keeps its space in the layout.
                holder.ivPlayButton.setVisibility(View.INVISIBLE);
                flavorLayout.setLayoutParams(typeParams);
                Picasso.with(getContext()).load(bytesRealModelList.get(position).getFullImage()).into(holder.ivFlavorThumbnail);
                break;
            case "VIDEO":
                float heightVideo = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, res.getDisplayMetrics());
                typeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) heightVideo);
                holder.ivPlayButton.setVisibility(View.VISIBLE);
                flavorLayout.setLayoutParams(typeParams);
                // Builds the YouTube medium thumbnail address from the item's video id.
                String flavorUrl = "http://img.youtube.com/vi/" + bytesRealModelList.get(position).getVideoId() + "/mqdefault.jpg";
                Picasso.with(getContext()).load(flavorUrl).into(holder.ivFlavorThumbnail);
                break;
            default:
                // Other types reuse whatever params the last TEXT or VIDEO row left in the field,
                // if one was drawn, and show no play button or thumbnail of a recycled row.
                if (typeParams != null) flavorLayout.setLayoutParams(typeParams);
                holder.ivPlayButton.setVisibility(View.INVISIBLE);
                Picasso.with(getContext()).cancelRequest(holder.ivFlavorThumbnail);
                holder.ivFlavorThumbnail.setImageDrawable(null);
                break;
        }

        holder.tvFlavorTitle.setText(bytesRealModelList.get(position).getTitle());
        holder.tvFlavorUploader.setText(bytesRealModelList.get(position).getSource());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivFlavorThumbnail;
        TextView tvFlavorTitle;
        TextView tvFlavorUploader;
        ImageView ivPlayButton;
    }
}
