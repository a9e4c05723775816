package com.sw.oko;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.menu.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/** Drives with the start's data and icons stored and the service running. */
public abstract class DriveBase extends OkoTestBase {
    /** 56 m south of seed sign 3, a camera facing south, limit 60. */
    static final double LAT = 55.748, LON = 37.603;

    protected ServiceController<ServiceExample> drive() throws Exception {
        fillDatabase();
        PrefsHelper.setPref(app, "Камера", true);
        PrefsHelper.setPref(app, "NOTIFICATION_DISTANCE", 300);
        return Robolectric.buildService(ServiceExample.class).create().startCommand(0, 1);
    }

    /** A "point" broadcast for sign 5 before any fix was broadcast. */
    protected void pointBeforeAnyFix() {
        app.sendBroadcast(new Intent(TestMapActivity.mBroadcastPoint)
                .putExtra("point", new Gson().toJson(DatabaseManager.getInstance().getApiLocationWithId(5))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int receivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(TestMapActivity.mBroadcastStringAction)).size();
    }

    /** Waits for the service's check threads, unnamed: "Thread-N". */
    protected static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Thread-")) thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
