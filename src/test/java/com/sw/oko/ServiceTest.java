package com.sw.oko;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.google.gson.Gson;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.menu.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends DriveBase {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ShadowNotificationManager notifications;

    @Before
    public void sound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<Intent> sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void signAheadIsNotifiedOnce() throws Exception {
        drive();
        fix(LAT, LON, 0, 20);
        Intent fix = sent("com.oko.broadcast.string").get(0);
        assertEquals(LAT, fix.getDoubleExtra("lat", 0), 0);
        assertEquals(LON, fix.getDoubleExtra("lon", 0), 0);
        assertEquals(0f, fix.getFloatExtra("bearing", -1), 0);
        assertEquals(72, fix.getIntExtra("speed", 0));
        idleUntil(() -> sent("com.oko.broadcast.point").size() == 1);
        String point = sent("com.oko.broadcast.point").get(0).getStringExtra("point");
        assertEquals(3, new Gson().fromJson(point, ApiLocation.class).getId());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Камера контроля скорости", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ограничение скорости 60 км/ч", n.extras.getString(Notification.EXTRA_TEXT));

        fix(LAT + 0.0002, LON, 0, 20);
        settle();
        assertEquals(2, sent("com.oko.broadcast.string").size());
        assertEquals(1, notifications.size());
        assertEquals(1, sent("com.oko.broadcast.point").size());
        assertTrue(players.isEmpty());
    }

    @Test
    public void filteredFarOrFacingAwaySignsAreNotNotified() throws Exception {
        drive();
        fix(55.752, 37.6019, 270, 20); // faces seed sign 2, type "Ограничение 40", switched off
        fix(LAT - 0.003, LON, 0, 20);  // sign 3, 390 m ahead, beyond NOTIFICATION_DISTANCE
        fix(LAT, LON, 180, 20);        // sign 3 behind
        settle();
        assertEquals(3, sent("com.oko.broadcast.string").size());
        assertEquals(0, notifications.size());
        assertEquals(0, sent("com.oko.broadcast.point").size());
    }

    @Test
    public void ringSettingRingsTheNotification() throws Exception {
        drive();
        PrefsHelper.setPref(app, MainTActivity.RING, true);
        fix(LAT, LON, 0, 20);
        idleUntil(() -> sent("com.oko.broadcast.point").size() == 1);
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());
    }
}
