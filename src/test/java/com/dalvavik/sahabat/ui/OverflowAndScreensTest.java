/*
 * Robolectric tests of Home's overflow menu and of screens built directly. One test walks the
 * Ideas feedback form, the About page and the back stack, then checks that Home's menu items are
 * visible again. The other builds the solat times screen and checks its row count, a persisted
 * toggle, the handler teardown and the first time shown for two zones with half-hour offsets. It
 * then builds three more screens. setUp resets the static BaseActivity.position and the
 * first-launch state.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.ui.activities.AboutUsActivity;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.activities.SolatTimesActivity;
import com.dalvavik.sahabat.ui.fragments.AboutUsFragment;
import com.dalvavik.sahabat.util.SurahList;
import com.dalvavik.sahabat.util.ZoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OverflowAndScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BaseActivity.position = 0;
        TestUtil.afterFirstLaunch(app);
    }

    @Test
    public void ideasSendsTheFeedbackMailAndAboutShowsTheAboutPageThenGivesHomeItsMenuBack() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        // clickMenuItem on the activity shadow runs the options-item handling directly. The Ideas
        // fragment is then found by its tag "IDEAS".
        shadowOf(home).clickMenuItem(R.id.itemIdeas);
        TestUtil.settle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("IDEAS"));
        ((EditText) home.findViewById(R.id.etName)).setText("Aminah");
        ((EditText) home.findViewById(R.id.etSenderAddress)).setText("aminah@mail.example");
        ((EditText) home.findViewById(R.id.etSubject)).setText("Idea");
        ((EditText) home.findViewById(R.id.etFeedback)).setText("More quotes, please.");
        home.findViewById(R.id.btSubmitMail).performClick();
        // The started activity intent carries the actual mail intent in EXTRA_INTENT, so the
        // checks read that inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@app-mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Idea", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is "From: " plus the name and the address in parentheses, then a blank line,
        // then the feedback text.
        assertEquals("From: Aminah (aminah@mail.example)\n\nMore quotes, please.", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Back pops the Ideas fragment before About is opened. About must set the title to
        // about_us_title.
        home.onBackPressed();
        TestUtil.settle();
        shadowOf(home).clickMenuItem(R.id.itemAbout);
        TestUtil.settle();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AboutUsFragment));
        assertEquals(home.getString(R.string.about_us_title), home.title.getText().toString());

        home.onBackPressed();
        TestUtil.settle();
        // After backing out of About, both the share and the about items must be visible again.
        assertTrue(home.getMenu().findItem(R.id.itemShare).isVisible());
        assertTrue(home.getMenu().findItem(R.id.itemAbout).isVisible());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void registeredScreensOpen() throws Exception {
        org.robolectric.android.controller.ActivityController<SolatTimesActivity> opened = Robolectric.buildActivity(SolatTimesActivity.class).setup();
        SolatTimesActivity solat = opened.get();
        TestUtil.settle();
        ListView list = solat.findViewById(R.id.solat_times_list);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("all the day's rows show", 6, list.getChildCount());
        assertNotNull(list.getAdapter().getView(0, null, list));
        list.performItemClick(list.getChildAt(3), 3, 3);
        Robolectric.buildActivity(SolatTimesActivity.class).setup();
        // Clicking row 3 stores "status3" as false, and a second instance is built before the
        // read. The default of true makes a missing key fail the check.
        assertFalse("a choice survives reopening", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("status3", true));
        opened.destroy();
        // After destroy, the screen's mHandler, read by reflection, must hold no pending messages
        // or callbacks.
        assertFalse("the minute task goes with the screen", (Boolean) org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                org.robolectric.util.ReflectionHelpers.getField(solat, "mHandler"), "hasMessagesOrCallbacks"));
        // For each zone, the default zone is switched, a new screen is built, and PrayTime
        // computes the expected first time for the same coordinates at -3.5 or 5.5 hours.
        // replaceFirst strips one leading zero, so "05:12" is compared as "5:12".
        for (String zone : new String[]{"GMT-03:30", "GMT+05:30"}) { // times for the zone's signed offset
            java.util.TimeZone before = java.util.TimeZone.getDefault();
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(zone));
            ListView rows = Robolectric.buildActivity(SolatTimesActivity.class).setup().get().findViewById(R.id.solat_times_list);
            com.dalvavik.sahabat.util.PrayTime prayTime = new com.dalvavik.sahabat.util.PrayTime();
            prayTime.setCalcMethod(5);
            prayTime.setAdjustHighLats(3);
            prayTime.setTimeFormat(1);
            String first = prayTime.getPrayerTimes(java.util.Calendar.getInstance(), 3.1586524, 101.726485,
                    zone.startsWith("GMT-") ? -3.5 : 5.5).get(0).replaceFirst("^0", "");
            // The zone is restored before the assertion, so a failing check cannot leave the
            // altered default zone for later tests.
            java.util.TimeZone.setDefault(before);
            assertEquals(first, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textViewSolatTime)).getText().toString());
        }
        for (Class<? extends Activity> screen : java.util.List.of(AboutUsActivity.class, SurahList.class, ZoomActivity.class)) {
            // Each screen must get through setup without throwing and must have a decor view.
            assertNotNull(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView());
        }
    }
}
