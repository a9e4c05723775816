package com.sw.oko.util;

import com.google.android.gms.maps.model.LatLng;

public class SphericalUtil {

    private static final double EARTH_RADIUS = 6371009;

    /**
     * The point reached by going distance metres from "from" along the great circle that starts
     * at heading degrees clockwise from north.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double sinLat2 = Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(h);
        double lat2 = Math.asin(sinLat2);
        double lng2 = lng1 + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * sinLat2);
        // keep the longitude within [-180, 180)
        double lngDeg = (Math.toDegrees(lng2) + 540) % 360 - 180;
        return new LatLng(Math.toDegrees(lat2), lngDeg);
    }
}
