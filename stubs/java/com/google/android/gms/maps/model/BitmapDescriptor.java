/* Stand-in for the Google Maps SDK (a renderer that needs Google Play services): only what the app calls. */
package com.google.android.gms.maps.model;

/** A marker's icon: a drawable resource. */
public class BitmapDescriptor {
    final int resource;

    BitmapDescriptor(int resource) {
        this.resource = resource;
    }
}
