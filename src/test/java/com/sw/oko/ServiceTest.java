/*
 * Checks what the location service does with GPS fixes around the signs that drive() sets up.
 * Every fix gives a "string" broadcast with its position. A sign ahead and within range also gives
 * a "point" broadcast and a notification, but only once. sent() joins the recorded broadcast
 * actions into a string such as "string point string", so each assertion checks both count and
 * order.
 */
package com.sw.oko;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sw.oko.menu.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends DriveBase {

    /** The broadcasts: "string" a fix, "point" a sign. */
    private String sent() {
        // Keeps only the part of each action after "com.oko.broadcast.", in the order the
        // broadcasts were sent.
        return shadowOf(app).getBroadcastIntents().stream().map(i -> i.getAction().replace("com.oko.broadcast.", ""))
                .collect(Collectors.joining(" "));
    }

    @Test
    public void signAheadIsNotifiedOnce() throws Exception {
        var service = drive();
        gpsFix(LAT, LON, 0, 20);
        // The speed arrives as km/h: 20 m/s × 3.6 = 72.
        assertEquals("Bundle[{bearing=0.0, lat=55.748, lon=37.603, speed=72}]", shadowOf(app).getBroadcastIntents().get(0).getExtras().toString());
        idleUntil(() -> sent().equals("string point"));
        var notifications = shadowOf(app.getSystemService(NotificationManager.class));
        var n = notifications.getAllNotifications().get(0);
        assertEquals("Камера контроля скорости", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ограничение скорости 60 км/ч", n.extras.getString(Notification.EXTRA_TEXT));
        // A fix 0.0002° further north still faces the same sign, but it gives only a "string"
        // broadcast and no second notification.
        gpsFix(LAT + 0.0002, LON, 0, 20);
        settle();
        assertEquals("string point string", sent());
        assertEquals(1, notifications.size());
        service.destroy();
        // After destroy, a fix yields no broadcast at all.
        gpsFix(LAT, LON, 0, 20);
        assertEquals("string point string", sent());
    }

    @Test
    public void filteredFarOrBehindSignsAreSkippedAndRingRingsWhenItCan() throws Exception {
        drive();
        PrefsHelper.setPref(app, MainTActivity.RING, true);
        gpsFix(55.752, 37.6019, 270, 20); // faces sign 2, its type off
        gpsFix(LAT - 0.003, LON, 0, 20);  // sign 3 390 m ahead: too far
        gpsFix(LAT, LON, 180, 20);        // sign 3 behind
        settle();
        assertEquals("string string string", sent());
        gpsFix(LAT, LON, 0, 20);          // no playable sound: warned all the same
        idleUntil(() -> sent().endsWith("point"));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        var players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // With a 60-second length and ring volume 5, the player can really play, unlike in the
        // warning just before.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Switches on, by name, the boolean pref that lets sign 5's type through the filter.
        PrefsHelper.setPref(app, "Ограничение 40", true);
        gpsFix(55.747, 37.601, 270, 20);  // sign 5 125 m ahead
        idleUntil(() -> sent().endsWith("string point string point"));
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());
    }
}
