// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptorFactory): makes descriptors that remember their source instead of decoding images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromPath(String absolutePath) {
        return new BitmapDescriptor(absolutePath, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
