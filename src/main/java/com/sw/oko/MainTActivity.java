/*
 * Hosts the main screen: a coloured action bar with a navigation drawer, a map of stored points,
 * and a hidden panel for reporting whether a tapped point was seen. drawMarkersOnMap asks the
 * database for points within a distance of a location. For each point it adds a flat arrow along
 * its direction, a centred icon, and a reversed arrow when its direction type is 2, recording each
 * arrow with its icon in the shared Utils.pairs list. onMarkerClick finds the tapped marker's
 * point by position, shows the panel, and rewires its two buttons to post a seen or unseen report
 * for that point.
 */
package com.sw.oko;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.menu.BoxAdapter;
import com.sw.oko.util.MathUtil;

import java.util.List;

import net.steamcrafted.loadtoast.LoadToast;

public class MainTActivity extends ActionBarActivity implements GoogleMap.OnMarkerClickListener {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private BoxAdapter mAdapter;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Map that drawMarkersOnMap draws on; it must be assigned before that method runs.
     */
    protected GoogleMap mMap;

    public static String SHOW_TRAFFIC = "SHOW_TRAFFIC";
    public static String RING = "RING";

    /**
     * onMarkerClick skips taps on this marker; while it is null, no marker equals it.
     */
    protected Marker myMarker;
    protected static Location lastLocation;

    private String mActivityTitle;

    private RelativeLayout sawLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#e86555"));
        bar.setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.main);
        mDrawerList = (ListView) findViewById(R.id.navList);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        mActivityTitle = getTitle().toString();

        sawLayout = (RelativeLayout) findViewById(R.id.saw_layout);
        sawLayout
                .findViewById(R.id.saw_layout_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sawLayout.setVisibility(View.GONE);
                    }
                });


        // These two listeners only hide the panel; onMarkerClick replaces them with ones that post
        // a report for the tapped point.
        sawLayout
                .findViewById(R.id.sawButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sawLayout.setVisibility(View.GONE);
                    }
                });

        sawLayout
                .findViewById(R.id.notSawButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sawLayout.setVisibility(View.GONE);
                    }
                });

        // setupDrawer creates mDrawerToggle, which onPostCreate and onOptionsItemSelected use, so
        // it has to run here in onCreate.
        addDrawerItems();
        setupDrawer();
        // Shows the home button as the drawer indicator; its clicks reach mDrawerToggle through
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


    }


    /**
     * Fills the drawer with five entries, each a label paired with an activity class, in the order
     * they are listed.
     */
    private void addDrawerItems() {
        mAdapter = new BoxAdapter(this);

        mAdapter.add("Добавить дорожный знак", PickMap.class, null);
        mAdapter.add("Проекционный (HUD) режим на лобовое стекло",HoodActivity.class,null);
        mAdapter.add("Фильтр дорожных знаков", UserSettingActivity.class , null);
        mAdapter.add("Настройки", AppSettings.class, null);
        mAdapter.add("Справка", MyIntro.class, null);

        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(MainTActivity.this, "Time for an upgrade!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Swaps the title to the menu label while the drawer is open and back to the saved
                // activity title on close; invalidateOptionsMenu rebuilds the action bar items
                // each time.
                getSupportActionBar().setTitle("Меню");
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Lets the toggle follow drawer slides, so its indicator animates and the open and close
        // callbacks fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test_notify, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }


        // Returns true for the home button, which opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Posted to the UI thread because map markers may only be added there; the database query runs
     * on that thread too.
     */
    public void drawMarkersOnMap(final Location myLocation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ApiLocation> apiLocations = DatabaseManager.getInstance().getLocationsWithinDistance(myLocation, 3d);
                // A null result changes nothing; an empty list still clears Utils.pairs.
                if (apiLocations != null) {
                    Utils.pairs.clear();
                    for (ApiLocation l : apiLocations) {
                        BitmapDescriptor bitmapDescriptor = Utils.getBitmapDescriptor(l, MainTActivity.this);
                        BitmapDescriptor arrow = BitmapDescriptorFactory.fromResource(R.drawable.mi_up);
                        // Flat, so the arrow keeps its rotation, given in degrees clockwise from
                        // north, relative to the map rather than the screen.
                        Marker firstDirection = mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(l.getLatitude(), l.getLongitude()))
                                        .rotation(l.getDirection().intValue())
                                        .flat(true)
                                        .icon(arrow)
                        );
                        // Anchored at its centre so the icon sits on the point the arrows start
                        // from.
                        Marker second = mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(l.getLatitude(), l.getLongitude()))
                                        .anchor(0.5f, 0.5f)
                                        .icon(bitmapDescriptor)
                        );
                        // Direction type 2 adds a second arrow turned by MathUtil.rotate180, and
                        // its pair goes into Utils.pairs before the main arrow's pair.
                        if (l.getDirectionType() == 2) {
                            Marker secondDirection = mMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(l.getLatitude(), l.getLongitude()))
                                            .rotation(MathUtil.rotate180(l.getDirection().intValue()))
                                            .flat(true)
                                            .icon(arrow)
                            );

                            Utils.pairs.add(new Pair<>(secondDirection, second));
                        }
                        // Both pairs of a type-2 point share the same icon marker, so each point
                        // adds one or two entries.
                        Utils.pairs.add(new Pair<>(firstDirection, second));
                    }
                }
            }
        });
    }

    /**
     * Looks up a string resource by its name. getIdentifier returns 0 when none exists, and then
     * the name itself comes back; for example, "no_such_key" gives "no_such_key".
     */
    protected String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return aString;
        } else {
            return getString(resId);
        }
    }


    /**
     * Click handler taking the tapped View; opens a fixed profile page with ACTION_VIEW, which
     * throws ActivityNotFoundException if no app can show it.
     */
    public void twitter(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://twitter.com/exampleaccount"));
        startActivity(intent);

    }

    /**
     * Same as twitter, for a different profile page.
     */
    public void facebook(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.facebook.com/exampleaccount/"));
        startActivity(intent);

    }

    /**
     * Same as twitter, for a different profile page.
     */
    public void vk(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://vk.com/exampleaccount"));
        startActivity(intent);
    }

    /**
     * Same as twitter, for a different profile page.
     */
    public void instagram(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.instagram.com/exampleaccount/"));
        startActivity(intent);
    }

    /**
     * Clicks on the user's own marker are ignored. For any other marker the panel opens when a
     * sign matches, with the buttons set to report that sign.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!marker.equals(myMarker)) {
            // Matches by position, and all markers of a point share its coordinates, so tapping
            // the icon or either arrow finds the same point.
            final ApiLocation apiLocation = DatabaseManager.getInstance().getAPILocationByCoordinates(marker.getPosition());
            // A marker with no stored point at its position leaves the panel as it is.
            if (apiLocation != null) {
                sawLayout.setVisibility(View.VISIBLE);
                // Listeners are replaced on every matching tap, so the buttons always report the
                // most recently tapped point, captured as apiLocation.
                sawLayout
                        .findViewById(R.id.sawButton)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap keeps its own toast until its response arrives.
                                final LoadToast loadToast = new LoadToast(MainTActivity.this);
                                loadToast.setText("Отправка на сервер...");
                                loadToast.show();
                                    // setBodyParameter gives the request a form body, so Ion sends
                                    // it as a POST to the seen endpoint for this point's id.
                                    Ion.with(MainTActivity.this)
                                            .load("http://service.example/location/seen/" + apiLocation.getId())
                                            .setBodyParameter("a", "a")
                                            .asString()
                                            .withResponse()
                                            .setCallback(new FutureCallback<Response<String>>() {
                                                @Override
                                                public void onCompleted(Exception e, Response<String> result) {
                                                    // Success needs a response whose status is 200; an
                                                    // exception, a missing response or any other code
                                                    // shows the error state.
                                                    if (result != null && result.getHeaders() != null
                                                            && result.getHeaders().code() == 200) {
                                                        loadToast.success();
                                                    }else {
                                                        loadToast.error();
                                                    }
                                                    // The panel hides only once the response or failure
                                                    // arrives, so it stays open while the request is in
                                                    // flight.
                                                    sawLayout.setVisibility(View.GONE);
                                                }
                                            });
                            }
                        });
                sawLayout
                        .findViewById(R.id.notSawButton)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors the sawButton handler, posting to the unseen endpoint
                                // instead.
                                final LoadToast loadToast = new LoadToast(MainTActivity.this);
                                loadToast.setText("Отправка на сервер...");
                                loadToast.show();
                                    Ion.with(MainTActivity.this)
                                            .load("http://service.example/location/unseen/" + apiLocation.getId())
                                            .setBodyParameter("a", "a")
                                            .asString()
                                            .withResponse()
                                            .setCallback(new FutureCallback<Response<String>>() {
                                                @Override
                                                public void onCompleted(Exception e, Response<String> result) {
                                                    if (result != null && result.getHeaders() != null
                                                            && result.getHeaders().code() == 200) {
                                                        loadToast.success();
                                                    }else {
                                                        loadToast.error();
                                                    }
                                                    sawLayout.setVisibility(View.GONE);
                                                }
                                            });
                            }
                        });
            }
        }
        // Returning false lets the map also run its default action for the tap, centring the
        // camera and opening the info window.
        return false;
    }

}
