/*
 * Robolectric tests of the musolla tab in HomeActivity. Each test starts from Home opened after
 * first launch, with the tab already clicked, and drives the tab's map and venue list. setUp keeps
 * the fragment's GoogleMap and ListView in fields. The search and popupItem helpers tap a control
 * and wait for the result, so the tests can assert on markers, camera target and zoom, list rows,
 * and the intents that get started.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.TestUtil;
import com.dalvavik.sahabat.model.VenueModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.fragments.Musolla1Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusollaTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private GoogleMap map;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // BaseActivity.position is static, so a value set by an earlier test in the same JVM would
        // otherwise carry into this one.
        BaseActivity.position = 0;
        TestUtil.afterFirstLaunch(app);
        home = TestUtil.openHome(app).get();
        home.findViewById(R.id.layout_musolla).performClick();
        TestUtil.settle();
        // The map and list are held in fields, so any test that recreates the tab must look the
        // fragment up again, as the location-update test does.
        Musolla1Fragment musolla = TestUtil.find(home.getSupportFragmentManager(), Musolla1Fragment.class);
        map = musolla.getGmap();
        list = musolla.getView().findViewById(R.id.listViewUniversal);
    }

    /**
     * search taps a category button, checks that the tap returns before any venue is added, then
     * waits until the adapter has more than one row. The threshold is 1 because the tests treat
     * the adapter's last row as not a venue: their loops stop at getCount() - 1.
     */
    private void search(int button) throws Exception {
        home.findViewById(button).performClick();
        // A single marker, the user's, right after performClick shows the venue search finishes
        // later. If it ran inside the click, venue markers would already be on the map here.
        assertEquals("the tap does not wait for the search", 1, map.markers.size());
        TestUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        TestUtil.settle();
    }

    @Test
    public void mapShowsTheUserWhereTheSplashLocatedThem() {
        // Marker 0 is the user's own. Its title, its coordinates 3.1586524, 101.726485, its azure
        // hue and the camera's latitude are all checked against the same values.
        Marker user = map.markers.get(0);
        assertEquals("Your location", user.title);
        assertEquals(3.1586524, user.position.latitude, 1e-9);
        assertEquals(101.726485, user.position.longitude, 1e-9);
        assertEquals(BitmapDescriptorFactory.HUE_AZURE, user.icon.hue, 0);
        assertEquals(3.1586524, map.cameraTarget.latitude, 1e-9);
    }

    @Test
    public void withAFixTheSplashsPlaceStillWinsAndLeavingStopsTheUpdates() throws Exception {
        // Granting coarse location and giving the network provider a last-known location of 5.4,
        // 100.3 offers the fragment a position that differs from the launch one. The later check
        // still expects latitude 3.1586524.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(5.4);
        fix.setLongitude(100.3);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Leaving the tab and coming back recreates the fragment with the permission granted, so
        // the map must be fetched again from the new fragment.
        home.findViewById(R.id.layout_lifeq).performClick();
        TestUtil.settle();
        home.findViewById(R.id.layout_musolla).performClick();
        TestUtil.settle();
        map = TestUtil.find(home.getSupportFragmentManager(), Musolla1Fragment.class).getGmap();
        assertEquals(3.1586524, map.markers.get(0).position.latitude, 1e-9);
        // Exactly one registered listener shows the fragment requested updates. After the next tab
        // switch the list must be empty, so the fragment has to unregister when it is left.
        assertEquals(1, locations.getLocationUpdateListeners().size());

        home.findViewById(R.id.layout_lifeq).performClick();
        TestUtil.settle();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mosquesAndRestaurantsAreMarkedAndListedNearestFirst() throws Exception {
        search(R.id.btSurau);
        assertEquals("the user and four mosques within 50 km", 5, map.markers.size());
        List<String> names = new ArrayList<>();
        List<Integer> distances = new ArrayList<>();
        // The last adapter row is skipped as a non-venue. The four names must come back in this
        // order, and their distances are collected for the ordering check below.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            VenueModel venue = (VenueModel) list.getAdapter().getItem(i);
            names.add(venue.getName());
            distances.add(venue.getDistance());
        }
        assertEquals(List.of("Masjid Al-Amin", "Surau An-Nur", "Masjid Wangsa", "Masjid Bandar Baru"), names);
        // Each distance must be no larger than the next. For example, 120, 450, 450 passes, while
        // 450, 120 fails.
        for (int i = 1; i < distances.size(); i++) {
            assertTrue(distances.get(i - 1) <= distances.get(i));
        }
        // getChildAt(0) is the rendered row, so this checks the binding: the name, an address
        // containing the street, and the distance followed by " m".
        View first = list.getChildAt(0);
        assertEquals("Masjid Al-Amin", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tvAddress)).getText().toString().contains("Jalan Amin 1"));
        assertEquals(distances.get(0) + " m", ((TextView) first.findViewById(R.id.tvDistance)).getText().toString());

        // A second search on the same tab replaces the rows: three restaurants plus the trailing
        // row, nearest first.
        search(R.id.btRestaurant);
        assertEquals(3, list.getAdapter().getCount() - 1);
        assertEquals("Restoran Halal Selera", ((VenueModel) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aTappedVenueIsMarkedAndTheCameraMovesToIt() throws Exception {
        search(R.id.btSurau);
        // Row 2's venue is captured before the click so its name and latitude can be matched
        // against the markers afterwards.
        VenueModel venue = (VenueModel) list.getAdapter().getItem(2);
        list.performItemClick(list.getChildAt(2), 2, 2);
        boolean marked = false;
        // marked is accumulated with |=, so it ends true if any single marker has the venue's
        // name, the blue hue and an open info window all at once.
        for (Marker marker : map.markers) {
            marked |= venue.getName().equals(marker.title) && marker.icon.hue == BitmapDescriptorFactory.HUE_BLUE
                    && marker.infoWindowShown;
        }
        assertTrue(marked);
        assertEquals(venue.getLat(), map.cameraTarget.latitude, 1e-9);
        assertEquals(12f, map.cameraZoom, 0);

        // After tapping another row, the newest marker must be red and sit at the first venue's
        // latitude. In other words, the previously focused venue is redrawn unhighlighted.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Marker unfocused = map.markers.get(map.markers.size() - 1);
        assertEquals(BitmapDescriptorFactory.HUE_RED, unfocused.icon.hue, 0);
        assertEquals(venue.getLat(), unfocused.position.latitude, 1e-9);
    }

    @Test
    public void theTitleComesBackWithTheMusollaTab() throws Exception {
        // Going to Home and back must restore the toolbar title to the musolla string.
        home.findViewById(R.id.layout_home).performClick();
        TestUtil.settle();
        home.findViewById(R.id.layout_musolla).performClick();
        TestUtil.settle();
        assertEquals(home.getString(R.string.title_activity_musolla), home.title.getText().toString());
    }

    /**
     * popupItem opens a row's popup and reads the latest popup window recorded by the application
     * shadow. It looks for android.R.id.list inside the content and, failing that, treats the
     * content view itself as the list. It then clicks the given item and returns the intent of the
     * activity that was started.
     */
    private Intent popupItem(int row, int item) {
        list.getChildAt(row).findViewById(R.id.popButton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        if (items == null) {
            items = (ListView) popup.getContentView();
        }
        items.performItemClick(items.getChildAt(item), item, item);
        return TestUtil.started(home);
    }

    @Test
    public void aVenuesPopupNavigatesAndShares() throws Exception {
        search(R.id.btSurau);
        VenueModel venue = (VenueModel) list.getAdapter().getItem(0);
        // The expected link is the maps query followed by the venue's latitude and longitude
        // joined by a comma, a space, and the name in parentheses. Navigate must carry it as data,
        // and share must carry it as text.
        String link = "http://maps.google.com/maps?q=loc:" + venue.getLat() + "," + venue.getLng() + " (" + venue.getName() + ")";

        Intent navigate = popupItem(0, 0);
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals(link, navigate.getData().toString());

        // Both items come from row 0's popup: item 0 navigates, and item 1 shares with the venue
        // name as the subject.
        Intent share = popupItem(0, 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(venue.getName(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
