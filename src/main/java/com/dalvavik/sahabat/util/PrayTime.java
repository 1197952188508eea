package com.dalvavik.sahabat.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the day's prayer times from the sun's position for a date, latitude, longitude and
 * time zone. Results come in the order Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class PrayTime {

    // Per calculation method: Fajr angle, Maghrib angle (0 = at sunset), Isha angle, or Isha as
    // minutes after Maghrib when the angle is 0. Index = method number kept in preferences:
    // 0 Jafari, 1 Karachi, 2 ISNA, 3 MWL, 4 Makkah, 5 Egypt, 6 Custom, 7 Tehran.
    private static final double[][] METHODS = {
            {16, 4, 14, 0}, {18, 0, 18, 0}, {15, 0, 15, 0}, {18, 0, 17, 0},
            {18.5, 0, 0, 90}, {19.5, 0, 17.5, 0}, {18, 0, 17, 0}, {17.7, 4.5, 14, 0}};
    /**
     * Degrees the sun's centre is below the horizon when its upper edge touches it, refraction
     * included. Used for sunrise, sunset and a Maghrib with no angle of its own.
     */
    private static final double SUN_EDGE = 0.833;

    /**
     * Defaults are method 5 (Egypt), Shafii Asr, the angle-based high-latitude rule and 12-hour
     * output.
     */
    private int calcMethod = 5;
    private int asrJuristic;
    private int adjustHighLats = 3;
    private int timeFormat = 1;
    /**
     * One offset per result. tune must give at least seven entries, or getPrayerTimes throws.
     */
    private int[] offsets = new int[7];

    private double latitude;
    private double julianDate;

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    /** 0: Shafii (shadow equal to the object), 1: Hanafi (twice the object). */
    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    /** 0: none, 1: middle of the night, 2: one seventh of the night, 3: angle based. */
    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /** 0: 24 hours "HH:mm", 1: 12 hours "hh:mm am". */
    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /** Minutes added to each of the seven times, in result order. */
    public void tune(int[] offsets) {
        this.offsets = offsets;
    }

    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        // Julian day at 0h of the date, shifted by longitude so that the hour values below are
        // local solar time. For example, longitude 90 subtracts 0.25 day.
        julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15.0 * 24.0);
        double[] method = METHODS[calcMethod];
        // First guesses in hours, in result order.
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        // The sun's position depends on the time itself: a second pass refines the first guess.
        for (int pass = 0; pass < 2; pass++) {
            times = new double[]{
                    sunAngleTime(method[0], times[0], true),
                    sunAngleTime(SUN_EDGE, times[1], true),
                    midDay(times[2]),
                    asrTime(asrJuristic + 1, times[3]),
                    sunAngleTime(SUN_EDGE, times[4], false),
                    sunAngleTime(method[1] == 0 ? SUN_EDGE : method[1], times[5], false),
                    method[2] == 0 ? 0 : sunAngleTime(method[2], times[6], false)};
        }
        // Makkah (index 4) has no Isha angle: Isha is 90 minutes after Maghrib. For example,
        // Maghrib 19.25 gives Isha 20.75.
        if (method[2] == 0) {
            times[6] = times[5] + method[3] / 60.0;
        }
        for (int i = 0; i < times.length; i++) {
            // Solar time to clock time. For example, longitude 101.73 in zone +8 adds 8 - 6.78 =
            // 1.22 h.
            times[i] += timeZone - longitude / 15.0;
        }
        // Runs after the clock shift, which moves every time by the same amount, so the limits
        // come out the same.
        adjustHighLatTimes(times, method);
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            // Offsets are minutes, turned into hours here.
            result.add(format(times[i] + offsets[i] / 60.0));
        }
        return result;
    }

    private void adjustHighLatTimes(double[] times, double[] method) {
        if (adjustHighLats == 0) {
            return;
        }
        // Night is sunset to sunrise. For example, sunrise 7.1 and sunset 19.3 give 24 - 12.2 =
        // 11.8 h.
        double night = 24 - (times[4] - times[1]);
        double fajrLimit = times[1] - nightPortion(method[0]) * night;
        // sunAngleTime gives NaN where the sun never reaches the angle. NaN fails every
        // comparison, so it is tested on its own.
        if (Double.isNaN(times[0]) || times[0] < fajrLimit) {
            times[0] = fajrLimit;
        }
        // An Isha given in minutes after Maghrib (angle 0) is never limited.
        if (method[2] != 0) {
            double ishaLimit = times[4] + nightPortion(method[2]) * night;
            if (Double.isNaN(times[6]) || times[6] > ishaLimit) {
                times[6] = ishaLimit;
            }
        }
        // Maghrib is limited only for methods with a Maghrib angle of their own.
        if (method[1] != 0) {
            double maghribLimit = times[4] + nightPortion(method[1]) * night;
            if (Double.isNaN(times[5]) || times[5] > maghribLimit) {
                times[5] = maghribLimit;
            }
        }
    }

    private double nightPortion(double angle) {
        if (adjustHighLats == 1) {
            return 1.0 / 2.0;
        }
        if (adjustHighLats == 2) {
            return 1.0 / 7.0;
        }
        // Angle-based rule: angle/60 of the night. For example, 18 degrees gives 0.3, so with an
        // 11.8 h night Fajr is at most 3.54 h before sunrise.
        return angle / 60.0;
    }

    private String format(double time) {
        // Rounds to the minute and wraps into 0..1439, so times below 0 or past 24 h still print a
        // time of day. For example, 25.5 h is 1530 min, which prints 01:30.
        int minutes = (int) Math.round(time * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (timeFormat == 1) {
            // (hour + 11) % 12 + 1 maps hour 0 to 12 and hour 13 to 1.
            return String.format(Locale.US, "%02d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "am" : "pm");
        }
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    private static double julianDate(int year, int month, int day) {
        // January and February count as months 13 and 14 of the year before, as the formula needs.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        // Gregorian calendar correction term.
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** Declination (degrees) and equation of time (hours) of the sun at the given Julian day. */
    private static double[] sunPosition(double jd) {
        // Days since the J2000.0 epoch.
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15.0;
        // Right ascension in hours, wrapped into 0..24.
        ra = ((ra % 24) + 24) % 24;
        double eqt = q / 15.0 - ra;
        // Equation of time brought into -12..12 h by taking the nearest whole day.
        eqt -= 24 * Math.round(eqt / 24);
        double dec = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{dec, eqt};
    }

    private double midDay(double time) {
        double eqt = sunPosition(julianDate + time / 24.0)[1];
        // Solar noon is 12 minus the equation of time, wrapped into 0..24.
        return ((12 - eqt) % 24 + 24) % 24;
    }

    /** The time the sun is the given angle below the horizon, before noon when beforeNoon. */
    private double sunAngleTime(double angle, double time, boolean beforeNoon) {
        double dec = sunPosition(julianDate + time / 24.0)[0];
        double noon = midDay(time);
        // Hour angle in hours for a sun the given angle below the horizon. It is NaN when the acos
        // argument leaves -1..1, meaning the sun never reaches that angle at this latitude and
        // date.
        double hours = Math.toDegrees(Math.acos((-sin(angle) - sin(dec) * sin(latitude))
                / (cos(dec) * cos(latitude)))) / 15.0;
        return noon + (beforeNoon ? -hours : hours);
    }

    /** Asr: when an object's shadow is factor times its length plus its noon shadow. */
    private double asrTime(int factor, double time) {
        double dec = sunPosition(julianDate + time / 24.0)[0];
        // Altitude where the shadow is factor plus tan of (latitude minus declination) object
        // lengths, negated because sunAngleTime takes angles below the horizon. Factor 1 is
        // Shafii, 2 is Hanafi.
        double angle = -Math.toDegrees(Math.atan(1.0 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - dec))))));
        return sunAngleTime(angle, time, false);
    }

    private static double fixAngle(double angle) {
        return ((angle % 360) + 360) % 360;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
