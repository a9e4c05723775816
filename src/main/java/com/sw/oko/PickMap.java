/*
 * Lets the user place a new road sign on a map and post it to a server. The first location fix
 * from the map places a draggable arrow marker, which the user aims with left and right. Picking a
 * type in the dialog adds a second marker with that type's icon and then asks for a speed limit.
 * Dragging either marker moves both, and the drag end stores the spot where a marker added later
 * will go. send starts Task only once a type, a speed and the arrow all exist, and Task posts the
 * arrow's position and rotation with the chosen speed and type.
 */
package com.sw.oko;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.dialog.ItemsAdapter;
import com.sw.oko.entity.Type;
import com.github.kevinsawicki.http.HttpRequest;

import net.steamcrafted.loadtoast.LoadToast;

public class PickMap extends ActionBarActivity implements GoogleMap.OnMarkerDragListener {

    /**
     * Obtained once in setUpMapIfNeeded; every handler below assumes it is already set.
     */
    protected GoogleMap mMap;
    /**
     * Marker showing the chosen type's icon; null until a type is picked after the first location
     * fix.
     */
    protected Marker newMarker;
    /**
     * Draggable direction marker placed at the first fix; its position and rotation are what send
     * posts.
     */
    protected Marker arrow;
    protected Type type;
    /**
     * Entry picked from the speed string array; null until picked, and send does nothing while it
     * is.
     */
    protected String speed;
    /**
     * Holds the first fix, then the last drag end; it is where newMarker is created.
     */
    LatLng dragPosition;
    LatLng myLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e86555")));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Добавление дорожного знака");
        setContentView(R.layout.pick_map);
        setUpMapIfNeeded();
        DatabaseManager.init(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check means onCreate and every resume register the map listeners only once.
        setUpMapIfNeeded();
    }

    /**
     * Steps the zoom by half a level per tap, only while the current zoom is below the map's
     * maximum; zoom_out mirrors this against the minimum.
     */
    public void zoom_in(View v) {
        if (mMap.getCameraPosition().zoom < mMap.getMaxZoomLevel())
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 0.5f));
    }

    public void zoom_out(View v) {
        if (mMap.getCameraPosition().zoom > mMap.getMinZoomLevel())
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 0.5f));
    }

    public void my_location(View v) {
        // Does nothing until the first fix has set myLocation.
        if (myLocation != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 18));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Every fix updates myLocation, but only the first one, while arrow is null, moves the
            // camera to zoom 18 and seeds dragPosition, so later fixes leave the arrow where the
            // user put it.
            GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

                @Override
                public void onMyLocationChange(Location location) {
                    LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                    // place the direction arrow once, at the first known location
                    if (arrow == null) {
                        if (myLocation == null)
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 18));
                        dragPosition = loc;
                        arrow = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.mi_up)).rotation(0f).position(loc).draggable(true));

                    }
                    myLocation = loc;

                }
            };
            mMap.setOnMyLocationChangeListener(myLocationChangeListener);
            mMap.setOnMarkerDragListener(this);

        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {


    }

    @Override
    public void onMarkerDrag(Marker mk) {
        // Both markers follow whichever one is dragged; newMarker may still be null, while arrow
        // exists before any marker can be dragged.
        if (newMarker != null)
            newMarker.setPosition(mk.getPosition());
        arrow.setPosition(mk.getPosition());

    }

    /**
     * When the user completes the drag, show a toast with its latitude and longitude
     */
    @Override
    public void onMarkerDragEnd(Marker mk) {
        // Only the drag end updates dragPosition, the spot that a newMarker created later will
        // use.
        dragPosition = mk.getPosition();
        if (newMarker != null)
            newMarker.setPosition(mk.getPosition());
        Toast.makeText(getApplicationContext(),
                "Точка зафиксирована, широта :" + dragPosition.latitude + " , Долгота : " + dragPosition.longitude,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Turns the arrow 10 degrees clockwise per tap, and left turns it back; the summed rotation is
     * what Task posts as the direction.
     */
    public void right(View v) {
        if (arrow != null)
            arrow.setRotation(arrow.getRotation() + 10);
    }

    public void pick(View v) {
        showDialog(v);
    }

    public void left(View v) {
        if (arrow != null)
            arrow.setRotation(arrow.getRotation() - 10);
    }

    /**
     * inView must contain the type_title view, which receives the type's description as text and
     * its name as tag.
     */
    public void showDialog(final View inView) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Типы точек");
        dialogBuilder.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.dialog_list);
        ItemsAdapter adapter = new ItemsAdapter(this, Utils.getTypes());
        listView.setAdapter(adapter);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Indexes a fresh getTypes() list, so the click matches the tapped row only while
                // that list keeps the adapter's order.
                final Type chosen = Utils.getTypes().get(position);
                type = chosen;
                TextView text = (TextView) inView.findViewById(R.id.type_title);
                text.setText(chosen.getDescription());
                text.setTag(chosen.getName());
                alertDialog.dismiss();
                if (newMarker == null) {
                    // before the first location fix there is no position to put it at
                    if (dragPosition != null)
                        newMarker = mMap.addMarker(new MarkerOptions().icon(Utils.getBitmapDescriptor(chosen, PickMap.this)).anchor(0.5f, 0.5f).position(dragPosition).draggable(true));

                } else {
                    newMarker.setIcon(Utils.getBitmapDescriptor(chosen, PickMap.this));
                }
                // The speed choice is a second dialog; if it is dismissed without a pick, speed
                // keeps its earlier value, null the first time.
                Resources res = getResources();
                final String[] items = res.getStringArray(R.array.speed);
                AlertDialog.Builder builder = new AlertDialog.Builder(PickMap.this);
                builder.setTitle("Ограничение скорости");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        speed = items[which];

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }

    public void send(View v) {
        // Position and rotation are read at the moment of the tap; the float is boxed to a Float
        // here and unboxed again in doInBackground.
        if(type != null && speed != null && arrow != null)
            new Task().execute(type,arrow.getPosition(),arrow.getRotation());
    }

    /**
     * Raw AsyncTask: params arrive as an Object array of type, position and rotation, and the
     * result is a Boolean.
     */
    private class Task extends AsyncTask {
        LoadToast loadToast;

        public Task() {
            super();
            this.loadToast = new LoadToast(PickMap.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadToast.setText("Отправка точки на сервер ...");
            loadToast.show();
            System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
            System.out.println("sending to server");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            final Type type = (Type) params[0];
            final LatLng location = (LatLng) params[1];
            final float rot = (Float) params[2];
            // Builds a query-string URL; for a point at 55.75, 37.61 turned 30 degrees it carries
            // point.latitude=55.75&point.longitude=37.61&point.direction=30.0, a fixed radius of
            // 50.0, and speed read from the activity field on this background thread.
            final String post = "http://roadwatch.example/location/manual?" +
                    "point.latitude=" + location.latitude +
                    "&point.longitude=" + location.longitude +
                    "&point.direction=" + rot +
                    "&point.speed=" + speed +
                    "&point.radius=50.0" +
                    "&point.typeId=" + type.getTypeId();
            try {
                HttpRequest request = HttpRequest.post(post);
                // Reads the response body before ok(), which is true only for HTTP 200; a
                // transport failure raised as HttpRequestException counts as a failed send.
                request.body();
                return request.ok();
            } catch (HttpRequest.HttpRequestException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            System.out.println("Done sending");
            // Runs on the UI thread and turns the Boolean into the LoadToast success or error
            // state.
            if ((Boolean) o)
                loadToast.success();
            else
                loadToast.error();
        }
    }

}
