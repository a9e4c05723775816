/*
 * Checks the two switch-list screens. UserSettingActivity shows one row per stored type; each
 * switch starts from, and writes to, the boolean pref named by that type's name. AppSettings shows
 * the traffic and ring switches, then a distance row whose dialog saves NOTIFICATION_DISTANCE and
 * rebuilds the screen. The tests read rows by position with getChildAt, so each row they touch
 * must already be laid out.
 */
package com.sw.oko;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.Type;
import com.sw.oko.menu.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends OkoTestBase {

    @Test
    public void filterHasSwitchPerTypeSavedUnderItsName() throws Exception {
        fillDatabase();
        List<Type> types = DatabaseManager.getInstance().getAllType();
        // Only the first type is switched on beforehand, so only row 0 may start checked.
        PrefsHelper.setPref(app, types.get(0).getName(), true);
        Activity filter = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ListView list = (ListView) filter.findViewById(R.id.dialog_list);
        assertEquals(types.size(), list.getChildCount());
        for (int i = 0; i < types.size(); i++) {
            assertEquals(types.get(i).getName(), title(list, i));
            assertEquals(i == 0, switchAt(list, i).isChecked());
        }
        // Passing row 0's view as convertView, the way the list recycles rows, must still show
        // type 1's name and not keep type 0's.
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list); // as on a scroll
        assertEquals(types.get(1).getName(), ((TextView) reused.findViewById(R.id.item_title)).getText());
        // Each click flips a pref: type 1 goes from off to on, and type 0 from on to off.
        switchAt(list, 1).performClick();
        switchAt(list, 0).performClick();
        assertTrue(PrefsHelper.getPrefBoolean(app, types.get(1).getName()));
        assertFalse(PrefsHelper.getPrefBoolean(app, types.get(0).getName()));
    }

    @Test
    public void settingsSaveTrafficRingAndDistance() {
        ActivityController<AppSettings> settings = Robolectric.buildActivity(AppSettings.class).setup();
        ListView list = (ListView) settings.get().findViewById(R.id.dialog_list);
        assertEquals(MainTActivity.SHOW_TRAFFIC, title(list, 0));
        assertEquals(MainTActivity.RING, title(list, 1));
        switchAt(list, 0).performClick();
        switchAt(list, 1).performClick();
        assertTrue(PrefsHelper.getPrefBoolean(app, MainTActivity.SHOW_TRAFFIC));
        assertTrue(PrefsHelper.getPrefBoolean(app, MainTActivity.RING));
        // A second click on the ring switch turns it back off.
        switchAt(list, 1).performClick();
        assertFalse(PrefsHelper.getPrefBoolean(app, MainTActivity.RING));

        // The title is read before the choice. On the first pass no distance is saved yet, so the
        // title has no value; item 2 then stores 300.
        assertEquals("Расстояние оповещения", chooseDistance(settings, 2));
        assertEquals(300, PrefsHelper.getPrefInt(app, "NOTIFICATION_DISTANCE"));
        // Now the title shows the 300 saved before, and item 0 then stores 100.
        assertEquals("Расстояние оповещения: 300 м", chooseDistance(settings, 0));
        assertEquals(100, PrefsHelper.getPrefInt(app, "NOTIFICATION_DISTANCE"));
    }

    /** Returns the distance row's title, then chooses the item; the screen is made again. */
    private static String chooseDistance(ActivityController<AppSettings> settings, int which) {
        // The list is fetched anew on each call because a choice rebuilds the screen.
        ListView list = (ListView) settings.get().findViewById(R.id.dialog_list);
        String row = title(list, 2);
        list.getChildAt(2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        // Runs the posted work that rebuilds the screen, so the next read sees the new rows.
        shadowOf(getMainLooper()).idle();
        return row;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    private static CompoundButton switchAt(ListView list, int row) {
        return (CompoundButton) list.getChildAt(row).findViewById(R.id.switchView);
    }
}
