/*
 * Gives the Robolectric tests one common starting point: each test begins with WebServiceStandIn
 * started, fine location granted and the static state of DatabaseManager, Utils and MainTActivity
 * cleared. Subclasses then build on app with three helpers. fillDatabase loads data through the
 * same HTTP calls the app makes. gpsFix feeds fixes through the shadow LocationManager. idleUntil
 * waits for the callbacks that the main looper delivers. All helpers read app, so they work only
 * after setUpApp has run.
 */
package com.sw.oko;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.GsonBuilder;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.ServerResponse;
import com.sw.oko.entity.Type;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the stand-in server, a granted GPS, and the app's static state made fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class OkoTestBase {
    /**
     * Set again before every test; the helpers below read it.
     */
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        WebServiceStandIn.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Static fields outlive a single test, so they are cleared here; otherwise the database,
        // type list, pairs and last location of an earlier test would leak into the next one.
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(Utils.class, "typeArrayList", null);
        Utils.pairs.clear();
        MainTActivity.lastLocation = null;
    }

    /**
     * Passing null as the target of set works only for a static field, and a wrong name throws
     * NoSuchFieldException, so the test fails at once.
     */
    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives a 20-second budget. Each round idles the main looper and then sleeps 20 ms, so
        // that work on other threads, such as HTTP calls, can finish and post its result.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Stores what the stand-in server's /data/all returns and the type icons, as the start does. */
    protected void fillDatabase() throws Exception {
        DatabaseManager.init(app);
        String json = HttpRequest.get("http://roadwatch.example/data/all").body();
        ServerResponse response = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json, ServerResponse.class);
        // Every location goes through init before persistList stores the response, matching the
        // order the app uses.
        for (ApiLocation location : response.getLocations()) {
            location.init();
        }
        DatabaseManager.getInstance().persistList(response);
        for (Type type : response.getTypes()) {
            // Each icon is saved at 64×64 under the path Utils.getFilePath gives for its type,
            // which is where the tests later read it.
            HttpRequest.get("http://roadwatch.example/data/typeicon/id/" + type.getId() + "?width=64&height=64")
                    .receive(new File(Utils.getFilePath(type, app)));
        }
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    }

    /** A GPS fix a second after the last one: the providers drop fixes within their interval. */
    protected void gpsFix(double lat, double lon, float bearing, float speedMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setBearing(bearing);
        location.setSpeed(speedMs);
        // Stamps the fix with the elapsed time that the one-second idle just advanced.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        // Runs the listeners registered on the main looper, so the fix has been handled before
        // gpsFix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
