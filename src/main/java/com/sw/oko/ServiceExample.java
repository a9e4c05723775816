/*
 * Background service that follows the device position and warns of nearby stored points. Starting
 * it connects a Google API client, and once connected it asks the fused provider for high-accuracy
 * fixes every 500 ms. Each fix is broadcast with coordinates, bearing and speed, then a new thread
 * scans stored points near it and posts a notification and a point broadcast for each one inside
 * the set distance, of an enabled type, whose direction is within 25 degrees of opposite to the
 * bearing. visitedLocations keeps a point from being reported again until the device is over 300 m
 * away.
 */
package com.sw.oko;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.menu.PrefsHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceExample extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    // Each location fix is checked on a thread of its own, so several threads use this set at once.
    private Set<ApiLocation> visitedLocations = Collections.newSetFromMap(new ConcurrentHashMap<ApiLocation, Boolean>());
    /**
     * Set to the service itself on each fix and read by the scan threads.
     */
    private Context context;
    /**
     * Source of notification ids.
     */
    private Random random = new Random();

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DatabaseManager.init(this);

        // Each start command builds and connects a new client; START_STICKY asks the system to
        // recreate the service after it is killed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed through the client before it is disconnected.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(500); // Update location every half second
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(final Location location) {
        context = this;
        Intent intent = new Intent();
        intent.setAction("com.oko.broadcast.string");
        intent.putExtra("lat", location.getLatitude());
        intent.putExtra("lon", location.getLongitude());
        intent.putExtra("bearing", location.getBearing());
        // getSpeed is in metres per second; times 3.6 and truncated gives km/h, so 10 m/s becomes
        // 36.
        intent.putExtra("speed", (int) (location.getSpeed() * 3.6));
        sendBroadcast(intent);

        new Thread(new Runnable() {
            public void run() {
                // The database cursor supplies candidate points; the exact check, in metres,
                // against the NOTIFICATION_DISTANCE preference follows row by row.
                Cursor cursor = DatabaseManager.getInstance().getCursorWithinDistance(location, 0.5d);
                int radius = PrefsHelper.getPrefInt(context, "NOTIFICATION_DISTANCE");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ApiLocation apiLoc = new ApiLocation(cursor);
                    float distance = location.distanceTo(apiLoc.getLocation());
                    if (distance < radius) {
                        // A point passes only when a boolean preference keyed by its type name is
                        // true and checkBearing accepts the pair of headings.
                        if (PrefsHelper.getPrefBoolean(context, apiLoc.getType().getName())) {
                            if (checkBearing(location.getBearing(), apiLoc.getDirection())) {
                                // add returns false for a point already in the set, by ApiLocation
                                // equality, so each point notifies once per approach.
                                if (visitedLocations.add(apiLoc)) {

                                    Intent notificationIntent = new Intent(getBaseContext(), TestMapActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationCompat.Builder b = new NotificationCompat.Builder(getBaseContext());

                                    // Playing the ringtone is governed by the RING preference,
                                    // apart from the notification's own defaults.
                                    if(PrefsHelper.getPrefBoolean(context, TestMapActivity.RING)) {
                                        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                        if (ringtone != null) ringtone.play();
                                    }


                                    b.setAutoCancel(true)
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .setWhen(System.currentTimeMillis())
                                            .setSmallIcon(R.drawable.ic_launcher)
                                            .setTicker(apiLoc.getType().getDescription())
                                            .setContentTitle(apiLoc.getType().getDescription())
                                            .setContentText("Ограничение скорости " + apiLoc.getSpeed().intValue() + " км/ч")
                                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                            .setContentIntent(pendingIntent)
                                            .setContentInfo("");

                                    NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Ids are drawn from 0 to 1499, so a repeated draw replaces an
                                    // earlier notification instead of adding one.
                                    nm.notify(random.nextInt(1500), b.build());


                                    Intent pointIntent = new Intent();
                                    pointIntent.setAction("com.oko.broadcast.point");
                                    // The JSON is built before the type is reloaded from the
                                    // database, so it carries the type as built from the cursor
                                    // row.
                                    pointIntent.putExtra("point", new Gson().toJson(apiLoc));
                                    apiLoc.setType(DatabaseManager.getInstance().getTypeWithId(apiLoc.getTypeId().intValue()));
                                    pointIntent.putExtra("distance", ((int) location.distanceTo(apiLoc.getLocation())) + "");
                                    context.sendBroadcast(pointIntent);
                                    // forget points that are far behind so they can be reported again
                                    Iterator<ApiLocation> iterator = visitedLocations.iterator();
                                    // This pass runs only right after a new notification, so
                                    // points left behind stay in the set until the next one is
                                    // reported.
                                    while (iterator.hasNext()) {
                                        if (location.distanceTo(iterator.next().getLocation()) > 300)
                                            iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                // Closed only after the whole scan has run.
                cursor.close();
            }
        }).start();
    }

    /**
     * Folds the difference of the whole-degree parts into 0 to 180 and accepts values between 155
     * and 205, which after folding means above 155. Example: 10 and 200 differ by 190, folded to
     * 170, so true; 90 and 100 differ by 10, so false.
     */
    private boolean checkBearing(double to, double from) {
        int bearingDiff = Math.abs((((int) to) - ((int) from))) % 360;
        if (bearingDiff > 180)
            bearingDiff = 360 - bearingDiff;

        if (bearingDiff > 155 && bearingDiff < 205)
            return true;

        return false;
    }
}
