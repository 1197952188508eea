/*
 * Drives the home screen of the app. onCreate forces the Indonesian locale, adds the navigation
 * fragment and the centerpiece fragment, writes the logo image to external storage and schedules a
 * daily broadcast. onResume starts a quote-of-the-day fetch when the stored publish date is not
 * today or the language preference changed; the activity hands itself to FetchContentTask as the
 * TaskListener, and onTaskCompleted stores the quote in the "prefs" file and pushes it to the
 * centerpiece. An edit mode, marked by BaseActivity.position being 10 together with isInEditMode,
 * swaps a QuoteMenuFragment into the menu container under a back-stack entry, and onBackPressed
 * undoes it. Most public setters and getters forward straight to centerpieceFragment, so they need
 * it to be non-null.
 */
package com.dalvavik.sahabat.ui.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.ui.fragments.CenterpieceFragment;
import com.dalvavik.sahabat.ui.fragments.QuickNavFragment;
import com.dalvavik.sahabat.ui.fragments.QuoteMenuFragment;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.CustomScrollView;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.QuoteAlarmReceiver;
import com.dalvavik.sahabat.util.SolatDatabaseHelper;
import com.dalvavik.sahabat.util.TaskListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TaskListener so the same object can serve as both context and listener for the quote
 * fetch started in getQOTD.
 */
public class HomeActivity extends BaseActivity
        implements TaskListener {

    private static final String TAG = "HomeActivity";
    private Button btnShare;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Spinner stateSp2, citySp2;
    private String state, city;
    /**
     * Read in onResume to restore the selected tab on the navigation fragment; it changes only
     * through setTab_position.
     */
    private int tab_position;

    private TextView fcenterpc_text;
    public CenterpieceFragment centerpieceFragment;
    public QuoteMenuFragment quoteMenuFragment;
    public FrameLayout fragment_container_centerpiece;
    public FrameLayout fragment_container_menu;
    private FetchContentTask fcTask;
    /**
     * qotdLang is the language of the last fetch actually started, seeded from the "lang"
     * preference with "EN" as default; qotdDate mirrors "datepublish" from the "prefs" file and is
     * re-read on each resume.
     */
    private String qotdLang, qotdDate;
    /**
     * Set by onTaskStarted and cleared by onTaskCompleted, so getQOTD never starts a second fetch
     * while one is in flight.
     */
    private boolean isTaskRunning = false;
    private boolean isConnected = false;
    /**
     * Keeps registerReceiver from registering the same receiver twice; onPause clears it so the
     * next resume registers again.
     */
    private boolean isReceiverRegistered;

    /**
     * Holds whichever dialog was shown last, either the location picker or the exit confirmation.
     */
    AlertDialog levelDialog;
    /**
     * True from showFragmentEdit until the edit branch of onBackPressed; a second showFragmentEdit
     * call while it is true does nothing.
     */
    public boolean isInEditMode = false;
    Menu menu;

    public MediaPlayer mainPlayer;
    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private RelativeLayout home_mathurat_main, home_soul_main, home_byte_main;
    private static int ALARM_ID = 211;
    /**
     * Snapshot of the menu container's layout params and height, taken when edit mode starts and
     * handed back by getMenuFragmentLayoutParams.
     */
    private RelativeLayout.LayoutParams menuFragmentParams;
    private int fragmentHeight;

    CustomScrollView homeScroller;
    private Button confirmBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the home layout into frameLayout, a container inherited from the base class, so
        // every findViewById below depends on this coming first.
        getLayoutInflater().inflate(R.layout.activity_home, frameLayout);

        hideProgressBar();

        mainPlayer = null;
        /*
        Force Bahasa
         */
        Locale myLocale = new Locale("id");
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Updating the base context resources makes later getString calls resolve the "id"
        // resources; Locale.setDefault also sets the locale used by SimpleDateFormat in
        // getCurrentDate.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        title.setText(getString(R.string.app_name));


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        final QuickNavFragment quickNavFragment = new QuickNavFragment();
        // The tag "Navigate" is what onResume uses with findFragmentByTag to reach this fragment
        // again.
        ft.add(R.id.navigationFrame, quickNavFragment, "Navigate");
        ft.commit();


        // for centerpiece
        fcenterpc_text = (TextView) findViewById(R.id.fcenterpc_text);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Language comes from the default preferences, while the publish date comes from the
        // separate "prefs" file; the two stores are distinct.
        qotdLang = pref.getString("lang", "EN");
        SharedPreferences prefs = getSharedPreferences("prefs", 0);
        qotdDate = prefs.getString("datepublish", "");
        Log.v(TAG, "onCreate() " + "QOTD lang: " + qotdLang +
                        ", date: " + qotdDate + ", now: " + getCurrentDate());
        fragment_container_centerpiece = (FrameLayout)
                findViewById(R.id.home_fcontainer_centerpiece);
        fragment_container_menu = (FrameLayout)
                findViewById(R.id.home_fcontainer_menu);

        // initHome runs only when both containers exist in the inflated layout, since it adds the
        // centerpiece and sizes the menu container.
        if (fragment_container_centerpiece != null && fragment_container_menu != null) {
            initHome();
        }

        clearNotifications();

        sendAnalytics(TAG, "SCREEN", "ENTER", "QOTD " + qotdLang);


        // Writes the logo to external storage on every creation and passes the resulting file Uri
        // to the inherited setImageUri.
        setImageUri(getImageFromFile());

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // Treated as true when the key was never written.
        boolean jakim = shared.getBoolean("jakim", true);

        // we need to check if user is in welcome screen.
        Intent intent = getIntent();
        String activity = intent.getStringExtra("Activity");
        if (activity == null) {
            // A missing "Activity" extra becomes "Null", so the equals call below never runs on
            // null.
            activity = "Null";
        }

        SharedPreferences sharedPref = getSharedPreferences("prefs", 0);
        // The string "null" is the default for both keys and stands for no stored location; the OK
        // button in showSelectLocationDialog writes these same keys.
        String sState = sharedPref.getString("state", "null");
        String sCity = sharedPref.getString("city", "null");

        if (jakim && !activity.equals("Welcome") && sState.equals("null")) {
            if (sCity.equals("null")) {
            }
        }

        // Runs on each creation; because the PendingIntent uses the same request code and intent
        // with FLAG_UPDATE_CURRENT, setRepeating replaces the earlier alarm instead of adding
        // another.
        prepAlarm();
    }

    private void forceCrash() {
        // Throws unconditionally and nothing here catches it.
        throw new RuntimeException("This is a crash");
    }

    /**
     * Builds a non-cancelable dialog with a state and a city spinner; picking a state refills the
     * city spinner, and only OK closes the dialog and stores both names.
     */
    private void showSelectLocationDialog() {

        final SolatDatabaseHelper helper = new SolatDatabaseHelper(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_location, null);

        stateSp2 = (Spinner) dialogView.findViewById(R.id.stateSp2);
        citySp2 = (Spinner) dialogView.findViewById(R.id.citySp2);

        // Must come after both spinners are looked up, since it sets the state adapter and its
        // listener fills citySp2.
        setStateSpinnerResource(helper);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Choose location for prayer times");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds "city, state" text for the toast, for example city "A" and state "B" give
                // "A, B".
                String spinnerCityText = citySp2.getSelectedItem().toString()
                        + ", " + stateSp2.getSelectedItem().toString();

                // store state and city in shared pref
                SharedPreferences shared = getSharedPreferences("prefs", 0);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("state", stateSp2.getSelectedItem().toString());
                editor.putString("city", citySp2.getSelectedItem().toString());
                // commit writes synchronously, unlike apply used in onTaskCompleted.
                editor.commit();

                Toast.makeText(HomeActivity.this, spinnerCityText, Toast.LENGTH_SHORT).show();

            }
        });

        builder.setView(dialogView);

        levelDialog = builder.create();
        levelDialog.show();
    }

    private void prepAlarm() {

        Calendar calendar = Calendar.getInstance();
        // The alarm is set for the next 01:30:00 in the device's time zone and repeats daily.
        // Milliseconds are left as they were from the current time.
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        // Moves to tomorrow once today's 01:30 has passed: at 09:00 the first trigger is tomorrow
        // 01:30, while at 00:45 it is today 01:30.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent alarmIntent = new Intent(HomeActivity.this,
                QuoteAlarmReceiver.class);
        // This extra travels with each broadcast the alarm delivers to QuoteAlarmReceiver.
        alarmIntent.putExtra("QOTD", "quote");

        PendingIntent pendingIntent
                = PendingIntent.getBroadcast(HomeActivity.this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager
                = (AlarmManager) HomeActivity.this.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm is due.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);

        Log.d("TIME", "alarm time: " + calendar.getTime());
    }

    /**
     * Copies the state names from the string array resource into a list for the adapter; each
     * state selection reloads the city spinner from the database.
     */
    private void setStateSpinnerResource(final SolatDatabaseHelper helper) {

        List<String> states = new ArrayList<>();
        for (String state : getResources().getStringArray(R.array.pref_state_list)) {
            states.add(state);
        }

        ArrayAdapter<String> stateSpinnerAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, states);
        stateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSp2.setAdapter(stateSpinnerAdapter);

        stateSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // The chosen state is kept in the field and passed on so the city list matches it.
                state = stateSp2.getSelectedItem().toString();
                setCitySpinnerResource(helper, state);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setCitySpinnerResource(SolatDatabaseHelper helper, String state) {
        // City names come from SolatDatabaseHelper for the given state; Collections.sort reorders
        // that list in place, and String.compareTo orders by character code, so names starting
        // with capitals sort before lowercase ones.
        List<String> cities = helper.getAllCityNames(state);
        Collections.sort(cities, new Comparator<String>() {
            @Override
            public int compare(String city1, String city2) {
                return city1.compareTo(city2);
            }
        });

        ArrayAdapter<String> citySpinnerAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
        citySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting a new adapter replaces the city list each time the state changes.
        citySp2.setAdapter(citySpinnerAdapter);

        citySp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // The OK button reads citySp2 directly, not this field.
                city = citySp2.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // look up the existing navigation fragment
        QuickNavFragment quickNavFragment = (QuickNavFragment) getSupportFragmentManager().findFragmentByTag("Navigate");
        if (quickNavFragment != null) {

            Log.d("QUICKNAV", "Found it");
            // Restores the tab that was selected before the activity paused.
            quickNavFragment.tabState(getTab_position());
        } else {
            Log.d("QUICKNAV", "Didn't found it");
        }

        // Pairs with the unregister in onPause.
        registerReceiver();

        String curDate = getCurrentDate();
        SharedPreferences preferences = getSharedPreferences("prefs", 0);
        // Re-read because onTaskCompleted writes a new "datepublish" after a fetch.
        qotdDate = preferences.getString("datepublish", "");
        Log.v(TAG, "onResume() " + "QOTD lang: " + qotdLang +
                        ", date: " + qotdDate + ", now: " + curDate
        );
        // getQOTD repeats its own check on language and date, so prefChanged alone, with the same
        // language and today's date, starts no fetch and stays true.
        if (SahabatApplication.prefChanged || !curDate.equalsIgnoreCase(qotdDate)) {
            Log.v(TAG, "onResume() " + "Language pref changed / old QOTD, fetch new QOTD");

            getQOTD();

        }
    }


    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Reset so the registration in the next onResume is not skipped.
        isReceiverRegistered = false;
        super.onPause();
    }

    private void clearNotifications() {
        Log.v(TAG, "clearNotifications()");
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the azan notification. Other ids are left alone.
        notificationManager.cancel(Constants.NOTIF_ID);
    }

    private void registerReceiver() {
        Log.v(TAG, "registerReceiver() STARTS");
        // Registers at most once per resume; the filter matches only local broadcasts with the
        // action "registrationComplete".
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        Log.v(TAG, "checkPlayServices() STARTS");
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        Log.v(TAG, "checkPlayServices() resultCode: " + resultCode + " must be: " +
                ConnectionResult.SUCCESS);
        // Both failure branches return false; the non-resolvable case also finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.v(TAG, "checkPlayServices() resultCode != ConnectionResult.SUCCESS");
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.v(TAG, "checkPlayServices() This device is not supported.");
                finish();
            }
            return false;
        }
        Log.v(TAG, "checkPlayServices() connection success?");
        return true;
    }

    /**
     * Reuses a centerpiece already tagged "f0" if one exists; position 10 means edit mode was left
     * open, so its back-stack entry is popped instead of adding fragments.
     */
    public void initHome() {
        Log.v(TAG, "initHome()" + " current_page: " + BaseActivity.position);

        centerpieceFragment = (CenterpieceFragment)
                getSupportFragmentManager().findFragmentByTag("f0");

        if (BaseActivity.position == 10) {

            if (centerpieceFragment != null) {

                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            addHomeFragments();
        }

        // Reset whether or not a pop happened, so the next visit starts outside edit mode.
        BaseActivity.position = 0;

        home_byte_main = (RelativeLayout) findViewById(R.id.home_byte_main);
        home_soul_main = (RelativeLayout) findViewById(R.id.home_soul_main);
        home_mathurat_main = (RelativeLayout) findViewById(R.id.home_mathurat_main);


        // Needs fragment_container_menu, which onCreate checked before calling here.
        setMenuHeight();


    }

    private void addHomeFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        boolean changeFt = false;
        // Adds a centerpiece only when no "f0" fragment was found, so a recreated activity does
        // not stack a second one.
        if (centerpieceFragment == null) {
            centerpieceFragment = new CenterpieceFragment();
            if (centerpieceFragment != null) {
                String tag = "f0";
                ft.add(R.id.home_fcontainer_centerpiece, centerpieceFragment, tag);

                changeFt = true;

            }
        }

        // Commits only when the transaction holds an add.
        if (changeFt) {

            ft.commit();
        }
    }

    public void showFragmentEdit() {
        Log.v(TAG, "showFragmentEdit()");
        /*
        check if already in edit mode
        if is, no need to proceed further
         */
        if (isInEditMode) {
            Log.v(TAG, "showFragmentEdit() already in edit mode, do nothing");

        } else {
            hidePray();

            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(true);

            title.setVisibility(View.GONE);

            sendAnalytics(TAG, "Action", "Edit", "QOTD");

            // get layout params of fragment container menu


            menuFragmentParams
                    = new RelativeLayout.LayoutParams(fragment_container_menu.getLayoutParams());

            fragmentHeight = fragment_container_menu.getHeight();

            // Scrolls the centerpiece to the top and locks scrolling for the length of edit mode;
            // onBackPressed and enableScroll unlock it.
            centerpieceFragment.setScrollTo(0, 0);

            centerpieceFragment.setScrollEnable(false);

            findViewById(R.id.home_byte_main).setVisibility(View.GONE);
            findViewById(R.id.home_soul_main).setVisibility(View.GONE);
            findViewById(R.id.home_mathurat_main).setVisibility(View.GONE);

            FragmentManager fmMenu = getSupportFragmentManager();
            FragmentTransaction ftMenu = fmMenu.beginTransaction();


            quoteMenuFragment = new QuoteMenuFragment();
            if (quoteMenuFragment != null) {
                String tagMenu = "QUOTE";
                // replace plus addToBackStack lets popBackStackImmediate in onBackPressed put back
                // the container's earlier content.
                ftMenu.replace(R.id.home_fcontainer_menu, quoteMenuFragment, tagMenu);
                //Add to backstack

                ftMenu.addToBackStack(null);
                ftMenu.commit();


                Log.d("CFRAGMENT", "NOT NULL");
            } else {
                Log.d("CFRAGMENT", "IS NULL");
            }


            // Position 10 is the marker that onBackPressed and initHome read to detect edit mode.
            BaseActivity.position = 10;
            isInEditMode = true;
            fragment_container_menu.setVisibility(View.VISIBLE);

            Log.v(TAG, "showFragmentEdit() fragmentHeight: " + fragment_container_menu.getHeight());
        }
    }

    /**
     * Returns null before edit mode has ever been entered; otherwise it returns the stored params
     * object itself, with its height set back to the height saved on entry.
     */
    public RelativeLayout.LayoutParams getMenuFragmentLayoutParams() {
        Log.v(TAG, "getMenuFragmentLayoutParams()" +
                " fragmentHeight: " + fragmentHeight);

        if (menuFragmentParams != null) {
            menuFragmentParams.height = fragmentHeight;
        }

        return menuFragmentParams;
    }

    /**
     * This and the forwarders below call centerpieceFragment directly, so they work only after
     * addHomeFragments or initHome has set it.
     */
    public void setWallpaperTo(int wallpaperId) {
        Log.v(TAG, "setWallpaperTo()"
                + " wallpaperId: " + wallpaperId);
        centerpieceFragment.setWallpaperTo(wallpaperId);
    }

    public void setFont(String fontRes) {
        centerpieceFragment.setFont(fontRes);
    }

    public void setTextColor(int colorId) {
        Log.v(TAG, "setTextColor()"
                + " colorid: " + colorId);
        centerpieceFragment.setTextColor(colorId);
    }

    public void setFontSize(int size) {
        centerpieceFragment.setFontSize(size);
    }

    public void setOpacity(float opacity) {
        centerpieceFragment.setOpacity(opacity);
    }

    public void setAlignment(int alignment) {
        centerpieceFragment.setAlignment(alignment);
    }

    public void setShadowColor(int colorId) {
        centerpieceFragment.setShadowColor(colorId);
    }

    public void setShadowOpacity(float opacity) {
        centerpieceFragment.setShadowOpacity(opacity);
    }

    public int getFontSize() {
        return centerpieceFragment.getFontSize();
    }

    public float getOpacity() {
        return centerpieceFragment.getOpacity();
    }

    /**
     * The Uri from viewToImage becomes the stream shared by startShareIntent.
     */
    public Uri getCenterpieceImageUri() {

        return centerpieceFragment.viewToImage();
    }

    @Override
    public void onBackPressed() {
        // Edit branch: the immediate pop removes the quote menu before the home panels, menu
        // items, title and scrolling are restored; home_soul_main stays hidden, as in enableHome.
        if (BaseActivity.position == 10) {
            Log.v(TAG, "onBackPressed() " + "back to main page");
            Log.v(TAG, "onBackPressed() fragmentHeight: "
                    + fragment_container_menu.getHeight());

            getSupportFragmentManager().popBackStackImmediate();
            Log.v(TAG, "onBackPressed() after popBackStackImmediate()");
            // fragmentEditHeight and fragmentMenuHeight are inherited and only logged here.
            Log.v(TAG, "onBackPressed() BaseActivity.fragmentEditHeight: " + fragmentEditHeight
                    + ", BaseActivity.fragmentMenuHeight: " + fragmentMenuHeight);

            BaseActivity.position = 0;

            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            title.setVisibility(View.VISIBLE);


            findViewById(R.id.home_byte_main).setVisibility(View.VISIBLE);
            findViewById(R.id.home_mathurat_main).setVisibility(View.VISIBLE);
            fragment_container_menu.setVisibility(View.GONE);

            centerpieceFragment.setEditing(false);

            centerpieceFragment.showTicker();
            isInEditMode = false;

            centerpieceFragment.setScrollEnable(true);

            showPray();

        } else {
            Log.v(TAG, "onBackPressed() " + "exit");
            // With an empty back stack, back asks for confirmation instead of finishing; otherwise
            // it pops one entry, such as the one hideHome adds.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                closeDialog();

                Log.d(TAG, "onBackPressed() " + "backstack 0");
            } else {
                getSupportFragmentManager().popBackStack();
                Log.d(TAG, "super.onBackPressed()");
            }
        }
    }

    private void closeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Exit PeaceBeUponYou?");

        builder.setPositiveButton("Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        levelDialog = builder.create();
        levelDialog.show();

        // center the dialog title
        TextView textView = (TextView) levelDialog.findViewById(
                getResources().getIdentifier("alertTitle", "id", "android"));

        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
    }

    private void getQOTD() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String newLang = pref.getString("lang", qotdLang);
        Log.v(TAG, "getQOTD() " + "newLang: " + newLang + ", qotdLang: " + qotdLang);
        // The fetch runs when the language differs from the one already held or the stored quote
        // is not today's. The language counts as held only once its request is sent.
        if (!newLang.equalsIgnoreCase(qotdLang) || !getCurrentDate().equalsIgnoreCase(qotdDate)) {
            Log.v(TAG, "getQOTD() " + "YES FETCH IT qotdLang: " + newLang);
            // Connectivity is asked of the application on every call rather than cached.
            isConnected = ((SahabatApplication) getApplication()).isConnected();
            // With a task already running and a network present, nothing happens and qotdLang is
            // left alone, so a later resume retries; with no network a dialog points to the Wi-Fi
            // settings.
            if (!isTaskRunning && isConnected) {
                qotdLang = newLang;
                // progressBar is inherited; onTaskCompleted hides it again.
                progressBar.setVisibility(View.VISIBLE);
                fcTask = new FetchContentTask(this, this, frameLayout);
                // The chosen language is appended as the "lang" query parameter of the request.
                fcTask.execute(new String[]{"http://www.quotes-service.example/peacebeuponyou/fire/qotd.php?lang=" + qotdLang});
            } else if (!isConnected) {
                ((SahabatApplication) getApplication()).
                        showNoProviderDialog(this, Settings.ACTION_WIFI_SETTINGS, R.string.prompt_no_network);
            }
        }
    }


    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
    }

    @Override
    public List onTaskCompleted(JSONArray results) {
        // Null or empty results leave count at 0, skip the loop and still clear the running flag,
        // the progress bar and prefChanged.
        int count = 0;
        if (results != null) {
            count = results.length();
        }
        Log.v(TAG, "count: " + count);
        if (count > 0) {
            try {
                for (int i = 0; i < count; i++) {

                    // optString gives an empty string for a missing key, so absent fields are
                    // stored as empty rather than failing.
                    JSONObject row = results.getJSONObject(i);
                    String quote = row.optString("quote");
                    String source = row.optString("source");
                    String datepublish = row.optString("datepublish");
                    String lang = row.optString("lang");

                    Log.v(TAG, "Quote: " + quote);
                    Log.v(TAG, "source: " + source);
                    Log.v(TAG, "datepublish: " + datepublish);
                    Log.v(TAG, "lang: " + lang);

                    SharedPreferences preferences = getSharedPreferences("prefs", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Stored quote text is quote, then the line_separator string, then source;
                    // with several rows each one overwrites the same keys, so the last row wins in
                    // storage and on screen.
                    String quoteText = quote
                            + getResources().getString(R.string.line_separator) + source;
                    editor.putString("quote", quoteText);
                    editor.putString("source", source);
                    // The server's "datepublish" is saved as is; it suppresses the next fetch only
                    // if it matches getCurrentDate's "yyyy-MM-dd" text for today.
                    editor.putString("datepublish", datepublish);
                    editor.apply();

                    centerpieceFragment.setTextTo(quoteText);

                }

            } catch (Exception e) {
                // Any JSON or other failure inside the loop is rethrown unchecked, so the cleanup
                // lines below do not run in that case.
                throw new RuntimeException(e);
            }
        }

        isTaskRunning = false;
        progressBar.setVisibility(View.GONE);

        SahabatApplication.prefChanged = false; // so fetch not executed again
        return null;
    }

    private String getCurrentDate() {
        // Uses the device's default time zone, so "today" changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is stored before inflation so later calls on menu see the same object that gets
        // the items.
        this.menu = menu;
        setMenu(menu);
        getMenuInflater().inflate(R.menu.menu_home, this.menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Each branch falls through to the superclass, whose result is returned.
        if (itemId == R.id.itemShare) {
            sendAnalytics("HOME", "Action", "Share", "APP");
            shareAppIntent();
        } else if (itemId == R.id.itemCancel) {

            // Cancel reuses the back handling so leaving edit mode follows a single path.
            onBackPressed();
        } else if (itemId == R.id.itemShareQuote) {

            sendAnalytics("HOME", "Action", "Share", "QOTD");
            startShareIntent();
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareAppIntent() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_message));
        startActivity(Intent.createChooser(shareIntent, "Share PeaceBeUponYou via..."));
    }

    public Uri getImageFromFile() {

        // Decodes the logo drawable and compresses it to JPEG at quality 100 in memory before
        // writing.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pbuu_logo);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        //create a file to write bitmap data
        File myDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdir();

        }

        String name = "pbuu_logo.jpg";
        File file = new File(myDir.getAbsolutePath(), name);
        try {

            // write the bytes in file

            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (IOException e) {
            // On an IOException only a log line is written, and the Uri below is returned anyway.
            Log.v(TAG, "getImageFromFile()" +
                    " Exception: " + e.getMessage());
        }

        return Uri.fromFile(file);
    }

    public void showOverflowMenu(boolean show) {
        // Does nothing until onCreateOptionsMenu has stored the menu.
        if (menu == null) {
            return;
        }
        menu.setGroupVisible(R.id.main_menu_group, show);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public int getTab_position() {
        return tab_position;
    }

    public void setTab_position(int tab_position) {
        this.tab_position = tab_position;
    }

    /**
     * Shows the ticker, byte and mathurat panels and hides the centerpiece text layout and the
     * soul panel.
     */
    public void enableHome() {
        findViewById(R.id.tickerRL).setVisibility(View.VISIBLE);
        findViewById(R.id.fcenterpc_layout).setVisibility(View.GONE);
        findViewById(R.id.home_byte_main).setVisibility(View.VISIBLE);
        findViewById(R.id.home_soul_main).setVisibility(View.GONE);
        findViewById(R.id.home_mathurat_main).setVisibility(View.VISIBLE);
    }

    /**
     * Puts items 0, 1 and 2 back to the non-edit state set by onBackPressed and pins each one to
     * the action bar; it needs a created menu with at least three items.
     */
    public void fixMenu() {
        Log.d("MENU", "Fixing it!");
        MenuItem shareItem = menu.getItem(0);

        shareItem.setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem cancelItem = menu.getItem(1);

        cancelItem.setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem shareQuote = menu.getItem(2);

        shareQuote.setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        title.setVisibility(View.VISIBLE);

        Log.d("MENU", String.valueOf(menu.size()));


    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Hides the centerpiece under a back-stack entry, so a later back press outside edit mode pops
     * the entry and shows it again.
     */
    public void hideHome() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.hide(centerpieceFragment);
        ft.addToBackStack(null);

        ft.commit();
    }


    private void startShareIntent() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Shares the quote as a JPEG stream built from the centerpiece view.
        shareIntent.setType("image/jpg");

        shareIntent.putExtra(Intent.EXTRA_STREAM, getCenterpieceImageUri());
        startActivity(Intent.createChooser(shareIntent, "Send quote via..."));
    }

    public void showPray() {
        // The prayer-times view belongs to the centerpiece; hidePray and showPray bracket edit
        // mode.
        RelativeLayout sRootView = centerpieceFragment.getSolatRootView();
        sRootView.setVisibility(View.VISIBLE);
    }

    public void hidePray() {
        RelativeLayout sRootView = centerpieceFragment.getSolatRootView();
        sRootView.setVisibility(View.GONE);
    }


    public void setMenuHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int screenWidth = screenSize.x;
        // Integer division truncates: a screen height of 1920 px gives a 640 px container, and
        // 1000 px gives 333.
        int screenHeight = screenSize.y;

        // menu container takes the bottom third of the screen
        RelativeLayout.LayoutParams homeLayoutParams
                = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 3);

        homeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Replaces any params from the XML layout, so only the height and bottom alignment set
        // here apply.
        fragment_container_menu.setLayoutParams(homeLayoutParams);
    }

    public void enableScroll() {

        // Re-enables the scrolling that showFragmentEdit turned off.
        centerpieceFragment.setScrollEnable(true);
    }

}
