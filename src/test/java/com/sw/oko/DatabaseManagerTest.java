/*
 * Robolectric tests of DatabaseManager against the seed data that fillDatabase writes before each
 * test: distance queries, lookups by position, type name and id, and edits to locations and types.
 */
package com.sw.oko;

import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.Type;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseManagerTest extends OkoTestBase {
    private DatabaseManager db;
    // Sign 6 of the stand-in server's seed lies about 5 km north of here; signs 1 to 5 within 0.4 km.
    private final Location here = Utils.toLocation(new LatLng(55.75, 37.60));

    @Before
    public void fill() throws Exception {
        fillDatabase();
        db = DatabaseManager.getInstance();
    }

    /**
     * Linear scan for a location with the given id.
     */
    private static boolean holds(List<ApiLocation> list, long id) {
        for (ApiLocation l : list) if (l.getId() == id) return true;
        return false;
    }

    @Test
    public void signsWithinDistance() {
        // Distances are kilometres: sign 6, about 5 km away, falls outside 3 and inside 10.
        List<ApiLocation> near = db.getLocationsWithinDistance(here, 3d);
        assertTrue(holds(near, 1) && holds(near, 5));
        assertTrue(!holds(near, 6));
        assertTrue(holds(db.getLocationsWithinDistance(here, 10d), 6));
        // The cursor form must count exactly signs 1 to 5 within 0.5 km, and it is closed after
        // counting.
        Cursor cursor = db.getCursorWithinDistance(here, 0.5d);
        int inside = cursor.getCount();
        cursor.close();
        assertEquals(5, inside);
    }

    @Test
    public void findsBySignPositionTypeNameAndId() {
        ApiLocation sign = db.getAPILocationByCoordinates(new LatLng(55.7520, 37.6010));
        assertEquals(2, sign.getId());
        assertEquals(1, sign.getTypeId().intValue());
        // The position must match exactly: 0.0001 degree further north finds nothing.
        assertNull(db.getAPILocationByCoordinates(new LatLng(55.7521, 37.6010)));
        assertEquals("Камера", db.getTypeWithId(3).getName());
        assertEquals(2, db.getTypeByName("Ограничение 60 км/ч").getId());
        assertNull(db.getTypeByName("Знак"));
        assertEquals(37.6010, db.getApiLocationWithId(2).getLongitude(), 0);
    }

    @Test
    public void persistListReplacesAndAddApiLocationKeepsOnlyOne() throws Exception {
        // A second fill still leaves 4 types, not 8, so filling replaces rows rather than adding
        // to them.
        fillDatabase();
        assertEquals(4, db.getAllType().size());
        int signs = db.getAllApiLocations().size();
        assertTrue(signs >= 6);

        // Speed 20 is saved; then a second copy's local change to 0 is overwritten by refresh,
        // which reloads 20 from the table.
        ApiLocation sign = db.getApiLocationWithId(3);
        sign.setSpeed(20d);
        db.updateApiLocation(sign);
        ApiLocation again = db.getApiLocationWithId(3);
        again.setSpeed(0d);
        db.refreshApiLocation(again);
        assertEquals(20d, again.getSpeed(), 0);
        db.deleteApiLocation(sign);
        assertEquals(signs - 1, db.getAllApiLocations().size());

        // newType stores a new row at once, making 5 types.
        Type type = db.newType();
        assertEquals(5, db.getAllType().size());
        db.deleteType(type);
        assertEquals(4, db.getAllType().size());

        // addApiLocation leaves only that one location and only its own type in the tables.
        ApiLocation one = db.getApiLocationWithId(1);
        Type itsType = one.getType();
        db.addApiLocation(one);
        assertEquals(1, db.getAllApiLocations().size());
        assertEquals(1, db.getAllType().size());
        assertEquals(itsType.getName(), db.getAllType().get(0).getName());
    }
}
