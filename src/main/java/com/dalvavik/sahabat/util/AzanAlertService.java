/*
 * Shows the azan notification for alarms that AzanAlertReceiver forwards through
 * startWakefulService. onHandleIntent reads the azan_message extra, which startAzanAlarm fills
 * with the alert text plus the solat name. It falls back to the default alert message when that
 * extra is missing or empty, posts the notification, and then releases the wake lock that the
 * receiver acquired. The notification uses Constants.NOTIF_ID, so a new azan alert replaces one
 * that is still showing.
 */
package com.dalvavik.sahabat.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;

public class AzanAlertService extends IntentService{

    /**
     * The system creates the service through this no-argument constructor; the name passed to
     * super only labels the worker thread.
     */
    public AzanAlertService() {
        super("AzanAlertService");
    }

    public AzanAlertService(String name) {
        super(name);
    }

    private NotificationManager alarmNotificationManager;
    private static final String TAG = "AzanAlertService";

    @Override
    protected void onHandleIntent(Intent intent) {

        // Starts empty so that a null intent falls through to the default message below.
        String azanMessage = "";
        if(intent != null) {
            azanMessage = intent.getStringExtra("azan_message");
        }

        Log.v(TAG, "onHandleIntent() starts with message: " + azanMessage);

        SahabatApplication app = (SahabatApplication) getApplication();
        // Covers both a missing extra, where getStringExtra returns null, and an empty string.
        if (azanMessage != null && azanMessage.length() > 0){
            sendNotification(app.getString(R.string.azan_alert_title), azanMessage);
        }
        else{
            sendNotification(app.getString(R.string.azan_alert_title), app.getString(R.string.azan_alert_message));
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AzanAlertReceiver.completeWakefulIntent(intent);

    }

    private void sendNotification(String title, String message){
        Log.v(TAG, "sendNotification() title: " + title + ", message: " + message);

        alarmNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        BitmapFactory.decodeResource(this.getResources(), R.drawable.soultube);

        NotificationCompat.Builder alarmNotificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.pbuu_small_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS)
                .setDeleteIntent(createOnDismissedIntent(this, Constants.NOTIF_ID));

        Notification notification = alarmNotificationBuilder.build();
        alarmNotificationManager.notify(Constants.NOTIF_ID, notification);
        Log.v(TAG, "sendNotification() Notification sent.");

    }

    /* This method will create a PendingIntent that will be triggered when a notification is
     * deleted from the notification drawer.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {

        Intent intent = new Intent(context, TestBroadcastReceiver.class);
        intent.putExtra("com.dalvavik.sahabat.util", notificationId);

        // The notification ID doubles as the request code, so repeated calls return the same
        // PendingIntent for this intent.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                notificationId, intent, 0);
    }
}
