/*
 * Shows the current and next prayer times on the home screen. Times are computed with PrayTime
 * from a stored location or, when the "jakim" preference is on, read from SolatDatabaseHelper for
 * the saved state and city. onCreateView loads the times through getSolatTimes, which ends in
 * setCurrentIndex, and then updateSolatTimes paints the views. A Handler tick then runs every
 * minute: it reloads the times when the day has changed, and otherwise repaints only when
 * setCurrentIndex reports a new slot through doUpdate. prayer_times, solat_names, iconResource and
 * current_index are shared state read by index, and setCurrentIndex also asks the host
 * BaseActivity to schedule an azan alarm for the upcoming time.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.util.AboutDialog;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.PrayTime;
import com.dalvavik.sahabat.util.SolatDatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SolatTimesFragment extends Fragment {
    /**
     * Period of the refresh tick posted in onCreateView, so a change of prayer slot shows up at
     * most one minute late.
     */
    private static final long DELAY_MILLIS = 60000;

    private TextView tvSolatTimeCurrent, tvSolatNameCurrent,
            tvSolatTimeNext, tvSolatNameNext;
    public ProgressBar base_progressBar;

    private Activity activity;
    private Handler mHandler;
    private PrayTime prayTime;
    /**
     * Read in parallel with prayer_times: entry i of each describes the same slot, and the labels
     * swap to a second array when the jakim source is used.
     */
    private String[] solat_names;
    /**
     * Times as 12-hour strings such as "01:15 pm", which setCurrentIndex parses back into hours
     * and minutes.
     */
    private ArrayList<String> prayer_times;
    /**
     * Read once in onCreateView from the default preferences, defaulting to true; it picks the
     * database source over the computed times.
     */
    boolean isJakim;

    /**
     * Date of the last load, compared by isSameDay to detect that midnight has passed.
     */
    private Date lastCheckedDate;

    /**
     * -1 means no slot has been chosen yet, so setCurrentIndex searches from index 0. iconResource
     * holds seven drawables indexed the same way as the times.
     */
    private int current_index = -1, iconResource[] = {R.drawable.arrow, R.drawable.fajr, R.drawable.shuruq, R.drawable.dhuhr, R.drawable.asr, R.drawable.maghrib, R.drawable.isha};
    /**
     * doUpdate is set by setCurrentIndex when the chosen slot differs from the one before;
     * azanAlert mirrors the "azan" preference.
     */
    private boolean doUpdate = false, azanAlert = true;
    private SharedPreferences mSharedPrefs;
    private double latitude, longitude;
    private ImageView solat_icon_current, solat_icon_next, ivAlert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solat, container, false);
        // Defaults to true, so the database source is used until the preference is turned off.
        isJakim = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("jakim", true);

        try {
            // When the activity was started without extras, getExtras() returns null; the
            // resulting exception is caught and printed below, so the view is still built.
            if (getActivity().getIntent().getExtras().getBoolean("AZAN", false)) {
                Log.d("AZAN", "Happening");
                showSolatTimesActivity();
            } else {
                Log.d("AZAN", "Not happening");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvSolatTimeCurrent = (TextView) view.findViewById(R.id.fsolat_times_curr);
        tvSolatNameCurrent = (TextView) view.findViewById(R.id.fsolat_name_curr);
        tvSolatTimeNext = (TextView) view.findViewById(R.id.fsolat_times_next);
        tvSolatNameNext = (TextView) view.findViewById(R.id.fsolat_name_next);
        ivAlert = (ImageView) view.findViewById(R.id.ivAlert);

        solat_icon_current = (ImageView) view.findViewById(R.id.solat_icon_current);
        solat_icon_next = (ImageView) view.findViewById(R.id.solat_icon_next);

        // Tapping either time opens the full prayer-times screen and shows the host activity's
        // progress bar.
        tvSolatTimeCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolatTimesActivity();
                BaseActivity.sendAnalytics("Home", "Action", "Click", "SolatTimes");
                ((BaseActivity) getActivity()).showProgressBar();
            }
        });

        tvSolatTimeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolatTimesActivity();
                BaseActivity.sendAnalytics("Home", "Action", "Click", "SolatTimes");
                ((BaseActivity) getActivity()).showProgressBar();
            }
        });

        // Fades the alert icon from opaque to clear and back without end, which makes it blink
        // while the computed times are in use.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(800); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        if (!isJakim) {
            ivAlert.startAnimation(anim);
            ivAlert.setVisibility(View.VISIBLE);
        } else {
            ivAlert.setVisibility(View.GONE);
        }

        // The icon opens an AboutDialog holding the explanatory text for the prayer times.
        ivAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDialog ad = new AboutDialog();
                ad.setDetail("SolatTimes", getString(R.string.about_solattimes));
                ad.show(getActivity().getFragmentManager(), "SolatTimes");
            }
        });

        // Must be set before getSolatTimes runs, because that method and the methods it calls read
        // preferences and resources through this reference.
        activity = getActivity();
        prayTime = new PrayTime();

        // Order matters: getSolatTimes fills prayer_times, solat_names and current_index, and only
        // then can updateSolatTimes read them.
        getSolatTimes();
        updateSolatTimes();

        mHandler = new Handler();
        // Runs on the main thread and posts itself again at the end of each run, so it repeats
        // every DELAY_MILLIS until onDestroyView clears the queue.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // On a new day with a slot past the first, the index is reset so the search starts
                // at 0 over the fresh list. Otherwise the search resumes from the current slot and
                // the views are repainted only when the slot has moved.
                if (!isSameDay() && current_index > 0) {
                    Log.v("SolatTimesFragment", "isSameDay FALSE, recalculate");
                    // reset current_index to -1
                    current_index = -1;
                    getSolatTimes();
                    updateSolatTimes();
                } else {
                    Log.v("SolatTimesFragment", "isSameDay TRUE");
                    setCurrentIndex();
                    if (doUpdate) {
                        updateSolatTimes();
                    }
                }
                mHandler.postDelayed(this, DELAY_MILLIS);
            }
        }, DELAY_MILLIS);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tick so it cannot touch views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.v("SolatTimesFragment", "onActivityCreated() STARTS");

        final View fragmentView = getView();
        ViewTreeObserver vto = fragmentView.getViewTreeObserver();
        // Layout listeners fire on each layout pass. This one stays registered until the view
        // reports a nonzero height, then stores that height in BaseActivity.fragmentSolatHeight
        // and removes itself, using the older method name before Jelly Bean.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int solat_w = fragmentView.getWidth();
                int solat_h = fragmentView.getHeight();

                Log.v("SolatTimesFragment", "onActivityCreated() solat times fragment width: " + solat_w);
                Log.v("SolatTimesFragment", "onActivityCreated() solat times fragment height: " + solat_h);

                if (solat_h > 0) {
                    BaseActivity.fragmentSolatHeight = solat_h;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * List preferences are stored as strings and parsed to int here, so a value that is not
     * numeric throws NumberFormatException. The defaults "5", "0", "3" and "1" apply when a key is
     * unset.
     */
    private void getSavedPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prayTime.setCalcMethod(Integer.parseInt(prefs.getString("convention", "5")));
        prayTime.setAsrJuristic(Integer.parseInt(prefs.getString("asr_juristic", "0")));
        prayTime.setAdjustHighLats(Integer.parseInt(prefs.getString("high_lat", "3")));
        prayTime.setTimeFormat(Integer.parseInt(prefs.getString("time_format", "1")));
        azanAlert = prefs.getBoolean("azan", true);

        if (azanAlert) {
            Log.v("SolatTimesFragment", "azanAlert is ON");
        } else {
            Log.v("SolatTimesFragment", "azanAlert is OFF");
        }
    }

    private void getSolatTimes() {
        // Coordinates are stored as the raw long bits of a double, so reading them back with
        // longBitsToDouble restores the exact value; the Constants defaults apply when nothing is
        // stored.
        mSharedPrefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        latitude = Double.longBitsToDouble(mSharedPrefs.getLong("latitude",
                Double.doubleToRawLongBits(Constants.DEFAULT_LATITUDE)));
        longitude = Double.longBitsToDouble(mSharedPrefs.getLong("longitude",
                Double.doubleToRawLongBits(Constants.DEFAULT_LONGITUDE)));

        Log.v("SolatTimesFragment", "getSolatTimes() latitude: " + latitude + ", longitude: " + longitude);

        getSavedPrefs();

        // All-zero offsets, so no per-prayer minute adjustment is applied.
        prayTime.tune(new int[] { 0, 0, 0, 0, 0, 0, 0 });

        // Stamped with the moment of loading so that isSameDay compares against the day these
        // times belong to.
        lastCheckedDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastCheckedDate);

        TimeZone tz = TimeZone.getTimeZone(cal.getTimeZone().getID());
        String gmt = tz.getDisplayName(false, TimeZone.SHORT);
        Log.v("SolatTimesFragment", "getSolatTimes() gmt: " + gmt);

        // A short zone name such as "MYT" carries no offset. It is replaced with an explicit
        // "GMT+hh:mm" string so that the offset can be read from it.
        if (gmt.length() < 5) {
            gmt = getTimeZoneOffset();
            Log.v("SolatTimesFragment", "getSolatTimes() getTimeZoneOffset() returns gmt: " + gmt);
        }

        // The offset is read with its sign and minutes, so "GMT-05:30" gives -5.5.
        double timezone = SahabatApplication.getTimeZoneHours(gmt);

        // PrayTime returns seven times; the entry at index 4 is removed, leaving six in the list.
        prayer_times = prayTime.getPrayerTimes(cal, latitude, longitude, timezone);
        if (prayer_times != null && prayer_times.size() == 7) {
            prayer_times.remove(4);
        }

        // Loaded only once, although the jakim branch below replaces it with the second label
        // array on every call.
        if (solat_names == null) {
            solat_names = activity.getResources().getStringArray(R.array.solat_names);
        }

        // The computed times are discarded and today's row is read from the database. The row is
        // keyed by the saved state and city, which fall back to the string "null", and by today's
        // date formatted as dd/MM/yyyy.
        if (isJakim) {
            solat_names = activity.getResources().getStringArray(R.array.solat_names2);
            prayer_times.clear();

            SolatDatabaseHelper solatDatabaseHelper=new SolatDatabaseHelper(getActivity());
            Calendar calendar=Calendar.getInstance();

            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yyyy");
            String date=simpleDateFormat.format(calendar.getTime());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            String stateName=prefs.getString("state", "null");
            String cityName=prefs.getString("city", "null");
            WaktuModel waktuModel=solatDatabaseHelper.getTodayPrayerTimes(new LocationModel(stateName,cityName),date);

            // Yields seven entries, starting with Imsak.
            prayer_times = toTwelveHourTimes(waktuModel);
        }
        // Picks the slot for the present time, and may replace the list with tomorrow's when no
        // time remains today.
        setCurrentIndex();
    }

    /**
     * The fixed order matters: setCurrentIndex treats index 2 of this list as sunrise and skips
     * its alarm, and iconResource is indexed the same way.
     */
    private ArrayList<String> toTwelveHourTimes(WaktuModel waktuModel) {
        ArrayList<String> times = new ArrayList<>();
        times.add(toTwelveHourFormat(waktuModel.getImsak()));
        times.add(toTwelveHourFormat(waktuModel.getSubuh()));
        times.add(toTwelveHourFormat(waktuModel.getSyuruk()));
        times.add(toTwelveHourFormat(waktuModel.getZohor()));
        times.add(toTwelveHourFormat(waktuModel.getAsar()));
        times.add(toTwelveHourFormat(waktuModel.getMaghrib()));
        times.add(toTwelveHourFormat(waktuModel.getIsyak()));
        return times;
    }

    /**
     * Parses a 24-hour "H:mm" string and rewrites it as lowercase 12-hour time, so "13:05" becomes
     * "01:05 pm" and "5:40" becomes "05:40 am". Locale.US keeps the marker in English so that
     * setCurrentIndex can find "am" or "pm".
     */
    private String toTwelveHourFormat(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        Date dt = null;
        try {
            dt = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        return sdf.format(dt).toLowerCase();
    }

    /**
     * The calendar only supplies the current instant. The formatter renders it in the default zone
     * with pattern "Z", for example "+0800", which is then split into "GMT+08:00".
     */
    private String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currTime = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String localTime = sdf.format(currTime);
        Log.v("SolatTimesFragment", "getTimeZoneOffset() localTime: " + localTime);

        return "GMT" + localTime.substring(0,3) + ":" + localTime.substring(3, 5);
    }

    /**
     * Paints the chosen slot's time, name and icon. The next slot is current_index + 1; when the
     * chosen slot is the last one, the next time comes from tomorrow's first entry and the next
     * name wraps to solat_names[0]. With six entries and current_index 5, for example, the next
     * line shows tomorrow's index 0.
     */
    private void updateSolatTimes() {
        int len = prayer_times.size();
        if (prayer_times != null && current_index < len) {
            Log.v("SolatTimesFragment", "updateSolatTimes() Current prayer time: " + prayer_times.get(current_index));
            tvSolatTimeCurrent.setText(prayer_times.get(current_index));
            solat_icon_current.setImageResource(iconResource[current_index]);

            if (current_index < (len - 1)) {
                Log.v("SolatTimesFragment", "updateSolatTimes() Next prayer time: " + prayer_times.get(current_index + 1));
                tvSolatTimeNext.setText(prayer_times.get(current_index + 1));
                solat_icon_next.setImageResource(iconResource[current_index + 1]);
            } else {
                // Passing false leaves lastCheckedDate on today, so the tick's day-change check is
                // not affected.
                ArrayList<String> tomorrow_prayer_times = getTomorrowTimes(false);
                tvSolatTimeNext.setText(tomorrow_prayer_times.get(0));
            }
        }

        if (solat_names != null && current_index < solat_names.length) {
            tvSolatNameCurrent.setText(solat_names[current_index]);
            solat_icon_current.setImageResource(iconResource[current_index]);

            if (current_index < (solat_names.length - 1)) {
                tvSolatNameNext.setText(solat_names[current_index+1]);
                solat_icon_next.setImageResource(iconResource[current_index + 1]);
            } else {
                tvSolatNameNext.setText(solat_names[0]);
            }
        }
    }

    /**
     * Repeats the computation of getSolatTimes for the next calendar day. When true,
     * updateLastChecked stamps lastCheckedDate with tomorrow's date. Once midnight passes,
     * isSameDay then reports the same day, and the tick keeps using this list instead of reloading
     * it.
     */
    private ArrayList<String> getTomorrowTimes(boolean updateLastChecked) {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);

        if (updateLastChecked) {
            lastCheckedDate = cal.getTime();
        }

        // The same short-name fallback as in getSolatTimes.
        TimeZone tz = TimeZone.getTimeZone(cal.getTimeZone().getID());
        String gmt = tz.getDisplayName(false, TimeZone.SHORT);
        if (gmt.length() < 5) {
            gmt = getTimeZoneOffset();
        }
        Log.v("SolatTimesFragment", "getTomorrowTimes() gmt: " + gmt);
        double timezone = SahabatApplication.getTimeZoneHours(gmt);

        ArrayList<String> tomprayer_times = prayTime.getPrayerTimes(cal, latitude, longitude, timezone);
        if (tomprayer_times != null && tomprayer_times.size() == 7) {
            tomprayer_times.remove(4);
        }
        // With the jakim preference on, tomorrow's stored times replace the computed ones, as
        // getSolatTimes does for today.
        if (isJakim) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            tomprayer_times = toTwelveHourTimes(new SolatDatabaseHelper(activity).getTomorrowPrayerTimes(
                    new LocationModel(prefs.getString("state", "null"), prefs.getString("city", "null"))));
        }

        return tomprayer_times;
    }

    /**
     * Called right after current_index is set to 0 for tomorrow's list, so it shows tomorrow's
     * first two entries as the current and next slots.
     */
    private void updateTomorrowTimes() {
        tvSolatTimeCurrent.setText(prayer_times.get(current_index));
        tvSolatTimeNext.setText(prayer_times.get(current_index + 1));

        tvSolatNameCurrent.setText(solat_names[current_index]);
        tvSolatNameNext.setText(solat_names[current_index + 1]);
    }

    /**
     * Scans prayer_times from max(current_index, 0) for the first time later than the present hour
     * and minute. Each "hh:mm am/pm" string is converted back to 24-hour time before the
     * comparison. For example, at 12:50 the entry "01:15 pm" becomes 13:15, and because 12 < 13
     * its index is chosen. When no entry is still ahead, tomorrow's list takes over at index 0 and
     * tomorrow's first alarm is set.
     */
    private void setCurrentIndex() {
        int start = 0;

        Log.v("SolatTimesFragment", "setCurrentIndex() START current_index: " + current_index);

        // Holds the entry value so that doUpdate can report whether the slot changed.
        int tmp_current = current_index;

        if (current_index < 0) {
            start = 0;
        } else {
            start = current_index;
        }

        Log.d("SolatTimesFragment", "Index is " + ((current_index < 0) ? "True" : "False"));

        if (prayer_times == null) {
            return;
        }

        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int chour = cal.get(Calendar.HOUR_OF_DAY);
        int cmin = cal.get(Calendar.MINUTE);

        Log.v("SolatTimesFragment", "setCurrentIndex() chour: " + chour + ", cmin: " + cmin);

        int size = prayer_times.size();
        Log.d("SolatTimesFragment", "Prayer size: " + size);

        for (int i=start; i<size; i++) {
            String ptime = prayer_times.get(i);
            Log.v("SolatTimesFragment", "setCurrentIndex() prayer_times[" + i + "]: " + ptime);

            String shour;
            int pos = ptime.indexOf(":");
            // Drops a leading zero from the hour, so "05:40 am" yields "5".
            if (ptime.startsWith("0")) {
                shour = ptime.substring(1, pos);
            } else {
                shour = ptime.substring(0, pos);
            }

            boolean pm = false;
            Log.d("SolatTimesFragment", "ptime: " + ptime);
            // "am" is checked first, and the entry counts as pm only when "pm" is found instead.
            int suffixPos = ptime.indexOf("am");
            if (suffixPos < 0) {
                suffixPos = ptime.indexOf("pm");
                if (suffixPos > 0) {
                    pm = true;
                }
            }

            // Takes the minutes between the colon and the suffix, or up to the end when there is
            // no suffix, then trims and strips a leading zero: "05:07 am" gives "07 " and then
            // "7".
            String smin = (suffixPos < 0 ?
                    ptime.substring(pos + 1) : ptime.substring(pos + 1, suffixPos));
            smin = smin.trim();
            if (smin.startsWith("0")) {
                smin = smin.substring(1);
            }

            Log.v("SolatTimesFragment", "setCurrentIndex() shour: " + shour + ", smin: " + smin);

            int phour = Integer.parseInt(shour);
            int pmin = Integer.parseInt(smin);
            // 12 pm stays as hour 12; any other pm hour gains 12, so "07:20 pm" becomes 19.
            if (pm) {
                if(shour.contains("12") && ptime.contains("pm")){
                    Log.d("SolatTimesFragment", "shour: " + shour);
                }else{
                    phour = phour + 12;
                }
            }

            Log.v("SolatTimesFragment", "setCurrentIndex() phour: " + phour + ", pmin: " + pmin);
            // Both tests are strict, so a time that falls in the present minute already counts as
            // passed.
            if (chour < phour) {
                Log.d("SolatTimesFragment", "chour < phour");
                current_index = i;
                // Sunrise (slot 1, or 2 in the JAKIM list that starts with Imsak) gets no alert.
                // SahabatApplication.azanAlertSet stops a second alarm from being requested while
                // one is already set.
                if (azanAlert && i != (isJakim ? 2 : 1) && !SahabatApplication.azanAlertSet) {
                    // Reuses today's calendar with the prayer's hour and minute and zeroed
                    // seconds, giving the exact alarm instant.
                    cal.set(Calendar.HOUR_OF_DAY, phour);
                    cal.set(Calendar.MINUTE, pmin);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    startAzanAlert(cal, solat_names[i]);
                }

                break;
            } else if (chour == phour && cmin < pmin) {
                Log.d("SolatTimesFragment", "chour == phour && cmin < pmin");
                current_index = i;
                if (azanAlert && i != (isJakim ? 2 : 1) && !SahabatApplication.azanAlertSet) {
                    cal.set(Calendar.HOUR_OF_DAY, phour);
                    cal.set(Calendar.MINUTE, pmin);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    startAzanAlert(cal, solat_names[i]);
                }

                break;
            }
        }

        Log.v("SolatTimesFragment", "setCurrentIndex() AFTER LOOP current_index: " + current_index);
        // Still -1 only when the scan started from 0 and found nothing ahead, meaning every time
        // of today has passed.
        if (current_index < 0) {
            Log.v("SolatTimesFragment", "setCurrentIndex() Now is after Isha, show tomorrow's times");
            current_index = 0;
            prayer_times = getTomorrowTimes(true);
            updateTomorrowTimes();

            setAzanTomorrowFajr();
        }

        // Any move, including the switch to tomorrow, sets doUpdate so that the tick repaints the
        // views.
        if (current_index == tmp_current) {
            Log.v("SolatTimesFragment", "setCurrentIndex(): " + tmp_current + " == " + current_index);
            doUpdate = false;
        } else {
            Log.v("SolatTimesFragment", "setCurrentIndex(): " + tmp_current + " != " + current_index);
            doUpdate = true;
        }

        Log.v("SolatTimesFragment", "setCurrentIndex() END current_index: " + current_index);
    }

    /**
     * Parses tomorrow's first entry the same way as setCurrentIndex and schedules its alarm on the
     * next calendar day under solat_names[0].
     */
    private void setAzanTomorrowFajr() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);

        String ptime = prayer_times.get(0);
        Log.v("SolatTimesFragment", "setAzanTomorrowFajr() prayer_times[0]: " + ptime);

        String shour;
        int pos = ptime.indexOf(":");
        if (ptime.startsWith("0")) {
            shour = ptime.substring(1, pos);
        } else {
            shour = ptime.substring(0, pos);
        }

        boolean pm = false;
        int suffixPos = ptime.indexOf("am");
        if (suffixPos < 0) {
            suffixPos = ptime.indexOf("pm");
            if (suffixPos > 0) {
                pm = true;
            }
        }

        String smin = (suffixPos < 0 ?
                ptime.substring(pos + 1) : ptime.substring(pos + 1, suffixPos));
        smin = smin.trim();
        if (smin.startsWith("0")) {
            smin = smin.substring(1);
        }

        Log.v("SolatTimesFragment", "setAzanTomorrowFajr() shour: " + shour + ", smin: " + smin);

        int phour = Integer.parseInt(shour);
        int pmin = Integer.parseInt(smin);
        if (pm) {
            phour = phour + 12;
        }

        cal.set(Calendar.HOUR_OF_DAY, phour);
        cal.set(Calendar.MINUTE, pmin);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        startAzanAlert(cal, solat_names[0]);
    }

    /**
     * Only instants still in the future are handed to the host's startAzanAlert; an instant in the
     * past is logged and dropped.
     */
    private void startAzanAlert(Calendar cal, String solat_name) {
        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
            Log.v("SolatTimesFragment", "startAzanAlert() SET THE ALARM");
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity != null) {
                baseActivity.startAzanAlert(cal, solat_name);
            }
        } else {
            Log.v("SolatTimesFragment", "startAzanAlert() SOLAT TIME ALREADY IN THE PAST");
        }
    }

    /**
     * Compares calendar dates as yyyyMMdd strings in the default zone, ignoring the time of day;
     * Locale.ENGLISH keeps the digits ASCII.
     */
    private boolean isSameDay() {
        Log.v("SolatTimesFragment", "isSameDay()");
        Date curr_date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String today_date = sdf.format(curr_date);
        String last_date = sdf.format(lastCheckedDate);

        return today_date.equals(last_date);
    }

    /**
     * Adds SolatTimes1Fragment over base_content_frame with fade animations and hides
     * HomeActivity's centerpieceFragment. The transaction goes on the back stack, so Back removes
     * the added fragment and shows the centerpiece again. The host must be a HomeActivity, or the
     * cast fails.
     */
    public void showSolatTimesActivity() {
        Log.v("SolatTimesFragment", "showSolatTimesActivity() now");
        Bundle args = new Bundle();
        args.putBoolean("HOME", true);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        Fragment solatFrag = null;
        transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation,
                R.anim.fade_in_animation, R.anim.fade_out_animation);
        solatFrag = new SolatTimes1Fragment();
        transaction.add(R.id.base_content_frame, solatFrag);
        transaction.hide(((HomeActivity) getActivity()).centerpieceFragment);
        transaction.addToBackStack(HomeActivity.class.getName());
        transaction.commit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("SolatTimesFragment", "Current Index: "+current_index);
    }
}
