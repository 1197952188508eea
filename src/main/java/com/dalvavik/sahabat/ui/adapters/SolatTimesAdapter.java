/*
 * Lists prayer names with their times and icons in a ListView and highlights the row at
 * currentIndex. Either constructor stores the name array, the time list and the index. getCount
 * and getItem follow the name array, so times beyond the last name are never shown. getView reuses
 * a ViewHolder kept in the row's tag, drops one leading zero from each time, picks an icon and
 * colours the current row. setCurrentIndex and setPrayerTimes only replace fields and call nothing
 * that redraws the list.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.SolatTimesActivity;
import com.dalvavik.sahabat.ui.fragments.SolatTimes1Fragment;

import java.util.ArrayList;

public class SolatTimesAdapter extends BaseAdapter {
    private SolatTimesActivity mActivity;
    private SolatTimes1Fragment mFragment;
    private String[] solat_names;
    private ArrayList<String> prayer_times;
    /**
     * Six icons in row order; with more than six names each row uses the icon one slot before it,
     * so row 1 gets the first icon.
     */
    private int[] solatIcon = {R.drawable.fajr
            , R.drawable.shuruq
            , R.drawable.dhuhr
            , R.drawable.asr
            , R.drawable.maghrib
            , R.drawable.isha
    };

    /**
     * Row to highlight; a value outside the row range highlights no row.
     */
    private int currentIndex;

    public SolatTimesAdapter(SolatTimesActivity activity, String[] items, ArrayList<String> times, int currentIndex) {
        this.mActivity = activity;
        this.solat_names = items;
        this.prayer_times = times;
        this.currentIndex = currentIndex;
    }

    public SolatTimesAdapter(SolatTimes1Fragment fragment, String[] items, ArrayList<String> times, int currentIndex) {
        this.mFragment = fragment;
        this.solat_names = items;
        this.prayer_times = times;
        this.currentIndex = currentIndex;
    }

    static private class ViewHolder {
        TextView textViewSolatNames;
        TextView textViewSolatTimes;
        ImageView ivSolatNoti;
        ImageView solatImageView;
    }

    @Override
    public int getCount() {
        if (solat_names != null)
            return solat_names.length;
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (solat_names != null)
            if (position < solat_names.length)
                return solat_names[position];

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.solat_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewSolatNames = (TextView) convertView.findViewById(R.id.textViewSolatName);
            viewHolder.textViewSolatTimes = (TextView) convertView.findViewById(R.id.textViewSolatTime);
            viewHolder.ivSolatNoti = (ImageView) convertView.findViewById(R.id.ivSolatNoti);
            viewHolder.solatImageView = (ImageView) convertView.findViewById(R.id.solatImageView);

            // This runs only when the row is first inflated, so a recycled row keeps the id from
            // the position it was created for.
            viewHolder.ivSolatNoti.setId(position + 112);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (solat_names != null)
            if (position < solat_names.length)viewHolder.textViewSolatNames.setText(solat_names[position]);

        if (prayer_times != null) {
            if (position < prayer_times.size()) {
                String time = prayer_times.get(position);
                // Only one leading zero is dropped, so "05:30" shows as "5:30" while "10:15" stays
                // as it is.
                if (time.startsWith("0")) {
                    time = time.substring(1);
                }
                viewHolder.textViewSolatTimes.setText(time);
            }
        }

          // with more than six rows the first row has no icon
          if(solat_names.length>6){
              if (position != 0) {
                  viewHolder.solatImageView.setVisibility(View.VISIBLE);
                  // position - 1 maps rows 1 to 6 onto the six icons; row 3, for example, takes
                  // index 2, the third icon.
                  viewHolder.solatImageView.setImageResource(solatIcon[position - 1]);
              } else {
                  // The other rows set the icon visible again when recycled from this one.
                  viewHolder.solatImageView.setVisibility(View.INVISIBLE);
              }
          }else {
              // With six names or fewer the row index is the icon index. This branch and the
              // length check above both read solat_names, so getView needs a non-null name array
              // even though getCount allows null.
              viewHolder.solatImageView.setImageResource(solatIcon[position]);
          }

        // Both texts are recoloured on every bind, not only the highlighted one, so a recycled row
        // never keeps the highlight colour.
        if (position == currentIndex) {
            viewHolder.textViewSolatNames.setTextColor(parent.getResources().getColor(R.color.solattextnext));
            viewHolder.textViewSolatTimes.setTextColor(parent.getResources().getColor(R.color.solattextnext));
        } else {
            viewHolder.textViewSolatNames.setTextColor(parent.getResources().getColor(R.color.black));
            viewHolder.textViewSolatTimes.setTextColor(parent.getResources().getColor(R.color.black));

        }

        return convertView;
    }


    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }


    public void setPrayerTimes(ArrayList<String> prayerTimes) {
        prayer_times = prayerTimes;
    }

}
