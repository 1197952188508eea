/*
 * App-wide setup and shared helpers. attachBaseContext installs multidex, then onCreate starts
 * crash reporting and Time4J and fills the static word set that capitalizeFirstLetters keeps
 * lowercase. The class also builds one analytics tracker on demand, checks network and memory,
 * formats and parses "GMT+hh:mm" strings, and shows or hides views. A single static azan
 * MediaPlayer is created by startAzanPlayer, released and nulled by its completion listener or by
 * stopAzanPlayer, and read by isAzanPlaying. Starting and finishing playback toggle
 * SolatTimesActivity's stop button.
 */
package com.dalvavik.sahabat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalvavik.sahabat.ui.activities.SolatTimesActivity;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import net.time4j.android.ApplicationStarter;

public class SahabatApplication extends Application {

    /**
     * Created lazily by getDefaultTracker; it stays null until the first call.
     */
    private Tracker mTracker;

    /**
     * Static and filled in onCreate, so until then capitalizeFirstLetters capitalizes every word;
     * repeated adds are harmless because the set ignores duplicates.
     */
    public static Set<String> doNotCapitalize = new HashSet<>();
    public static final int GLOBAL_TRACKER = R.xml.analytics_global_config;
    /**
     * The configuration resource that getDefaultTracker builds its tracker from.
     */
    public static final int APP_TRACKER = R.xml.app_tracker;
    public static boolean prefChanged, azanAlertSet;

    private static MediaPlayer azanPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Log.v("SahabatApplication", "onCreate()");

        // Time4J is initialized here, before any screen can use its date and time types.
        ApplicationStarter.initialize(this, true);

        doNotCapitalize.add("the");
        doNotCapitalize.add("of");
        doNotCapitalize.add("for");
        doNotCapitalize.add("on");
        doNotCapitalize.add("in");
        doNotCapitalize.add("a");
        doNotCapitalize.add("an");
        doNotCapitalize.add("but");
        doNotCapitalize.add("as");
        doNotCapitalize.add("out");
        doNotCapitalize.add("with");
        doNotCapitalize.add("nor");
        doNotCapitalize.add("to");
        doNotCapitalize.add("or");
        doNotCapitalize.add("at");
    }

    /**
     * MultiDex.install runs here because the platform calls attachBaseContext before onCreate, so
     * classes in secondary dex files can be loaded from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns the app's analytics tracker, creating it on first use.
     * */
    public synchronized Tracker getDefaultTracker() {
        Log.v("SahabatApplication", "getDefaultTracker()");
        // The method is synchronized, so two threads calling it at once still create only one
        // tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(SahabatApplication.APP_TRACKER);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    /**
     * Test if the device is connected to network
     * @return - TRUE if network is available and FALSE if network is not available
     * */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; with no active network,
        // getActiveNetworkInfo gives null and the result is false.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * With a null activity no dialog is shown. OK starts an Intent for the action string with
     * request code 1, so the answer arrives in that activity's onActivityResult with requestCode
     * 1; Cancel only dismisses.
     */
    public void showNoProviderDialog(final Activity activity, final String intentString, int resourceId) {
        if (activity == null)
            return;
        AlertDialog alert = new AlertDialog.Builder(activity)
        .setTitle(R.string.app_name)
        .setMessage(resourceId)
        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent i = new Intent(intentString);
                activity.startActivityForResult(i, 1);
            }
        }).setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create();

        alert.show();
    }

    /** Gets a string denoting the time zone of the current locale
     *  in GMT format. For example GMT+08:00.
     * */
    public static String getTimeZoneOffset() {
        Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        // The Date marks a fixed instant, so the "Z" pattern prints the default time zone's
        // offset, such as "+0800".
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String localTime = sdf.format(currentLocalTime);
        Log.v("SahabatApplication", "getTimeZoneOffset() localTime: " + localTime);
        // "+0800" is split into "+08" and "00", which gives "GMT+08:00". getTimeZoneHours reads
        // that back as 8.0.
        return "GMT" + localTime.substring(0, 3) + ":" + localTime.substring(3, 5);
    }

    /**
     * The offset in hours of a "GMT+hh:mm" name, sign and minutes included: "GMT-05:30" gives
     * -5.5, "GMT+8" gives 8.
     */
    public static double getTimeZoneHours(String gmt) {
        // The sign must be at index 3 with digits after it; "GMT+" leaves an empty hour string, so
        // parseInt throws NumberFormatException.
        String[] hm = gmt.substring(4).split(":");
        double hours = Integer.parseInt(hm[0]) + (hm.length > 1 ? Integer.parseInt(hm[1]) / 60.0 : 0);
        return gmt.charAt(3) == '-' ? -hours : hours;
    }

    /**
     * @param views - comma separated view objects
     * @set current view's status to View.GONE
     */
    public static void hideViews(View... views) {
        for(View view : views) {
            // conditional check to prevent NPE's
            if(view != null)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * @param views - comma separated view objects
     * @set current view's status to View.VISIBLE
     */
    public static void showViews(View... views) {
        for(View view : views) {
            // conditional check to prevent NPE's
            if(view != null)
                view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: "  the lord OF the rings" becomes "The Lord of the Rings ". The first word is
     * capitalized even when it is in doNotCapitalize, and every other word is lowercased unless it
     * is absent from the set. A null message throws at trim.
     */
    public static String capitalizeFirstLetters(String message) {
        // Leading and doubled spaces make no empty words.
        String [] pieces = message.trim().split(" +");
        StringBuilder myBuilder = new StringBuilder();
        // stops at the first empty word, which only an empty message gives
        try {
            // The result keeps a trailing space.
            for (int i = 0; i < pieces.length; i++) {
                String orig = pieces[i].toLowerCase();
                if (i > 0) {
                    if (doNotCapitalize.contains(orig)) {
                        myBuilder.append(orig).append(" ");
                    } else {
                        String actual = orig.substring(0, 1).toUpperCase() + orig.substring(1);
                        myBuilder.append(actual).append(" ");
                    }
                } else {
                    String actual = orig.substring(0, 1).toUpperCase() + orig.substring(1);
                    myBuilder.append(actual).append(" ");
                }
            }
        } catch (StringIndexOutOfBoundsException e) {

        }
        // An empty message returns "", because the exception ends the loop before anything is
        // appended.
        return myBuilder.toString();
    }

    /**
     * Logs the memory figures and returns the flag the system sets when available memory is at or
     * below its threshold.
     */
    public boolean checkMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Log.v("SahabatApplication", "checkMemory() memory class (MB): " + activityManager.getMemoryClass());
        Log.v("SahabatApplication", "checkMemory() available: " + memoryInfo.availMem);
        Log.v("SahabatApplication", "checkMemory() total: " + memoryInfo.totalMem);
        Log.v("SahabatApplication", "checkMemory() threshold: " + memoryInfo.threshold);
        Log.v("SahabatApplication", "checkMemory() describeContents: " + memoryInfo.describeContents());
        return memoryInfo.lowMemory;
    }

    public static void startAzanPlayer(Context context) {
        // Each call creates a new player from the raw azan resource and stores it in the shared
        // static field.
        azanPlayer = MediaPlayer.create(context, R.raw.azan);
        azanPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        azanPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v("SahabatApplication", "AZAN COMPLETED");
                try {
                    // The player is released before the field is nulled, so isAzanPlaying then
                    // returns false and stopAzanPlayer does nothing.
                    azanPlayer.release();
                    azanPlayer = null;
                } catch (NullPointerException e) {

                }
                SolatTimesActivity.showStopButton(false);
            }
        });
        azanPlayer.start();
        // The stop button is shown only after playback has started; the completion listener hides
        // it again.
        SolatTimesActivity.showStopButton(true);
    }

    public static boolean isAzanPlaying() {
        // A null player means no playback has started, or the last one finished or was stopped.
        if(azanPlayer == null)
            return false;
        return azanPlayer.isPlaying();
    }

    public static void stopAzanPlayer() {
        if(azanPlayer != null) {
            // Only a player that is currently playing is stopped, released and nulled, in that
            // order, so the field never holds a released player.
            if (azanPlayer.isPlaying()) {
                azanPlayer.stop();
                azanPlayer.release();
                azanPlayer = null;
            }
        }
    }

}
