package com.dalvavik.sahabat.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fires at each solat time: plays the azan, schedules the next solat alarm and hands the intent to
 * AzanAlertService, holding a wake lock until that service finishes.
 */
public class AzanAlertReceiver extends WakefulBroadcastReceiver{

    private static final String TAG = "AzanAlertReceiver";

	private SharedPreferences mySharedPrefs;
	private SharedPreferences.Editor myEditor;
	private Context context;
	private PrayTime prayTime;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "onReceive() receive azan alert service");

		this.context = context;
		mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		myEditor = mySharedPrefs.edit();
		
		// broadcast for our android alarm
		if(intent != null && Constants.ACTION_AZAN.equals(intent.getAction())){
			Log.v(TAG, "onReceive() RECEIVED AZAN ALERT REQUEST");
			
		}

        /**
         * play azan's audio now
         * then call setNextSolatAlert
         */
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to on when the user has never set the azan preference.
		boolean isAzanOn = sharedPrefs.getBoolean(Constants.PREFS_AZAN, true);
		
		if(isAzanOn){
			Log.v(TAG, "onReceive() azanAlert is on");
            SahabatApplication.startAzanPlayer(context);
			Log.v(TAG, "onReceive() after play azan");
			
			// set next Azan alert
			setNextSolatAlert();
			
		}
		else{
			Log.v(TAG, "onReceive() azanAlert is off");
		}

        // Explicitly specify that AzanAlertService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),AzanAlertService.class.getName());

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));

        Log.v(TAG, "onReceive() ENDS");

	}
	
	private void setNextSolatAlert(){
		Log.v(TAG, "setNextSolatAlert() STARTS");

        /**
         * 1. check azan alert preferences
         * 2. set next azan alarm
         */
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean azanOn = prefs.getBoolean(Constants.PREFS_AZAN, true);
		// Both this check and the one above default to true when the preference is missing.
		boolean isSolatAlertOn = mySharedPrefs.getBoolean("status3", true);
        if(azanOn && isSolatAlertOn){
            Log.d("MyAzanAlert", "Azan alert on");

            Log.v(TAG, "setNextSolatAlert() DO AZAN ALERT");
			
			// check for next azan
			prayTime = new PrayTime();
			// The preferences hold numbers as strings; a value that is not numeric makes parseInt
			// throw here.
			prayTime.setCalcMethod(Integer.parseInt(prefs.getString(Constants.PREFS_CALC_METHOD, Constants.DEFAULT_CALC_METHOD)));
			prayTime.setAsrJuristic(Integer.parseInt(prefs.getString(Constants.PREFS_ASR_JURISTIC, Constants.DEFAULT_ASR_JURISTIC)));
			prayTime.setAdjustHighLats(Integer.parseInt(prefs.getString(Constants.PREFS_ADJUST_HIGH_LAT, Constants.DEFAULT_ADJUST_HIGH_LAT)));
			prayTime.setTimeFormat(Integer.parseInt(prefs.getString(Constants.PREFS_TIME_FORMAT, Constants.DEFAULT_TIME_FORMAT)));
			
			SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.PREFS, 0);
			// Coordinates are stored as the raw bits of a double in a long, so they must be
			// written with doubleToRawLongBits to read back correctly.
			double latitude = Double.longBitsToDouble(sharedPrefs.getLong(Constants.INTENT_EXTRA_LATITUDE, Double.doubleToRawLongBits(Constants.DEFAULT_LATITUDE)));
			double longitude = Double.longBitsToDouble(sharedPrefs.getLong(Constants.INTENT_EXTRA_LONGITUDE, Double.doubleToRawLongBits(Constants.DEFAULT_LONGITUDE)));
			Log.v(TAG, "setNextSolatAlert() latitude: " + latitude + ", longitude: " + longitude);
			
			prayTime.tune(new int[] {0, 0, 0, 0, 0, 0, 0});

            // fetch TimeZone Offset
            String gmtTimeZoneOffset = SahabatApplication.getTimeZoneOffset();
            Log.v(TAG, "setNextSolatAlert() gmt: " + gmtTimeZoneOffset);
            // "GMT+08:00" gives 8.0, "GMT-05:30" gives -5.5.
            double timezone = SahabatApplication.getTimeZoneHours(gmtTimeZoneOffset);

            Log.v(TAG, "setNextSolatAlert() timezone: " + timezone);

			// fetch current date, create calendar
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			
			// Also schedules the alarm when an upcoming time is found today.
			int break_index = getSolatIndex(now, latitude, longitude, timezone);
			Log.v(TAG, "setNextSolatAlert() break_index: " + break_index);
			if(break_index < 0){
				Log.v(TAG, "setNextSolatAlert() IT IS NOW AFTER ISYAK, set alarm for SUBUH ESOK");
				
				// it's now after the last solat already (ISYA) so set the following day solat/alert/adhan
				now.add(Calendar.DAY_OF_YEAR, 1);
				
				// reset time to midnight of tomorrow day
				now.set(Calendar.HOUR_OF_DAY, 0);
				now.set(Calendar.MINUTE, 0); // 0 minute
				now.set(Calendar.SECOND, 0);
				now.set(Calendar.MILLISECOND, 0);
				
				// with the modified 'now', we find the first solat of tomorrow and set solat/adhan
				break_index = getSolatIndex(now, latitude, longitude, timezone);
				Log.v(TAG, "setNextSolatAlert() break_index: " + break_index);
			}

        }
		else{
            Log.d("MyAzanAlert", "Azan alert off");
            Log.v(TAG, "setNextSolatAlert() NO AZAN ALERT, nothing to do");
		}
	}

    /**
     * Gets the solat times for the day of {@code now}, finds the first one
     * that is still ahead of the time in {@code now} and sets the azan alarm for it.
     * @param now
     * @param latitude
     * @param longitude
     * @param timezone
     * @return index of that solat time, or -1 if all of the day's times have passed
     */
	private int getSolatIndex(Calendar now, double latitude, double longitude, double timezone){
		// Computed times are replaced below by database times when the JAKIM option is on.
		ArrayList<String> prayerTimes = prayTime.getPrayerTimes(now, latitude, longitude, timezone);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean jakim_day = prefs.getBoolean(Constants.PREFS_JAKIM_TIMES, false);
        // Database times are looked up for today's date in "dd/MM/yyyy" form and the saved state
        // and city, not the date held in now.
        if(jakim_day){
            // fetch date, to be used for database query
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String date = dateFormat.format(calendar.getTime());

            // get current location
            String state = prefs.getString(Constants.PREFS_LOCATION_STATE, Constants.NULL_STRING);
            String city = prefs.getString(Constants.PREFS_LOCATION_CITY, Constants.NULL_STRING);
            Log.v(TAG, "getSolatIndex() location: " + city + ", " + state);
            LocationModel locationModel = new LocationModel(state, city);

            // get jakim times
            SolatDatabaseHelper db = new SolatDatabaseHelper(context);
            WaktuModel waktuModel = db.getTodayPrayerTimes(locationModel, date);

            // Rebuilt in the same seven-entry order, converted to "hh:mm am" form so the parser
            // below handles both sources alike.
            prayerTimes.clear();
            prayerTimes.add(toTwelveHourFormat(waktuModel.getImsak()));
            prayerTimes.add(toTwelveHourFormat(waktuModel.getSubuh()));
            prayerTimes.add(toTwelveHourFormat(waktuModel.getSyuruk()));
            prayerTimes.add(toTwelveHourFormat(waktuModel.getZohor()));
            prayerTimes.add(toTwelveHourFormat(waktuModel.getAsar()));
            prayerTimes.add(toTwelveHourFormat(waktuModel.getMaghrib()));
            prayerTimes.add(toTwelveHourFormat(waktuModel.getIsyak()));
        }

		Log.v(TAG, "getSolatIndex() date now: " + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.MONTH));
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minutes = now.get(Calendar.MINUTE);
		Log.v(TAG, "getSolatIndex() time now: " + hour + ":" + minutes);

        /**
         * The alarm is only set for a solat time
         * that is still ahead; times already passed are skipped.
         */

		int break_index = -1;
		
		int size = prayerTimes == null ? 0 : prayerTimes.size();
		// With seven times, the two that are not prayers are dropped: sunrise and sunset from the
		// computed list (1, then 3 once the rest shifted down), imsak and syuruk from the database
		// list (2, then 0); 7 entries become 5.
		if(size == 7){
			prayerTimes.remove(jakim_day ? 2 : 1);
			prayerTimes.remove(jakim_day ? 0 : 3);
			size = prayerTimes.size();
		}
		
		for(int i = 0; i < size; i++){
			String text = prayerTimes.get(i);
			int colon_index = text.indexOf(":");
			
			String hour_string;
			// A leading zero is stripped before parsing, e.g. "05:42 am" gives hour "5".
			if(text.startsWith("0")){
				hour_string = text.substring(1, colon_index);
			}
			else{
				hour_string = text.substring(0, colon_index);
			}
			
			boolean isPM = false;
			// suffix_index ends up at the "am" or "pm" suffix, whichever is present
			int suffix_index = text.indexOf("am");
			if(suffix_index < 0){
				suffix_index = text.indexOf("pm");
				if(suffix_index > 0){
					isPM = true;
				}
			}
			
			String min_string;
			if(suffix_index < 0)
				min_string = text.substring(colon_index + 1);
			else
				min_string = text.substring(colon_index + 1, suffix_index);
			min_string = min_string.trim();
			if(min_string.startsWith("0"))
				min_string = min_string.substring(1);
			
			
			
			int hour_int = Integer.parseInt(hour_string);
			int minute_int = Integer.parseInt(min_string);
			// 12 pm stays 12; other pm hours gain 12, e.g. "01:15 pm" gives 13.
			if(isPM && hour_int != 12){
				hour_int = hour_int + 12;
			}

            /**
             * if now is 1:00pm
             * and found Zohor at 2:00pm
             * then it means after 1:00PM,
             * the next alarm should be Zohor
             * at 2:00PM
             * So we set the alarm for 2:00PM
             */
			if(hour < hour_int){
                /**
                 *
                 * we found the solat time, so start ALARM
                 */
				startAzanAlarm(now, i, hour_int, minute_int); // request alarm on the first time
				break_index = i;
				break;
			}
			else if(hour == hour_int){
				// time now is the EXACT solat hour
				// but if minutes has already passed, start next index
				if(minutes < minute_int){
					startAzanAlarm(now, i, hour_int, minute_int);
					break_index = i;
					break;
				}
			}
		}


		return break_index;
	}

    /**
     * This method is to set alarm
     * based on the index we searched in the
     * solat time array
     * @param now
     * @param index
     * @param hour
     * @param min
     */
	private void startAzanAlarm(Calendar now, int index, int hour, int min){
		Log.v(TAG, "startAzanAlarm() STARTS. index: " + index + ", hour: " + hour + ", min: " + min);
		String solatName = null;
		
		String[] solatNames = context.getResources().getStringArray(R.array.solat_names);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean jakim_day = prefs.getBoolean(Constants.PREFS_JAKIM_TIMES, false);
		
		if(jakim_day){
			solatNames = context.getResources().getStringArray(R.array.solat_names2);
		}
		
		if(index == 0){
			solatName = solatNames[0];
		}
		else{
			// Index 0 maps to name 0; any other index skips one name, e.g. index 2 uses
			// solatNames[3].
			solatName = solatNames[index + 1];
		}
		
		Log.v(TAG, "startAzanAlarm() solatName: " + solatName);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, min);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        // only set the alarm if the solat time is still in the future
        if(now.getTimeInMillis() > System.currentTimeMillis()) {

            Intent intent = new Intent(context, AzanAlertReceiver.class);
            intent.setAction(Constants.ACTION_AZAN);
            intent.putExtra("azan_message", context.getString(R.string.azan_alert_message) + " " + solatName);
            PendingIntent pi = PendingIntent.getBroadcast(context, Constants.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Same request code and intent, so any alarm already pending is cancelled and only one
            // azan alarm exists at a time.
            alarmManager.cancel(pi);

            Log.v(TAG, "startAzanAlarm() ALARM SET ON: " + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.MONTH) + ", AT " + hour + ":" + min);

            // From KitKat, set() may be delayed by the system, so setExact is used to fire on the
            // solat minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pi);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pi);
            }

            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, which serves as a
            // check that the alarm is registered.
            PendingIntent check_intent = PendingIntent.getBroadcast(context, Constants.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE);
            boolean alarmSet = check_intent != null;

            Log.v(TAG, "startAzanAlert() alarm is" + (alarmSet ? "" : " NOT") + " successfully set :)");

            SahabatApplication.azanAlertSet = alarmSet;

        }



	}
	
	@SuppressLint("SimpleDateFormat")
	private String toTwelveHourFormat(String twentyFourHourFormat) {
        // "H:mm" accepts hours without a leading zero, e.g. "5:42" becomes "05:42 am".
        SimpleDateFormat twentyFourHourSDF = new SimpleDateFormat("H:mm");
        SimpleDateFormat twelveHourSDF = new SimpleDateFormat("hh:mm a", java.util.Locale.US);

        Date twentyFourHourDate = null;
		try {
			twentyFourHourDate = twentyFourHourSDF.parse(twentyFourHourFormat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return twelveHourSDF.format(twentyFourHourDate).toLowerCase();
    }
}
