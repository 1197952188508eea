package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchStoresTheQuoteThenWelcomeChoosesTheLocationAndLaterLaunchesGoHome() throws Exception {
        Intent next = TestUtil.nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
        assertTrue(prefs.getString("quote", "").startsWith("Kindness is a mark of faith.")
                || prefs.getString("quote", "").contains("Sahabat"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getString("datepublish", ""));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        Spinner state = welcome.findViewById(R.id.stateSpinner);
        state.setSelection(12);
        TestUtil.settle();
        Spinner city = welcome.findViewById(R.id.citySpinner);
        city.setSelection(2);
        welcome.findViewById(R.id.welcomeContinue).performClick();

        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Selangor", defaults.getString("state", null));
        assertEquals("Shah Alam", defaults.getString("city", null));
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Welcome", home.getStringExtra("Activity"));
        assertTrue(home.hasExtra("latitude"));

        Intent again = TestUtil.nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(3.1586524, again.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void offlineTheSplashAsksForWifiAndGoesOnWhenCancelled() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.prompt_no_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent next = TestUtil.nextActivity(splash, 20000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.getSharedPreferences("prefs", 0).contains("quote"));
    }
}
