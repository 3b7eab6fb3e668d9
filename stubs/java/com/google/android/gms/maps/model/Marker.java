/*
 * Stand-in for the Google Maps SDK (a renderer that needs Google Play services): only what the app
 * calls. A marker shows as a row with its icon and title, and its snippet while its info window is open.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;
    private TextView view;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        show();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        show();
    }

    /** The marker's row on the map panel; a tap on it goes to the map. */
    public View view(Context context, final GoogleMap map) {
        view = new TextView(context);
        view.setTextColor(0xFF000000);
        if (options.icon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(options.icon.resource, 0, 0, 0);
        }
        view.setOnClickListener(v -> map.tapped(this));
        show();
        return view;
    }

    private void show() {
        if (view != null) {
            String title = options.title == null ? "" : options.title;
            view.setText(infoWindowShown && options.snippet != null ? title + "\n" + options.snippet : title);
        }
    }
}
