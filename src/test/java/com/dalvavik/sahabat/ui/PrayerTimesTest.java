/*
 * Robolectric tests of prayer-time display and azan alarm scheduling. Each test pins the local
 * clock with TestUtil.localTime or switches the default zone. It then reads the expected times
 * from SolatDatabaseHelper for a state and city, or computes them with PrayTime. Finally it opens
 * Home and compares the card, the prayer times screen and the alarm scheduled with AlarmManager.
 * azanAlarm finds the azan alarm among all scheduled ones, and twelveHour converts database times
 * into the card's format. Static flags are reset before each test, and the default zone is
 * restored after it.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.fragments.SolatTimes1Fragment;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.PrayTime;
import com.dalvavik.sahabat.util.SolatDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dalvavik.sahabat.ui.fragments.SolatTimesFragment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The zone is captured when the instance is built, before the test body changes it. JUnit
     * builds a new instance for each test method, so every test restores its own starting zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        BaseActivity.position = 0;
        // azanAlertSet is static, so a value left by an earlier test would otherwise carry over.
        SahabatApplication.azanAlertSet = false;
        TestUtil.afterFirstLaunch(app);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Early afternoon, between Zohor and Isyak. */
    private static void earlyAfternoon() {
        // 13 * 60 + 30 = 810 minutes after midnight, which is 13:30 local time.
        TestUtil.localTime(13 * 60 + 30);
    }

    /**
     * azanAlarm walks every scheduled alarm and keeps the last one whose saved intent has
     * ACTION_AZAN. If none does it returns null, and the caller's shadowOf(...operation) then
     * fails.
     */
    private ShadowAlarmManager.ScheduledAlarm azanAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if (Constants.ACTION_AZAN.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        return alarm;
    }

    private static String twelveHour(String time) throws Exception {
        // twelveHour parses a 24-hour "H:mm" string and reformats it as "hh:mm a" in the "id"
        // locale, lower-cased. For example, "13:05" becomes "01:05" followed by that locale's pm
        // marker in lower case.
        return new SimpleDateFormat("hh:mm a", new Locale("id")).format(new SimpleDateFormat("H:mm").parse(time)).toLowerCase();
    }

    @Test
    public void homeCardShowsTheComingPrayerFromTheDatabaseAndArmsItsAzan() throws Exception {
        earlyAfternoon();
        WaktuModel today = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"),
                new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        List<String> times = Arrays.asList(today.getImsak(), today.getSubuh(), today.getSyuruk(), today.getZohor(),
                today.getAsar(), today.getMaghrib(), today.getIsyak());
        String[] names = app.getResources().getStringArray(R.array.solat_names2);
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int coming = 0;
        // Each stored time is normalised through H:mm to HH:mm so plain string comparison with now
        // is valid. "9:05" would sort after "13:30", but "09:05" sorts before it. The loop stops
        // at the first time strictly after now.
        while (new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("H:mm").parse(times.get(coming))).compareTo(now) <= 0) {
            coming++;
        }

        ActivityController<HomeActivity> controller = TestUtil.openHome(app);
        HomeActivity home = controller.get();
        // solat_names2 is indexed with the same position as the seven database times. The card
        // must show the coming prayer and the one after it.
        assertEquals(names[coming], ((TextView) home.findViewById(R.id.fsolat_name_curr)).getText().toString());
        assertEquals(twelveHour(times.get(coming)), ((TextView) home.findViewById(R.id.fsolat_times_curr)).getText().toString());
        assertEquals(names[coming + 1], ((TextView) home.findViewById(R.id.fsolat_name_next)).getText().toString());

        ShadowAlarmManager.ScheduledAlarm alarm = azanAlarm();
        // The trigger time formatted as H:mm must equal the database string exactly, and the alarm
        // message must end with the coming prayer's name.
        assertEquals(new SimpleDateFormat("H:mm").format(new Date(alarm.getTriggerAtMs())), times.get(coming));
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("azan_message").endsWith(names[coming]));

        // The card is looked up before destroy so its mHandler can still be inspected afterwards.
        SolatTimesFragment card = TestUtil.find(home.getSupportFragmentManager(), SolatTimesFragment.class);
        controller.destroy();
        assertFalse("the card's minute task goes with Home", (Boolean) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(card, "mHandler"), "hasMessagesOrCallbacks"));
    }

    @Test
    public void betweenImsakAndSubuhItIsTheSubuhAzanThatIsArmed() throws Exception {
        WaktuModel today = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"),
                new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        String[] imsak = today.getImsak().split(":");
        // The clock is set five minutes after Imsak. For example, Imsak "5:40" gives 5 * 60 + 40 +
        // 5 = 345, which is 5:45. The alarm armed at that moment must be for Subuh.
        TestUtil.localTime(Integer.parseInt(imsak[0]) * 60 + Integer.parseInt(imsak[1]) + 5);

        TestUtil.openHome(app);
        assertTrue(shadowOf(azanAlarm().operation).getSavedIntent().getStringExtra("azan_message").endsWith("Subuh"));
    }

    @Test
    public void afterIsyakTheCardShowsTomorrowsDatabaseTimesAndArmsTomorrowsImsak() throws Exception {
        // Every zone ID is scanned, and the last one with a short display name under five
        // characters whose current hour is 22 becomes the default. If none matches, the default is
        // left unchanged.
        for (String id : TimeZone.getAvailableIDs()) { // a zone named like "MYT", where it is now 22:xx
            TimeZone named = TimeZone.getTimeZone(id);
            if (named.getDisplayName(false, TimeZone.SHORT).length() < 5 && Calendar.getInstance(named).get(Calendar.HOUR_OF_DAY) == 22) {
                TimeZone.setDefault(named);
            }
        }
        // Tomorrow is computed after the zone switch, so the date follows the chosen zone.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime());
        WaktuModel row = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"), date);

        HomeActivity home = TestUtil.openHome(app).get();
        assertEquals("Imsak", ((TextView) home.findViewById(R.id.fsolat_name_curr)).getText().toString());
        assertEquals(twelveHour(row.getImsak()), ((TextView) home.findViewById(R.id.fsolat_times_curr)).getText().toString());
        assertEquals("Subuh", ((TextView) home.findViewById(R.id.fsolat_name_next)).getText().toString());
        assertEquals(twelveHour(row.getSubuh()), ((TextView) home.findViewById(R.id.fsolat_times_next)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = azanAlarm();
        // Both the date and the time of the alarm are checked, so arming today's Imsak instead of
        // tomorrow's would fail.
        assertEquals(date + " " + row.getImsak(), new SimpleDateFormat("dd/MM/yyyy H:mm").format(new Date(alarm.getTriggerAtMs())));
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("azan_message").endsWith("Imsak"));
    }

    @Test
    public void withJakimOffTheCardShowsTimesComputedForTheLocation() throws Exception {
        // A fixed GMT+08:00 matches the offset 8 passed to PrayTime. Turning "jakim" off switches
        // the card to computed times. Today's and tomorrow's times are both collected because the
        // coming prayer may fall on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("jakim", false).commit();
        List<String> computed = new ArrayList<>();
        for (int day = 0; day < 2; day++) {
            PrayTime prayTime = new PrayTime();
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, day);
            computed.addAll(prayTime.getPrayerTimes(date, 3.1586524, 101.726485, 8));
        }

        HomeActivity home = TestUtil.openHome(app).get();
        String shown = ((TextView) home.findViewById(R.id.fsolat_times_curr)).getText().toString();
        assertTrue(shown + " in " + computed, computed.contains(shown));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivAlert).getVisibility());
    }

    @Test
    public void theMinuteTickMovesTheHighlightToIsyakOnceItsTimeCame() throws Exception {
        WaktuModel today = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"),
                new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        String[] isyak = today.getIsyak().split(":");
        int minute = Integer.parseInt(isyak[0]) * 60 + Integer.parseInt(isyak[1]);
        // Ten minutes before Isyak, the screen opened from the card must start with current_index
        // 5.
        TestUtil.localTime(minute - 10);
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.fsolat_times_curr).performClick();
        TestUtil.settle();
        SolatTimes1Fragment screen = TestUtil.find(home.getSupportFragmentManager(), SolatTimes1Fragment.class);
        assertEquals(5, (int) ReflectionHelpers.getField(screen, "current_index"));

        // The clock jumps to ten minutes after Isyak, and the main looper is idled for 61 seconds,
        // just over one minute. That lets the minute task run and move current_index to 6.
        TestUtil.localTime(minute + 10);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals(6, (int) ReflectionHelpers.getField(screen, "current_index"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void prayerTimesScreenListsTheDayTogglesBellsStopsTheAzanAndShares() throws Exception {
        earlyAfternoon();
        // The raw azan resource is registered with a 60000 ms duration, so the shadow player knows
        // this source when startAzanPlayer plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.azan)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeActivity home = TestUtil.openHome(app).get();
        SahabatApplication.startAzanPlayer(home);

        home.findViewById(R.id.fsolat_times_curr).performClick();
        TestUtil.settle();
        SolatTimes1Fragment screen = null;
        // The loop keeps the last SolatTimes1Fragment found. It must not be null.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SolatTimes1Fragment) {
                screen = (SolatTimes1Fragment) f;
            }
        }
        assertNotNull(screen);
        View view = screen.getView();
        ListView list = view.findViewById(R.id.solat_times_list);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Prayer Times", home.title.getText().toString());
        // The Hijrah label must contain a four-digit number, and the location label must contain
        // the latitude 3.1586524.
        assertTrue(((TextView) view.findViewById(R.id.tvHijrah)).getText().toString().matches(".*\\d{4}.*"));
        assertTrue(((TextView) view.findViewById(R.id.solat_times_location)).getText().toString().contains("3.1586524"));

        // Tapping row 3 stores "status3" as false. The row's bell image, found by an id derived
        // from the row position, must then be drawn from notification_off.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("status3", true));
        assertEquals(R.drawable.notification_off, shadowOf(((android.widget.ImageView) list.getChildAt(3)
                .findViewById(3 + 112)).getDrawable()).getCreatedFromResId());

        // The stop button is visible only because the azan was started above. Tapping it must end
        // playback.
        View stop = view.findViewById(R.id.stop_azan_button);
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        assertFalse(SahabatApplication.isAzanPlaying());

        view.findViewById(R.id.shareSolatBt).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT. That inner intent must be
        // image/jpg with a stream extra.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back removes the screen, and its mHandler must then be empty. Reopening it must keep row
        // 3's choice.
        home.onBackPressed();
        TestUtil.settle();
        assertFalse("the minute task goes with the screen", (Boolean) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(screen, "mHandler"), "hasMessagesOrCallbacks"));
        home.findViewById(R.id.fsolat_times_curr).performClick();
        TestUtil.settle();
        assertFalse("a choice survives reopening", PreferenceManager.getDefaultSharedPreferences(app).getBoolean("status3", true));
    }
}
