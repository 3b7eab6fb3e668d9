/*
 * A started service that, on its first start, seeds the choice with each provider's last known
 * fix. It then registers itself for updates from the GPS and network providers. Every fix goes
 * through one comparison in onLocationChanged before it can replace MyApp's kept location. The
 * manager field marks that registration has happened: repeat starts skip it, and onDestroy
 * unregisters only when it is set.
 */
package com.cyreTra.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;

/**
 * Keeps MyApp's best location up to date from the GPS and network providers while it runs: a fix
 * replaces the kept one when it is newer by two minutes or more, or about as new and more accurate.
 */
public class BestLocation extends Service implements LocationListener {
    /**
     * 120000 ms.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;
    private LocationManager manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later startService calls also arrive here; the null check keeps the listener from being
        // registered twice.
        if (manager == null) {
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    // getLastKnownLocation may return null, and onLocationChanged ignores null.
                    onLocationChanged(manager.getLastKnownLocation(provider));
                    // Asks for updates at most every 10000 ms and only after a move of 10 m. A
                    // denied permission or an absent provider skips only that provider, and the
                    // other is still tried.
                    manager.requestLocationUpdates(provider, 10000, 10, this);
                } catch (SecurityException | IllegalArgumentException e) {
                    MyLog.w("BestLocation", provider + ": " + e);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        MyApp app = (MyApp) getApplicationContext();
        Location best = app.getBestMyLocation();
        // Example with a kept fix at t=0 and 20 m accuracy. A fix at t=150 s wins on age alone
        // (150 s ≥ 120 s). A fix at t=30 s, or at t=-60 s, wins only with accuracy of 20 m or
        // less. A fix 120 s or more older never wins.
        if (location != null && (best == null || location.getTime() - best.getTime() >= TWO_MINUTES
                || (location.getTime() > best.getTime() - TWO_MINUTES && location.getAccuracy() <= best.getAccuracy()))) {
            app.setBestMyLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onDestroy() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
