package com.sw.oko;

import com.github.kevinsawicki.http.HttpRequest;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.Type;
import com.sw.oko.menu.PrefsHelper;

import org.robolectric.Robolectric;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** A drive towards a sign: the app's data and icons as the start stores them, the filter and distance set, the service started. */
public abstract class DriveBase extends OkoTestBase {
    /** 56 m south of seed sign 3 (type "Камера", limit 60, facing south); heading 0 drives at it. */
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

    /**
     * A GPS fix a second after the last. Unlike gpsFix it stamps the fix's elapsed time, by which
     * the location service drops fixes that come sooner than the listener's interval.
     */
    protected void fix(double lat, double lon, float bearing, float speedMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setBearing(bearing);
        location.setSpeed(speedMs);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each fix is checked on a thread of its own: gives those threads time when nothing is to show. */
    protected static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
