// Stand-in for the Google Maps initializer (see MapView): nothing to load here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /**
     * Always reports 0, success, without checking for Google Play services.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
