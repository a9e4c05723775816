// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker kept in memory in its map's list; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private List<Marker> owner;
    private LatLng position;
    private float rotation;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker, which, as on the real map, takes no marker without a position; owner is the map's list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        if (options.position == null) throw new IllegalArgumentException("a marker needs a position");
        this.owner = owner;
        this.position = options.position;
        this.rotation = options.rotation;
        this.icon = options.icon;
    }

    // getPosition/setPosition stay public: the app animates them through
    // android.util.Property.of(Marker.class, LatLng.class, "position").
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
            owner = null;
        }
    }
}
