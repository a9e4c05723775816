/*
 * Checks that a connectivity broadcast reporting Wi-Fi makes the app download the database again,
 * while mobile data does not. connect() sets the active network on the shadow ConnectivityManager
 * first and only then sends CONNECTIVITY_ACTION.
 */
package com.sw.oko;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WifiRefreshTest extends OkoTestBase {

    private void connect(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static int stored() {
        List<ApiLocation> all = DatabaseManager.getInstance().getAllApiLocations();
        // A null list counts as zero locations.
        return all == null ? 0 : all.size();
    }

    @Test
    public void wifiDownloadsTheDatabaseAgain() throws Exception {
        fillDatabase();
        int before = stored();
        // The server gains one sign, so a fresh download should hold one location more.
        assertEquals(200, HttpRequest.post("http://roadwatch.example/location/manual?point.latitude=55.76"
                + "&point.longitude=37.61&point.direction=90.0&point.speed=60&point.radius=50.0&point.typeId=2").code());
        // With the instance cleared, the wait below ends only after the app has made its own
        // DatabaseManager and stored the new download.
        setStatic(DatabaseManager.class, "instance", null);
        connect(ConnectivityManager.TYPE_WIFI);
        idleUntil(() -> DatabaseManager.getInstance() != null && stored() == before + 1);
    }

    @Test
    public void mobileDataDownloadsNothing() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        DatabaseManager.init(app);
        // Gives about two seconds of looper and wall time for any download. Zero stored types then
        // shows that none happened.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(0, DatabaseManager.getInstance().getAllType().size());
    }
}
