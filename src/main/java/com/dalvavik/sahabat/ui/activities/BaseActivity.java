/*
 * The parent activity of the app's screens. onCreate sets up the shared layout and toolbar, puts
 * the analytics tracker in a static field, and copies any latitude and longitude extras into the
 * "prefs" preferences. Subclasses and their fragments then use the public view fields and the
 * progress-bar methods, send events through the static sendAnalytics, and arm the azan alarm
 * through startAzanAlert. The options menu adds the ideas or about fragment on top of the content
 * frame.
 */
package com.dalvavik.sahabat.ui.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.ui.fragments.AboutUsFragment;
import com.dalvavik.sahabat.ui.fragments.Idea1Fragment;
import com.dalvavik.sahabat.util.AzanAlertReceiver;
import com.dalvavik.sahabat.util.Constants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

/**
 * Shell of the app's screens: a toolbar with its title, a progress bar, the content frame that
 * subclasses inflate into and fragments are put in, and the bottom navigation frame.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /** 0 normally, 10 while the quote card is being edited. */
    public static int position;
    /**
     * Shared static heights that are public and unset here, so any screen can read or overwrite
     * them.
     */
    public static int fragmentEditHeight, fragmentMenuHeight, fragmentSolatHeight, fragmentCenterpieceHeight;

    /**
     * Static so that sendAnalytics can be called without an activity instance; it stays null until
     * the first onCreate runs.
     */
    private static Tracker tracker;

    public FrameLayout frameLayout;
    public ProgressBar progressBar;
    public TextView title;

    private Fragment fragment;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar's built-in title is switched off, so screens show their title through the
        // public title TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        frameLayout = (FrameLayout) findViewById(R.id.base_content_frame);
        progressBar = (ProgressBar) findViewById(R.id.base_progressbar);
        title = (TextView) findViewById(R.id.toolbar_title);
        tracker = ((SahabatApplication) getApplication()).getDefaultTracker();

        // The prayer code reads the location from "prefs" as raw long bits.
        Intent intent = getIntent();
        if (intent.hasExtra(Constants.INTENT_EXTRA_LATITUDE) && intent.hasExtra(Constants.INTENT_EXTRA_LONGITUDE)) {
            // Each double is stored as its raw 64-bit pattern because SharedPreferences has no
            // putDouble, so readers must convert it back with Double.longBitsToDouble. The
            // defaults are never used here, because both extras are checked before they are read.
            getSharedPreferences(Constants.PREFS, 0).edit()
                    .putLong(Constants.INTENT_EXTRA_LATITUDE, Double.doubleToRawLongBits(
                            intent.getDoubleExtra(Constants.INTENT_EXTRA_LATITUDE, Constants.DEFAULT_LATITUDE)))
                    .putLong(Constants.INTENT_EXTRA_LONGITUDE, Double.doubleToRawLongBits(
                            intent.getDoubleExtra(Constants.INTENT_EXTRA_LONGITUDE, Constants.DEFAULT_LONGITUDE)))
                    .apply();
        }
    }

    public static void sendAnalytics(String screen, String action, String label, String name) {
        // Returns quietly when no BaseActivity has been created yet. The screen name set on the
        // shared tracker also stays on it for later hits.
        if (tracker == null) {
            return;
        }
        tracker.setScreenName(screen);
        // The arguments shift by one: action becomes the event category, label becomes the event
        // action, and name becomes the event label.
        tracker.send(new HitBuilders.EventBuilder().setCategory(action).setAction(label).setLabel(name).build());
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Arms the one azan alarm for the given time, as AzanAlertReceiver does for the next prayer.
     */
    public void startAzanAlert(Calendar cal, String solatName) {
        Intent intent = new Intent(this, AzanAlertReceiver.class);
        intent.setAction(Constants.ACTION_AZAN);
        intent.putExtra("azan_message", getString(R.string.azan_alert_message) + " " + solatName);
        // A fixed request code with FLAG_UPDATE_CURRENT makes each call replace the earlier
        // pending intent and its extras, so only one azan alarm is armed at a time.
        PendingIntent pi = PendingIntent.getBroadcast(this, Constants.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set may be delivered late as part of a batch, so setExact is used to
        // fire at the prayer time; on older versions set already fires on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
        Log.v(TAG, "startAzanAlert() " + solatName + " at " + cal.getTime());
        // Records in the application that an alarm is now armed.
        SahabatApplication.azanAlertSet = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.itemIdeas) {
            // The fragment is added rather than replaced, so the current content stays underneath
            // and Back removes only the ideas fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.base_content_frame, new Idea1Fragment(), "IDEAS")
                    .addToBackStack(null).commit();
            return true;
        } else if (itemId == R.id.itemAbout) {
            AboutUsFragment about = new AboutUsFragment();
            Bundle args = new Bundle();
            // Tells the about fragment whether it was opened over Home.
            args.putBoolean("HOME", this instanceof HomeActivity);
            about.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.base_content_frame, about)
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
