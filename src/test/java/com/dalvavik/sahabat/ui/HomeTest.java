/*
 * Drives HomeActivity after TestUtil has stored the state of a finished first launch. Covers the
 * stored quote on the ticker and card, card edits that must reappear on a second home, replacement
 * of a quote from an earlier day, the byte tile with no network, and sharing and exit.
 * TestUtil.settle follows actions whose effects arrive through the main looper, so views are
 * updated before each assert.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.fragments.QuoteMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The test application, whose preferences afterFirstLaunch fills and whose prefs file the
     * assertions read back.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BaseActivity.position = 0; // a new process
        // Runs before every test, so each one starts with a location, today's quote and the
        // first-launch flag already stored.
        TestUtil.afterFirstLaunch(app);
    }

    @Test
    public void theStoredQuoteShowsOnTheTickerAndOnTheCardOnceTapped() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        assertEquals(TestUtil.QUOTE, ((TextView) home.findViewById(R.id.tickerTV)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.fcenterpc_layout).getVisibility());

        home.findViewById(R.id.tickerRL).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fcenterpc_layout).getVisibility());
        assertEquals(TestUtil.QUOTE, ((TextView) home.findViewById(R.id.fcenterpc_text)).getText().toString());
    }

    @Test
    public void editModeChangesTheCardAndWhatItSavesComesBackOnTheNextHome() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.tickerRL).performClick();
        TestUtil.settle();
        // The edit menu is found by its fragment tag; the settle above lets the fragment's view
        // exist before it is used.
        QuoteMenuFragment menu = (QuoteMenuFragment) home.getSupportFragmentManager().findFragmentByTag("QUOTE");
        View menuView = menu.getView();
        TextView card = home.findViewById(R.id.fcenterpc_text);

        GridView wallpapers = menuView.findViewById(R.id.kitar_image);
        // Picks wallpaper position 2. The saved imgindex is expected to hold the resource id at
        // that position in the wallpapers array, not the position itself.
        wallpapers.performItemClick(null, 2, 2);
        TypedArray ids = home.getResources().obtainTypedArray(R.array.wallpapers);
        assertEquals(ids.getResourceId(2, 0), home.getSharedPreferences("prefs", 0).getInt("imgindex", 0));

        menuView.findViewById(R.id.ivQotdTextSize).performClick();
        TestUtil.settle();
        clickRow(menuView, R.id.kitar_text, 1);
        assertEquals("AlteHaasGroteskRegular.ttf", home.getSharedPreferences("prefs", 0).getString("fontname", null));
        drag(menu, menuView, R.id.seekSize, 40);
        // getTextSize reports pixels, so the 40 chosen on the bar is multiplied by scaledDensity
        // before comparing.
        assertEquals(40f * home.getResources().getDisplayMetrics().scaledDensity, card.getTextSize(), 0.01);
        menuView.findViewById(R.id.alignRight).performClick();
        TestUtil.settle();
        // The alignRight button is expected to set the raw alignment to TEXT_END.
        assertEquals(View.TEXT_ALIGNMENT_TEXT_END, alignment(card));

        menuView.findViewById(R.id.ivQotdTextColor).performClick();
        TestUtil.settle();
        clickRow(menuView, R.id.kitar_colour, 3);
        int red = home.getResources().getColor(R.color.quote_red);
        assertEquals(red, card.getCurrentTextColor());
        drag(menu, menuView, R.id.seekOpacity, 5);
        // Value 5 on the opacity bar is expected to give the card an alpha of 0.5.
        assertEquals(0.5f, card.getAlpha(), 0.001);
        menuView.findViewById(R.id.functionShadow).performClick();
        TestUtil.settle();
        clickRow(menuView, R.id.kitar_shadow_colour, 4);
        drag(menu, menuView, R.id.seekShadowOpacity, 6);
        assertEquals(home.getResources().getColor(R.color.quote_blue), card.getShadowColor());
        // Shadow colour row 4 gives quote_blue, and value 6 on the shadow opacity bar shows up as
        // a shadow radius of 6.
        assertEquals(6f, card.getShadowRadius(), 0.001);

        // Back closes the edit menu and brings the ticker back instead of leaving the activity.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.home_fcontainer_menu).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tickerRL).getVisibility());

        // A second home must rebuild every choice from what the first one saved, including the
        // wallpaper drawable's resource id.
        HomeActivity again = TestUtil.openHome(app).get();
        TextView restored = again.findViewById(R.id.fcenterpc_text);
        assertEquals(red, restored.getCurrentTextColor());
        assertEquals(0.5f, restored.getAlpha(), 0.001);
        assertEquals(40f * home.getResources().getDisplayMetrics().scaledDensity, restored.getTextSize(), 0.01);
        assertEquals(View.TEXT_ALIGNMENT_TEXT_END, alignment(restored));
        assertEquals(home.getResources().getColor(R.color.quote_blue), restored.getShadowColor());
        assertEquals(6f, restored.getShadowRadius(), 0.001);
        assertEquals(ids.getResourceId(2, 0), shadowOf(((android.widget.ImageView) again.findViewById(R.id.fcenterpc_image))
                .getDrawable()).getCreatedFromResId());
    }

    private static int alignment(TextView view) {
        // getRawTextAlignment is not public API, so it is called by reflection; it returns the
        // value as set, before resolution against the layout direction.
        return (int) ReflectionHelpers.callInstanceMethod(view, "getRawTextAlignment");
    }

    private static void clickRow(View menuView, int list, int position) {
        RecyclerView recycler = menuView.findViewById(list);
        // A RecyclerView binds no rows until it is measured and laid out. The fixed 1000 by 100
        // box lets findViewHolderForAdapterPosition return the row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 100);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycle_item).performClick();
    }

    /** The user drags the bar to the value. */
    private static void drag(QuoteMenuFragment menu, View menuView, int bar, int value) {
        SeekBar seekBar = menuView.findViewById(bar);
        // setProgress reports the change as not coming from the user, so the menu's handler is
        // then called directly with fromUser set to true, the path a real drag takes.
        seekBar.setProgress(value);
        menu.onProgressChanged(seekBar, value, true);
    }

    @Test
    public void aQuoteOfAnEarlierDayIsReplacedByTodaysWhenHomeOpens() throws Exception {
        // A publish date from an earlier day makes the stored quote stale. idleUntil then waits,
        // up to its time limit, for home to store today's date.
        app.getSharedPreferences("prefs", 0).edit().putString("datepublish", "2000-01-01").commit();
        TestUtil.openHome(app);
        TestUtil.idleUntil(() -> new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())
                .equals(app.getSharedPreferences("prefs", 0).getString("datepublish", "")));
    }

    @Test
    public void offlineTheByteTileWaitsForItsBytes() throws Exception {
        // A null active network makes the device look offline. find matches only visible
        // fragments, so the tile must not show a Bytes2AFragment.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.home_byte_layout).performClick();
        TestUtil.settle();
        assertNull(TestUtil.find(home.getSupportFragmentManager(), com.dalvavik.sahabat.ui.fragments.Bytes2AFragment.class));
    }

    @Test
    public void shareItemsAndTheExitConfirmation() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        // The app share item goes through a chooser; the wrapped intent must carry the send action
        // and the share_message text.
        shadowOf(home).clickMenuItem(R.id.itemShare);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.tickerRL).performClick();
        TestUtil.settle();
        // With the quote card open, the quote share item must send a JPEG stream rather than text.
        shadowOf(home).clickMenuItem(R.id.itemShareQuote);
        share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The first back closes the menu opened by the ticker tap, and the second brings up the
        // exit confirmation.
        home.onBackPressed();
        home.onBackPressed();
        android.app.Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((android.app.AlertDialog) exit).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.settle();
        assertTrue(home.isFinishing());
    }
}
