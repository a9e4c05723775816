/*
 * Checks where SplashActivity leads. On a first start it opens MyIntro; otherwise it opens
 * TestMapActivity once the database is present, and nothing when GPS is off, the network is
 * missing or the download fails. The NOT_FIRST_TIME pref marks a later start. With an empty
 * database the splash downloads types, locations and icons itself. With a filled one it waits at
 * least five seconds on the looper clock.
 */
package com.sw.oko;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.Type;
import com.sw.oko.menu.PrefsHelper;
import com.sw.oko.util.WifiReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends OkoTestBase {

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String started(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so a second call gives null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstStartOpensIntro() {
        // Without the NOT_FIRST_TIME pref, the intro opens at once.
        assertEquals(MyIntro.class.getName(), started(launch()));
    }

    @Test
    public void emptyDatabaseIsDownloadedThenMapOpens() throws Exception {
        PrefsHelper.setPref(app, "NOT_FIRST_TIME", true);
        SplashActivity splash = launch();
        assertEquals("Загрузка базы объектов...", ShadowToast.getTextOfLatestToast());
        String[] next = new String[1];
        // The one-element array keeps the class name found inside the lambda, since the intent is
        // gone after it has been read once.
        idleUntil(() -> (next[0] = started(splash)) != null);
        assertEquals(TestMapActivity.class.getName(), next[0]);
        assertTrue(splash.isFinishing());
        // These counts are those of the server's data; at least six locations are required, not an
        // exact number.
        assertEquals(4, DatabaseManager.getInstance().getAllType().size());
        assertTrue(DatabaseManager.getInstance().getAllApiLocations().size() >= 6);
        for (Type type : DatabaseManager.getInstance().getAllType()) {
            // inJustDecodeBounds reads only the size, which must be a square of
            // WifiReceiver.getIconSize.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(Utils.getFilePath(type, app), size);
            assertEquals(WifiReceiver.getIconSize(app), size.outWidth);
            assertEquals(WifiReceiver.getIconSize(app), size.outHeight);
        }
    }

    @Test
    public void filledDatabaseOpensMapAfterFiveSeconds() throws Exception {
        PrefsHelper.setPref(app, "NOT_FIRST_TIME", true);
        fillDatabase();
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = launch();
        // Advances the clock by up to 100 × 100 ms = 10 s, stopping once an activity is started.
        // Peeking leaves the intent in place for started below.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // uptimeMillis moves only through idleFor, so this measures looper time, not real time.
        assertTrue(SystemClock.uptimeMillis() - launched >= 5000);
        assertEquals(TestMapActivity.class.getName(), started(splash));
    }

    @Test
    public void failedDownloadShowsAnErrorAndStays() throws Exception {
        PrefsHelper.setPref(app, "NOT_FIRST_TIME", true);
        new File(app.getFilesDir() + File.pathSeparator + "1.png").mkdirs(); // no icon can be stored
        SplashActivity splash = launch();
        idleUntil(() -> "Ошибка".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(splash));
    }

    @Test
    public void gpsOffOrOfflineShowsADialogAndStartsNothing() {
        PrefsHelper.setPref(app, "NOT_FIRST_TIME", true);
        // With the GPS provider off, the splash stops at the "GPS отключен" dialog.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SplashActivity splash = launch();
        assertEquals("GPS отключен", dialogMessage());
        assertNull(started(splash));

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the "Интернет" dialog shows instead. Six seconds is longer than
        // the five-second wait, yet nothing starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash = launch();
        assertEquals("Интернет", dialogMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(started(splash));
    }
}
