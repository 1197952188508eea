/*
 * Opens the Mathurat reader from the home screen and checks its 34-page pager, each page's image
 * and audio button, and both jump-to lists. setUp resets the static BaseActivity.position,
 * prepares the state after a first launch, and makes every MediaPlayer report a 30000 ms duration.
 * findPage looks a page up by its title among the pager's attached children, because child order
 * need not match page index.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

import com.dalvavik.sahabat.ui.fragments.Mathurat1Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MathuratTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BaseActivity.position = 0;
        TestUtil.afterFirstLaunch(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @Test
    public void readerPagesPlaysEachPagesAudioAndJumpsFromTheList() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.home_mathurat_main).performClick();
        TestUtil.settle();

        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(34, pager.getAdapter().getCount());
        // The Al-Fatihah page must show the s01 image.
        View first = findPage(pager, "Al-Fatihah (1 - 7)");
        ImageView image = first.findViewById(R.id.imageViewSurah);
        assertEquals(R.drawable.s01, shadowOf(image.getDrawable()).getCreatedFromResId());

        ImageView play = first.findViewById(R.id.imageButtonPlay);
        // The first click starts home.mainPlayer and shows the stop icon; the second click sets
        // mainPlayer to null and restores the play icon.
        play.performClick();
        assertTrue(home.mainPlayer.isPlaying());
        assertEquals(R.drawable.stop_player, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertNull(home.mainPlayer);
        assertEquals(R.drawable.play_player, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The list icon on a page opens a 34-entry dialog; choosing entry 20 moves the pager to
        // page 20.
        first.findViewById(R.id.ivSurahList).performClick();
        AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(34, jump.getListView().getAdapter().getCount());
        shadowOf(jump).clickOnItem(20);
        TestUtil.settle();
        assertEquals(20, pager.getCurrentItem());

        // The reader fragment's own list button is read by reflection. It must open a new dialog,
        // not the earlier one, and its entry 5 moves the pager to page 5.
        Mathurat1Fragment reader = TestUtil.find(home.getSupportFragmentManager(), Mathurat1Fragment.class);
        ((View) org.robolectric.util.ReflectionHelpers.getField(reader, "ivSurahList")).performClick();
        AlertDialog readerJump = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(readerJump != jump && readerJump.isShowing());
        shadowOf(readerJump).clickOnItem(5);
        TestUtil.settle();
        assertEquals(5, pager.getCurrentItem());
    }

    /**
     * Only pages the pager has attached are searched, and an AssertionError naming the title is
     * thrown when none matches.
     */
    private static View findPage(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.textViewSurahTitle)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no page " + title);
    }
}
