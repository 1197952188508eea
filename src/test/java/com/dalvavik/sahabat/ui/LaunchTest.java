/*
 * Drives the app's launch path under Robolectric, from the splash screen through the welcome
 * screen to the home screen. The first test runs a full first launch and then a second one. It
 * checks what the splash writes to the "prefs" file, what the welcome screen writes to the default
 * shared preferences, and that the second launch goes straight home with the saved latitude. The
 * other two tests turn the location providers off or take the network away. They then check the
 * dialog the splash shows and where the splash goes after the user answers it.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.activities.SplashActivity;
import com.dalvavik.sahabat.ui.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The application the built activities run in, so preferences and system services read through
     * it are the same ones the activities use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchStoresTheQuoteThenWelcomeChoosesTheLocationAndLaterLaunchesGoHome() throws Exception {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash moves on by itself; TestUtil.nextActivity hands back the intent it started,
        // which is checked below.
        Intent next = TestUtil.nextActivity(first.get(), 20000);
        first.destroy();
        SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
        // Either the fixed quote text or any quote mentioning Sahabat is accepted, so the check
        // holds for both contents the splash may store.
        assertTrue(prefs.getString("quote", "").startsWith("Kindness is a mark of faith.")
                || prefs.getString("quote", "").contains("Sahabat"));
        // The publish date must equal today's date in the same year-month-day pattern, with a
        // four-digit year and two-digit month and day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getString("datepublish", ""));
        // With no state or city saved yet, the first launch goes to the welcome screen rather than
        // home.
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent, so whatever extras the splash passed reach the welcome
        // screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        Spinner state = welcome.findViewById(R.id.stateSpinner);
        // Index 12 of the state spinner is the entry the assertions below expect to be Selangor.
        state.setSelection(12);
        // Runs pending work so the city spinner reflects the chosen state before city index 2,
        // expected to be Shah Alam, is picked.
        TestUtil.settle();
        Spinner city = welcome.findViewById(R.id.citySpinner);
        city.setSelection(2);
        // Continue stores the choice in the default shared preferences, not in the "prefs" file,
        // and starts home.
        welcome.findViewById(R.id.welcomeContinue).performClick();

        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Selangor", defaults.getString("state", null));
        assertEquals("Shah Alam", defaults.getString("city", null));
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries the extra "Activity" set to "Welcome", along with a latitude.
        assertEquals("Welcome", home.getStringExtra("Activity"));
        assertTrue(home.hasExtra("latitude"));

        // Second launch: with a state and city now saved, the splash goes home and passes latitude
        // 3.1586524, compared within 1e-9.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent again = TestUtil.nextActivity(splash.get(), 20000);
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(3.1586524, again.getDoubleExtra("latitude", 0), 1e-9);
        splash.destroy();
        // Once the second splash is destroyed, no location update listener may remain registered
        // on the location manager.
        assertTrue("no fix came: the splash's listener goes with it", locations().getLocationUpdateListeners().isEmpty());
    }

    /**
     * Fetches the shadow of the system location manager fresh on each call, so every test step
     * sees the same provider and fix settings.
     */
    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void locationTurnedOnInSettingsIsReadOnReturn() throws Exception {
        // Coarse location is granted, but both GPS and network providers are switched off, so the
        // splash has to ask for location to be enabled.
        shadowOf((Application) app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after setup has returned, so the test idles until one exists.
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.prompt_enable_location),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the location-source settings screen for a result, and that
        // intent is checked next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // Before returning from settings, the network provider is switched on and given a
        // last-known fix at 5.4, 100.3.
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(5.4);
        fix.setLongitude(100.3);
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The settings screen returns RESULT_CANCELED, yet the splash must read the now-enabled
        // provider anyway, so the next intent carries latitude 5.4.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent next = TestUtil.nextActivity(splash, 20000);
        assertEquals(5.4, next.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void offlineTheSplashAsksForWifiAndGoesOnWhenCancelled() throws Exception {
        // A null active network makes the device look offline to the splash.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Unlike the location prompt, this dialog is already showing when setup returns, so no
        // wait is needed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.prompt_no_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling the no-network prompt still lets the splash move on to the welcome screen,
        // and no "quote" key is written to prefs.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent next = TestUtil.nextActivity(splash, 20000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.getSharedPreferences("prefs", 0).contains("quote"));
    }
}
