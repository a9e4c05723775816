/*
 * ORMLite open helper for the "oko.db" SQLite file holding the ApiLocation and Type tables.
 * onCreate creates both tables; onUpgrade drops both and then calls onCreate, so any version
 * change discards every stored row. The getters hand out DAOs created on first use and kept in
 * fields.
 */
package com.sw.oko.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.Type;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "oko.db";
    /**
     * Raising this makes the next open run onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<Type, Integer> typeDao;
    private Dao<ApiLocation, Integer> apiLocationDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ApiLocation.class);
            TableUtils.createTable(connectionSource, Type.class);
        } catch (SQLException e) {
            // The callback cannot throw SQLException, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true makes the drop ignore the error if the table does not exist.
            TableUtils.dropTable(connectionSource, ApiLocation.class, true);
            TableUtils.dropTable(connectionSource, Type.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<Type, Integer> getTypeDao() throws SQLException {
        if (typeDao == null) {
            typeDao = getDao(Type.class);
        }
        return typeDao;
    }

    public Dao<ApiLocation, Integer> getApiLocationDao() throws SQLException {
        if (apiLocationDao == null) {
            apiLocationDao = getDao(ApiLocation.class);
        }
        return apiLocationDao;
    }
}
