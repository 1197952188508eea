/*
 * Exercises the four pages of the life-flavor pager on the home screen: video channels, audio
 * therapy, halal codes and charities. setUp resets the static BaseActivity.position, prepares the
 * state after a first launch, makes every MediaPlayer report a 90000 ms duration, and opens home.
 * The helpers open one pager page, wait for the shared list view to hold an exact number of rows,
 * and collect every text under a view. Each test opens a page, clicks into a list row, and checks
 * the detail fragment, the started intent, the player's state or what a WebView loaded.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.FlavorAlphaAdapter;
import com.dalvavik.sahabat.ui.fragments.Halal1Fragment;
import com.dalvavik.sahabat.ui.fragments.Halal2Fragment;
import com.dalvavik.sahabat.ui.fragments.MuslimVids1Fragment;
import com.dalvavik.sahabat.ui.fragments.MuslimVids3Fragment;
import com.dalvavik.sahabat.ui.fragments.Support1Fragment;
import com.dalvavik.sahabat.ui.fragments.Support2Fragment;
import com.dalvavik.sahabat.ui.fragments.Therapy1Fragment;
import com.dalvavik.sahabat.ui.fragments.Therapy2Fragment;
import com.dalvavik.sahabat.ui.fragments.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifeFlavorTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that one test can drive home through pause, stop, start and resume.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // A static field keeps its value from one test to the next, so it is set back to 0 before
        // home opens.
        BaseActivity.position = 0;
        TestUtil.afterFirstLaunch(app);
        // Every media source reports a duration of 90000 ms, which the therapy player shows as
        // "1:30" (90 s is 1 min 30 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        // Opens home after the first-launch state is in place, so the tests start on the home
        // screen rather than the welcome screen.
        controller = TestUtil.openHome(app);
        home = controller.get();
    }

    /**
     * Clicks the life-flavor tab, then selects the given pager page, settling after each step so
     * the page's fragment is created and attached before the pager is returned.
     */
    private ViewPager lifeFlavorPage(int page) throws Exception {
        home.findViewById(R.id.layout_lifeflavor).performClick();
        TestUtil.settle();
        ViewPager pager = home.findViewById(R.id.FlavorPager);
        pager.setCurrentItem(page);
        TestUtil.settle();
        return pager;
    }

    /**
     * Waits until listViewUniversal under the view has an adapter with exactly count rows; rows
     * loaded asynchronously would otherwise still be missing.
     */
    private static ListView filled(View view, int count) throws Exception {
        ListView list = view.findViewById(R.id.listViewUniversal);
        TestUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Walks the view tree depth-first in child order. Any TextView, including subclasses such as
     * buttons, adds its text, and other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void soulTubeListsChannelsOpensAChannelsVideosAndPlaysOne() throws Exception {
        // Page 0 holds the channel list, which must fill with 3 rows.
        lifeFlavorPage(0);
        MuslimVids1Fragment channels = TestUtil.find(home.getSupportFragmentManager(), MuslimVids1Fragment.class);
        ListView list = filled(channels.getView(), 3);
        // Clicks the second channel; the videos fragment that opens must list 2 videos, the first
        // titled "Surah Al-Fatihah".
        list.performItemClick(null, 1, 1);
        TestUtil.settle();
        MuslimVids3Fragment videos = TestUtil.find(home.getSupportFragmentManager(), MuslimVids3Fragment.class);
        ListView videoList = filled(videos.getView(), 2);
        assertEquals("Surah Al-Fatihah", texts(videoList.getChildAt(0)).get(0));
        // Clicking the second video starts an intent whose video_id is "yt0006".
        videoList.performItemClick(null, 1, 1);
        assertEquals("yt0006", TestUtil.started(home).getStringExtra("video_id"));

        // Backs out of the videos and channels, returns to the home tab and uses the Quran
        // shortcut, which must again bring up a MuslimVids3Fragment that fills with 2 videos.
        home.onBackPressed();
        home.onBackPressed();
        TestUtil.settle();
        home.findViewById(R.id.layout_home).performClick();
        TestUtil.settle();
        home.findViewById(R.id.quranShortcutRL).performClick();
        TestUtil.settle();
        filled(TestUtil.find(home.getSupportFragmentManager(), MuslimVids3Fragment.class).getView(), 2);
    }

    @Test
    public void soulTherapyOpensThePlayerWithItsTextsAndStreamAndPlaysPausesSeeks() throws Exception {
        // Page 1 holds the therapy list of 5 rows; the second row opens a player titled
        // "Gratitude" with the d2 and te2 strings.
        lifeFlavorPage(1);
        ListView list = filled(TestUtil.find(home.getSupportFragmentManager(), Therapy1Fragment.class).getView(), 5);
        list.performItemClick(null, 1, 1);
        TestUtil.settle();
        Therapy2Fragment player = TestUtil.find(home.getSupportFragmentManager(), Therapy2Fragment.class);
        View view = player.getView();
        assertEquals("Gratitude", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(app.getString(R.string.d2), ((TextView) view.findViewById(R.id.arabTV)).getText().toString());
        assertEquals(app.getString(R.string.te2), ((TextView) view.findViewById(R.id.translationTV)).getText().toString());
        // The player is a private field, so it is read by reflection; its data source must be the
        // stream URL for track 1002.
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        assertEquals(DataSource.toDataSource(app, Uri.parse(
                "https://api.soundcloud.com/tracks/1002/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID")), shadowOf(media).getDataSource());
        assertEquals("1:30", ((TextView) view.findViewById(R.id.tvDuration)).getText().toString());

        ImageView play = view.findViewById(R.id.therapyPlayBt);
        play.performClick();
        assertTrue(media.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        SeekBar seek = view.findViewById(R.id.seekBar01);
        // SeekBar has no public getter for its change listener, so the field is read by reflection
        // and the drag is simulated by calling the listener directly.
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(seek, "mOnSeekBarChangeListener");
        // While a drag is in progress, a progress change to 20000 followed by settling lets the
        // periodic refresh run, but the player must not be seeked.
        drag.onStartTrackingTouch(seek);
        seek.setProgress(20000);
        TestUtil.settle();
        assertTrue("a refresh during the drag does not seek", media.getCurrentPosition() < 20000);
        // A user progress of 45000 followed by releasing the drag must move the player to at least
        // 45000 ms.
        drag.onProgressChanged(seek, 45000, true);
        drag.onStopTrackingTouch(seek);
        TestUtil.settle();
        assertTrue(media.getCurrentPosition() >= 45000);
        // A second click pauses playback and puts the play icon back.
        play.performClick();
        assertFalse(media.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void soulTherapyPausesWithTheAppPlaysOnReturnAndLetsGoOfThePlayerWhenLeft() throws Exception {
        ViewPager pager = lifeFlavorPage(1);
        filled(TestUtil.find(home.getSupportFragmentManager(), Therapy1Fragment.class).getView(), 5).performItemClick(null, 0, 0);
        TestUtil.settle();
        Therapy2Fragment player = TestUtil.find(home.getSupportFragmentManager(), Therapy2Fragment.class);
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        ImageView play = player.getView().findViewById(R.id.therapyPlayBt);
        play.performClick();
        // Pausing and stopping home must pause playback and reset the icon to play; after start
        // and resume, a click plays again.
        controller.pause().stop();
        assertFalse(media.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.start().resume();
        play.performClick();
        assertTrue(media.isPlaying());

        // Leaving the player with back must release the MediaPlayer (state END) and remove the
        // position-update runnable from its handler.
        home.onBackPressed();
        TestUtil.settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        Handler handler = ReflectionHelpers.getField(player, "handler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(player, "updatePositionRunnable")));
        // The pager adapter still reports the therapy icon for page 1 and the support icon for
        // page 3 afterwards.
        assertEquals(R.drawable.flavor_therapy_resized, ((FlavorAlphaAdapter) pager.getAdapter()).getIconResId(1));
        assertEquals(R.drawable.flavor_wesupport_resized, ((FlavorAlphaAdapter) pager.getAdapter()).getIconResId(3));
    }

    @Test
    public void eHalalAboutOnceListsPublishedCodesFiltersAndShowsADetail() throws Exception {
        // Page 2 shows an about dialog with the about_halal text as soon as it opens.
        lifeFlavorPage(2);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.about_halal), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        Halal1Fragment halal = TestUtil.find(home.getSupportFragmentManager(), Halal1Fragment.class);
        ListView list = filled(halal.getView(), 6);
        SearchView search = halal.getView().findViewById(R.id.svHalal);
        // "e4" narrows the 6 codes to 2. The upper-case "ACID" still matches one entry, although
        // the detail text below spells it in lower case.
        search.setQuery("e4", false);
        TestUtil.idleUntil(() -> list.getAdapter().getCount() == 2);
        search.setQuery("ACID", false);
        TestUtil.idleUntil(() -> list.getAdapter().getCount() == 1);

        // The single remaining row opens a detail showing E330, its description and a status text
        // containing "Halal".
        list.performItemClick(null, 0, 0);
        TestUtil.settle();
        List<String> detail = texts(TestUtil.find(home.getSupportFragmentManager(), Halal2Fragment.class).getView());
        assertTrue(detail.toString(), detail.contains("E330"));
        assertTrue(detail.toString(), detail.contains("An acid found in citrus fruit."));
        assertTrue(detail.toString(), detail.stream().anyMatch(t -> t.contains("Halal")));
    }

    @Test
    public void weSupportListsCharitiesWithImagesAndOpensTheCharitysPage() throws Exception {
        // Page 3 lists 3 charities. The first row's image is loaded separately, so the test waits
        // until its drawable is set.
        lifeFlavorPage(3);
        ListView list = filled(TestUtil.find(home.getSupportFragmentManager(), Support1Fragment.class).getView(), 3);
        TestUtil.idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.ivSupport)).getDrawable() != null);

        list.performItemClick(null, 0, 0);
        TestUtil.settle();
        View detail = TestUtil.find(home.getSupportFragmentManager(), Support2Fragment.class).getView();
        assertEquals("Food Bank Friends", ((TextView) detail.findViewById(R.id.tvSupport)).getText().toString());
        TestUtil.idleUntil(() -> ((ImageView) detail.findViewById(R.id.ivSupportLogo)).getDrawable() != null);
        // The charity description is put into the WebView as data, not as a URL, so the text of
        // the last loaded data is searched.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvSupport)).getLastLoadData().data.contains("Meals for families"));
        // The charity button opens a WebFragment that loads the charity's own web page.
        detail.findViewById(R.id.btSupport).performClick();
        TestUtil.settle();
        WebFragment page = TestUtil.find(home.getSupportFragmentManager(), WebFragment.class);
        assertNotNull(page);
        assertEquals("http://www.foodbank.example/", shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
