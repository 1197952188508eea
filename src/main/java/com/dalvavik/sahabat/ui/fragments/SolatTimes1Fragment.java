/*
 * Shows the day's prayer times as a list, with the Gregorian and Hijri dates, the clock, the
 * stored location and a button that stops a playing azan. In onViewCreated the views are bound,
 * latitude and longitude are read back from preferences, getSolatTimes fills prayer_times (from
 * PrayTime or, when the "jakim" preference is on, from SolatDatabaseHelper), and setCurrentIndex
 * marks which entry is current. A Handler task then runs every minute: it refreshes the clock,
 * retries the address lookup, recalculates after a day change, and pushes a new current index to
 * SolatTimesAdapter through updateSolatTimes. Per-prayer notification switches live as
 * "status0".."status4" booleans in the default preferences, toggled by tapping a row. The list can
 * be shared as a JPEG drawn from the ListView.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.SolatTimesAdapter;
import com.dalvavik.sahabat.util.AboutDialog;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.PrayTime;
import com.dalvavik.sahabat.util.SolatDatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.time4j.SystemClock;
import net.time4j.calendar.HijriCalendar;
import net.time4j.calendar.HijriMonth;
import net.time4j.engine.StartOfDay;
import net.time4j.format.expert.ChronoFormatter;
import net.time4j.format.expert.PatternType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.IslamicChronology;

/**
 * Fragment owning one ListView of prayer rows; its fields hold the calculated times and the minute
 * ticker that keeps them current.
 */
public class SolatTimes1Fragment extends BaseFragment{
    private PrayTime prayTime;
    private ListView listView;
    private TextView textviewDate,textviewTime,textviewLocation, lokasi,tvHijrah;
    /**
     * Row labels; loaded once in getSolatTimes and then reused, so the label set chosen on the
     * first load stays for the fragment's life.
     */
    private String[] solat_names;
    /**
     * Displayed times as lowercase 12-hour strings such as "05:50 am"; setCurrentIndex parses this
     * exact shape.
     */
    private ArrayList<String> prayer_times;
    /**
     * Moment of the last full calculation; isSameDay compares its calendar day with today's to
     * detect midnight.
     */
    private Date lastCheckedDate;
    private double latitude,longitude;
    /**
     * Index of the current prayer row: -1 before the first time of the day, size - 1 once the last
     * one has passed.
     */
    private int current_index = -1;
    private Handler mHandler;
    /**
     * Ticker period in milliseconds, one minute.
     */
    private static final long DELAY_MILLIS = 60000;
    private SolatTimesAdapter adapter;
    /**
     * Set by setCurrentIndex when the index changed, so the ticker only rebinds the adapter when a
     * new prayer begins.
     */
    private boolean doUpdate = false;
    /**
     * Static so showStopButton can toggle the button from outside the fragment; it refers to the
     * most recently created view.
     */
    private static Button btnStop;
    /**
     * Guards showStopButton: until onViewCreated has run once, btnStop is null and the call
     * returns early.
     */
    private static boolean isInitialized;
    private String locAddress;
    /**
     * True while the geocoder has not yet given an address, so the ticker retries
     * getLocationAddress each minute.
     */
    private boolean fetchAddress = false;
    private DigitalClock solatDigitalClock;
    public static final String MY_PREFS_NAME = "solat_noti_prefs";
    /**
     * Default preferences holding the per-prayer "statusN" notification switches; set up by
     * createSharedPrefs.
     */
    public SharedPreferences mySharedPrefs;
    public SharedPreferences.Editor myEditor;
    private Button shareSolatBt;

    public SolatTimes1Fragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.activity_solat_times,container,false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingFragment(this);
        hideProgressBar();
        ((HomeActivity)getActivity()).showOverflowMenu(false);

        // With "jakim" off (the default is on), the about dialog explaining the computed times is
        // shown on each visit.
        if(!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("jakim", true)){
            AboutDialog aboutDialog = new AboutDialog();
            aboutDialog.setDetail("SolatTimes",getString(R.string.about_solattimes));
            aboutDialog.show(getActivity().getFragmentManager(), "SolatTimes");
        }

        clearNotifications();
        // Must run before the status defaults loop and the row click listener below, both of which
        // use mySharedPrefs and myEditor.
        createSharedPrefs();
        title.setText("Prayer Times");

        // Read once here; the stop button's visibility is refreshed later by updateSolatTimes and
        // showStopButton.
        boolean azanPlaying = SahabatApplication.isAzanPlaying();

        solatDigitalClock = (DigitalClock) view.findViewById(R.id.solatDigitalClock);
        listView = (ListView) view.findViewById(R.id.solat_times_list);
        textviewDate = (TextView) view.findViewById(R.id.solat_times_datetext);
        textviewTime = (TextView) view.findViewById(R.id.solat_times_timetext);
        tvHijrah = (TextView) view.findViewById(R.id.tvHijrah);
        textviewLocation = (TextView) view.findViewById(R.id.solat_times_location);
        lokasi = (TextView) view.findViewById(R.id.lokasi);
        btnStop = (Button) view.findViewById(R.id.stop_azan_button);

        shareSolatBt = (Button) view.findViewById(R.id.shareSolatBt);
        shareSolatBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSolatTimes();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        if(azanPlaying){
            Log.v("SolatTimesActivity", "Azan is playing");
            btnStop.setVisibility(View.VISIBLE);
        }else{
            Log.v("SolatTimesActivity", "Azan is not playing");
            btnStop.setVisibility(View.GONE);
        }
        btnStop.setOnClickListener(this);
        // Marks btnStop as bound so static showStopButton calls from elsewhere take effect from
        // now on.
        isInitialized = true;
        // Needs textviewDate and textviewTime to be bound first, as above.
        setCurrentDateTime();
        setHijri();

        SharedPreferences preferences = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Coordinates are stored as the raw long bits of a double, so they are decoded with
        // longBitsToDouble; the constants' bits are the default when nothing is saved.
        latitude = Double.longBitsToDouble(preferences.getLong("latitude", Double.doubleToRawLongBits(Constants.DEFAULT_LATITUDE)));
        longitude = Double.longBitsToDouble(preferences.getLong("longitude",Double.doubleToRawLongBits(Constants.DEFAULT_LONGITUDE)));

        Log.d("SOLATTIMES1FRAGMENT", "onCreate() latitude: " + latitude + ", longitude: " + longitude);

        String msg = "Location:\n"+latitude+", "+longitude;
        textviewLocation.setText(msg);
        // Replaces the raw coordinate text set just above when the geocoder returns an address;
        // otherwise fetchAddress is left true for the ticker to retry.
        getLocationAddress();
        lokasi.setText(latitude+","+longitude);

        prayTime = new PrayTime();
        // prayTime must exist before this call, and this call must come before the adapter is
        // built, because it fills solat_names, prayer_times and current_index.
        getSolatTimes();

        adapter = new SolatTimesAdapter(this,solat_names,prayer_times,current_index);
        listView.setAdapter(adapter);
        // The list is sized to show every row at once, so it has to be measured after the adapter
        // is attached.
        setListViewHeightBasedOnChildren(listView);

        mHandler = new Handler();
        // Minute ticker; it reposts itself at the end of each run and is cancelled in
        // onDestroyView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                setCurrentDateTime();

                if(fetchAddress){
                    getLocationAddress();
                }

                // A new day is only handled when current_index > 0; the index is reset to -1 so
                // setCurrentIndex scans the new list from its first entry.
                if(!isSameDay() && current_index > 0){
                    Log.v("SolatTimesActivity", "isSameDay FALSE, recalculate");
                    current_index = -1;
                    getSolatTimes();
                    updateSolatTimes();
                }else if(current_index < prayer_times.size() - 1){
                    Log.v("SolatTimesActivity", "isSameDay TRUE");
                    setCurrentIndex();
                    if(doUpdate){
                        updateSolatTimes();
                    }
                }
                // Reposting at the end means each run waits a full DELAY_MILLIS after the previous
                // one finished.
                mHandler.postDelayed(this,DELAY_MILLIS);
            }
        },DELAY_MILLIS);

        BaseActivity.sendAnalytics("Solat Times","ENTER","SCREEN","Solat Times");

        //Setting prefs the user has not chosen as ON by default
        for(int a = 0;a<5;a++){
            // Writes true for each of the five switches "status0".."status4" that has never been
            // set, leaving saved choices alone.
            if(!mySharedPrefs.contains("status"+a)){
                myEditor.putBoolean("status"+a, true);
                myEditor.apply();
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The row's notification icon is looked up by an id of position + 112, so this
                // depends on how the row views assign ids.
                ImageView ib = (ImageView) view.findViewById(position + 112);
                // The switch is flipped: a stored true (or missing, read as true) becomes false
                // with the off icon, and the reverse; apply saves it asynchronously.
                if (mySharedPrefs.getBoolean("status" + position, true)) {

                    ib.setImageResource(getResources().getIdentifier("notification_off", "drawable", getActivity().getPackageName()));
                    myEditor.putBoolean("status" + position, false);
                } else {
                    ib.setImageResource(getResources().getIdentifier("notification_on", "drawable", getActivity().getPackageName()));
                    myEditor.putBoolean("status" + position, true);
                }
                myEditor.apply();
            }
        });
    }

    private void shareSolatTimes() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType("image/jpg");
        // The list is rendered to a file first, and its file Uri is attached as the shared image
        // stream.
        Uri imageUri = viewToImage();
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(intent, "Send solat times via..."));

    }

    public Uri viewToImage(){

        // The bitmap takes the list's current on-screen size, so this only gives an image once the
        // list has been laid out.
        Bitmap b = Bitmap.createBitmap(listView.getWidth(),listView.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        listView.draw(c);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 100, buffered in memory before being written out.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // Images go in a folder named after the app string under external storage; mkdir creates
        // only that one level.
        File mediaStorage  = new File( Environment.getExternalStorageDirectory() + File.separator + getActivity().getResources().getString(R.string.app_name));
        if (!mediaStorage.exists() ){
            mediaStorage.mkdir();
        }

        // Fixed name "times.jpg", so each share overwrites the previous image.
        File f = new File(mediaStorage.getAbsolutePath(), "times.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        }catch (IOException e){
            Log.v("SolatTimes1Fragment","viewToImage() Exception: "+e.getMessage());
        }

        // Returned even when writing failed; the IOException is only logged.
        return Uri.fromFile(f);
    }

    private void setHijri() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Hijri variant name comes from the "hijri" preference; with none saved, "islamic-diyanet"
        // is used.
        String type = sp.getString("hijri", null);

        if (type == null)
        {
            type = "islamic-diyanet";
        }

        Log.d("VARIANT", type);

        HijriCalendar todayHijriVariant;
        try {
            // Today's Hijri date in the variant named by type, with the day starting at midnight
            // in the device's local time zone.
            todayHijriVariant = SystemClock.inLocalView().now(HijriCalendar.family(), type, StartOfDay.MIDNIGHT).toDate();
        } catch (ArithmeticException e) {
            // The variant's tables end before today; Umm al-Qura's reach further.
            todayHijriVariant = SystemClock.inLocalView().now(HijriCalendar.family(), HijriCalendar.VARIANT_UMALQURA, StartOfDay.MIDNIGHT).toDate();
        }

        // Month names come from string resources, so the text follows the app's own spelling
        // rather than a locale's.
        Map<HijriMonth, String> monthNames = new HashMap<>();
        monthNames.put(HijriMonth.MUHARRAM, getString(R.string.month_muharram));
        monthNames.put(HijriMonth.SAFAR, getString(R.string.month_safar));
        monthNames.put(HijriMonth.RABI_I, getString(R.string.month_rabiulawal));
        monthNames.put(HijriMonth.RABI_II, getString(R.string.month_rabiulakhir));
        monthNames.put(HijriMonth.JUMADA_I, getString(R.string.month_jamadilawal));
        monthNames.put(HijriMonth.JUMADA_II, getString(R.string.month_jamadilakhir));
        monthNames.put(HijriMonth.RAJAB, getString(R.string.month_rejab));
        monthNames.put(HijriMonth.SHABAN, getString(R.string.month_syaban));
        monthNames.put(HijriMonth.RAMADAN, getString(R.string.month_ramadan));
        monthNames.put(HijriMonth.SHAWWAL, getString(R.string.month_syawal));
        monthNames.put(HijriMonth.DHU_AL_QIDAH, getString(R.string.month_zulkaedah));
        monthNames.put(HijriMonth.DHU_AL_HIJJAH, getString(R.string.month_zulhijjah));


        // Formats as day (one or two digits), a hyphen, the mapped month name, a hyphen and the
        // four-digit year; Locale.ROOT keeps digits and the pattern independent of the device
        // locale.
        ChronoFormatter<HijriCalendar> formatter = ChronoFormatter.setUp(HijriCalendar.class, Locale.ROOT)
                .addInteger(HijriCalendar.DAY_OF_MONTH, 1, 2)
                .addLiteral('-')
                .addText(HijriCalendar.MONTH_OF_YEAR, monthNames)
                .addPattern("-yyyy", PatternType.CLDR).build();

        tvHijrah.setText(formatter.format(todayHijriVariant));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so base-class handling also sees every click; only the stop
        // button is handled here.
        int id = v.getId();
        if (id== R.id.stop_azan_button) {
            Log.v("SolatTimesActivity", "STOP AZAN BUTTON PRESSED");
            SahabatApplication.stopAzanPlayer();
            btnStop.setVisibility(View.GONE);
        }
    }

    private void clearNotifications(){
        Log.v("SolatTimesActivity","clearNotifications()");
        NotificationManager notificationManager =
                (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the azan notification, so opening this screen clears it.
        notificationManager.cancel(Constants.NOTIF_ID);
    }

    /**
     * Called with true to show and false to hide the stop button; does nothing before the first
     * onViewCreated.
     */
    public static void showStopButton(boolean status){
        if(!isInitialized){
            Log.v("SolatTimesActivity","showStopButton() NOT YET INITIALIZED");
            return;
        }

        Log.v("SolatTimesActivity","showStopButton() ALREADY INITIALIZED");
        if(status){
            btnStop.setVisibility(View.VISIBLE);
        }else{
            btnStop.setVisibility(View.GONE);
        }
    }
    private void setCurrentDateTime(){
        Date date = Calendar.getInstance().getTime();
        // English day and month names, for example "Monday, 05 March 2024"-style text, regardless
        // of device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy",Locale.ENGLISH);
        String strDate = sdf.format(date);
        textviewDate.setText(strDate);
        CharSequence strTime = DateFormat.format("HH:mm:ss",date);
        textviewTime.setText(strTime);


        // This Islamic-chronology date in the Kuala Lumpur zone is only written to the log; the
        // displayed Hijri date comes from setHijri.
        DateTime today = new DateTime().withZone(DateTimeZone.forID("Asia/Kuala_Lumpur")).withChronology(IslamicChronology.getInstance());

        Log.d("HIJRAH", today.getDayOfMonth()+ "-" + today.getMonthOfYear()+ "-" + today.getYear());
    }

    private boolean isSameDay(){
        // Comparing "yyyyMMdd" strings in the default time zone checks the calendar day only,
        // ignoring the time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
        String currentDate = sdf.format(new Date());
        String lastDate = sdf.format(lastCheckedDate);
        return currentDate.equals(lastDate);
    }

    private String getTimeZoneOffset(){
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar cal = Calendar.getInstance(tz,Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        // "Z" formats the offset of the formatter's default time zone, for example "+0800",
        // because the zone of cal is not passed to sdf.
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String localTime = sdf.format(currentLocalTime);
        Log.v("SolatTimesActivity","getTimeZoneOffset() localTime: "+localTime);
        // Rebuilds the offset into "GMT+hh:mm": "+0800" becomes "GMT+08:00" and "-0530" becomes
        // "GMT-05:30". It assumes the five-character "Z" form.
        return "GMT"+localTime.substring(0,3)+":"+localTime.substring(3,5);
    }

    private void getSolatTimes(){
        getSavedPrefs();
        // All seven time offsets are zero, so PrayTime's results are used without manual minute
        // adjustments.
        prayTime.tune(new int[]{0,0,0,0,0,0,0});
        double timeZone;
        // Stamped at calculation time; isSameDay later compares against this.
        lastCheckedDate = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastCheckedDate);
        // The short non-daylight display name of the device zone; a name such as "GMT+08:00" is
        // used as is.
        String gmt = TimeZone.getTimeZone(calendar.getTimeZone().getID()).getDisplayName(false,TimeZone.SHORT);

        // Names under five characters are not in "GMT±hh:mm" form, so the offset is rebuilt by
        // getTimeZoneOffset.
        if(gmt.length() < 5){
            gmt = getTimeZoneOffset();
            Log.v("SolatTimesActivity","getSolatTimes() getTimeZoneOffset() returns gmt: "+gmt);
        }

        Log.v("SolatTimesActivity","getSolatTimes() gmt: "+gmt);

        // For example, "GMT+08:00" gives 8.0 hours and "GMT-05:30" gives -5.5.
        timeZone = SahabatApplication.getTimeZoneHours(gmt);

        // Calculated from the stored coordinates for today's date; getSavedPrefs above has already
        // set method, Asr rule, high-latitude rule and time format.
        prayer_times = prayTime.getPrayerTimes(calendar,latitude,longitude,timeZone);

        boolean jakim = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("jakim", true);
        // With "jakim" off, a seven-entry result has its element at index 4 removed, leaving six
        // rows for the six labels.
        if(!jakim && prayer_times != null && prayer_times.size() == 7){
            prayer_times.remove(4);
        }

        // The label array matches the mode: solat_names2 for database times and solat_names for
        // computed ones.
        if (jakim){
            if(solat_names == null){
                solat_names = getResources().getStringArray(R.array.solat_names2);
            }
        }else{
            if(solat_names == null){
                solat_names = getResources().getStringArray(R.array.solat_names);
            }
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (jakim){

            if(solat_names == null){
                solat_names = getResources().getStringArray(R.array.solat_names2);
            }

            Calendar cc = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String date = dateFormat.format(cc.getTime());

            // State and city fall back to the string "null" when they were never chosen.
            String selectedState = sp.getString("state", "null");
            String selectedCity = sp.getString("city", "null");

            Log.d("FRAGMENT", "SolatTimes1Fragment:" + selectedCity + ", " + selectedState);


            SolatDatabaseHelper db = new SolatDatabaseHelper(getActivity());
            LocationModel loc = new LocationModel(selectedState, selectedCity);
            // Today's row for the chosen place, keyed by a "dd/MM/yyyy" date string; it replaces
            // the computed list below.
            WaktuModel waktuModel = db.getTodayPrayerTimes(loc, date);

            // The list is cleared and refilled in a fixed order of seven times, each converted
            // from "H:mm" to 12-hour text.
            prayer_times.clear();
            prayer_times.add(toTwelveHourFormat(waktuModel.getImsak()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getSubuh()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getSyuruk()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getZohor()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getAsar()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getMaghrib()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getIsyak()));

        }

        // Runs after every change to prayer_times so current_index always refers to the list just
        // built.
        setCurrentIndex();
    }
    private void updateSolatTimes(){

        // Called by the ticker on a new day or when the current index moves; it refreshes the
        // adapter's data.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // In database mode the seven times are reread for today's date, so a date change gives the
        // new day's row.
        if (sp.getBoolean("jakim", true)) {

            Calendar cc = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String date = dateFormat.format(cc.getTime());

            String selectedState = sp.getString("state", "null");
            String selectedCity = sp.getString("city", "null");

            SolatDatabaseHelper db = new SolatDatabaseHelper(getActivity());
            LocationModel loc = new LocationModel(selectedState, selectedCity);
            WaktuModel waktuModel = db.getTodayPrayerTimes(loc, date);

            prayer_times.clear();
            prayer_times.add(toTwelveHourFormat(waktuModel.getImsak()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getSubuh()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getSyuruk()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getZohor()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getAsar()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getMaghrib()));
            prayer_times.add(toTwelveHourFormat(waktuModel.getIsyak()));
        }

        // The adapter gets the new index and list before notifyDataSetChanged so the redrawn rows
        // use both.
        adapter.setCurrentIndex(current_index);
        adapter.setPrayerTimes(prayer_times);
        adapter.notifyDataSetChanged();
        // Also resyncs the stop button with the azan player on each update.
        if(SahabatApplication.isAzanPlaying()){
            btnStop.setVisibility(View.VISIBLE);
        }else{
            btnStop.setVisibility(View.GONE);
        }
    }

    private void getSavedPrefs(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Each setting is stored as a string and parsed to int; defaults are method 5, Asr rule 0,
        // high-latitude rule 3 and time format 1. A non-numeric value makes parseInt throw.
        prayTime.setCalcMethod(Integer.parseInt(sp.getString("convention", "5")));
        prayTime.setAsrJuristic(Integer.parseInt(sp.getString("asr_juristic", "0")));
        prayTime.setAdjustHighLats(Integer.parseInt(sp.getString("high_lat", "3")));
        prayTime.setTimeFormat(Integer.parseInt(sp.getString("time_format", "1")));
    }

    private void setCurrentIndex(){
        if(prayer_times == null){
            return;
        }

        // The scan begins at the previous current row, not at zero, since earlier rows cannot
        // become upcoming later on the same day.
        int start = current_index < 0 ? 0 : current_index;
        int prev_index = current_index;
        // Set again by the scan when it finds a time still ahead.
        current_index = -1;
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);

        // Worked example at 14:00 with times "05:40 am", "05:50 am", "07:10 am", "01:15 pm",
        // "04:35 pm", "07:20 pm", "08:35 pm": index 3 gives 13:15 (passed), index 4 gives 16:35
        // (ahead), so the scan stops at 4 and current_index ends as 3.
        for(int i=start;i<prayer_times.size();i++){
            String time = prayer_times.get(i);
            int pos = time.indexOf(":");
            // The hour is the text before the colon, with one leading zero dropped: "04:35 pm"
            // gives "4", "12:30 pm" gives "12".
            String timeHourString = time.startsWith("0") ? time.substring(1, pos) : time.substring(0, pos);

            // An "am" suffix marks morning; otherwise a "pm" suffix found after the start marks
            // afternoon; with neither, the time is treated as 24-hour.
            int suffix = time.indexOf("am");
            boolean isPM;
            if (suffix < 0) {
                suffix = time.indexOf("pm");
                isPM = suffix > 0;
            } else {
                isPM = false;
            }

            // The minutes run from after the colon to the suffix, or to the end without one, then
            // are trimmed of spaces and one leading zero.
            String timeMinuteString = suffix < 0 ? time.substring(pos + 1) : time.substring(pos + 1, suffix);
            timeMinuteString = timeMinuteString.trim();
            if(timeMinuteString.startsWith("0")){
                timeMinuteString = timeMinuteString.substring(1);
            }
            int timeHour = Integer.parseInt(timeHourString);
            int timeMinute = Integer.parseInt(timeMinuteString);

            // 12 pm is already hour 12 on the 24-hour clock
            if(isPM && timeHour != 12){
                timeHour+=12;
            }

            // A time is still ahead if its hour is later, or if the hour matches and its minute is
            // later; a time equal to the current minute counts as passed.
            if(currentHour < timeHour){
                current_index = i;
                break;
            }else if(currentHour == timeHour){
                if(currentMinute < timeMinute){
                    current_index = i;
                    break;
                }
            }
        }

        // If no upcoming time was found, the last prayer of the day has passed, so the index is
        // pinned to the last row. Otherwise the entry just before the first upcoming one is the
        // current one. That gives -1 when even the first time is still ahead.
        if(current_index < 0){
            current_index = prayer_times.size() - 1;
        }else if(current_index >=0){
            current_index-=1;
        }

        Log.v("SolatTimesActivity","setCurrentIndex() AFTER LOOP current_index: "+current_index);

        // doUpdate records whether the current row moved since the previous call, which decides
        // whether the ticker refreshes the adapter.
        if(current_index == prev_index){
            Log.v("SolatTimesActivity","setCurrentIndex(): "+prev_index+" == "+current_index);
            doUpdate = false;
        }else{
            Log.v("SolatTimesActivity","setCurrentIndex(): "+prev_index+" != "+current_index);
            doUpdate = true;
        }

        Log.v("SolatTimesActivity","setCurrentIndex() END current_index: "+current_index);
    }

    private void getLocationAddress(){

        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);
            // Asks the geocoder for at most one address at the stored coordinates, in English.
            List<Address> addresses = geocoder.getFromLocation(latitude,longitude, 1);

            Log.d("GEOCODE", latitude + ", " + longitude);
            // No address yet: fetchAddress stays true so the ticker asks again each minute.
            if(addresses.isEmpty()){
                Log.v("SolatTimesActivity", "Waiting for Location");
                Log.d("GEOCODE", "ADDRESS EMPTY");
                fetchAddress = true;
            }
            else {
                if (addresses.size() > 0) {
                    Log.d("GEOCODE", "ADDRESS NOT EMPTY");
                    Log.v("SolatTimesActivity", addresses.get(0).getFeatureName() + ", "
                            + addresses.get(0).getLocality() + ", "
                            + addresses.get(0).getAdminArea() + ", "
                            + addresses.get(0).getCountryName());

                    // Locality, admin area and country on separate lines; any of them that is null
                    // is shown as the text "null".
                    locAddress = addresses.get(0).getLocality() + ",\n"
                            + addresses.get(0).getAdminArea() + ",\n"
                            + addresses.get(0).getCountryName();

                    Log.d("LOCATION", locAddress);

                    if(locAddress != null) {
                        if (locAddress.length() > 0) {
                            textviewLocation.setText(locAddress);
                            fetchAddress = false;
                        } else {
                            fetchAddress = true;
                        }
                    }else{
                        fetchAddress = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a geocoder or network error, is logged and leaves
            // fetchAddress as it was.
            e.printStackTrace(); // getFromLocation() may sometimes fail
        }
    }

    public void createSharedPrefs() {
        mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        myEditor = mySharedPrefs.edit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the repeating minute task so it stops touching this fragment's views once they
        // are gone.
        mHandler.removeCallbacksAndMessages(null);
        ((HomeActivity) getActivity()).fixMenu();
        title.setText(getString(R.string.app_name));
    }

    private String toTwelveHourFormat(String timeIn24) {

        // Input is 24-hour text such as "5:50" or "19:20"; "H" accepts one or two hour digits.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        Date dt = null;
        try {
            dt = sdf.parse(timeIn24);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Output is lowercase 12-hour text with two-digit hours, for example "19:20" becomes
        // "07:20 pm", the shape setCurrentIndex expects.
        return new SimpleDateFormat("hh:mm a", Locale.US).format(dt).toLowerCase();

    }


    /**
     * Sets the list's height to the sum of all its rows so the whole list shows without scrolling
     * itself; it does nothing when there is no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // The measure spec is built from the list's current width in UNSPECIFIED mode, so rows are
        // measured at their natural size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convert view, so the adapter may reuse one
            // view to measure every row.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair: seven rows of 48 px with a 2 px divider give
        // 336 + 12 = 348 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }
}
