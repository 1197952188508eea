package com.dalvavik.sahabat.ui.activities;

/**
 * Holds the id of the debug alarm notification, whose dismissal TestBroadcastReceiver answers by
 * stopping the azan.
 */
public class TestDebugActivity {

    /**
     * This must equal the id the debug alarm notification is posted with, or its dismissal is not
     * recognised.
     */
    public static final int ALARMNOTIFICATIONID = 77;
}
