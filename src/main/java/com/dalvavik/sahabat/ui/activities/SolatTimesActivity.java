/*
 * Shows the prayer times for a location saved as latitude/longitude bits in the "prefs" store,
 * marks the prayer in progress and keeps the screen current with a Handler tick every minute.
 * onCreate wires the views and reads the location. It then computes times through getSolatTimes,
 * which loads the calculation settings, derives the GMT offset and calls setCurrentIndex, and
 * hands them to SolatTimesAdapter. Each tick refreshes the clock and retries geocoding while
 * fetchAddress is set. It also recomputes after a date change, or otherwise advances
 * current_index, pushing to the adapter through updateSolatTimes only when doUpdate reports that
 * the index moved. Per-prayer notification flags "status0" to "status5" live in default shared
 * preferences and are toggled by tapping a row.
 */
package com.dalvavik.sahabat.ui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.ui.adapters.SolatTimesAdapter;
import com.dalvavik.sahabat.util.AboutDialog;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.PrayTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SolatTimesActivity extends BaseActivity {

    private TextView textviewDate;
    private TextView textviewTime;
    private TextView textviewLocation;
    private TextView lokasi;
    private PrayTime prayTime;
    private ArrayList<String> prayer_times;
    private String[] solat_names;
    /**
     * Day on which prayer_times were last computed; isSameDay compares it as yyyyMMdd with today
     * to detect a date change. It is set only in getSolatTimes.
     */
    private Date lastCheckedDate;
    private SolatTimesAdapter adapter;
    private ListView listView;

    private Handler mHandler;
    private static final long DELAY_MILLIS = 60*1000;
    /**
     * Index into prayer_times of the prayer in progress: -1 before the first entry's time, 5 once
     * every entry has passed. It is given to the adapter for highlighting.
     */
    private int current_index = -1;

    /**
     * True when the last setCurrentIndex call moved current_index, so the tick refreshes the
     * adapter only on a change.
     */
    private boolean doUpdate = false;
    /**
     * Static so showStopButton can reach it without an instance; it holds a view only after
     * onCreate has assigned it, which isInitialized records.
     */
    private static Button btnStop;
    private static boolean isInitialized = false;

    private double latitude;
    private double longitude;

    private String locAddress;
    /**
     * Set while geocoding returned no address, so the minute tick retries getLocationAddress;
     * cleared once an address is shown.
     */
    private boolean fetchAddress = false;

    public SharedPreferences.Editor myEditor;
    public SharedPreferences mySharedPrefs;
    public static final String MY_PREFS_NAME = "solat_noti_prefs";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_solat_times, frameLayout);

        AboutDialog aboutDialog = new AboutDialog();
        aboutDialog.setDetail("SolatTimes",getString(R.string.about_solattimes));
        // Shown on every creation of this screen, including recreation, since it sits in onCreate.
        aboutDialog.show(getFragmentManager(),"SolatTimes");

        // Removes the azan notification, since opening this screen makes it redundant.
        clearNotifications();
        createSharedPrefs();

        FrameLayout navigationFrame = (FrameLayout) findViewById(R.id.navigationFrame);
        navigationFrame.setVisibility(View.GONE);

        // Read once here; later changes in playback reach the button through showStopButton or
        // updateSolatTimes.
        boolean isPlaying = SahabatApplication.isAzanPlaying();

        listView = (ListView) findViewById(R.id.solat_times_list);

        // Load date and time
        textviewDate = (TextView)findViewById(R.id.solat_times_datetext);
        textviewTime = (TextView)findViewById(R.id.solat_times_timetext);
        textviewLocation = (TextView)findViewById(R.id.solat_times_location);
        lokasi = (TextView)findViewById(R.id.lokasi);
        btnStop = (Button)findViewById(R.id.stop_azan_button);

        if (isPlaying) {
            Log.v("SolatTimesActivity", "Azan is playing");

            btnStop.setVisibility(View.VISIBLE);
        } else {
            Log.v("SolatTimesActivity", "Azan is not playing");

            btnStop.setVisibility(View.GONE);
        }

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("SolatTimesActivity", "STOP AZAN BUTTON PRESSED");
                SahabatApplication.stopAzanPlayer();
                btnStop.setVisibility(View.GONE);
            }
        });

        // From here on showStopButton may touch btnStop; before this it returns without acting.
        isInitialized = true;

        setCurrentDateTime();

        SharedPreferences myPrefs = getSharedPreferences("prefs", 0);

        // Coordinates are stored as the raw long bits of a double and decoded with
        // longBitsToDouble. When a key is absent, the default's own bits are used, which decode
        // back to Constants.DEFAULT_LATITUDE or DEFAULT_LONGITUDE unchanged.
        latitude = Double.longBitsToDouble(myPrefs.getLong("latitude", Double.doubleToRawLongBits(Constants.DEFAULT_LATITUDE)));
        longitude = Double.longBitsToDouble(myPrefs.getLong("longitude", Double.doubleToRawLongBits(Constants.DEFAULT_LONGITUDE)));

        String textlocation = "Location:" + "\n" + latitude + ", " + longitude;
        // Raw coordinates are shown first; getLocationAddress replaces this text with a place name
        // when geocoding succeeds.
        textviewLocation.setText(textlocation);
        getLocationAddress();

        String textlokasi = latitude + "," + longitude;
        lokasi.setText(textlokasi);

        prayTime = new PrayTime();

        // Now we can calculate solat times
        getSolatTimes();

        // getSolatTimes must run before this, since it fills solat_names, prayer_times and
        // current_index, which the adapter takes.
        adapter = new SolatTimesAdapter(this, solat_names, prayer_times, current_index);
        listView.setAdapter(adapter);

        // check for time update every minute
        mHandler = new Handler();
        // The runnable re-posts itself at the end of each run, so it fires about once a minute
        // until onDestroy removes it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                setCurrentDateTime();

                if(fetchAddress) getLocationAddress();

                // Check for 12AM or Date change
                if (!isSameDay() && current_index > 0) {
                    // A new day is acted on only while current_index > 0. The index is reset to -1
                    // so setCurrentIndex scans from the first entry, and the times are recomputed
                    // for the new date.
                    Log.v("SolatTimesActivity", "isSameDay FALSE, recalculate");
                    current_index = -1;
                    getSolatTimes();
                    updateSolatTimes();

                } else {

                    // regardless, just set the current solat index
                    if (current_index < 5) {
                        Log.v("SolatTimesActivity", "isSameDay TRUE");
                        // Reached only while some prayer is still ahead (index below 5);
                        // setCurrentIndex sets doUpdate when the index changes.
                        setCurrentIndex();

                        if (doUpdate) updateSolatTimes();
                    }
                }

                mHandler.postDelayed(this, DELAY_MILLIS);
            }
        }, DELAY_MILLIS);

        sendAnalytics("Solat Times", "ENTER", "SCREEN", "Solat Times");

        // Each of the six per-prayer notification flags starts on; a choice the user made stays.
        for(int i=0;i<6;i++) {
            if (!mySharedPrefs.contains("status" + i)) {
                myEditor.putBoolean("status" + i, true);
                myEditor.apply();
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView mItemImageButton;
                // The row's image is looked up by view id position + 112; for example, row 2 looks
                // for id 114.
                int image_id=position+112;

                mItemImageButton = (ImageView) findViewById(image_id);

                // A missing flag counts as on, matching the defaults written above. The tap flips
                // the stored flag and swaps the icon to show the new state.
                if (mySharedPrefs.getBoolean("status" + position, true)) {
                    mItemImageButton.setImageResource(
                            getResources().getIdentifier("notification_off", "drawable", getPackageName())
                    );
                    myEditor.putBoolean("status" + position, false);
                    myEditor.apply();
                }
                else {
                    mItemImageButton.setImageResource(
                            getResources().getIdentifier("notification_on", "drawable", getPackageName())
                    );
                    myEditor.putBoolean("status" + position, true);
                    myEditor.apply();
                }

            }
        });
    }

    private void clearNotifications() {
        Log.v("SolatTimesActivity", "clearNotifications()");

        NotificationManager mNotifyManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under Constants.NOTIF_ID.
        mNotifyManager.cancel(Constants.NOTIF_ID);
    }

    /**
     * Static entry point that mirrors azan playback on the stop button; it does nothing until some
     * instance has run onCreate.
     */
    public static void showStopButton(boolean show) {
        if (!isInitialized) {
            Log.v("SolatTimesActivity", "showStopButton() NOT YET INITIALIZED");
            return;
        }

        Log.v("SolatTimesActivity", "showStopButton() ALREADY INITIALIZED");

        if (show) btnStop.setVisibility(View.VISIBLE);
        else btnStop.setVisibility(View.GONE);
    }

    private void setCurrentDateTime() {
        Date today = Calendar.getInstance().getTime();

        // Both strings use the device's default locale and time zone.
        CharSequence date_today = DateFormat.format("E, dd MMMM yyyy", today);
        textviewDate.setText(date_today);

        CharSequence time_now = DateFormat.format("HH:mm:ss", today);
        textviewTime.setText(time_now);
    }

    /**
     * Compares calendar dates as yyyyMMdd strings in the default time zone, so any two times on
     * the same day match. lastCheckedDate must already have been set by getSolatTimes.
     */
    private boolean isSameDay() {

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String yyyyMMdd1 = sdf1.format(new Date());

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String yyyyMMdd2 = sdf2.format(lastCheckedDate);

        if (yyyyMMdd1.equals(yyyyMMdd2)) return true;
        else return false;

    }

    /**
     * Builds a "GMT+hh:mm" string from the default time zone's offset; it is used when the zone's
     * short display name is too short.
     */
    private String getTimeZoneOffset() {
        // GMT configuration
        //Get the date today using Calendar object.
        Date today = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();


        //Using DateFormat format method we can create a string
        //representation of a date with the defined format.
        SimpleDateFormat df = new SimpleDateFormat("Z");
        // Pattern Z yields a sign and four digits. For example, "+0800" gives "+08" from
        // characters 0 to 2 and "00" from 3 to 4, so the method returns "GMT+08:00"; "-0530" gives
        // "GMT-05:30".
        String localTime = df.format(today);
        Log.v("SolatTimesActivity", "getTimeZoneOffset() localTime: " + localTime);

        // Get GMT offset in the form of Z
        //                              -0800
        //                    012345
        // GMT should be in the form of +08:00
        return "GMT" + localTime.substring(0,3) + ":" + localTime.substring(3,5);
    }

    /**
     * Recomputes prayer_times for today at the saved coordinates and refreshes current_index.
     * Settings are loaded into prayTime before calculating, and lastCheckedDate is reset so that
     * isSameDay measures from this run.
     */
    private void getSolatTimes() {

        String gmt = "";

        getSavedPrefs();

        // Calculate solat times
        int[] offsets = {0, 0, 0, 0, 0, 0, 0}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
        // All-zero offsets leave every computed time untuned.
        prayTime.tune(offsets);

        lastCheckedDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastCheckedDate);

        TimeZone localTimeZone = calendar.getTimeZone();

        // A name in the "GMT+08:00" style is expected. Shorter results, such as a three-letter
        // zone abbreviation, fall back to the numeric offset.
        gmt = TimeZone.getTimeZone(localTimeZone.getID()).getDisplayName(false, TimeZone.SHORT);
        // if we can't get the timezone value then calculate locally
        if (gmt.length() < 5) {
            gmt = getTimeZoneOffset();

            Log.v("SolatTimesActivity", "getSolatTimes() getTimeZoneOffset() returns gmt: " + gmt);
        }

        Log.v("SolatTimesActivity", "getSolatTimes() gmt: " + gmt);

        // For example, "GMT+08:00" gives 8.0; the sign and minutes are kept.
        double timezone = SahabatApplication.getTimeZoneHours(gmt);

        prayer_times = prayTime.getPrayerTimes(calendar, latitude, longitude, timezone);

        // Remove the "Sunset" field
        if (prayer_times != null && prayer_times.size() == 7) prayer_times.remove(4);


        // Loaded once and reused on later recalculations.
        if (solat_names == null) solat_names = getResources().getStringArray(R.array.solat_names);

        // Determine the current solat index
        setCurrentIndex();
    }

    /**
     * Pushes current_index and prayer_times into the adapter and redraws the list, then resyncs
     * the stop button with azan playback.
     */
    private void updateSolatTimes() {

        adapter.setCurrentIndex(current_index);
        adapter.setPrayerTimes(prayer_times);
        adapter.notifyDataSetChanged();

        if (SahabatApplication.isAzanPlaying()) btnStop.setVisibility(View.VISIBLE);
        else btnStop.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the minute tick; without this the runnable would keep re-posting itself and
        // touching views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void getSavedPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Each setting is stored as a string and parsed to int, with a default when unset. A
        // non-numeric value would throw NumberFormatException out of getSolatTimes.
        prayTime.setCalcMethod( Integer.parseInt(prefs.getString("convention", "5")) );
        prayTime.setAsrJuristic( Integer.parseInt(prefs.getString("asr_juristic", "0")) );
        prayTime.setAdjustHighLats( Integer.parseInt(prefs.getString("high_lat", "3")) );
        prayTime.setTimeFormat( Integer.parseInt(prefs.getString("time_format", "1")) );
    }

    /**
     * Finds the prayer in progress by scanning for the first time still ahead of now and stepping
     * back one. The scan starts at the previous index, so earlier entries are not re-read within a
     * day. Callers reset the index to -1 first when a full scan is wanted.
     */
    private void setCurrentIndex() {

        if (prayer_times == null) return;

        // set the current solat index
        int current_index_temp = current_index;
        int start;

        if (current_index < 0) {
            start = 0;
        } else {
            start = current_index;
        }
        // Set again by the scan when it finds a prayer still ahead.
        current_index = -1;

        int hour_now, minute_now;

        Calendar now = Calendar.getInstance();

        hour_now = now.get(Calendar.HOUR_OF_DAY);
        minute_now = now.get(Calendar.MINUTE);

        int hour_solat, minute_solat;

        int size = prayer_times.size();

        String solat_time;
        int time_index, minute_index;
        String hour, minute;
        boolean isPM = false;

        for (int i=start; i<size; i++) {
            isPM = false;

            solat_time = prayer_times.get(i);

            time_index = solat_time.indexOf(":");

            // The hour is the text before the colon, minus one leading zero; for example, "05:45
            // am" gives "5".
            if (solat_time.startsWith("0")) hour = solat_time.substring(1, time_index);
            else hour = solat_time.substring(0, time_index);

            // An am or pm suffix marks 12-hour text and ends the minutes. Without either, the
            // minutes run to the end of the string; for example, "17:05" gives "05".
            minute_index = solat_time.indexOf("am");

            if (minute_index < 0) {
                minute_index = solat_time.indexOf("pm");
                if (minute_index > 0) isPM = true;
            }

            if(minute_index < 0) {
                minute = solat_time.substring(time_index+1);
            }
            else {
                minute = solat_time.substring(time_index + 1, minute_index);
            }

            // Strip a leading zero from the minute, e.g. "01" becomes "1"
            minute = minute.trim();

            if (minute.startsWith("0")) minute = minute.substring(1);

            hour_solat = Integer.parseInt(hour);

            minute_solat = Integer.parseInt(minute);

            // For example, "1:15 pm" gives hour 13; "12:xx pm" stays 12.
            if (isPM && hour_solat != 12) hour_solat += 12;

            // Example: with "1:15 pm" at index 2, "4:30 pm" at index 3 and the clock at 14:00,
            // index 2 gives 13, which is not ahead. Index 3 gives 16, which is ahead, so the scan
            // stops at 3 and current_index becomes 2.
            if (hour_now < hour_solat) {

                current_index = i;
                break;

            } else if (hour_now == hour_solat) {

                if (minute_now < minute_solat) {
                    current_index = i;
                    break;
                }

            }

        }// for

        // Reaching here with -1 means the scan found no future prayer, so all six have passed.
        if (current_index < 0) {

            // every prayer time of the day has passed
            current_index = 5;

        } else if(current_index >= 0) {

            // step back to the prayer whose time has already started
            current_index -= 1;

        }

        Log.v("SolatTimesActivity", "setCurrentIndex() AFTER LOOP current_index: " + current_index);

        if (current_index == current_index_temp) {
            Log.v("SolatTimesActivity", "setCurrentIndex(): " + current_index_temp + " == " + current_index);
            doUpdate = false;
        } else {
            Log.v("SolatTimesActivity", "setCurrentIndex(): " + current_index_temp + " != " + current_index);
            doUpdate = true;
        }

        Log.v("SolatTimesActivity", "setCurrentIndex() END current_index: " + current_index);

    }

    /**
     * Reverse-geocodes the saved coordinates into "locality, admin area, country" lines in the
     * location text. On an empty result it sets fetchAddress so the tick retries. Any exception,
     * such as an IOException when the geocoder service is unreachable, is only printed and leaves
     * fetchAddress unchanged.
     */
    private void getLocationAddress() {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            addresses = geocoder.getFromLocation(latitude, longitude, 1); // Here 1 represent max location result to returned

            if (addresses.isEmpty()){
                Log.v("SolatTimesActivity","Waiting for Location");
                fetchAddress = true;
            } else {
                if (addresses.size() > 0)
                {
                    Log.v("SolatTimesActivity",addresses.get(0).getFeatureName() + ", "
                            + addresses.get(0).getLocality() + ", "
                            + addresses.get(0).getAdminArea() + ", "
                            + addresses.get(0).getCountryName());

                    locAddress = addresses.get(0).getLocality() + ",\n"
                            + addresses.get(0).getAdminArea() + ",\n"
                            + addresses.get(0).getCountryName();

                    if (locAddress!=null && locAddress.length()>0) {
                        textviewLocation.setText(locAddress);
                        fetchAddress = false;
                    } else fetchAddress = true;

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Must run before mySharedPrefs or myEditor are used; onCreate calls it before the status
     * flags and row taps touch them.
     */
    public void createSharedPrefs() {
        mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        myEditor = mySharedPrefs.edit();

    }

}
