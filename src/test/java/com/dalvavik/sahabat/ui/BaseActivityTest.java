/*
 * Calls startAzanAlert on a running activity, then inspects the alarm left with the shadow
 * AlarmManager. It checks the trigger time, the wakeup type, the broadcast aimed at
 * AzanAlertReceiver with its action, message extra and request code, and the static flag on the
 * application.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.ui.activities.AboutUsActivity;
import com.dalvavik.sahabat.util.AzanAlertReceiver;
import com.dalvavik.sahabat.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void startAzanAlertArmsTheAlarmTheReceiverExpects() {
        // setup() takes the activity through create, start and resume, so it has a working context
        // for the system services used below.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Calendar at = Calendar.getInstance();
        // One hour ahead, so the trigger is a future time.
        at.add(Calendar.HOUR_OF_DAY, 1);

        activity.startAzanAlert(at, "Asar");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AzanAlertReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.ACTION_AZAN, intent.getAction());
        // The expected message is the localized prefix, one space, then the prayer name that was
        // passed in.
        assertEquals(activity.getString(R.string.azan_alert_message) + " Asar", intent.getStringExtra("azan_message"));
        assertEquals(Constants.ALARM_REQUEST_CODE, shadowOf(alarm.operation).getRequestCode());
        assertTrue(SahabatApplication.azanAlertSet);
    }
}
