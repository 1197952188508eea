/*
 * Shows a map of the user's position and, when a category button is tapped while online, searches
 * a remote venue service for nearby places of that category, lists them in a sliding panel and
 * marks them on the map. onViewCreated picks a start coordinate, from intent extras first and
 * otherwise from the device's last known location, and builds both search URLs from it; onMapReady
 * then centres the map and drops the user's marker there. A button tap clears the map and runs a
 * JSONTask, which downloads and parses the venue list off the main thread before the adapter and
 * markers are filled in. Tapping a row highlights that venue and remembers its index so the next
 * tap can repaint it red. A granted location permission rewrites the coordinate part of both URLs.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.VenueModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.VenueAdapter;
import com.dalvavik.sahabat.util.AboutDialog;
import com.dalvavik.sahabat.util.Constants;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is at once the location listener, the map-ready and map-loaded callback, the list
 * row listener and, through BaseFragment, the click handler for the two category buttons.
 */
public class Musolla1Fragment extends BaseFragment implements LocationListener,
        OnMapReadyCallback,
        AdapterView.OnItemClickListener,
        GoogleMap.OnMapLoadedCallback {
    /**
     * Width -1 is MATCH_PARENT and height 0 lets the weight decide the map's share of a
     * LinearLayout, so this weight of 10 gives twice the share of the default size below.
     */
    private final static LinearLayout.LayoutParams fullMapSize = new LinearLayout.LayoutParams(-1, 0, 10f);
    /**
     * Weight 5, half of fullMapSize, for the same zero-height weighted layout.
     */
    private final static LinearLayout.LayoutParams defaultMapSize = new LinearLayout.LayoutParams(-1, 0, 5f);

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    // The minimum distance to change updates in meters
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 20;
    /**
     * Request code passed to requestPermissions in getLocation and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 0;
    /**
     * Zoom used for the user's own position, wider than VENUE_ZOOM_LEVEL so the area around the
     * user is visible.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 9;
    /**
     * Closer zoom used when a tapped venue is centred in onItemClick.
     */
    private static final int VENUE_ZOOM_LEVEL = 12;
    /**
     * Base of both search URLs; the coordinate pair is appended straight after "ll=", which is the
     * part onRequestPermissionsResult rewrites.
     */
    private final String VENUE_URL = "https://api.foursquare.com/v2/venues/search?ll=";
    private final int LIMIT = 50;
    /**
     * As a double this is concatenated as "50000.0", so the query carries radius=50000.0 rather
     * than an integer.
     */
    private final double RADIUS = 50000;
    View mapView;
    private boolean fullSize;
    private boolean canGetLocation;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    /**
     * True when the hosting intent carried extras; the extras coordinates then win over any device
     * location, both in onViewCreated and in onRequestPermissionsResult.
     */
    private boolean receivedLocation = false;
    /**
     * Latitude and longitude that every "Your location" marker, camera move and search URL is
     * built from.
     */
    private double lt;
    private double lg;
    /**
     * Index in venueModelList of the venue focused by the last row tap; it starts at 0, so the
     * first tap repaints venue 0 red.
     */
    private int oldPosition;
    /**
     * Full search URLs, built once in onViewCreated and later edited only by
     * onRequestPermissionsResult.
     */
    private String RES_URL;
    private String MOSQUE_URL;
    private GoogleMap gmap;
    // For the listview
    private ListView listViewUniversal;
    /**
     * Sliding panel that holds the venue list; touch stays off until a category button is tapped.
     */
    private SlidingUpPanelLayout umano;
    private LinearLayout slide_panel;
    // For the slider up down button
    private LinearLayout btSurau, btRestaurant;
    // For change color mosque button
    private TextView tvMusolla, tvRestaurant;
    private String TAG = "TAG";
    // For Location Manager
    private Location location;
    /**
     * Written only by onLocationChanged; nothing shown here reads it.
     */
    private Location lastLocation;
    // Declaring a Location Manager
    private LocationManager locationManager;
    /**
     * Written by JSONTask on its background thread and set again by setVenueModelList in
     * onPostExecute; onItemClick indexes into it by list position.
     */
    public List<VenueModel> venueModelList;
    // For swipe refresh layout
    private SwipeRefreshLayout swipeRefresh;
    // For change the color
    private String oriColor = "#E0DDEA";
    private String cliColor = "#616469";
    private String btOriColor = "#49A2DF";
    private String btCliColor = "#FFFFFF";
    private Boolean loaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.content_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideProgressBar();
        sendingAnalytics("MyMusolla", "Screen", "Enter", "MyMusolla");
        ((HomeActivity) getActivity()).showOverflowMenu(false);
        title.setText(getString(R.string.title_activity_musolla));
        settingFragment(this);
        // The map loads asynchronously; onMapReady later reads lt and lg, which the rest of this
        // method fills in first.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        mapView = view.findViewById(R.id.map);
        btSurau = (LinearLayout) view.findViewById(R.id.btSurau);
        btRestaurant = (LinearLayout) view.findViewById(R.id.btRestaurant);
        tvMusolla = (TextView) view.findViewById(R.id.tvMusolla);
        tvRestaurant = (TextView) view.findViewById(R.id.tvRestaurant);
        umano = (SlidingUpPanelLayout) view.findViewById(R.id.umano);
        slide_panel = (LinearLayout) view.findViewById(R.id.slide_panel);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is switched off, so the layout only wraps the list.
        swipeRefresh.setEnabled(false);

        setUmanoHeight();

        this.listViewUniversal.setItemsCanFocus(true);

        // Today's date as eight digits (year, month, day), sent as the v parameter of both
        // searches.
        String date = timeMillisToString(System.currentTimeMillis());

        this.btSurau.setOnClickListener(this);
        this.btRestaurant.setOnClickListener(this);
        this.listViewUniversal.setOnItemClickListener(this);

        LayoutInflater inflater_footer = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the ListView supplies its own layout params when the
        // view is added as a footer.
        View footerView = inflater_footer.inflate(R.layout.footer_view, null, false);
        // The footer have to add before setting the adapter else the footer will not load
        listViewUniversal.addFooterView(footerView);
        // Making it invisible by default
        slide_panel.setVisibility(View.INVISIBLE);
        // Stays off until onClick turns it on, so the empty panel cannot be dragged before any
        // search.
        umano.setTouchEnabled(false);
        umano.setScrollableView(listViewUniversal);

        // Extras are assumed to hold both coordinates whenever they exist; a missing key reads as
        // 0.0.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            lt = extras.getDouble(Constants.INTENT_EXTRA_LATITUDE);
            lg = extras.getDouble(Constants.INTENT_EXTRA_LONGITUDE);

            receivedLocation = true;

            Log.d("EXTRAS", "Latitude: " + lt);
            Log.d("EXTRAS", "Longitude: " + lg);

        } else {
            receivedLocation = false;
        }
        // Get the location from gps
        this.location = getLocation();
        // Get latitude and longitude from gps, unless the coordinates were passed in
        if (this.location != null && !receivedLocation) {
            this.lt = this.location.getLatitude();
            this.lg = this.location.getLongitude();

            Log.d("LOCATION", "Latitude: " + lt);
            Log.d("LOCATION", "Longitude: " + lg);
        }

        // The URLs are fixed here from whatever lt/lg hold at this moment. When neither extras nor
        // a location were available, both are 0.0 until a granted permission brings a fix. Later
        // location updates only set lastLocation and do not rebuild these URLs.
        MOSQUE_URL = VENUE_URL
                        + lt + ","
                        + lg + "&client_id="
                        + CLIENT_ID + "&client_secret="
                        + CLIENT_SECRET + "&v="
                        + date + "&categoryId=4bf58dd8d48988d138941735&radius="
                        + RADIUS + "&limit="
                        + LIMIT;

        RES_URL = VENUE_URL
                + lt + ","
                + lg + "&client_id="
                + CLIENT_ID + "&client_secret="
                + CLIENT_SECRET + "&v="
                + date + "&categoryId=52e81612bcbc57f1066b79ff&radius="
                + RADIUS + "&limit="
                + LIMIT;
    }

    /**
     * Sizes the sliding panel to one third of the screen height, e.g. a 1920 px tall display gives
     * a 640 px panel.
     */
    private void setUmanoHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        SlidingUpPanelLayout.LayoutParams params = new SlidingUpPanelLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height / 3
        );
        slide_panel.setLayoutParams(params);
        // Lets the panel draw over the content above it instead of being clipped.
        umano.setClipPanel(false);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // isFirstTime records the first run, so the about dialog appears only once for this
        // activity's preferences.
        if (isFirstTime()) {
            AboutDialog about = new AboutDialog();
            about.setDetail("MyMusolla", getString(R.string.about_musolla));
            about.show(getActivity().getFragmentManager(), "MyMusolla");
        }

        gmap = googleMap;
        setGmap(gmap);
        gmap.setOnMapLoadedCallback(this);
        // The user's marker is draggable, but dragging it does not change lt or lg.
        gmap.addMarker(
                new MarkerOptions()
                        .position(new LatLng(lt, lg))
                        .title("Your location")
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        ).showInfoWindow();

        // The default zoom is for the first time
        gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lt, lg), DEFAULT_ZOOM_LEVEL
                )
        );

        // Map taps toggle the panel between collapsed and expanded, but only while the list
        // reports at least one row.
        gmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (listViewUniversal.getCount() > 0) {
                    if (umano.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        umano.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        umano.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            }
        });
    }

    public void setVenueModelList(List<VenueModel> venueModelList) {
        this.venueModelList = venueModelList;
    }

    public GoogleMap getGmap() {
        return gmap;
    }

    public void setGmap(GoogleMap gmap) {
        this.gmap = gmap;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    /**
     * Position equals the size of venueModelList only for the footer row, e.g. with 50 venues the
     * footer is at position 50, so that tap does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Check if click footer
        if (position == venueModelList.size()) {
            return;
        } else {
            // A new blue marker is added over the tapped venue rather than recolouring the one
            // placed by the search.
            getGmap().addMarker(new MarkerOptions()
                    .position(venueModelList.get(position).getCoordinate())
                    .title(venueModelList.get(position).getName())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
            ).showInfoWindow();

            // The venue focused before goes back to a plain red marker, then the tapped one
            // becomes the focused venue.
            getGmap().addMarker(new MarkerOptions()
                            .position(venueModelList.get(getOldPosition()).getCoordinate())
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            );
            // Must come after the red repaint above, otherwise the previous index would be lost;
            // e.g. tapping row 3 then row 7 paints 7 blue, 3 red, and stores 7.
            setOldPosition(position);

            // The callback's methods are empty, so nothing waits on the camera animation
            // finishing.
            getGmap().animateCamera(
                    CameraUpdateFactory.newLatLngZoom(venueModelList.get(position).getCoordinate(), VENUE_ZOOM_LEVEL),
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }
            );
        }
    }

    /*
    * Helper methode to get current date(in millis) then convert to string(yyyymmdd)
    * */
    private String timeMillisToString(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Unregisters this fragment from every provider it subscribed to; called from onDestroyView so
     * no updates arrive after the view is gone.
     */
    private void stopLocationUpdates() {
        // Remove all location updates for the listener
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(Musolla1Fragment.this);
            } catch (SecurityException e) {
                // A revoked permission makes removeUpdates throw; it is only logged.
                Log.v("MusollaActivity", "stopLocationUpdates() SecurityException: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the best fix it can get at once and subscribes this fragment to further updates.
     * Network is tried first; GPS is only asked when there is still no fix. The returned value is
     * the location field, so an earlier fix survives a call that finds nothing new.
     */
    public Location getLocation() {
        // Without any location permission, ask for it and give up for now
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only coarse location is requested, and the answer arrives later in
            // onRequestPermissionsResult, which calls this method again.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_ACCESS_COARSE_LOCATION);
            return null;
        }

        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, no updates are requested and the current location field,
            // possibly null, is returned.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // No network provider is enable
                Log.v(TAG, "No network provider enabled");
            } else {
                this.canGetLocation = true;
                // If network is enable get the location
                if (isNetworkEnabled) {
                    // Updates come at most every 20 seconds and only after a move of at least 1
                    // metre, and are delivered to onLocationChanged.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this
                    );
                    Log.d(TAG, "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled && location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this
                    );
                    Log.d(TAG, "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Later fixes do not move lt, lg, the markers or the search URLs.
        this.lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.v(TAG, "onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.v(TAG, "onProviderDisabled");
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Default coordinate
     * 3.142182, 101.710602
     */
    public LatLng setCoordinate() {
        // Returns a new LatLng with the same fixed coordinate on each call.
        return new LatLng(3.142182, 101.710602);
    }
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the coarse location request is handled; any other request code is ignored.
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION: {
                // Only the first result is checked, since only one permission is requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location = getLocation();
                    // Get latitude and longitude from gps
                    if (location != null) {
                        // With coordinates from extras, the fresh fix is overwritten with them
                        // rather than the reverse.
                        if (receivedLocation) {
                            location.setLatitude(lt);
                            location.setLongitude(lg);
                        } else {
                            lt = location.getLatitude();
                            lg = location.getLongitude();
                            // The pattern takes everything from "ll=" up to the next "&", e.g.
                            // "ll=0.0,0.0&client_id=" becomes "ll=3.1,101.7&client_id=" for a fix
                            // at 3.1, 101.7.
                            MOSQUE_URL = MOSQUE_URL.replaceFirst("ll=[^&]*", "ll=" + lt + "," + lg);
                            RES_URL = RES_URL.replaceFirst("ll=[^&]*", "ll=" + lt + "," + lg);
                            Log.v("MusollaActivity", "onRequestPermissionsResult() Latitude: " + lt);
                            Log.v("MusollaActivity", "onRequestPermissionsResult() Longitude: " + lg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Listener for the Mosque or Restaurant buttons.
     */
    @Override
    public void onClick(View view) {
        // Panel touch, panel visibility and the progress bar are set up before the connectivity
        // check, for both buttons.
        super.onClick(view);
        umano.setTouchEnabled(true);
        slide_panel.setVisibility(View.VISIBLE);
        showProgressBar();
        switch (view.getId()) {
            case R.id.btSurau:
                sendingAnalytics("MyMusolla", "Action", "Click", "Musolla");
                // isConnected on the application object decides between searching and showing the
                // offline toast.
                if (((SahabatApplication) getActivity().getApplication()).isConnected()) {
                    // Swaps the two buttons' background and text colours so the tapped category
                    // looks selected.
                    btRestaurant.setBackgroundColor(Color.parseColor(oriColor));
                    btSurau.setBackgroundColor(Color.parseColor(cliColor));
                    tvMusolla.setTextColor(Color.parseColor(btCliColor));
                    tvRestaurant.setTextColor(Color.parseColor(btOriColor));
                    fullSize = false;
                    // Clearing removes every marker, including the user's, which is why it is
                    // added again straight after.
                    getGmap().clear();
                    gmap.addMarker(
                            new MarkerOptions()
                                    .position(new LatLng(lt, lg))
                                    .title("Your location")
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    );
                    gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lt, lg), DEFAULT_ZOOM_LEVEL)
                    );
                    // The list and markers below are built in onPostExecute, on the main thread
                    // once the search is back, so the tap does not wait on the network.
                    new JSONTask() {
                        @Override
                        protected void onPostExecute(List<VenueModel> venueModels) {
                            // JSONTask's own onPostExecute runs first, filling the list and
                            // re-enabling the buttons before the markers are drawn.
                            super.onPostExecute(venueModels);
                            setVenueModelList(venueModels);
                            // The null check covers a failed search, where doInBackground returns
                            // null and no markers are drawn.
                            for (int i = 0; venueModelList != null && i < venueModelList.size(); i++) {
                                // The map shows only one info window at a time, so after this loop
                                // the last venue's window is the one left open.
                                getGmap().addMarker(new MarkerOptions()
                                                .position(venueModelList.get(i).getCoordinate())
                                                .title(venueModelList.get(i).getName())
                                ).showInfoWindow();
                            }
                        }
                    }.execute(MOSQUE_URL);
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet_short, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btRestaurant:
                sendingAnalytics("MyMusolla", "Action", "Click", "Restaurant");
                if (((SahabatApplication) getActivity().getApplication()).isConnected()) {
                    btSurau.setBackgroundColor(Color.parseColor(oriColor));
                    btRestaurant.setBackgroundColor(Color.parseColor(cliColor));
                    tvMusolla.setTextColor(Color.parseColor(btOriColor));
                    tvRestaurant.setTextColor(Color.parseColor(btCliColor));
                    fullSize = false;
                    getGmap().clear();
                    gmap.addMarker(
                            new MarkerOptions()
                                    .position(new LatLng(lt, lg))
                                    .title("Your location")
                                    .draggable(true)
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    );
                    gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lt, lg), DEFAULT_ZOOM_LEVEL)
                    );
                    // Same flow as the mosque search, but its venue markers open no info window.
                    new JSONTask() {
                        @Override
                        protected void onPostExecute(List<VenueModel> venueModels) {
                            super.onPostExecute(venueModels);
                            setVenueModelList(venueModels);
                            for (int i = 0; venueModelList != null && i < venueModelList.size(); i++) {
                                getGmap().addMarker(new MarkerOptions()
                                                .position(venueModelList.get(i).getCoordinate())
                                                .title(venueModelList.get(i).getName())
                                );
                            }
                        }
                    }.execute(RES_URL);
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet_short, Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fetches one search URL and turns its response into a sorted list of venues. The category
     * buttons are disabled from onPreExecute until onPostExecute, so a second search cannot start
     * while one runs.
     */
    private class JSONTask extends AsyncTask<String, String, List<VenueModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btRestaurant.setClickable(false);
            btSurau.setClickable(false);
        }

        @Override
        public List<VenueModel> doInBackground(String... params) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                // The whole body is read line by line and joined without newlines, which leaves
                // the JSON unchanged.
                InputStream objectStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(objectStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                JSONObject parentObject = new JSONObject(stringBuffer.toString());
                // The response must hold a "response" object with a "venues" array, otherwise a
                // JSONException ends the search with null.
                JSONObject response = parentObject.getJSONObject("response");
                JSONArray arrayObject = response.getJSONArray("venues");

                // Assigns the fragment's field from the background thread; onPostExecute then sets
                // it again through setVenueModelList.
                venueModelList = new ArrayList<>();
                for (int i = 0; i < arrayObject.length(); i++) {
                    JSONObject venue = arrayObject.getJSONObject(i);
                    // Read outside the per-venue try, so a venue without a "location" object ends
                    // the whole search with null instead of being skipped.
                    JSONObject venueLocation = venue.getJSONObject("location");
                    try {
                        VenueModel venueModel = new VenueModel();
                        venueModel.setId(venue.getString("id"));
                        venueModel.setName(venue.getString("name"));
                        // optString gives an empty string for a missing address, postal code, city
                        // or state, so those fields never stop a venue from being added.
                        venueModel.setAddress(venueLocation.optString("address"));
                        venueModel.setPostalCode(venueLocation.optString("postalCode"));
                        venueModel.setCity(venueLocation.optString("city"));
                        venueModel.setState(venueLocation.optString("state"));
                        venueModel.setDistance(venueLocation.getInt("distance"));
                        venueModel.setLat(venueLocation.getDouble("lat"));
                        venueModel.setLng(venueLocation.getDouble("lng"));
                        venueModel.setCoordinate(new LatLng(venueLocation.getDouble("lat"),
                                venueLocation.getDouble("lng")));
                        venueModelList.add(venueModel);
                    } catch (Exception e) {
                        // One venue missing "id", "name", "distance", "lat" or "lng" throws here
                        // and is left out of the list.
                        e.printStackTrace();
                    }
                }
                // Orders venues by VenueModel's own compareTo.
                Collections.sort(venueModelList);
                return venueModelList;

            } catch (JSONException | IOException ie) {
                ie.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<VenueModel> venueModels) {
            super.onPostExecute(venueModels);
            // Runs on the main thread, so the adapter and panel can be changed here.
            hideProgressBar();
            fullSize = false;

            // Replaces any earlier adapter, so each search shows only its own results.
            VenueAdapter adapter = new VenueAdapter(getActivity(), R.layout.row_venue,
                    venueModels);
            listViewUniversal.setAdapter(adapter);
            btRestaurant.setClickable(true);
            btSurau.setClickable(true);
            umano.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location listener is removed with the view, so updates stop when the map is torn
        // down.
        stopLocationUpdates();
    }



    /**
     * Returns true only on the first call for this activity's preferences and stores the flag at
     * once, so later calls return false; apply writes it without blocking.
     */
    public boolean isFirstTime()
    {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("MusollaRanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("MusollaRanBefore", true);
            editor.apply();
        }
        return !ranBefore;
    }

    /**
     * Registered in onMapReady; loading the map needs no further step.
     */
    @Override
    public void onMapLoaded() {

    }
}
