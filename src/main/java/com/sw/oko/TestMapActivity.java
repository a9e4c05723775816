/*
 * Shows the user's position on a map and details of a nearby point, driven by broadcasts. onResume
 * registers a receiver for two actions and starts ServiceExample. A position broadcast moves or
 * creates the user marker, turns the camera to the new position and bearing, and redraws point
 * markers after large moves. A point broadcast parses an ApiLocation from JSON into ap and slides
 * the info panel in. The position and ap are kept in fields so each kind of broadcast can use the
 * other's data, and the ring around the speed readout is recoloured after either kind.
 */
package com.sw.oko;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.menu.PrefsHelper;
import com.sw.oko.util.LatLngInterpolator;
import com.sw.oko.util.SphericalUtil;

public class TestMapActivity extends MainTActivity {
    /**
     * Last speed from a position broadcast, or -1 when the extra is missing; the colour step at
     * the end of onReceive needs speed > 0, so it skips that case.
     */
    int speed = 0;
    /**
     * Point most recently received as JSON; null until the first point broadcast, then kept across
     * later position broadcasts.
     */
    ApiLocation ap;
    /**
     * Action for position updates carrying lat, lon, bearing and speed extras.
     */
    public static final String mBroadcastStringAction = "com.oko.broadcast.string";
    /**
     * Action for a point update carrying the point as a JSON string in the point extra.
     */
    public static final String mBroadcastPoint = "com.oko.broadcast.point";
    private TextView speedTextView;
    private ImageView imageView;
    private TextView rusDescription;
    private TextView distanceToPoint;
    private IntentFilter mIntentFilter;
    private TextView infoMeters;
    private TextView speedTitle;
    private LinearLayout infoContainer;
    private LinearLayout roundContainer;
    /**
     * Latest user position; null until the first position broadcast, so the point branch and
     * my_location check it first.
     */
    Location location;
    /**
     * Background of the round speed view; its stroke colour shows how the current speed compares
     * with ap's speed.
     */
    private GradientDrawable stroke;

    /**
     * Handles both actions; the colour step after the two branches runs for either action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mBroadcastStringAction)) {
                // Missing extras become -1 and are then used as a real coordinate and bearing.
                double lat = intent.getDoubleExtra("lat", -1);
                double lon = intent.getDoubleExtra("lon", -1);
                float bearing = intent.getFloatExtra("bearing", -1);
                speed = intent.getIntExtra("speed", -1);

                LatLng latLng = new LatLng(lat, lon);
                location = Utils.toLocation(latLng);


                // Projects a point 50 m ahead along the bearing; with bearing 90 it lies 50 m
                // east. The panel stays only while this look-ahead point is within 50 m of ap, so
                // a point 30 m ahead is kept (20 m away) but one 10 m behind is dropped (60 m
                // away).
                LatLng newLatLng = SphericalUtil.computeOffset(latLng, 50, bearing);
                Location location1 = Utils.toLocation(newLatLng);
                if (ap != null && location1.distanceTo(ap.getLocation()) < 50) {//change linearView
                    // The distance shown is from the real position, not the look-ahead point, in
                    // whole metres.
                    distanceToPoint.setText("" + (int) ap.getLocation().distanceTo(location));
                    speedTitle.setText("" + ap.getSpeed().intValue());
                } else {
                    distanceToPoint.setText("");
                    imageView.setVisibility(View.GONE);
                    infoMeters.setVisibility(View.GONE);
                    rusDescription.setVisibility(View.GONE);
                    // Slides the panel 120 px down and only then sets it GONE, so a later point
                    // broadcast can animate it back in.
                    infoContainer.animate().translationYBy(0)
                            .translationY(120).alpha(1.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    infoContainer.setVisibility(View.GONE);
                                }
                            })
                            .setDuration(500).start();
                }
                speedTextView.setText(speed + "");


                // An existing marker glides to the new position over 600 ms instead of jumping;
                // the first broadcast creates it instead.
                if (myMarker != null) {
                    LatLngInterpolator latLngInterpolator = new LatLngInterpolator.Linear();
                    TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
                        @Override
                        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                            return latLngInterpolator.interpolate(fraction, startValue, endValue);
                        }
                    };
                    // Property.of reaches the marker's position through its getter and setter by
                    // reflection, and the evaluator feeds it positions linearly interpolated
                    // between start and target.
                    Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
                    ObjectAnimator animator = ObjectAnimator.ofObject(myMarker, property, typeEvaluator, latLng);
                    animator.setDuration(600);
                    animator.start();
                } else {
                    myMarker = mMap.addMarker(new MarkerOptions()
                            .title("Мое местоположение")
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user)));// коорд. х центра иконки у центра иконки
                }

                // Move the camera to last position with a zoom level.
                CameraPosition currentPlace = new CameraPosition.Builder()
                        .target(latLng)
                        .bearing(bearing)
                        .zoom(17f)
                        .build();
                // The camera follows both position and heading at zoom 17, so the map turns with
                // the direction of travel.
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));


                if (mMap != null) {
                    // The first position draws point markers straight away and records where it
                    // drew them.
                    if (MainTActivity.lastLocation == null) {
                        drawMarkersOnMap(location);
                        MainTActivity.lastLocation = location;
                    } else if (MainTActivity.lastLocation.distanceTo(location) > 1500) {
                        // After moving more than 1500 m from the last drawing point, for example
                        // 1600 m, every marker in the shared pairs is removed from the map and the
                        // list cleared before drawing around the new position, so old markers are
                        // not left behind.
                        MainTActivity.lastLocation = location;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.pairs != null && !Utils.pairs.isEmpty()) {
                                    for (Pair<Marker, Marker> pair : Utils.pairs) {
                                        pair.first.remove();
                                        pair.second.remove();
                                    }
                                    Utils.pairs.clear();
                                }
                                drawMarkersOnMap(location);
                            }
                        });
                    }
                }

            } else if (intent.getAction().equals(mBroadcastPoint)) {
                String point = intent.getStringExtra("point");
                // Each point broadcast replaces ap; the image and text below read ap's type, so
                // they need the JSON to carry a type.
                ap = new Gson().fromJson(point, ApiLocation.class);

                if (location != null)
                    distanceToPoint.setText("" + (int) ap.getLocation().distanceTo(location));
                imageView.setVisibility(View.VISIBLE);
                infoMeters.setVisibility(View.VISIBLE);
                rusDescription.setVisibility(View.VISIBLE);
                // The icon is loaded from the file that Utils.getFilePath names for the point's
                // type.
                imageView.setImageDrawable(Drawable.createFromPath(Utils.getFilePath(ap.getType(), context)));
                rusDescription.setText(ap.getType().getDescription());

                infoContainer.setVisibility(View.VISIBLE);
                // Reverse of the hide animation: made visible first, then slid from 120 px below
                // back into place.
                infoContainer.animate().translationYBy(120)
                        .translationY(0).alpha(1.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                infoContainer.setVisibility(View.VISIBLE);
                            }
                        })
                        .setDuration(500).start();
            }
            // Red above ap's speed, orange within 5 of it, green more than 5 below. With ap speed
            // 60: 65 gives red, 60 and 57 give orange, 40 gives green.
            if (ap != null && speed > 0) {
                if(speed>ap.getSpeed()){
                    stroke.setStroke(7, Color.RED);
                }else
                if(ap.getSpeed()-speed<=5) {
                    stroke.setStroke(7, Color.rgb(255, 165, 0));// orange
                }else
                if(ap.getSpeed()-speed>5){
                    stroke.setStroke(7, Color.GREEN);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        speedTextView = (TextView) findViewById(R.id.speedTxt);
        imageView = (ImageView) findViewById(R.id.pointIcon);
        rusDescription = (TextView) findViewById(R.id.pointDesription);
        distanceToPoint = (TextView) findViewById(R.id.distanceToPoint);
        infoMeters = (TextView) findViewById(R.id.infoMeters);
        speedTitle = (TextView) findViewById(R.id.speed_title);
        infoContainer = (LinearLayout) findViewById(R.id.infoContainer);
        roundContainer = (LinearLayout) findViewById(R.id.roundView);
        LinearLayout squareLayout = (LinearLayout) findViewById(R.id.round);
        // The cast requires the round layout's background to be a GradientDrawable; the receiver
        // recolours its stroke.
        stroke = (GradientDrawable) squareLayout.getBackground();
        // Both panels start hidden; a point broadcast or disableTouch shows them.
        infoContainer.setVisibility(View.GONE);
        roundContainer.setVisibility(View.GONE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map is set up before the receiver is registered, because the receiver uses it on
        // every position broadcast.
        setUpMapIfNeeded();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(TestMapActivity.mBroadcastStringAction);
        mIntentFilter.addAction(TestMapActivity.mBroadcastPoint);
        // Registered here and unregistered in onPause, so broadcasts are only handled while the
        // activity is in front; the two calls must stay paired, since unregistering a receiver
        // that is not registered throws.
        registerReceiver(mReceiver, mIntentFilter);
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
        // Stops the service started in onResume, so it runs from resume until the activity is no
        // longer visible.
        stopService(new Intent(getBaseContext(), ServiceExample.class));
    }

    private void setUpMapIfNeeded() {
        // The map is fetched once; later calls only reapply the compass, the marker click listener
        // and the traffic preference, so a changed setting takes effect on each resume.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
        }
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setOnMarkerClickListener(this);
        mMap.setTrafficEnabled(PrefsHelper.getPrefBoolean(this, SHOW_TRAFFIC));
    }

    public void zoom_in(View view) {
        // Steps the zoom by 0.5 while it is below the map's maximum; zoom_out mirrors this against
        // the minimum.
        if (mMap.getCameraPosition().zoom < mMap.getMaxZoomLevel())
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 0.5f));
    }

    public void zoom_out(View view) {
        if (mMap.getCameraPosition().zoom > mMap.getMinZoomLevel())
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 0.5f));
    }

    public void my_location(View view) {
        // Does nothing until a position has arrived; zooms to 18, closer than the following
        // camera's 17.
        if (location != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Utils.toLatLng(location), 18));
    }

    public void disableTouch(View view) {
        // When the stored flag was false, gestures get enabled, the button shows radar off and
        // both panels hide; when it was true, gestures get disabled and the panels show.
        boolean touchEnabled = PrefsHelper.getPrefBoolean(this, "touch_enabled");
        if (!touchEnabled) {
            view.setBackgroundResource(R.drawable.ic_radar_off);
            infoContainer.setVisibility(View.GONE);
            roundContainer.setVisibility(View.GONE);

        } else {
            view.setBackgroundResource(R.drawable.ic_radar_on);
            infoContainer.setVisibility(View.VISIBLE);
            roundContainer.setVisibility(View.VISIBLE);

        }
        // The stored flag and the gesture state are both set to the negated old value, so they
        // stay equal after each call.
        PrefsHelper.setPref(this, "touch_enabled", !touchEnabled);
        mMap.getUiSettings().setAllGesturesEnabled(!touchEnabled);
    }
}
