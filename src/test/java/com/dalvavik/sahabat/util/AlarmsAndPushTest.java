/*
 * Robolectric tests of the background entry points: the azan alarm receiver, the boot broadcast,
 * the daily quote alarm and two Firebase services. Each test sends a broadcast, fires a
 * PendingIntent or builds a service directly, settles the looper, then checks alarms found by
 * alarmFor, notifications in NotificationManager, and SahabatApplication's azan-playing state.
 * setUp resets static flags and gives every media source a 60-second duration. restoreZone puts
 * back the default zone and locale captured when the instance was built.
 */
package com.dalvavik.sahabat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmsAndPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final java.util.Locale locale = java.util.Locale.getDefault();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        java.util.Locale.setDefault(locale);
    }

    @Before
    public void setUp() {
        BaseActivity.position = 0;
        SahabatApplication.azanAlertSet = false;
        TestUtil.afterFirstLaunch(app);
        // Every data source gets the same 60000 ms info, so the azan player can play without
        // registering each file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * alarmFor returns the first scheduled alarm whose saved intent targets the given receiver
     * class, or null if there is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void azanAlarmPlaysArmsTheNextAndNotifiesAndDismissingStopsIt() throws Exception {
        // The broadcast mimics a fired azan alarm whose message ends in " Asar". The receiver must
        // start playback, arm the next alarm and start AzanAlertService.
        Intent alarm = new Intent(app, AzanAlertReceiver.class).setAction(Constants.ACTION_AZAN)
                .putExtra("azan_message", app.getString(R.string.azan_alert_message) + " Asar");
        app.sendBroadcast(alarm);
        TestUtil.settle();

        assertTrue(SahabatApplication.isAzanPlaying());
        ShadowAlarmManager.ScheduledAlarm next = alarmFor(AzanAlertReceiver.class);
        // The next trigger may be up to 60000 ms before now and still pass. That allows an alarm
        // set for the start of the current minute.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis() - 60000);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AzanAlertService.class.getName(), service.getComponent().getClassName());
        // The service intent captured from the receiver is handled synchronously. It must post
        // Constants.NOTIF_ID with the same message text.
        Robolectric.buildIntentService(AzanAlertService.class, service).handleIntent();
        Notification posted = shadowOf(notifications).getNotification(Constants.NOTIF_ID);
        assertEquals(app.getString(R.string.azan_alert_message) + " Asar", shadowOf(posted).getContentText().toString());

        // Sending the notification's deleteIntent stands for dismissing it, and playback must
        // stop.
        posted.deleteIntent.send();
        TestUtil.settle();
        assertFalse(SahabatApplication.isAzanPlaying());
    }

    @Test
    public void withDatabaseTimesTheAzanAfterImsakArmsSubuh() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.PREFS_JAKIM_TIMES, true).commit();
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        WaktuModel row = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"), date);
        String[] imsak = row.getImsak().split(":");
        // The clock is moved to two minutes after Imsak. The date and row are then read again
        // because moving the clock can change today's date.
        TestUtil.localTime(Integer.parseInt(imsak[0]) * 60 + Integer.parseInt(imsak[1]) + 2);
        date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        row = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"), date);
        app.sendBroadcast(new Intent(app, AzanAlertReceiver.class).setAction(Constants.ACTION_AZAN)
                .putExtra("azan_message", app.getString(R.string.azan_alert_message) + " Imsak"));
        TestUtil.settle();
        // After the Imsak azan, the next alarm must be at Subuh on the same date.
        assertEquals(date + " " + row.getSubuh(), new SimpleDateFormat("dd/MM/yyyy H:mm")
                .format(new Date(alarmFor(AzanAlertReceiver.class).getTriggerAtMs())));
    }

    @Test
    public void bootArmsTheNextPrayerAtItsDatabaseTimeUnderItsName() throws Exception {
        // Between Asar and Maghrib in Petaling Jaya; before a Zohor at 12 pm in Kota Kinabalu.
        String[][] cases = {{"Selangor", "Petaling Jaya", "Maghrib"}, {"Sabah", "Kota Kinabalu", "Zohor"}};
        // 17 * 60 = 1020 and 9 * 60 = 540 minutes, which are 17:00 and 09:00 local time for the
        // two cases.
        int[] minuteOfDay = {17 * 60, 9 * 60};
        java.util.Locale.setDefault(new java.util.Locale("ms")); // a device whose am/pm read PG/PTG
        for (int i = 0; i < cases.length; i++) {
            TestUtil.localTime(minuteOfDay[i]);
            // The state and city preferences pick the database row that the boot handling reads.
            // Each pass overwrites both.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("state", cases[i][0])
                    .putString("city", cases[i][1]).commit();
            String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            WaktuModel row = new SolatDatabaseHelper(app).getTodayPrayerTimes(new LocationModel(cases[i][0], cases[i][1]), date);

            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            TestUtil.settle();
            ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AzanAlertReceiver.class);
            // The alarm found must still be live, set at the expected prayer's database time, and
            // named with the message prefix plus that prayer.
            assertFalse(shadowOf(alarm.operation).isCanceled());
            assertEquals(date + " " + (i == 0 ? row.getMaghrib() : row.getZohor()),
                    new SimpleDateFormat("dd/MM/yyyy H:mm").format(new Date(alarm.getTriggerAtMs())));
            assertEquals(app.getString(R.string.azan_alert_message) + " " + cases[i][2],
                    shadowOf(alarm.operation).getSavedIntent().getStringExtra("azan_message"));
        }
    }

    @Test
    public void dailyQuoteAlarmPostsTheQuoteThatOpensTheSplash() throws Exception {
        TestUtil.openHome(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(QuoteAlarmReceiver.class);
        // Opening Home schedules the quote alarm, repeating daily, with its first trigger still in
        // the future.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue("the next 01:30, not one already past", alarm.getTriggerAtMs() > System.currentTimeMillis());

        alarm.operation.send();
        // The quote notification, id 12, appears asynchronously, so the test polls until it
        // exists. Its content intent must open SplashActivity.
        TestUtil.idleUntil(() -> shadowOf(notifications).getNotification(12) != null);
        Notification quote = shadowOf(notifications).getNotification(12);
        assertEquals("Quote of the Day", shadowOf(quote).getContentTitle().toString());
        assertFalse(shadowOf(quote).getBigText().toString().isEmpty());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(quote.contentIntent).getSavedIntent().getComponent().getClassName());

        notifications.cancelAll();
        // With "lang" set to "AR", firing the same alarm must post nothing under id 12.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "AR").commit();
        alarm.operation.send();
        TestUtil.settle();
        assertNull("no quote in that language, no notification", shadowOf(notifications).getNotification(12));
    }

    @Test
    public void pushMessageWithABodyIsNotifiedAndOpensHomeDataOnlyIsNotAndTokenRefreshArrives() {
        // A message carrying "gcm.notification.body" must be posted as notification 0 with that
        // text, and it must open HomeActivity.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("gcm.notification.body", "New LifeBytes today");
        Robolectric.buildService(AppFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Notification push = shadowOf(notifications).getNotification(0);
        assertEquals("New LifeBytes today", shadowOf(push).getContentText().toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());

        notifications.cancelAll();
        // The same event without a body must post nothing under id 0.
        Robolectric.buildService(AppFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")).create().startCommand(0, 2);
        assertNull(shadowOf(notifications).getNotification(0));

        Robolectric.buildService(AppFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 3);
        // "Refreshed Token: " is 17 characters, so a log line longer than 30 means a token of at
        // least 14 characters was logged.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").stream()
                .anyMatch(log -> log.msg.startsWith("Refreshed Token: ") && log.msg.length() > 30));
    }
}
