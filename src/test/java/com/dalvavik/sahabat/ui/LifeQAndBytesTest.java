/*
 * Covers the LifeQ question tab, the bytes tab, the byte and video cards on the home screen, and
 * the discussion pager, plus a direct check of how BytesRealAdapter reuses rows. setUp resets the
 * static BaseActivity.position and prepares the state after a first launch, and each test opens
 * home itself. The helpers wait for a list to hold any rows and find the first row of a given byte
 * type. assertArticle checks a Bytes2AFragment detail against a byte's title and id and follows
 * the source link when it is visible.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.model.BytesRealModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.fragments.Bytes2AFragment;
import com.dalvavik.sahabat.ui.fragments.BytesItemTestFragment;
import com.dalvavik.sahabat.ui.fragments.DiscussionFragment;
import com.dalvavik.sahabat.ui.fragments.Question3Fragment;
import com.dalvavik.sahabat.ui.fragments.QuestionItemTestFragment;
import com.dalvavik.sahabat.ui.fragments.WebFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LifeQAndBytesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BaseActivity.position = 0;
        TestUtil.afterFirstLaunch(app);
    }

    /**
     * Waits only for a non-empty adapter, for lists whose exact size is not fixed by the test.
     */
    private static ListView filledList(View page) throws Exception {
        ListView list = page.findViewById(R.id.listViewUniversal);
        TestUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void lifeQListsACategorySearchesChangesLanguageAndOpensAnAnswerAndItsLink() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.layout_lifeq).performClick();
        TestUtil.settle();
        ViewPager pager = home.findViewById(R.id.questionViewPager);
        // The question pager has 6 categories; the first page found is the women category.
        assertEquals(6, pager.getAdapter().getCount());
        QuestionItemTestFragment women = TestUtil.find(home.getSupportFragmentManager(), QuestionItemTestFragment.class);
        ListView list = filledList(women.getView());
        // The saved language limits the list to English, leaving 1 row.
        assertEquals("English only, as the saved language asks", 1, list.getAdapter().getCount());

        // The language button opens a list dialog; picking its first entry must widen the list to
        // 3 rows.
        women.getView().findViewById(R.id.languageButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestUtil.idleUntil(() -> list.getAdapter().getCount() == 3);

        ((SearchView) women.getView().findViewById(R.id.svQuestion)).setQuery("Video", false);
        // The query "Video" leaves 1 row; clearing the query afterwards brings the full list back.
        TestUtil.settle();
        assertEquals(1, list.getAdapter().getCount());
        ((SearchView) women.getView().findViewById(R.id.svQuestion)).setQuery("", false);
        TestUtil.settle();

        // Rows in several languages can come in any order, so the index of the first ENG question
        // is found before clicking it.
        int english = 0;
        while (!"ENG".equals(((com.dalvavik.sahabat.model.QuestionModel) list.getAdapter().getItem(english)).getLanguage())) {
            english++;
        }
        list.performItemClick(null, english, english);
        TestUtil.settle();
        Question3Fragment answer = TestUtil.find(home.getSupportFragmentManager(), Question3Fragment.class);
        View answerView = answer.getView();
        assertEquals("Answer about women in English.", ((TextView) answerView.findViewById(R.id.tvLifeQAnswer)).getText().toString());
        assertEquals("[Sahabat Scholars]", ((TextView) answerView.findViewById(R.id.tvLifeQSource)).getText().toString());
        // Tapping the answer's link opens a WebFragment that loads the answer's web page.
        answerView.findViewById(R.id.tvLifeQURL).performClick();
        TestUtil.settle();
        WebFragment page = TestUtil.find(home.getSupportFragmentManager(), WebFragment.class);
        assertEquals("http://www.answers.example/women/1", shadowOf((WebView) page.getView()).getLastLoadedUrl());

        // Two backs leave the web page and then the answer, so the women list must be visible
        // again.
        home.onBackPressed();
        home.onBackPressed();
        TestUtil.settle();
        assertTrue(women.isVisible());
    }

    @Test
    public void lifeByteTabPagesTheBytesOpensATextAndPlaysAVideo() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.layout_lifebyte).performClick();
        // The bytes pager and its adapter are created after the tab click returns, so the test
        // waits until both exist.
        TestUtil.idleUntil(() -> home.findViewById(R.id.bytesViewPager) != null
                && ((ViewPager) home.findViewById(R.id.bytesViewPager)).getAdapter() != null);
        TestUtil.settle();
        ViewPager pager = home.findViewById(R.id.bytesViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The home title switches to the life-bytes title.
        assertEquals(home.getString(R.string.title_activity_lifebytes), home.title.getText().toString());
        BytesItemTestFragment first = TestUtil.find(home.getSupportFragmentManager(), BytesItemTestFragment.class);
        ListView list = filledList(first.getView());
        // The first bytes page holds 20 rows.
        assertEquals(20, list.getAdapter().getCount());

        // A VIDEO row starts the YouTube standalone player with ACTION_PLAY and that byte's video
        // id.
        int video = position(list, "VIDEO");
        BytesRealModel clip = (BytesRealModel) list.getAdapter().getItem(video);
        list.performItemClick(null, video, video);
        Intent play = TestUtil.started(home);
        assertEquals(YouTubeStandalonePlayer.ACTION_PLAY, play.getAction());
        assertEquals(clip.getVideoId(), play.getStringExtra("video_id"));

        // A TEXT row instead opens a Bytes2AFragment, which is checked against the same byte.
        int text = position(list, "TEXT");
        BytesRealModel article = (BytesRealModel) list.getAdapter().getItem(text);
        list.performItemClick(null, text, text);
        TestUtil.settle();
        Bytes2AFragment detail = TestUtil.find(home.getSupportFragmentManager(), Bytes2AFragment.class);
        assertArticle(home, detail, article);
    }

    @Test
    public void aByteOfAnotherTypeShowsNoPlayButtonOrThumbnailEvenInARecycledVideoRow() throws Exception {
        // Builds an AUDIO byte and a VIDEO byte, both with a video id, and drives the adapter
        // directly instead of loading a feed.
        List<BytesRealModel> bytes = new java.util.ArrayList<>();
        for (String type : new String[]{"AUDIO", "VIDEO"}) {
            BytesRealModel item = new BytesRealModel();
            item.setType(type);
            item.setTitle(type);
            item.setVideoId("yt0001");
            bytes.add(item);
        }
        HomeActivity home = TestUtil.openHome(app).get();
        ListView parent = new ListView(home);
        com.dalvavik.sahabat.ui.adapters.BytesRealAdapter adapter =
                new com.dalvavik.sahabat.ui.adapters.BytesRealAdapter(home, R.layout.row_lifeflavor, bytes);
        // Row 1, the video row, is built and its thumbnail is allowed to load. Its view is then
        // passed back as the recycled view for row 0, the audio row.
        adapter.getView(0, null, parent);
        View video = adapter.getView(1, null, parent);
        TestUtil.idleUntil(() -> ((android.widget.ImageView) video.findViewById(R.id.ivFlavorThumbnail)).getDrawable() != null);
        View recycled = adapter.getView(0, video, parent);
        // The audio row must hide the play button (INVISIBLE) and clear the thumbnail left over
        // from the video row.
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.ivPlayButton).getVisibility());
        assertNull(((android.widget.ImageView) recycled.findViewById(R.id.ivFlavorThumbnail)).getDrawable());
    }

    /**
     * Returns the index of the first row whose type matches, scanning up from 0.
     */
    private static int position(ListView list, String type) {
        int i = 0;
        while (!type.equals(((BytesRealModel) list.getAdapter().getItem(i)).getType())) {
            i++;
        }
        return i;
    }

    /** Title, the content from the detail feed, and the source link when the byte has one. */
    private static void assertArticle(HomeActivity home, Bytes2AFragment detail, BytesRealModel article) throws Exception {
        // The content arrives after the fragment is shown, so the test waits for the WebView's
        // loaded data. That data must contain the title, and the title view must equal it.
        View view = detail.getView();
        TestUtil.idleUntil(() -> shadowOf((WebView) view.findViewById(R.id.webViewContent)).getLastLoadData() != null);
        assertEquals(article.getTitle(), ((TextView) view.findViewById(R.id.tvLifeBytesDetailTitle)).getText().toString());
        assertTrue(shadowOf((WebView) view.findViewById(R.id.webViewContent)).getLastLoadData().data.contains(article.getTitle()));
        View link = view.findViewById(R.id.tvLifeBytesDetailSourceUrl);
        // The source link is checked only when visible. Clicking it opens a WebFragment whose URL
        // ends with the byte's id.
        if (link.getVisibility() == View.VISIBLE) {
            link.performClick();
            TestUtil.settle();
            WebFragment page = TestUtil.find(home.getSupportFragmentManager(), WebFragment.class);
            assertEquals("http://www.reading-room.example/bytes/" + article.getId(),
                    shadowOf((WebView) page.getView()).getLastLoadedUrl());
        }
    }

    @Test
    public void homeByteAndVideoCardsShowTheNewestAndOpenThem() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        TextView byteTitle = home.findViewById(R.id.home_byte_text);
        TextView videoTitle = home.findViewById(R.id.ytTV2);
        // Both home cards fill asynchronously, so the test waits until each title has text.
        TestUtil.idleUntil(() -> byteTitle.getText().length() > 0 && videoTitle.getText().length() > 0);
        assertEquals("Moderation in all", byteTitle.getText().toString());
        assertEquals("A night talk", videoTitle.getText().toString());
        assertNotNull(((android.widget.ImageView) home.findViewById(R.id.ytIV)).getDrawable());

        // The video card starts an intent with video_id "yt0004".
        home.findViewById(R.id.ytRL).performClick();
        assertEquals("yt0004", TestUtil.started(home).getStringExtra("video_id"));

        home.findViewById(R.id.home_byte_layout).performClick();
        TestUtil.settle();
        // assertArticle reads only a byte's id and title, so a model holding id "25" and the
        // newest title is enough to describe the detail that opens.
        BytesRealModel newest = new BytesRealModel();
        newest.setId("25");
        newest.setTitle("Moderation in all");
        assertArticle(home, TestUtil.find(home.getSupportFragmentManager(), Bytes2AFragment.class), newest);
    }

    @Test
    public void discussionShowsForumAndExpertAnswerPages() throws Exception {
        HomeActivity home = TestUtil.openHome(app).get();
        home.findViewById(R.id.discussionRL).performClick();
        TestUtil.settle();
        DiscussionFragment discussion = TestUtil.find(home.getSupportFragmentManager(), DiscussionFragment.class);
        ViewPager pager = discussion.getView().findViewById(R.id.discussionPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Forum", pager.getAdapter().getPageTitle(0));
        assertEquals("Expert Answer", pager.getAdapter().getPageTitle(1));
        // The forum WebFragment lives in the discussion fragment's child fragment manager, not the
        // activity's.
        WebFragment forum = TestUtil.find(discussion.getChildFragmentManager(), WebFragment.class);
        assertEquals("http://www.qna-portal.example/blog_qna.php", shadowOf((WebView) forum.getView()).getLastLoadedUrl());
        // Moving to the expert-answer page adds a second child fragment.
        pager.setCurrentItem(1);
        TestUtil.settle();
        assertEquals(2, discussion.getChildFragmentManager().getFragments().size());
    }
}
