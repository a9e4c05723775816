/*
 * Robolectric tests of TestMapActivity with the service running after DriveBase.drive. The map
 * must follow fixes, draw the signs within 3 km and fill the sign panel. The buttons, links,
 * action bar and drawer must start the expected screens. Tapping a sign marker lets the user
 * report it, and the test checks the toasts that follow.
 */
package com.sw.oko;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.menu.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends DriveBase {
    private TestMapActivity map;

    /**
     * Opens the map and sends a fix at LAT, LON at 20 m/s.
     */
    private void show() {
        map = Robolectric.buildActivity(TestMapActivity.class).setup().get();
        gpsFix(LAT, LON, 0, 20);
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText also matches substrings and ignores case, so only the exact text is kept;
     * get throws if no view matches.
     */
    private View click(String text) {
        var found = new ArrayList<View>();
        map.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        var view = found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get();
        view.performClick();
        return view;
    }

    /** Signs within 3 km are drawn: icon and arrow, two arrows for direction type 2. */
    private void assertSignsAround(double lat) {
        // Each sign gives one marker for its icon and one per arrow, plus one marker for the user.
        // For example, 5 signs with one of type 2 mean 6 arrows and 1 + 6 + 5 = 12 markers.
        var near = DatabaseManager.getInstance().getLocationsWithinDistance(Utils.toLocation(new LatLng(lat, LON)), 3d);
        int pairs = 0;
        for (var l : near) pairs += l.getDirectionType() == 2 ? 2 : 1;
        assertEquals(pairs, Utils.pairs.size());
        assertEquals(1 + pairs + near.size(), map.mMap.getMarkers().size());
    }

    @Test
    public void driveShowsUserSignsAndSignPanel() throws Exception {
        drive();
        map = Robolectric.buildActivity(TestMapActivity.class).setup().get();
        pointBeforeAnyFix();
        gpsFix(LAT, LON, 0, 20);
        var here = new LatLng(LAT, LON);
        // Both the user's marker and the camera move to the fix.
        assertEquals(here, map.myMarker.getPosition());
        assertEquals(here, map.mMap.getCameraPosition().target);
        assertEquals("72", text(R.id.speedTxt));
        // SHOW_TRAFFIC is not set in this test, so traffic stays off.
        assertFalse(map.mMap.isTrafficEnabled());
        assertSignsAround(LAT);
        // The panel is filled off the main thread, so the test polls until the description
        // arrives.
        idleUntil(() -> text(R.id.pointDesription).equals("Камера контроля скорости"));
        shadowOf(map.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, map.findViewById(R.id.infoContainer).getVisibility());
        assertNotNull(((ImageView) map.findViewById(R.id.pointIcon)).getDrawable());
        // 55 is the distance to sign 3, the same value the HUD shows.
        assertEquals("55", text(R.id.distanceToPoint));
        var ring = shadowOf((GradientDrawable) map.findViewById(R.id.round).getBackground());
        // Red at 72 km/h under the sign's 60 limit; the next fix at 36 turns it green.
        assertEquals(Color.RED, ring.getStrokeColor());

        // 0.0002 degree of latitude is about 22 m, too short a move to rebuild the arrows, so the
        // same first pair object stays.
        Object firstPair = Utils.pairs.get(0);
        gpsFix(LAT + 0.0002, LON, 0, 10);
        assertEquals("36", text(R.id.speedTxt));
        assertEquals("60", text(R.id.speed_title));
        assertEquals(Color.GREEN, ring.getStrokeColor());
        assertSame(firstPair, Utils.pairs.get(0));
        // 0.032 degree is about 3.6 km, far enough that the signs are drawn again around the new
        // spot.
        gpsFix(LAT + 0.032, LON, 0, 20); // 3.6 km on: redrawn
        assertSignsAround(LAT + 0.032);
    }

    @Test
    public void buttonsMenuAndDrawerEntries() throws Exception {
        // Set before the map opens, so traffic is on from the start.
        PrefsHelper.setPref(app, MainTActivity.SHOW_TRAFFIC, true);
        drive();
        show();
        assertTrue(map.mMap.isTrafficEnabled());
        View zoomIn = click("+");
        assertEquals(17.5f, map.mMap.getCameraPosition().zoom, 0);
        click("−");
        assertEquals(17f, map.mMap.getCameraPosition().zoom, 0);
        click("Я");
        assertEquals(18f, map.mMap.getCameraPosition().zoom, 0);
        // The radar toggle is the fourth child in the zoom buttons' row.
        View radar = ((ViewGroup) zoomIn.getParent()).getChildAt(3);
        // The first click turns radar off and the second turns it on again; while it is on,
        // roundView shows and map gestures are disabled.
        for (boolean on : new boolean[] {false, true}) {
            radar.performClick();
            assertEquals(on ? R.drawable.ic_radar_on : R.drawable.ic_radar_off, shadowOf(radar.getBackground()).getCreatedFromResId());
            assertEquals(on ? View.VISIBLE : View.GONE, map.findViewById(R.id.roundView).getVisibility());
            assertEquals(!on, map.mMap.getUiSettings().isAllGesturesEnabled());
        }
        // Each link label must start an activity whose data holds the lowercased label followed by
        // ".com/".
        for (String link : new String[] {"Twitter", "Facebook", "VK", "Instagram"}) {
            click(link);
            assertTrue(shadowOf(map).getNextStartedActivity().getDataString().contains(link.toLowerCase() + ".com/"));
        }
        var bar = (Toolbar) map.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals("Настройки", bar.getMenu().findItem(R.id.action_settings).getTitle());

        shadowOf(map).clickMenuItem(android.R.id.home);
        // Drawing frames advances the drawer's slide-in; two frames 500 ms apart are enough for
        // the title to change.
        for (int frame = 0; frame < 2; frame++) { // the drawer slides in as frames are drawn
            shadowOf(map.getMainLooper()).idleFor(Duration.ofMillis(500));
            map.getWindow().getDecorView().draw(new Canvas());
        }
        assertEquals("Меню", map.getSupportActionBar().getTitle());
        // Drawer rows in order; each screen is started with "key" set to true.
        Class<?>[] screens = {PickMap.class, HoodActivity.class, UserSettingActivity.class, AppSettings.class, MyIntro.class};
        for (int i = 0; i < screens.length; i++) {
            ((ViewGroup) map.findViewById(R.id.navList)).getChildAt(i).performClick();
            var next = shadowOf(map).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("key", false));
        }
    }

    /** Clicks as the map does: through the app's listener. */
    private void clickMarker(double lat, double lon) throws Exception {
        // get throws if no marker sits exactly at the position.
        var marker = map.mMap.getMarkers().stream().filter(m -> m.getPosition().equals(new LatLng(lat, lon))).findFirst().get();
        // The listener is read by reflection from GoogleMap's private field, since the test cannot
        // tap the map itself.
        var listener = GoogleMap.class.getDeclaredField("onMarkerClickListener");
        listener.setAccessible(true);
        ((GoogleMap.OnMarkerClickListener) listener.get(map.mMap)).onMarkerClick(marker);
    }

    @Test
    public void signMarkerReportsSeenOrNotSeen() throws Exception {
        drive();
        var db = DatabaseManager.getInstance();
        // Sign 5 gets id 999, an id the server does not know.
        db.getHelper().getApiLocationDao().updateId(db.getApiLocationWithId(5), 999); // unknown to the server
        show();
        View panel = map.findViewById(R.id.saw_layout);
        // The user's own marker opens no report panel.
        clickMarker(LAT, LON); // the user's own
        assertEquals(View.GONE, panel.getVisibility());
        // The marker at sign 3's position, about 56 m north of LAT, opens the panel.
        clickMarker(55.7485, 37.603);
        assertEquals(View.VISIBLE, panel.getVisibility());
        map.findViewById(R.id.saw_layout_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        clickMarker(55.7485, 37.603);
        map.findViewById(R.id.sawButton).performClick();
        // This report is sent before the reply to the first one arrives; the test then waits until
        // four toasts have been shown.
        map.findViewById(R.id.notSawButton).performClick(); // before the first reply
        idleUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(View.GONE, panel.getVisibility());
        // The panel is closed and the last toast is "Готово".
        assertEquals("Готово", ShadowToast.getTextOfLatestToast());
        // Reporting this other marker ends with "Ошибка" and the panel closed.
        clickMarker(55.747, 37.599);
        map.findViewById(R.id.notSawButton).performClick();
        idleUntil(() -> panel.getVisibility() == View.GONE);
        assertEquals("Ошибка", ShadowToast.getTextOfLatestToast());
    }
}
