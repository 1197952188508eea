/*
 * Runs after the device finishes booting: it works out the next azan time and schedules one alarm
 * broadcast to AzanAlertReceiver for it. onReceive stores the context, then getNextSolatTime reads
 * the preferences and location and configures prayTime. getSolatIndex builds today's five times,
 * either computed or read from the database when the "jakim" preference is on, and startAzanAlarm
 * sets the alarm for the first time not yet past. The context and prayTime fields are shared
 * state, so both must be assigned in that order before getSolatIndex runs. If every time today has
 * passed, the search repeats from midnight of the next day.
 */
package com.dalvavik.sahabat.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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

public class MyBootReceiver extends BroadcastReceiver {
	/**
	 * Assigned only in onReceive for a boot broadcast; every helper below reads it.
	 */
	private Context context;
	/**
	 * Created and configured in getNextSolatTime before getSolatIndex uses it.
	 */
	private PrayTime prayTime;
	
	public void onReceive(Context context, Intent intent) {
		Log.v("MyBootReceiver", "onReceive() STARTS");
		// Any other action is ignored, so nothing is scheduled outside boot.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.v("MyBootReceiver", "onReceive() BOOT_COMPLETED");
			this.context = context;
			getNextSolatTime();
		}
	}
	
	/**
	 * Get next solat's time to set the alarm so we can get time that exist then.
	 * */
	private void getNextSolatTime() {
		Log.v("MyBootReceiver", "getNextSolatTime() STARTS");
		//check azan alert preference
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// With the "azan" preference off (it defaults to on), no alarm is scheduled at all.
		if(pref.getBoolean("azan", true)) {
			Log.v("MyBootReceiver", "getNextSolatTime() DO AZAN ALERT");
			prayTime = new PrayTime();
			// These settings are stored as strings in the preferences, hence the parseInt calls.
			prayTime.setCalcMethod(Integer.parseInt(pref.getString("convention", "5")));
			prayTime.setAsrJuristic(Integer.parseInt(pref.getString("asr_juristic", "0")));
			prayTime.setAdjustHighLats(Integer.parseInt(pref.getString("high_lat", "3")));
			prayTime.setTimeFormat(Integer.parseInt(pref.getString("time_format", "1")));
			
			SharedPreferences sh = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			// The coordinates are saved as the raw long bits of a double because SharedPreferences
			// has no double type; longBitsToDouble turns them back, and the default constants are
			// the fallback.
			double latitude = Double.longBitsToDouble(sh.getLong(
			        "latitude", Double.doubleToRawLongBits(Constants.DEFAULT_LATITUDE)));
			double longitude = Double.longBitsToDouble(sh.getLong(
			        "longitude", Double.doubleToRawLongBits(Constants.DEFAULT_LONGITUDE)));
			Log.v("MyBootReceiver", "getNextSolatTime() latitude: "+latitude
					+", longitude: "+longitude);
			
	        //no offsets for any of the times
	        prayTime.tune(new int[] {0,0,0,0,0,0,0});
	        
	        //get timezone
			String gmt = SahabatApplication.getTimeZoneOffset();
			Log.v("MyBootReceiver", "getNextSolatTime() gmt: "+gmt);
			double timezone = SahabatApplication.getTimeZoneHours(gmt); //5.5, for example
			Log.v("MyBootReceiver", "getNextSolatTime() timezone: "+timezone);
			
			Calendar c = Calendar.getInstance();
			c.setTime(new java.util.Date());
			// getSolatIndex both finds the next time and sets its alarm. It returns -1 when no
			// time today is at or after the current hour and minute.
			int break_index = getSolatIndex(c, latitude, longitude, timezone);
			Log.v("MyBootReceiver", "getNextSolatTime() break_index: "+break_index);
			if(break_index < 0) {
				Log.v("MyBootReceiver", "getNextSolatTime() IT IS NOW AFTER ISYAK, set alarm for SUBUH ESOK");
				//it is now after isyak, set alarm for SUBUH ESOK
				c.add(Calendar.DAY_OF_YEAR, 1);
				// With the day moved forward and the clock at 00:00, the first entry becomes the
				// next time: for a 05:50 Subuh, the first comparison is 0 < 5. The seconds are
				// left unchanged, so they carry over into the alarm.
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				break_index = getSolatIndex(c, latitude, longitude, timezone);
				Log.v("MyBootReceiver", "getNextSolatTime() break_index: "+break_index);
			}
		} else {
			Log.v("MyBootReceiver", "getNextSolatTime() NO AZAN ALERT, nothing to do");
		}
	}

	/*
	 * Get the current time and loop through solat times then
	 * return the next solat's array index
	 * */
	private int getSolatIndex(Calendar cal, double lat, double lon, double timezone) {
		// Stays -1 unless some time in the list is at or after the calendar's hour and minute.
		int index = -1;
		ArrayList<String> prayerTimes = prayTime.getPrayerTimes(cal, 
				lat, lon, timezone);
		Log.v("MyBootReceiver", "getSolatIndex() date now: "+cal.get(Calendar.DAY_OF_MONTH)
				+"/"+cal.get(Calendar.MONTH));
		
		int current_hour = cal.get(Calendar.HOUR_OF_DAY);
		int current_minute = cal.get(Calendar.MINUTE);
		
		Log.v("MyBootReceiver", "getSolatIndex() time now: "
				+current_hour+":"+ current_minute);
		
		// A null result counts as an empty list, so the loop below does nothing.
		int size = (prayerTimes == null) ? 0 : prayerTimes.size();
		// remove sunrise and sunset if exists
		if (size == 7) {
			// After the first removal the later entries shift down by one, so remove(3) drops what
			// was the fifth entry and leaves five times.
			prayerTimes.remove(1);// sunrise
			prayerTimes.remove(3);// sunset
			size = prayerTimes.size();
		}
		
		//populate locally if jakim times is selected
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(context);
		boolean jakimTimesChecked = pref.getBoolean("jakim", true);
		// This block refills the list from the database with the same five azan times, Subuh to
		// Isyak, so that startAzanAlarm names both lists alike.
		if(jakimTimesChecked) {
			// The database row is looked up by the current date in dd/MM/yyyy form, together with
			// the state and city chosen in the preferences.
			Calendar dateCal = Calendar.getInstance();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
			String dateStr = dateFormatter.format(dateCal.getTime());
			String state = pref.getString("state", "null");
			String city = pref.getString("city", "null");
			Log.v("MyBootReceiver", "getSolatIndex() location: "+city+", "+state);
			LocationModel location = new LocationModel(state, city);

			SolatDatabaseHelper db = new SolatDatabaseHelper(context);
			WaktuModel waktuModel = db.getTodayPrayerTimes(location, dateStr);
			prayerTimes.clear();
			
			// The stored times are 24-hour strings such as "13:05". They are converted to the
			// "01:05 pm" form so the loop below parses both sources the same way.
			prayerTimes.add(toTwelveHourFormat(waktuModel.getSubuh()));
			prayerTimes.add(toTwelveHourFormat(waktuModel.getZohor()));
			prayerTimes.add(toTwelveHourFormat(waktuModel.getAsar()));
			prayerTimes.add(toTwelveHourFormat(waktuModel.getMaghrib()));
			prayerTimes.add(toTwelveHourFormat(waktuModel.getIsyak()));
			size = prayerTimes.size();
		}

		for (int i = 0; i < size; i+=1) {
			String solatTime = prayerTimes.get(i); // e.g. "05:00 am" or "06:00 pm"
			String hour = "";
			// A leading zero is dropped from the hour, so "05:07 pm" gives "5".
			if (solatTime.startsWith("0")) {
				hour = solatTime.substring(1, solatTime.indexOf(":"));
			} else {
				hour = solatTime.substring(0, solatTime.indexOf(":"));
			}

			boolean is_pm = false;
			// A suffix counts as pm only when it is found after index 0. pos stays negative when
			// neither suffix appears.
			int pos = solatTime.indexOf("am");
			// getting pos == -1 means STRING AM NOT FOUND
			if (pos < 0) {
				pos = solatTime.indexOf("pm");
				if(pos > 0) {
					is_pm = true;
				}
			}

			String minute = "";
			if (pos < 0) {
				// no am/pm suffix, take the rest of the string
				minute = solatTime.substring(solatTime.indexOf(":") + 1);
			} else {
				// The minute is the text between the colon and the suffix: "05:07 pm" gives "07 ",
				// which is trimmed to "07" and then stripped to "7".
				minute = solatTime.substring(solatTime.indexOf(":") + 1, pos);
			}

			minute = minute.trim();
			if (minute.startsWith("0")) {
				minute = minute.substring(1);
			}

			// convert here
			int solat_hour = Integer.parseInt(hour);
			int solat_minute = Integer.parseInt(minute);

			// convert to 24-hour format; 12 pm stays 12
			if (is_pm && solat_hour != 12) {
				solat_hour = solat_hour + 12;
			}

			// compare with current time
			if (current_hour < solat_hour) {
				index = i;
				startAzanAlarm(cal, index, solat_hour, solat_minute);
				break;
			} else if (current_hour == solat_hour
					&& current_minute <= solat_minute) {
				index = i;
				startAzanAlarm(cal, index, solat_hour, solat_minute);
				break;
			}
		}
		return index;
	}
	
    /**
     * Sets cal to the chosen hour and minute and registers one RTC_WAKEUP alarm. The alarm
     * broadcasts the azan action to AzanAlertReceiver with a message naming the prayer.
     */
    private void startAzanAlarm(Calendar cal, int index, int hour, int minute) {
    	Log.v("MyBootReceiver", "startAzanAlarm() STARTS. index: "+index
    			+", hour: "+hour+", min: "+minute);
    	
    	String solatName = "";
    	String[] names = context.getResources().getStringArray(R.array.solat_names);
		// Maps the list index (Subuh, Zohor, Asar, Maghrib, Isyak) to a name. 0 uses names[0]; any
		// other index skips Syuruk, e.g. index 2 uses names[3].
		if (index == 0) {
			solatName = names[0];
		} else {
			solatName = names[index + 1];
		}
		
		AlarmManager alarmManager = 
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Only the hour and minute are overwritten; the date and the seconds already in cal are
		// kept.
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		
		Intent intent = new Intent(context, 
				AzanAlertReceiver.class);
		
		intent.setAction("com.dalvavik.sahabat.AZAN");
		intent.putExtra("azan_message", 
				context.getString(R.string.azan_alert_message)
				+" "+solatName);
		
		// The fixed request code with FLAG_UPDATE_CURRENT returns the same PendingIntent each
		// time, and the new message extra replaces the old one.
		PendingIntent operation = PendingIntent.getBroadcast(context, Constants.ALARM_REQUEST_CODE, 
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Cancelling first removes any alarm already registered for this PendingIntent, so just
		// one azan alarm stays pending.
		alarmManager.cancel(operation);
		
		Log.v("MyBootReceiver", "startAzanAlarm() ALARM SET ON: "
				+cal.get(Calendar.DAY_OF_MONTH)+"/"+cal.get(Calendar.MONTH)
				+", AT "+hour+":"+minute);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, 
				cal.getTimeInMillis(), 
				operation);
    }
    
	/**
	 * Turns an "H:mm" string into lower-case 12-hour text, so "13:05" becomes "01:05 pm". The US
	 * locale keeps the AM/PM marker in English, so the "am"/"pm" search in getSolatIndex finds it.
	 */
	private String toTwelveHourFormat(String timeStr) {
		SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("H:mm");
		Date date = null;
		try {
			date = twentyFourHourFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a", java.util.Locale.US);
		return twelveHourFormat.format(date).toLowerCase();
		
	}
}
