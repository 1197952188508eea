/*
 * Binds a list of SupportModel entries to rows that show a name and an image, which Picasso loads
 * from the model's image value. getView inflates a row only when no recycled view is given and
 * keeps a ViewHolder in the row's tag.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.SupportModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SupportAdapter extends ArrayAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This is the same list passed to the superclass; getView reads names and images from it by
     * position.
     */
    private List<SupportModel> supportModelList;

    public SupportAdapter(Context context, int resource, List<SupportModel> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.supportModelList = objects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_wesupport, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views are looked up again on every bind, reused row or not, so the holder saves
        // only the object allocation.
        holder.ivSupport = (ImageView)convertView.findViewById(R.id.ivSupport);
        holder.tvSupport = (TextView)convertView.findViewById(R.id.tvSupport);

        holder.tvSupport.setText(supportModelList.get(position).getName());

        // Picasso loads the image in the background and puts it into the row's ImageView after
        // getView has returned.
        Picasso.with(getContext()).load(supportModelList.get(position).getImage()).into(holder.ivSupport);

        return convertView;
    }


    private static class ViewHolder {

        ImageView ivSupport;
        TextView tvSupport;

    }




}
