package com.dalvavik.sahabat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SolatDatabaseHelperTest {

    @Test
    public void shippedDatabaseGivesTodaysTimesAndAStatesCities() {
        SolatDatabaseHelper helper = new SolatDatabaseHelper(RuntimeEnvironment.getApplication());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        WaktuModel times = helper.getTodayPrayerTimes(new LocationModel("Selangor", "Shah Alam"), today);
        for (String time : Arrays.asList(times.getImsak(), times.getSubuh(), times.getSyuruk(), times.getZohor(),
                times.getAsar(), times.getMaghrib(), times.getIsyak())) {
            // Database times may have a one-digit hour, as in "5:55".
            assertTrue(time, time.matches("\\d{1,2}:\\d{2}"));
        }
        // Kuala Lumpur is looked up under Wilayah Persekutuan.
        WaktuModel kl = helper.getTodayPrayerTimes(new LocationModel("Kuala Lumpur", "null"), today);
        // The cities "x" and "null" give the same Subuh as Kuala Lumpur, so these lookups do not
        // depend on the city.
        assertEquals(helper.getTodayPrayerTimes(new LocationModel("Wilayah Persekutuan", "x"), today).getSubuh(), kl.getSubuh());
        assertEquals(helper.getTomorrowPrayerTimes(new LocationModel("Wilayah Persekutuan", "Kuala Lumpur")).getSubuh(),
                helper.getTomorrowPrayerTimes(new LocationModel("Kuala Lumpur", "Kuala Lumpur")).getSubuh());

        // The state matches regardless of case and the cities come back in this order; an unknown
        // state gives an empty list.
        assertEquals(Arrays.asList("Gombak", "Petaling Jaya", "Shah Alam"), helper.getAllCityNames("selangor"));
        assertTrue(helper.getAllCityNames("Atlantis").isEmpty());
    }
}
