package com.sw.oko;

import android.os.Looper;

import com.sw.oko.menu.PrefsHelper;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Drives with the start's data and icons stored and the service running. */
public abstract class DriveBase extends OkoTestBase {
    /** 56 m south of seed sign 3, a camera facing south, limit 60. */
    static final double LAT = 55.748, LON = 37.603;

    protected void drive() throws Exception {
        fillDatabase();
        PrefsHelper.setPref(app, "Камера", true);
        PrefsHelper.setPref(app, "NOTIFICATION_DISTANCE", 300);
        Robolectric.buildService(ServiceExample.class).create().startCommand(0, 1);
    }

    /** Waits for the service's check threads, unnamed: "Thread-N". */
    protected static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Thread-")) thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
