package com.dalvavik.sahabat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvavik.sahabat.TestUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FetchContentTaskTest {

    /**
     * Listener callbacks in the order they arrive; fetch checks that order and that each comes
     * exactly once.
     */
    private final List<String> calls = new ArrayList<>();
    private JSONArray result;

    /**
     * Runs one FetchContentTask on url and returns what onTaskCompleted received, which may be
     * null.
     */
    private JSONArray fetch(String url) throws Exception {
        calls.clear();
        // The task takes an Activity along with its listener, and each fetch builds its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FetchContentTask(new TaskListener() {
            @Override
            public void onTaskStarted() {
                calls.add("started");
            }

            @Override
            public List onTaskCompleted(JSONArray jsonArray) {
                calls.add("completed");
                result = jsonArray;
                return null;
            }
        }, activity).execute(url);
        // Wait for the completion callback before checking the calls.
        TestUtil.idleUntil(() -> calls.contains("completed"));
        assertEquals("started before completed, once each", List.of("started", "completed"), calls);
        return result;
    }

    @Test
    public void eachFeedTheAppReadsComesBackAsAnArray() throws Exception {
        JSONArray quote = fetch("http://www.content-server.example/peacebeuponyou/fire/qotd.php?lang=EN");
        assertEquals(1, quote.length());
        // The quote feed's single entry carries today's date as yyyy-MM-dd.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                quote.getJSONObject(0).getString("datepublish"));

        JSONArray bytes = fetch("http://api.example/peacebeuponyou/fire/lifebytes_full_list.php");
        assertTrue(bytes.length() > 20);
        // A text comparison orders these dates only because they share a fixed-width form such as
        // yyyy-MM-dd.
        assertTrue("newest first", bytes.getJSONObject(0).getString("datepublish")
                .compareTo(bytes.getJSONObject(1).getString("datepublish")) > 0);
        String id = bytes.getJSONObject(0).getString("id");
        JSONArray detail = fetch("http://api.example/peacebeuponyou/fire/lifebytes_detail.php?id=" + id);
        assertEquals(1, detail.length());

        assertTrue(fetch(Constants.URL_LIFEFLAVOR + "6").length() > 0);
        JSONArray women = fetch("http://content.example/api/searchitems.php?category=women&lang=en");
        assertEquals("ENG", women.getJSONObject(0).getString("lang"));
        assertTrue(fetch("http://www.content-host.example/peacebeuponyou/fire/soultherapy.php").length() > 0);
        assertTrue(fetch("http://app-backend.example/fire/halal.php?publish=1").length() > 0);
        assertTrue(fetch("http://www.content-host.example/peacebeuponyou/fire/wesupport.php").length() > 0);
    }

    @Test
    public void aMissingPageOrABodyThatIsNoArrayGivesNull() throws Exception {
        // A page that does not exist and a body that is a JSON object rather than an array both
        // give null.
        assertNull(fetch("http://api.example/peacebeuponyou/fire/no_such_feed.php"));
        assertNull(fetch("https://api.foursquare.com/v2/venues/search?ll=3.1586524,101.726485"
                + "&categoryId=4bf58dd8d48988d138941735&radius=50000.0&limit=50"));
    }
}
