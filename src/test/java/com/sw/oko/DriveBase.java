package com.sw.oko;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.github.kevinsawicki.http.HttpRequest;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.Type;
import com.sw.oko.menu.PrefsHelper;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives with the start's data and icons stored and the service running. */
public abstract class DriveBase extends OkoTestBase {
    /** 56 m south of seed sign 3, a camera facing south, limit 60. */
    static final double LAT = 55.748, LON = 37.603;

    protected void drive() throws Exception {
        fillDatabase();
        for (Type type : DatabaseManager.getInstance().getAllType()) {
            HttpRequest.get("http://roadwatch.example/data/typeicon/id/" + type.getId() + "?width=64&height=64")
                    .receive(new File(Utils.getFilePath(type, app)));
        }
        PrefsHelper.setPref(app, "Камера", true);
        PrefsHelper.setPref(app, "NOTIFICATION_DISTANCE", 300);
        Robolectric.buildService(ServiceExample.class).create().startCommand(0, 1);
    }

    /** A fix a second on, stamped unlike gpsFix's: fixes within the interval are dropped. */
    protected void fix(double lat, double lon, float bearing, float speedMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        var location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setBearing(bearing);
        location.setSpeed(speedMs);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the service's check threads, unnamed: "Thread-N". */
    protected static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Thread-")) thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
