/*
 * Keeps one process-wide handle on an ORMLite-backed SQLite database of API locations and their
 * types. persistList replaces both tables from a server response, writing the locations in one
 * savepointed batch. The other DAO methods read, create, update or delete single rows. Most
 * methods catch SQLException, print it and return null, an unsaved object or nothing, so callers
 * see failures only through their results. The two distance methods skip the DAOs and run raw SQL
 * against the trigonometric columns stored in each location row.
 */
package com.sw.oko.db;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.ServerResponse;
import com.sw.oko.entity.Type;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    /**
     * Created once by init; later init calls keep the first instance, and getInstance returns null
     * until init has run.
     */
    private static DatabaseManager instance;
    private DatabaseHelper helper;

    public static void init(Context ctx) {
        if (null == instance) {
            instance = new DatabaseManager(ctx);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    private DatabaseManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    public DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Both tables are emptied first, so afterwards they hold only this response. Errors from
     * clearing or from creating a type propagate, while per-location insert errors are printed and
     * skipped inside doInsert.
     */
    public void persistList(ServerResponse serverResponse) throws Exception {
        TableUtils.clearTable(getHelper().getConnectionSource(), ApiLocation.class);
        TableUtils.clearTable(getHelper().getConnectionSource(), Type.class);

        // Locations are written first as one batch; types are then created one by one, and a
        // failing create throws out of the method, leaving the later types unsaved.
        saveBulkData(serverResponse.getLocations());
        for (Type type: serverResponse.getTypes()) {
            getHelper().getTypeDao().create(type);
        }
    }

    public List<ApiLocation> getAllApiLocations() {
        List<ApiLocation> apiLocations = null;
        try {
            apiLocations = getHelper().getApiLocationDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return apiLocations;
    }

    public List<Type> getAllType() {
        List<Type> typeList = null;
        try {
            typeList = getHelper().getTypeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * Empties both tables before inserting, so afterwards the database holds just this location
     * and its type. getType() resolves the type through Utils from type_id, not from a Type passed
     * to setType(Type).
     */
    public void addApiLocation(ApiLocation l) {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), ApiLocation.class);
            TableUtils.clearTable(getHelper().getConnectionSource(), Type.class);
            getHelper().getTypeDao().createIfNotExists(l.getType());
            getHelper().getApiLocationDao().create(l);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query throws.
     */
    public ApiLocation getApiLocationWithId(int apiLocationId) {
        ApiLocation apiLocation = null;
        try {
            apiLocation = getHelper().getApiLocationDao().queryForId(apiLocationId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return apiLocation;
    }

    public Type getTypeWithId(int typeId) {
        Type type = null;
        try {
            type = getHelper().getTypeDao().queryForId(typeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Inserts a Type with default field values and returns it; if create fails, the error is
     * printed and the returned object is unsaved.
     */
    public Type newType() {
        Type type = new Type();
        try {
            getHelper().getTypeDao().create(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Scans the types in query order and returns the first whose name equals the argument or is a
     * prefix of it, so a lookup of "Camera 2" matches a stored "Camera". Returns null when nothing
     * matches.
     */
    public Type getTypeByName(String name) {
        try {
            List<Type> list = getHelper().getTypeDao().queryForAll();
            for (Type type : list) {
                if (name.equals(type.getName()) || name.startsWith(type.getName())) return type;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteApiLocation(ApiLocation apiLocation) {
        try {
            getHelper().getApiLocationDao().delete(apiLocation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteType(Type type) {
        try {
            getHelper().getTypeDao().delete(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateType(Type item) {
        try {
            getHelper().getTypeDao().update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void refreshApiLocation(ApiLocation apiLocation) {
        try {
            getHelper().getApiLocationDao().refresh(apiLocation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateApiLocation(ApiLocation apiLocation) {
        try {
            getHelper().getApiLocationDao().update(apiLocation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All inserts share one dedicated thread connection and savepoint and are committed together.
     * The finally block releases the connection even when setting the savepoint throws.
     */
    public void saveBulkData(List<ApiLocation> apiLocations) throws SQLException {
        DatabaseConnection conn = getHelper().getApiLocationDao().startThreadConnection();
        Savepoint savepoint = null;
        try {
            savepoint = conn.setSavePoint(null);
            doInsert(apiLocations, getHelper().getApiLocationDao());
        } finally {
            conn.commit(savepoint);
            getHelper().getApiLocationDao().endThreadConnection(conn);
        }
    }

    /**
     * Null entries are skipped. A row whose create throws, for example one with an id already
     * stored (id is the primary key), is printed and skipped so the rest of the list still goes
     * in.
     */
    private void doInsert(List<ApiLocation> apiLocations, Dao<ApiLocation, Integer> simpleDao) {
        for (ApiLocation apiLocation : apiLocations) {
            if (null != apiLocation) {
                try {
                    simpleDao.create(apiLocation);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Great-circle filter (spherical law of cosines); distance is in km, 6371 being the Earth's radius.
    public List<ApiLocation> getLocationsWithinDistance(Location location, Double distance) {
        Double CUR_cos_lat = Math.cos(location.getLatitude() * Math.PI / 180);
        Double CUR_sin_lat = Math.sin(location.getLatitude() * Math.PI / 180);
        Double CUR_cos_lng = Math.cos(location.getLongitude() * Math.PI / 180);
        Double CUR_sin_lng = Math.sin(location.getLongitude() * Math.PI / 180);
        // Turns the distance limit into a central angle; 5 km gives 5/6371 ≈ 0.000785 rad, whose
        // cosine is ≈ 0.99999969.
        Double cos_allowed_distance = Math.cos(distance / 6371);

        List<ApiLocation> results = null;
        // The left side expands to sin φ1 sin φ2 + cos φ1 cos φ2 cos(λ1 − λ2), the cosine of the
        // angle between the two points. A larger cosine means a smaller angle, so '>' keeps the
        // rows nearer than the limit.
        String sql = "SELECT * FROM apilocation AS a WHERE  " + CUR_sin_lat +
                "* a.sinLat +  "+CUR_cos_lat+"* a.cosLat * (a.cosLng *  "+CUR_cos_lng +" + a.sinLng * "+CUR_sin_lng+") > "+ cos_allowed_distance + ";";
        try {
            Cursor cursor = getHelper().getReadableDatabase().rawQuery(sql, null);
            // Each row is rebuilt through ApiLocation(Cursor), which leaves the Type object unset.
            // On an exception the method returns whatever exists: null before this line, or the
            // rows read so far after it.
            results = new ArrayList<ApiLocation>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ApiLocation apiLocation = new ApiLocation(cursor);
                results.add(apiLocation);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Applies the same filter as getLocationsWithinDistance but returns the open cursor unread.
     * The caller owns the cursor and must close it, and gets null if rawQuery throws.
     */
    public Cursor getCursorWithinDistance(Location location, Double distance) {
        Double CUR_cos_lat = Math.cos(location.getLatitude() * Math.PI / 180);
        Double CUR_sin_lat = Math.sin(location.getLatitude() * Math.PI / 180);
        Double CUR_cos_lng = Math.cos(location.getLongitude() * Math.PI / 180);
        Double CUR_sin_lng = Math.sin(location.getLongitude() * Math.PI / 180);
        Double cos_allowed_distance = Math.cos(distance / 6371);

        Cursor cursor = null;
        String sql = "SELECT * FROM apilocation AS a WHERE  " + CUR_sin_lat +
                "* a.sinLat +  "+CUR_cos_lat+"* a.cosLat * (a.cosLng *  "+CUR_cos_lng +" + a.sinLng * "+CUR_sin_lng+") > "+ cos_allowed_distance + ";";
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public ApiLocation getAPILocationByCoordinates(LatLng location) {
        // Matches only rows whose stored latitude and longitude equal the given values exactly.
        String sql = "SELECT * FROM apilocation WHERE latitude="+location.latitude+" and longitude="+location.longitude+";";
        ApiLocation location1 = null;
        try {
            Cursor cursor = getHelper().getReadableDatabase().rawQuery(sql, null);
            List<ApiLocation> results = new ArrayList<ApiLocation>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ApiLocation apiLocation = new ApiLocation(cursor);
                results.add(apiLocation);
                cursor.moveToNext();
            }
            cursor.close();
            // When no row matches, get(0) throws and the catch leaves null as the result;
            // otherwise the first matching row is returned.
            location1 = results.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location1;
    }
}
