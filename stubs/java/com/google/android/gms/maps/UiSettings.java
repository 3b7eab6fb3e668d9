/* Stand-in for the Google Maps SDK (a renderer that needs Google Play services): only what the app calls. */
package com.google.android.gms.maps;

/** The map's control switches, kept as set. */
public final class UiSettings {
    private boolean compassEnabled, myLocationButtonEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
