// Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer): there is nothing to initialise, so it only reports success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
