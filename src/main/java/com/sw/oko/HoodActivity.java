/*
 * Shows a full-screen landscape heads-up view driven by two broadcasts while the activity is in
 * the foreground. A "string" broadcast carries position, bearing and speed: it refreshes the speed
 * text, and it shows the distance to the stored ApiLocation only when that point lies ahead. A
 * "point" broadcast carries an ApiLocation as JSON, which replaces the stored one and sets both
 * images. The receiver is registered in onResume and removed in onPause, while the service is
 * started on each resume and stopped in onStop.
 */
package com.sw.oko;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.util.HoodView;
import com.sw.oko.util.SphericalUtil;

public class HoodActivity extends Activity {

    /**
     * Registered with no scheduler, so onReceive runs on the main thread and may touch hoodView
     * directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.oko.broadcast.string")) {
                // Absent extras fall back to -1, so the speed shows as "-1" and the position
                // becomes (-1, -1).
                double lat = intent.getDoubleExtra("lat", -1);
                double lon = intent.getDoubleExtra("lon", -1);
                float bearing = intent.getFloatExtra("bearing", -1);
                int speed = intent.getIntExtra("speed", -1);
                LatLng latLng = new LatLng(lat, lon);
                location = new Location("");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);

                // Projects a point 50 m ahead along the bearing and requires ap to be within 50 m
                // of it. For example, with bearing 90 and ap 60 m due east, the gap is 10 m and
                // "60" is shown; with ap 60 m due west, the gap is 110 m and the view clears.
                if (ap != null && Utils.toLocation(SphericalUtil.computeOffset(latLng, 50, bearing)).distanceTo(ap.getLocation()) < 50) {
                        hoodView.setDistance("" + ((int) ap.getLocation().distanceTo(location)));
                } else {
                    // Clears only while a distance is shown, so repeated out-of-range fixes leave
                    // the view alone.
                    if(!hoodView.getDistance().equals("")) {
                        hoodView.setDistance("");
                        hoodView.setFirstImage(null);
                        hoodView.setSpeedImage(null);
                    }
                }
                hoodView.setSpeed("" + speed);
                if (lastLocation == null)
                    lastLocation = location;
            }

            else if (intent.getAction().equals("com.oko.broadcast.point")) {
                String point = intent.getStringExtra("point");
                ap = new Gson().fromJson(point, ApiLocation.class);
                // Measures from the location of the latest "string" broadcast, once one has come.
                // Each "point" broadcast replaces ap.
                if (location != null)
                    hoodView.setDistance("" + ((int) ap.getLocation().distanceTo(location)));
                hoodView.setFirstImage(Utils.getBigImage(ap, context));
                hoodView.setSpeedImage(Utils.getBigImage(ap.getSpeed().intValue(), context));
            }

        }
    };
    private IntentFilter mIntentFilter;
    /**
     * Null until the first "point" broadcast, which keeps the ahead check off.
     */
    private ApiLocation ap;
    private HoodView hoodView;
    private Location location;
    private static Location lastLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapsInitializer.initialize(getApplicationContext());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hoodView = new HoodView(this, "0", "0", null, null);
        setContentView(hoodView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DatabaseManager.init(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.oko.broadcast.string");
        mIntentFilter.addAction("com.oko.broadcast.point");
        // Only broadcasts sent by holders of this permission are delivered.
        registerReceiver(mReceiver, mIntentFilter, Manifest.permission.MAPS_RECEIVE, null);
        startService(new Intent(getBaseContext(), ServiceExample.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopService(new Intent(getBaseContext(), ServiceExample.class));
    }
}
