// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): builds the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Only three factory methods exist in this stub; the real class also offers zoomIn, zoomOut,
 * newLatLng and others.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(current -> cameraPosition);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(current -> new CameraPosition.Builder()
                .target(current.target)
                .zoom(zoom)
                .bearing(current.bearing)
                .build());
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)
                .bearing(current.bearing)
                .build());
    }
}
