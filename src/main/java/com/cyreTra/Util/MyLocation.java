package com.cyreTra.Util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's location once: the newest last-known fix at once when there is one, else
 * the first update from the GPS or network provider.
 */
public class MyLocation {
    public interface LocationResult {
        void gotLocation(Location location);
    }

    private final LocationManager manager;

    public MyLocation(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** False when no provider is on (the result then never comes). */
    public boolean getLocation(final LocationResult result) {
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            Location best = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                result.gotLocation(best);
                return true;
            }
            // the first provider to answer gives the result
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    result.gotLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            boolean started = false;
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                    started = true;
                }
            }
            return started;
        } catch (SecurityException e) {
            MyLog.w("MyLocation", "no location permission: " + e);
            return false;
        }
    }
}
