/*
 * Startup screen that fetches a quote of the day, then finds a location, and after
 * Constants.SPLASH_TIMEOUT opens WelcomeActivity on a first launch or HomeActivity otherwise,
 * passing latitude and longitude as extras. Control runs onCreate, getQOTD, onTaskCompleted,
 * getCurrentLocation and then proceed. A missing network or location provider detours through a
 * dialog: its OK opens system settings and comes back through onActivityResult, and its Cancel
 * goes straight to proceed. A permission request resumes in onRequestPermissionsResult. The extras
 * fall back to the default coordinates when no fix is known by the time proceed's timer fires.
 */
package com.dalvavik.sahabat.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.SolatDatabaseHelper;
import com.dalvavik.sahabat.util.TaskListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity implements TaskListener {

    /**
     * Request code for the location permission request, which asks for coarse and fine together.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 0;
    /**
     * Latest known fix. It is written by getCurrentLocation and the listener, and read only when
     * proceed's timer fires.
     */
    private Location myLocation;
    private LocationListener listener;
    /**
     * Read from the "firstlaunch2" key; proceed uses it to choose WelcomeActivity over
     * HomeActivity.
     */
    private boolean first_launch = true;
    private SharedPreferences mSharedPreferences;
    private FetchContentTask fcTask;
    /**
     * Set by onTaskStarted and cleared in onTaskCompleted, so getQOTD does not start a second
     * fetch while one runs.
     */
    private boolean isTaskRunning = false;
    private boolean isConnected = false;
    private String qotdLang = "EN";
    private Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        mSharedPreferences = getSharedPreferences("prefs", 0);

        first_launch = mSharedPreferences.getBoolean("firstlaunch2", true);

        if (first_launch) {
            Log.d("SPLASH", "first_launch is TRUE");
        } else {
            Log.d("SPLASH", "first_launch is FALSE");
        }

        setupDB();

        // Starts the chain that ends in proceed; the location is looked up only after the quote
        // fetch completes or a dialog is answered.
        getQOTD();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a listener that stayed registered because getCurrentLocation found no fix.
        if (listener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(listener);
        }
    }

    private void proceed() {
        // The delay gives a still-registered listener time to set myLocation. Reading it inside
        // run picks up such a late fix.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent intent;

                if (first_launch) {
                    intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, HomeActivity.class);
                }

                if (myLocation != null) {
                    intent.putExtra("latitude", myLocation.getLatitude());
                    intent.putExtra("longitude", myLocation.getLongitude());
                } else {
                    intent.putExtra("latitude", Constants.DEFAULT_LATITUDE);
                    intent.putExtra("longitude", Constants.DEFAULT_LONGITUDE);
                }

                startActivity(intent);

                // Removes the splash screen so Back from the next screen does not return to it.
                finish();

            }
        }, Constants.SPLASH_TIMEOUT);
    }

    /*
     * Get current location (last known location)
     */
    private void getCurrentLocation() {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Permission is requested only when both coarse and fine are denied on API 23 and above;
        // holding either one goes straight to the provider lookup.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions( this, new String[] {
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    MY_PERMISSION_ACCESS_COARSE_LOCATION );

            // The flow resumes in onRequestPermissionsResult.
            myLocation = null;

        } else {

            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // don't start listeners if no provider is enabled
            if(!gps_enabled && !network_enabled){
                Log.v("SplashActivity", "getCurrentLocation() No GPS no network provider");

                showNoProviderDialog(Settings.ACTION_LOCATION_SOURCE_SETTINGS, R.string.prompt_enable_location);

                // Returns without calling proceed; the dialog's buttons carry the flow on.
                return;

            } else {

                listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                        Log.v("SplashActivity", "onStatusChanged() provider: " + s + ", status: " + i);
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                        Log.v("SplashActivity", "onProviderEnabled() provider: " + s);
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        Log.v("SplashActivity", "onProviderDisabled() provider: " + s);
                    }
                };

                // When both providers are on, the GPS block runs second, and its last-known value
                // replaces the network one, even when it is null.
                if (network_enabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                    myLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // update using gps if enabled
                if (gps_enabled) {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                    myLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                // Proceed to next activity
                proceed();

                // get one shot location
                if (myLocation != null) {
                    // Once a fix exists the listener is dropped. Otherwise it stays registered so
                    // a fix can still arrive before proceed's timer fires, until onDestroy.
                    lm.removeUpdates(listener);
                }

            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("SplashScreen", "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);

        switch(resultCode) {

            case Activity.RESULT_OK:

                // User has enabled GPS, re-call getCurrentLocation() to get user location update
                getCurrentLocation();
                break;

            default:
                // Settings screens return a cancelled result, so the location is read again here
                // too; with no provider on, the prompt's cancel continues with the defaults.
                getCurrentLocation();
                break;
        }

    }

    private void getQOTD() {

        // With no network the fetch is skipped and the Wi-Fi prompt takes over. Returning from its
        // settings leads to the location lookup, not to a second fetch.
        isConnected = ((SahabatApplication) getApplication()).isConnected();

        if (!isTaskRunning && isConnected) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            qotdLang = prefs.getString("lang", "EN");

            Log.v("SplashScreen", "Saved qotd Language: " + qotdLang);

            fcTask = new FetchContentTask(this,this);
            // The language from default preferences, "EN" when unset, is sent as the lang query
            // parameter; results come back through onTaskCompleted.
            fcTask.execute("http://www.content-server.example/peacebeuponyou/fire/qotd.php?lang=" + qotdLang);

        } else {

            if (!isConnected) {
                // No internet? Let the user enable it!  :)
                showNoProviderDialog(Settings.ACTION_WIFI_SETTINGS, R.string.prompt_no_network);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION: {
                // grantResults[0] is the coarse location result, since coarse is first in the
                // requested array. A denial or an empty result from a cancelled request continues
                // with the defaults.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                } else {
                    // continue with the default location
                    proceed();
                }
            }
        }
    }

    /**
     * Shows a prompt whose OK opens the settings screen named by intentString for a result,
     * resuming in onActivityResult, and whose Cancel goes straight to proceed.
     */
    private void showNoProviderDialog(final String intentString, int message) {

        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent myIntent = new Intent(intentString);
                        // onActivityResult does not check request code 1.
                        startActivityForResult(myIntent, 1);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        proceed();
                    }
                })
                .create();

        alertDialog.show();
    }

    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
    }

    @Override
    public List onTaskCompleted(JSONArray jsonArray) {

        int count = 0;

        if (jsonArray != null) count = jsonArray.length();

        Log.v("SplashActivity", "count: " + count);

        if(count > 0) {

            String quote;
            String source;
            String datepublish;
            String lang;

            try {

                for (int i=0; i<count; i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    quote = jsonObject.optString("quote");
                    source = jsonObject.optString("source");
                    datepublish = jsonObject.optString("datepublish");
                    lang = jsonObject.optString("lang");

                    Log.v("SplashActivity", "Quote: " + quote);
                    Log.v("SplashActivity", "source: " + source);
                    Log.v("SplashActivity", "datepublish: " + datepublish);
                    Log.v("SplashActivity", "lang: " + lang);

                    SharedPreferences.Editor e = mSharedPreferences.edit();

                    String quoteText = quote + getResources().getString(R.string.line_separator) + source;

                    e.putString("quote", quoteText);
                    e.putString("source", source);
                    e.putString("datepublish", datepublish);
                    // commit writes synchronously before the next entry is read.
                    e.commit();

                }

            } catch(Exception e) {
                // JSON errors are rethrown unchecked, so isTaskRunning stays set and
                // getCurrentLocation is not reached.
                throw new RuntimeException(e);
            }
        }

        isTaskRunning = false;

        getCurrentLocation();

        return null;
    }

    private void setupDB() {
        new SolatDatabaseHelper(this);
    }
}
