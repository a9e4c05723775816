/*
 * Drives the PickMap screen through its buttons, dialogs and markers. A GPS fix places the arrow
 * marker and centres the camera. The zoom and turn buttons change the camera and the arrow. The
 * type and speed dialogs describe the sign, and a drag moves it. Sending posts the sign to the
 * server, which the test checks by downloading the database again. The second test makes the same
 * moves before any fix and checks that none of them adds a marker or sends anything.
 */
package com.sw.oko;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.Type;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class PickMapTest extends OkoTestBase {

    @Test
    public void addsSignWithTypeSpeedAndDirection() throws Exception {
        // The type dialog lists the stored types with their downloaded icons, so the database must
        // be filled before the screen opens.
        fillDatabase();
        List<Type> types = DatabaseManager.getInstance().getAllType();
        PickMap pick = Robolectric.buildActivity(PickMap.class).setup().get();
        GoogleMap map = ((SupportMapFragment) pick.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        gpsFix(59.9386, 30.3141, 0, 0);
        // The arrow is the first marker and the only one until a type is chosen.
        Marker arrow = map.getMarkers().get(0);
        LatLng fix = new LatLng(59.9386, 30.3141);
        assertEquals(fix, arrow.getPosition());
        assertCamera(map, fix, 18);

        // With no type chosen, sending shows no toast at all, so a toast count of zero means
        // nothing was sent.
        click(pick, "Отправить"); // no type yet: nothing is sent
        assertEquals(0, ShadowToast.shownToastCount());

        click(pick, "+");
        click(pick, "+");
        click(pick, "−");
        // Two steps in and one out leave a net one step in: 18 → 18.5.
        assertEquals(18.5f, map.getCameraPosition().zoom, 0);
        pick.findViewById(R.id.right).performClick();
        pick.findViewById(R.id.right).performClick();
        pick.findViewById(R.id.left).performClick();
        // Right, right, left is one net turn right from bearing 0, which gives 10 degrees.
        assertEquals(10f, arrow.getRotation(), 0);

        ((View) pick.findViewById(R.id.type_title).getParent()).performClick();
        // The click on the parent row of the type title has just opened this list dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Типы точек"));
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        assertEquals(types.size(), list.getAdapter().getCount());
        for (int i = 0; i < types.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.type_icon)).getDrawable());
            assertEquals(types.get(i).getDescription(), ((TextView) row.findViewById(R.id.type_description)).getText().toString());
        }
        Type chosen = types.get(2);
        // Choosing row 2 sets the title and adds a second marker whose icon is that type's
        // downloaded file.
        list.performItemClick(null, 2, 2);
        assertEquals(chosen.getDescription(), ((TextView) pick.findViewById(R.id.type_title)).getText().toString());
        Marker icon = map.getMarkers().get(1);
        assertEquals(Utils.getFilePath(chosen, pick), icon.getIcon().getPath());

        // The speed dialog opens by itself right after a type is chosen, so it is now the latest
        // dialog.
        AlertDialog speeds = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(speeds.getWindow().getDecorView(), "Ограничение скорости"));
        assertEquals(11, speeds.getListView().getAdapter().getCount());
        speeds.getListView().performItemClick(null, 3, 3); // "50"

        LatLng moved = new LatLng(59.9391, 30.3152);
        // Nothing in this map calls the drag listener, so the test moves the arrow itself and
        // calls the three callbacks in the order a drag would.
        arrow.setPosition(moved);
        pick.onMarkerDragStart(arrow);
        pick.onMarkerDrag(arrow);
        pick.onMarkerDragEnd(arrow);
        assertEquals(moved, icon.getPosition());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("59.9391"));
        // "Я" goes back to the GPS fix and zoom 18, not to the dragged position.
        click(pick, "Я");
        assertCamera(map, fix, 18);

        click(pick, "Отправить");
        // The send finishes off the main thread and reports by toast, so the test waits for
        // "Готово" before reading the server's data back.
        idleUntil(() -> "Готово".equals(ShadowToast.getTextOfLatestToast()));
        fillDatabase();
        ApiLocation sent = DatabaseManager.getInstance().getAPILocationByCoordinates(moved);
        // The stored sign carries direction 10 from the turns and speed 50 from item 3 of the
        // speed dialog.
        assertEquals(10.0, sent.getDirection(), 0);
        assertEquals(50.0, sent.getSpeed(), 0);
        assertEquals(50.0, sent.getRadius(), 0);
        assertEquals(chosen.getId(), sent.getTypeId().intValue());

        pick.type = new Type(); // unknown to the server, which answers 400
        click(pick, "Отправить");
        idleUntil(() -> "Ошибка".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void beforeTheFirstFixNothingMovesOrIsSent() throws Exception {
        fillDatabase();
        PickMap pick = Robolectric.buildActivity(PickMap.class).setup().get();
        // With no fix yet, the turn, "Я", the type and speed choices and send must all do nothing
        // visible.
        pick.findViewById(R.id.left).performClick();
        click(pick, "Я");
        ((View) pick.findViewById(R.id.type_title).getParent()).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        click(pick, "Отправить");
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(pick.mMap.getMarkers().isEmpty());
        assertNotNull(pick.mMap.getCameraPosition().target);
    }

    private static void assertCamera(GoogleMap map, LatLng target, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(target, camera.target);
        assertEquals(zoom, camera.zoom, 0);
    }

    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void click(PickMap pick, String text) {
        ArrayList<View> found = new ArrayList<>();
        pick.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text that contains the label, ignoring case. The first
        // clickable match wins, and get() fails the test when there is none.
        found.stream().filter(View::isClickable).findFirst().get().performClick();
    }
}
