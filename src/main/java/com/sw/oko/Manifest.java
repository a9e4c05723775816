/*
 * Holds the custom permission string that HoodActivity requires of broadcasters.
 */
package com.sw.oko;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.sw.oko.permission.MAPS_RECEIVE";
    }
}
