// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): no bitmap is loaded; it only keeps what the icon was made from, a file path or a resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final String path;
    private final int resourceId;

    BitmapDescriptor(String path, int resourceId) {
        this.path = path;
        this.resourceId = resourceId;
    }

    /** The file path given to BitmapDescriptorFactory.fromPath, or null. */
    public String getPath() {
        return path;
    }

    /** The resource id given to BitmapDescriptorFactory.fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
