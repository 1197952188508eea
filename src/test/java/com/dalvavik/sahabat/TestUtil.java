package com.dalvavik.sahabat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvavik.sahabat.ui.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Runs the main looper and its clock, as Android would, until work done on background threads
 * (fetches, image loads) has come back to it.
 */
public final class TestUtil {

    public static final String QUOTE = "Patience is light.\n\n\u2014 Sahabat";

    /** The state a finished first launch leaves: location chosen, the day's quote stored. */
    public static void afterFirstLaunch(Context app) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("state", "Selangor").putString("city", "Shah Alam").commit();
        // datepublish is today's date in the default time zone, so the stored quote counts as the
        // day's quote.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("firstlaunch2", false).putString("quote", QUOTE)
                .putString("datepublish", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
    }

    /** Home as the splash opens it. */
    public static ActivityController<HomeActivity> openHome(Context app) throws Exception {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("latitude", 3.1586524).putExtra("longitude", 101.726485);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Puts the device in the zone where it is now about the given minute of the day. */
    public static void localTime(int minuteOfDay) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offset in minutes, wrapped into 0..1439. For example, wanting 08:00 at 23:30 UTC gives
        // 480 - 1410 = -930, which wraps to 510, so GMT+08:30.
        int offset = ((minuteOfDay - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
        // Offsets of 14 h or more become negative, keeping them in -600..839 minutes, within real
        // zone offsets.
        if (offset >= 14 * 60) {
            offset -= 1440;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // The real sleep lets background threads finish. Idling then moves the looper clock by
            // the same 20 ms, so delayed posts come due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Idles the main looper a few times with pauses, so that chained background work lands. */
    public static void settle() throws Exception {
        // Fifteen rounds give about 0.6 s of real time and 1.5 s of looper clock.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Runs the activity until it starts another, answering a permission request as a user
     * granting it in the system's dialog; returns the started intent, or null if none came within
     * the time.
     */
    public static Intent nextActivity(Activity activity, long millis) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        Intent next = null;
        long end = System.currentTimeMillis() + millis;
        while (next == null && System.currentTimeMillis() < end) {
            settle();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request, so each one is answered
            // only once.
            if (request != null && request != answered) {
                answered = request;
                // Permissions are granted before the callback, so checks made while the activity
                // handles the result agree with it.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            next = shadow.getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                next = null; // the system's permission dialog, answered above
            }
        }
        return next;
    }

    /** The first fragment of the type, searching the activity's fragments and their children. */
    public static <T> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            // Only visible fragments match; a list hidden under the page it opened is skipped.
            // Children of every added fragment are still searched.
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The one intent started since the last call, unwrapped from a chooser. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Throws if nothing was started. A chooser is unwrapped to the intent it carries.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }
}
