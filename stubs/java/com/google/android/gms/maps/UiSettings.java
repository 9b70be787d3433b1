// Stand-in for the Google Maps UI settings (see MapView).
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Starts false here, unlike Google Maps, where this button is enabled by default.
     */
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
