package com.dalvavik.sahabat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrayTimeTest {

    // Kuala Lumpur at the March equinox, Egypt method (the app's default), in minutes of the day:
    // Fajr, Sunrise, Dhuhr, Asr (Shafii), Sunset, Maghrib, Isha.
    private static final int[] KL = {6 * 60 + 3, 7 * 60 + 18, 13 * 60 + 21, 16 * 60 + 27, 19 * 60 + 24, 19 * 60 + 24, 20 * 60 + 31};

    /**
     * Times for Kuala Lumpur (3.139, 101.6869, UTC+8) on the date set below, with the format, the
     * Asr rule and the per-time tune offsets chosen by the caller.
     */
    private static List<String> times(int format, int asr, int[] tune) {
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(5);
        prayTime.setAsrJuristic(asr);
        prayTime.setAdjustHighLats(3);
        prayTime.setTimeFormat(format);
        prayTime.tune(tune);
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 20);
        return prayTime.getPrayerTimes(day, 3.139, 101.6869, 8);
    }

    /**
     * Minutes of the day from "hh:mm" with an optional am/pm, where 12 pm stays 12 and 12 am
     * becomes 0; e.g. "01:21 pm" gives 13*60+21 = 801.
     */
    private static int minutes(String time) {
        int hour = Integer.parseInt(time.substring(0, 2));
        if (time.endsWith("pm") && hour != 12) {
            hour += 12;
        } else if (time.endsWith("am") && hour == 12) {
            hour = 0;
        }
        return hour * 60 + Integer.parseInt(time.substring(3, 5));
    }

    @Test
    public void sevenTimesInOrderWhereTheSunPutsThem() {
        List<String> times = times(0, 0, new int[7]);
        assertEquals(7, times.size());
        for (int i = 0; i < 7; i++) {
            assertTrue(times.get(i), times.get(i).matches("\\d{2}:\\d{2}"));
            // Each time must be within two minutes of its reference in KL.
            assertTrue(i + ": " + times.get(i), Math.abs(minutes(times.get(i)) - KL[i]) <= 2);
        }
    }

    @Test
    public void twelveHourFormatGivesTheSameTimesWithAmPm() {
        List<String> twelve = times(1, 0, new int[7]);
        List<String> day = times(0, 0, new int[7]);
        assertTrue(twelve.get(0), twelve.get(0).matches("0\\d:\\d{2} am"));
        assertTrue(twelve.get(2), twelve.get(2).matches("01:\\d{2} pm"));
        for (int i = 0; i < 7; i++) {
            assertEquals(minutes(day.get(i)), minutes(twelve.get(i)));
        }
    }

    @Test
    public void hanafiAsrComesLaterAndTuneShiftsEachTime() {
        int shafii = minutes(times(0, 0, new int[7]).get(3));
        int hanafi = minutes(times(0, 1, new int[7]).get(3));
        // Hanafi Asr falls near 17:37, i.e. 1057 minutes.
        assertTrue(Math.abs(hanafi - (17 * 60 + 37)) <= 2);
        assertTrue(hanafi - shafii > 60);

        List<Integer> plain = new ArrayList<>();
        for (String t : times(0, 0, new int[7])) {
            plain.add(minutes(t));
        }
        List<String> tuned = times(0, 0, new int[]{1, 2, 3, 4, 5, 6, 7});
        for (int i = 0; i < 7; i++) {
            // Tune adds i + 1 minutes to the i-th time; this holds only while no tuned time
            // crosses midnight.
            assertEquals(plain.get(i) + i + 1, minutes(tuned.get(i)));
        }
    }
}
