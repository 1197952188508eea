/*
 * Lists venues with a name, a comma-joined address and a distance, and gives each row a popup
 * button whose menu offers navigation or sharing for that venue. getView binds the row from
 * venueModelList and attaches a new click listener on each bind. That listener checks the row in
 * the ListView, inflates the popup menu and shows it through MenuPopupHelper. goToVenue and
 * shareVenue both build a map query URL from the venue's latitude, longitude and name and pass it
 * to a chooser, one as a view intent and one as shared text.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.VenueModel;

import java.util.List;
import java.util.Locale;

public class VenueAdapter extends BaseArrayAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    private List<VenueModel> venueModelList;
    /**
     * This is stored, but getView inflates row_venue whatever id is passed in.
     */
    private int resource;

    public VenueAdapter(Context context, int resource, List<VenueModel> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.venueModelList = objects;
        this.resource = resource;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_venue, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
        holder.tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
        holder.tvDistance = (TextView)convertView.findViewById(R.id.tvDistance);


        holder.tvName.setText(venueModelList.get(position).getName());
        // Fields are joined with ", " in the order address, postal code, city, state, and each one
        // is included as it stands.
        String address = venueModelList.get(position).getAddress()+", "+venueModelList.get(position).getPostalCode()+", "+venueModelList.get(position).getCity()+", "+venueModelList.get(position).getState();
        holder.tvAddress.setText(address);

        // Distances under 1000 show as the value followed by " m". From 1000 up they are divided
        // by 1000 with one decimal, so 1543 becomes "1.5 km". Locale.US keeps the decimal point a
        // dot in every device language.
        if(venueModelList.get(position).getDistance()<1000){
            holder.tvDistance.setText(venueModelList.get(position).getDistance()+" m");
        }
        else {
            String format = String.format(Locale.US, "%.1f", venueModelList.get(position).getDistance() / 1000f);
            holder.tvDistance.setText(format + " km");
        }

        final Button popButton = (Button)convertView.findViewById(R.id.popButton);
        popButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {

                // parent is cast to ListView, so this adapter works only inside a ListView;
                // position is captured as final so the menu actions act on this row's venue.
                final ListView lv = (ListView)parent;
                lv.setItemChecked(position,true);

                PopupMenu popup = new PopupMenu(mContext, popButton, Gravity.CENTER);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_popup_musolla, popup.getMenu());



                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the two venue items have handlers; any other item id falls through
                        // and does nothing.
                        switch (item.getItemId()) {
                            case R.id.venueGo:
                                goToVenue(position);
                                break;
                            case R.id.venueShare:
                                shareVenue(position);
                                break;
                        }
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    }
                });

                // MenuPopupHelper is used so the popup shows its icons
                MenuPopupHelper menuHelper = new MenuPopupHelper(mContext, (MenuBuilder) popup.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });

        return convertView;
    }

    private void goToVenue(int position) {
        // The URL joins latitude and longitude with a comma and adds the venue name in brackets
        // after a space.
        String url = "http://maps.google.com/maps?q=loc:" + venueModelList.get(position).getLat() + "," + venueModelList.get(position).getLng() + " (" + venueModelList.get(position).getName() + ")";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        mapIntent.setData(Uri.parse(url));
        // The view intent is wrapped in a chooser, so the user picks the app that opens the
        // location.
        mContext.startActivity(Intent.createChooser(mapIntent, "Navigate using..."));
    }

    private void shareVenue(int position) {
        // This builds the same URL as goToVenue, so any change to the format has to be made in
        // both methods.
        String url = "http://maps.google.com/maps?q=loc:" + venueModelList.get(position).getLat() + "," + venueModelList.get(position).getLng() + " (" + venueModelList.get(position).getName() + ")";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The venue name is the subject and the map URL is the shared text.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, venueModelList.get(position).getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private static class ViewHolder {

        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;

    }




}
