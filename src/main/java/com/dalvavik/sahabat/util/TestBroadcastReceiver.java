/*
 * Stops the azan player when a broadcast carries a known notification id. Two extras keys are
 * checked separately, one against TestDebugActivity.ALARMNOTIFICATIONID and one against
 * Constants.NOTIF_ID, so a broadcast that matches both stops the player twice.
 */
package com.dalvavik.sahabat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.ui.activities.TestDebugActivity;

public class TestBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getInt gives 0 for a missing key, and an intent with no extras makes getExtras return
        // null, so this line throws.
        if(intent.getExtras().getInt("com.dalvavik.sahabat.ui.activities")==TestDebugActivity.ALARMNOTIFICATIONID) {
            Log.d("TEST", "onReceive ALARMNOTIFICATIONID");
            SahabatApplication.stopAzanPlayer();
        }
        if(intent.getExtras().getInt("com.dalvavik.sahabat.util")==Constants.NOTIF_ID) {
            Log.d("SERVICE", "onReceive Constants.NOTIF_ID");
            SahabatApplication.stopAzanPlayer();
        }
    }
}
