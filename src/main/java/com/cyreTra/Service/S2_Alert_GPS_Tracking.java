/*
 * A started service whose java.util.Timer runs poll every 30 s on the timer's own thread. Each
 * poll reads the alert trip id, the session values and the best location from MyApp, and makes one
 * blocking getGPSPositionEN request. It then posts the parsed status to the main thread, where
 * alert compares it with lastStatus and shows a notification when the status has changed. The
 * timer field marks that polling has begun, so repeat starts add no second schedule. The service
 * stops itself when the trip id is empty, when there is no login, or after a "Done" status.
 */
package com.cyreTra.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.ChauffeurPosition;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The GPS alert: while it runs it polls the position of MyApp's alert trip (getGPSPositionEN,
 * every 30 seconds) and tells the passenger each time the trip's status changes ("Arrived" with
 * the company's arrival message). When the trip is done, the alert ends.
 */
public class S2_Alert_GPS_Tracking extends Service {
    /**
     * A fixed id, so each new status replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 998;
    private Timer timer;
    /**
     * Read and written only in alert, on the main thread. An empty status equals this start value
     * and is skipped, so the first non-empty status always notifies.
     */
    private String lastStatus = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
            // Runs first at once (delay 0), then every 30000 ms. One Timer thread runs the tasks
            // in turn, so a slow request delays the runs after it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    poll();
                }
            }, 0, 30000);
        }
        return START_STICKY;
    }

    /** One poll, on the timer's thread; the reply is handled on the main thread. */
    void poll() {
        final MyApp app = (MyApp) getApplicationContext();
        final String tripID = app.getTripID_For_Service_Alert();
        // This also ends the service after "Done" has cleared the trip id, or once the login is
        // gone.
        if (tripID.isEmpty() || app.getLoginP() == null) {
            stopSelf();
            return;
        }
        Location location = app.getBestMyLocation();
        // Each field is followed by the marker, the last one included. Coordinates get seven
        // decimals and a trailing space, for example "0.0000000 " when no fix is kept.
        // String.format uses the default locale, so the decimal separator follows the device's
        // settings.
        String fields = app.getUIUD() + "[[ENCRYPT]]" + app.getsCustomerID() + "[[ENCRYPT]]" + tripID + "[[ENCRYPT]]"
                + String.format("%.7f ", location == null ? 0.0 : location.getLongitude()) + "[[ENCRYPT]]"
                + String.format("%.7f ", location == null ? 0.0 : location.getLatitude()) + "[[ENCRYPT]]";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TokenizedParams", "102_" + NOTE.encryptEN(fields));
        // The network call blocks the timer thread until the reply is parsed.
        final ChauffeurPosition position = Parse.ChauffeurPosition(Connect.WebService(app.getURL(this), "getGPSPositionEN", params));
        // Handing the reply to the main looper keeps alert and lastStatus on a single thread.
        new android.os.Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                alert(app, tripID, position.getStatusDescription());
            }
        });
    }

    private void alert(MyApp app, String tripID, String status) {
        // Skips a null status and a repeated one. It also skips a reply for a trip that is no
        // longer the alert trip, because the id changed while the request was running.
        if (status == null || status.equals(lastStatus) || !tripID.equals(app.getTripID_For_Service_Alert())) {
            return;
        }
        lastStatus = status;
        String text = status.equals("Arrived") ? app.getLoginP().getPassengerAlertDistanceMsgArr()
                : "Trip # " + tripID + ": " + status;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists changes nothing, so it is repeated on each alert.
        // This call, and the Builder that takes a channel id, need API 26 or later.
        manager.createNotificationChannel(new NotificationChannel("alert", "Trip alerts", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(NOTIFICATION_ID, new Notification.Builder(this, "alert").setSmallIcon(R.drawable.ic_launcher_main)
                .setContentTitle(getString(R.string.app_name)).setContentText(text).setAutoCancel(true).build());
        // Runs after the notification, so the "Done" notice is still shown. The cleared trip id
        // also makes a poll that is already running stop at its first check.
        if (status.equals("Done")) {
            app.setAlertOnOff(false);
            app.setTripID_For_Service_Alert("");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // Cancels later runs; a run already in progress still finishes.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
