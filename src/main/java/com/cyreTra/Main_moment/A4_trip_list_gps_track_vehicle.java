/*
 * Shows one trip's chauffeur or vehicle position on a Google map, with an estimate to the pickup
 * or dropoff and optional progress alerts. A one-second Timer posts ticks to the UI thread. Once
 * the map is ready and no load is running, a tick starts a TaskProcess that fetches the position.
 * Its onPostExecute parses the result and calls LoadData, which redraws markers and, for moving
 * statuses, starts a route task whose result fills the estimate panels and feeds voiceAlert. Each
 * background request returns its integer code, a separator character and a payload, so
 * onPostExecute dispatches on the code. The timer, the tasks and the click handlers share
 * isBusy_Load, stopTimer, Count and the MyApp application object, and Gmap stays null until
 * onMapReady.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.ChauffeurPosition;
import com.cyreTra.Object.Profile;
import com.cyreTra.Service.BestLocation;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLocation;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;
import com.cyreTra.Util.RouteMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity serves as its own map-ready callback and as the click listener for every button and
 * both estimate panels. It is also a text-to-speech init listener whose callback does nothing.
 */
public class A4_trip_list_gps_track_vehicle extends FragmentActivity implements OnMapReadyCallback,
        OnClickListener, OnInitListener {
    /**
     * Null until onMapReady assigns it. The timer checks it before starting any load, and
     * LoadData, moveCamera and drawPointInMap use it without their own check.
     */
    private GoogleMap Gmap;
    private WebView WebView;
    private SupportMapFragment mapView;
    private Button btnBack_, btnCall_my_chauffeur, btnDone, btnAllowAlert, btnAllowViewImage;
    /**
     * The two panels show the same values, and only one is visible at a time. Tapping
     * linearEstimate shows linearEstimate_2, and btnDone switches back.
     */
    private RelativeLayout linearEstimate, linearEstimate_2;

    private TextView tvTimeStampValue, tvStatusValue, tvEstimateValue, tvEstimate;
    private TextView tvTimeStampValue_2, tvStatusValue_2, tvEstimateValue_2, tvEstimate_2;
    /**
     * Point_A_Chauffeur is the last drawn chauffeur or vehicle position and keeps its old value
     * when a response has no coordinates. Point_B_PUDO is the route end taken from the fetched
     * RouteMap.
     */
    private LatLng Point_A_Chauffeur, Point_B_PUDO;
    /**
     * These are kept so the info-window adapter and the info-window click listener can tell the
     * chauffeur and destination markers from the current-location marker, which is stored nowhere.
     */
    private Marker Chauffeur;
    private Marker PUDO;
    /**
     * The latest parsed position response. It is assigned only in onPostExecute and read by
     * LoadData, by the GET_ROUTE branch of doInBackground and by the route result.
     */
    private ChauffeurPosition DataChauffeur;
    /**
     * The last fetched route. It is kept across reloads and replaced only when the position string
     * or the destination text changes.
     */
    private RouteMap Route;
    private int Hour, Minute, Second;
    private Timer timer;
    private boolean stopTimer;
    /**
     * default_ChauffeurName keeps the intent value, so ChauffeurName can return to it after a load
     * has shown the marker as "Vehicle Position".
     */
    private String sTripID, ChauffeurPhone, ChauffeurName, default_ChauffeurName, ChauffeurID;
    /**
     * Position string and destination of the last route request, which GET_ROUTE compares against.
     * Both start empty, so the first non-empty destination is always requested.
     */
    private String backupLatLong = "", backupAddress = "";

    /* AutoUpdate Data . . . */
    private int GET_CHAUFFEUR_POSITION = 1, GET_CHAUFFEUR_POSITION_EN = 7, GET_ROUTE = 3;

    /**
     * ACTION_CALL also serves as the permission request code that onRequestPermissionsResult
     * checks. These codes share one number space with the ones above, so each value must stay
     * distinct.
     */
    private int ACTION_CALL = 2, // request code for the phone call
            ALLOW_CHAUFFEUR = 4, ALLOW_CHAUFFEUR_EN = 9, LOAD_IMAGE = 5, LOAD_PROFILE = 6, LOAD_PROFILE_EN = 8;

    static final String CALL_PHONE = "android.permission.CALL_PHONE"; // Allows an application to directly call phone numbers

    /**
     * isBusy_Load is true while a position fetch is in flight and blocks timer reloads.
     * isFirstLoad lets the first result for a booker fetch the passenger image before drawing.
     * isShowPopupPassengerImage makes the image button open the image screen instead of toggling
     * the setting.
     */
    private boolean isBusy_Load, isFirstLoad = true, isShowPopupPassengerImage = false;
    /**
     * Set while a phone-call activity is open and cleared in onActivityResult, so only one call
     * intent runs at a time.
     */
    protected boolean isBusy;
    // Auto Refresh Timer: reloads once Count passes TOTALSECOND_RELOAD (ticks every second)
    private int seconds, totalSeconds, TOTALSECOND_RELOAD = 30, Count = 31;
    /**
     * Distance is in miles: the route length times 0.000621371, so 1609 metres gives about 1.0.
     */
    private double Distance;
    /**
     * isCheckPaxImage becomes true once the passenger profile image has downloaded. Check_Image
     * uses it to decide whether the image button is shown at all.
     */
    private boolean isFirst = true, isCheckPaxImage;
    /**
     * isBooker comes from the intent and picks the image-button behaviour that LoadData sets up.
     * isOpenViewImage mirrors the profile's PassengerPicture flag, where 1 means true.
     */
    private boolean isBooker, isOpenViewImage;
    /**
     * Route duration in seconds from the last successful route result, split into Hour, Minute and
     * Second for the estimate label.
     */
    private int Duration = 0;
    private ViewGroup infoWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.a4_trip_list_gps_track_vehicle);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // If reading the login user ID throws, the MyApp state is rebuilt with Restore, the
        // counterpart of the Backup done in onPause.
        try {
            ((MyApp) getApplicationContext()).getLoginP().getUserID();
        } catch (Exception ex) {
            MyLog.e("needRestore cyreTra", ex.toString());
            MyApp data = ((MyApp) getApplicationContext());
            data.updateMyApp(data.Restore());
        }
        Intent intent = getIntent();

        sTripID = intent.getStringExtra("sTripID");
        ChauffeurPhone = intent.getStringExtra("ChauffeurPhone");
        // An empty string replaces null, so the later trim and equals calls on the phone work. An
        // empty phone also leaves the call button disabled in getCompoment.
        if (ChauffeurPhone == null) ChauffeurPhone = "";
        ChauffeurName = default_ChauffeurName = intent.getStringExtra("ChauffeurName");
        ChauffeurID = intent.getStringExtra("ChauffeurID");
        isBooker = intent.getBooleanExtra("isBooker", false);

        // This has to run before the alert setup below, which changes btnAllowAlert's background
        // and needs the button found.
        getCompoment();
        WebView.setVisibility(View.GONE);
        linearEstimate.setVisibility(View.VISIBLE);

        // Fires at once and then every 1000 ms. Each tick only posts work to the UI thread, and
        // the first load waits until onMapReady has set Gmap.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerRefresh(timer), 0, 1 * 1000);
        }

        MyApp S = ((MyApp) getApplicationContext());

        // Voice alerts for the vehicle are switched on whenever the global alert switch is on.
        if (S.getAlertOnOff() == true) {
            S.setVoiceVehicle(true);
        }

        // The alert service belongs to one trip. It keeps running only if it was armed for this
        // same trip with the switch on. Otherwise the switch and trip ID are cleared and the
        // service stopped, so opening another trip turns off an earlier trip's alert.
        if (S.getTripID_For_Service_Alert() != null && S.getTripID_For_Service_Alert().equals(sTripID)) {
            if (S.getAlertOnOff() == true) {
                S.setAlertOnOff(true);
                S.setTripID_For_Service_Alert(sTripID);
                NOTE.startMyService(this, S2_Alert_GPS_Tracking.class);
                btnAllowAlert.setBackgroundResource(R.drawable.btn_alert);
            } else {
                S.setAlertOnOff(false);
                S.setTripID_For_Service_Alert("");
                NOTE.stopMyService(this, S2_Alert_GPS_Tracking.class);
                btnAllowAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
            }
        } else {
            S.setAlertOnOff(false);
            S.setTripID_For_Service_Alert("");
            NOTE.stopMyService(this, S2_Alert_GPS_Tracking.class);
            btnAllowAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
        }
        // The location service runs for the whole screen. onDestroy stops it only when the alert
        // is off.
        NOTE.startMyService(this, BestLocation.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the ticks that onPause suspended. Count then resumes counting from where it
        // stopped.
        stopTimer = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp S = ((MyApp) getApplicationContext());
        // With the alert on, both services are left running after this screen closes, so the alert
        // can keep tracking the trip.
        if (S.getAlertOnOff() == false) {
            S.setAlertOnOff(false);
            S.setTripID_For_Service_Alert("");
            NOTE.stopMyService(this, S2_Alert_GPS_Tracking.class);
            NOTE.stopMyService(this, BestLocation.class);
        }
        // Stops tick work and cancels the timer thread, so no further TimerRefresh runs are
        // scheduled.
        stopTimer = true;
        timer.purge();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes at once below. The delayed runnable repeats setResult and finish
        // after 500 ms, and only when no position load is running.
        btnBack_.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBusy_Load == false) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, 500);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks still fire while paused but skip all work until onResume clears the flag.
        stopTimer = true;
        MyApp S = ((MyApp) getApplicationContext());
        // Saves MyApp state so that onCreate's Restore can rebuild it if the state has been lost.
        S.Backup(((MyApp) getApplicationContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, the phone call included, frees the call button for another call.
        isBusy = false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call button asked for CALL_PHONE; once granted, the call is placed.
        if (requestCode == ACTION_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(btnCall_my_chauffeur);
        }
    }

    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncation. For example, 10 dp at
        // density 2.0 gives 20.5, which becomes 20, and at density 1.5 gives 15.5, which becomes
        // 15.
        return (int) (dp * scale + 0.5f);
    }

    private void getCompoment() {
        mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Map);
        // Asynchronous: onMapReady runs later, installs the listeners and assigns Gmap.
        mapView.getMapAsync(this);

        WebView = (WebView) findViewById(R.id.WebView);
        linearEstimate = (RelativeLayout) this.findViewById(R.id.linearEstimate);

        tvTimeStampValue = (TextView) this.findViewById(R.id.tvTimeStampValue);
        tvStatusValue = (TextView) this.findViewById(R.id.tvStatusValue);
        tvEstimate = (TextView) this.findViewById(R.id.tvEstimate);
        tvEstimateValue = (TextView) this.findViewById(R.id.tvEstimateValue);

        linearEstimate_2 = (RelativeLayout) this.findViewById(R.id.linearEstimate_2);
        // The detail panel starts hidden. onCreate shows the compact linearEstimate panel instead.
        linearEstimate_2.setVisibility(View.GONE);

        tvTimeStampValue_2 = (TextView) this.findViewById(R.id.tvTimeStampValue_2);
        tvStatusValue_2 = (TextView) this.findViewById(R.id.tvStatusValue_2);
        tvEstimate_2 = (TextView) this.findViewById(R.id.tvEstimate_2);
        tvEstimateValue_2 = (TextView) this.findViewById(R.id.tvEstimateValue_2);

        btnDone = (Button) this.findViewById(R.id.btnDone);

        btnBack_ = (Button) this.findViewById(R.id.btn_bottom_1);
        btnCall_my_chauffeur = (Button) this.findViewById(R.id.btn_bottom_2);
        btnAllowViewImage = (Button) this.findViewById(R.id.btn_bottom_4);
        btnAllowAlert = (Button) this.findViewById(R.id.btn_bottom_3);

        // The alert button icon reflects the global switch. onCreate may change it again once it
        // has checked which trip the alert belongs to.
        if (((MyApp) getApplicationContext()).getAlertOnOff() == true) {
            btnAllowAlert.setBackgroundResource(R.drawable.btn_alert);
        } else {
            btnAllowAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
        }

        // Without a phone number the call button is disabled, although its listener is still
        // attached below.
        if (ChauffeurPhone == null || ChauffeurPhone.equals("")) {
            btnCall_my_chauffeur.setEnabled(false);
        }
        btnDone.setOnClickListener(this);
        btnBack_.setOnClickListener(this);
        btnAllowViewImage.setOnClickListener(this);
        btnAllowAlert.setOnClickListener(this);
        btnCall_my_chauffeur.setOnClickListener(this);
        linearEstimate.setOnClickListener(this);
        linearEstimate_2.setOnClickListener(this);
        NOTE.setTextFont(this, Color.BLACK, btnBack_);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack_) {
            this.onBackPressed();
        } else if (v == btnCall_my_chauffeur) {
            // isBusy blocks a second call intent until onActivityResult clears it. Without
            // CALL_PHONE the permission is asked for first, and onRequestPermissionsResult taps
            // again once it is granted.
            if (isBusy == false) {
                if (!isPermissionGranted(CALL_PHONE)) {
                    ActivityCompat.requestPermissions(this, new String[] { CALL_PHONE }, ACTION_CALL);
                    return;
                }
                isBusy = true;
                Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(ChauffeurPhone)));
                startActivityForResult(mIntent, ACTION_CALL);
            }
        } else if (v == linearEstimate) {
            // Fades the detail panel in over 300 ms as it replaces the compact panel.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);

            linearEstimate_2.setAnimation(anim);
            linearEstimate.setVisibility(View.GONE);
            linearEstimate_2.setVisibility(View.VISIBLE);

        } else if (v == btnDone) {
            // Sets a 300 ms fade-out on the detail panel, then hides it and shows the compact
            // panel again.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);

            linearEstimate_2.setAnimation(anim);
            linearEstimate.setVisibility(View.VISIBLE);
            linearEstimate_2.setVisibility(View.GONE);
        } else if (v == btnAllowViewImage) {
            // For non-bookers, LoadData sets isShowPopupPassengerImage when the trip has an image,
            // and the button opens the image screen. For bookers, the button toggles the
            // passenger-picture setting and sends it to the server.
            if (isShowPopupPassengerImage == true) {
                Intent intent = new Intent();
                intent.setClass(this, A4_trip_list_passenger_image.class);
                startActivityForResult(intent, 0);
            } else {
                // The icon is chosen from the state before the flip, so it shows the new state: an
                // open setting becomes the ignore icon.
                if (isOpenViewImage == true) {
                    btnAllowViewImage.setBackgroundResource(R.drawable.btn_passenger_image_ignore);
                } else {
                    btnAllowViewImage.setBackgroundResource(R.drawable.btn_passenger_image);
                }
                this.isOpenViewImage = !this.isOpenViewImage;
                MyApp data = (MyApp) getApplicationContext();
                Profile p;
                // A Profile is created on the spot if none is loaded, so the flag is stored in
                // MyApp either way before the request reads it.
                if (data.getProfile() != null) {
                    p = data.getProfile();
                    p.setPassengerPicture((isOpenViewImage == true ? 1 : 0));
                } else {
                    p = new Profile();
                    p.setPassengerPicture((isOpenViewImage == true ? 1 : 0));
                    data.setProfile(p);
                }
                // onPostExecute parses only position, profile, route and image results, so the
                // answer to this request changes nothing on screen.
                new TaskProcess().execute(ALLOW_CHAUFFEUR_EN);
            }

        } else if (v == btnAllowAlert) {
            MyApp data = (MyApp) getApplicationContext();
            // Turning the alert on ties the service to this trip's ID, which onCreate compares on
            // the next visit. Turning it off clears the ID.
            if (data.getAlertOnOff() == true) {
                data.setAlertOnOff(false);
                data.setTripID_For_Service_Alert("");
                NOTE.stopMyService(this, S2_Alert_GPS_Tracking.class);
                btnAllowAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
            } else {
                data.setAlertOnOff(true);
                data.setTripID_For_Service_Alert(sTripID);
                NOTE.startMyService(this, S2_Alert_GPS_Tracking.class);
                btnAllowAlert.setBackgroundResource(R.drawable.btn_alert);
            }
        }
        NOTE.isNetworkAvailable(this);

    }

    private void getLocation(final Context context) {
        // The location arrives through the callback and is stored in MyApp as the best location.
        // doInBackground and the route result both read it from there.
        MyLocation myLocation = new MyLocation(context);
        myLocation.getLocation(new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                MyApp data = ((MyApp) getApplicationContext());
                data.setBestMyLocation(location);
            }
        });
    }

    private void popupTopInformation(String lbl_Estimate, String timestamp, String status, String value) {
        // Writes the same four values to both panels, so switching panels never shows stale text.
        tvTimeStampValue.setText(timestamp);
        tvStatusValue.setText(status);
        tvEstimate.setText(lbl_Estimate);
        tvEstimateValue.setText(value);

        tvTimeStampValue_2.setText(timestamp);
        tvStatusValue_2.setText(status);
        tvEstimate_2.setText(lbl_Estimate);
        tvEstimateValue_2.setText(value);
    }

    private void voiceAlert(String status) {
        MyApp data = ((MyApp) getApplicationContext());
        // When the alert is off, nothing is computed, and totalSeconds keeps its value.
        if (data.getAlertOnOff() == false) {
            return;
        }
        // Arrival resets the threshold to 0, so the next trip leg re-arms the alert, and it logs
        // the login's arrival message.
        if (status.equals("Arrived")) {
            totalSeconds = 0;
            MyLog.i("Alert String", data.getLoginP().getPassengerAlertDistanceMsgArr());
            return;
        }
        // Distance and seconds come from the current Route, and voiceAlert is only called after a
        // route has been loaded.
        Distance = Route.getLength() * 0.000621371;
        seconds = Route.getDuration();
        // totalSeconds is the threshold the remaining time must fall below for the next message. A
        // value of 0 means not yet armed, and seconds + 1 makes the first check pass.
        if (totalSeconds == 0) {
            totalSeconds = seconds + 1;
        }
        // Splits the duration into its parts: for example, 3725 s gives Hour 1, Minute 2 and
        // Second 5.
        Hour = seconds / 3600;
        Minute = (seconds % 3600) / 60;
        Second = (seconds - ((Hour * 3600) + (Minute * 60)));

        if (status.equals("Customer In Car") || status.equals("On The Way")) {
            // Example: a first call at 1500 s arms the threshold at 1501, builds a message and
            // moves the threshold to 1200. The next message comes once the route reports under
            // 1200 s.
            if (totalSeconds > seconds) {
                String _Hour = (Hour) + " hour ";
                String _Minute = (Minute) + " minute ";
                String _Second = (Second) + " second ";
                // Units take the plural above 1 and are omitted at 0: Hour 1 gives "1 hour ", Hour
                // 2 gives "2 hours ", and Hour 0 gives nothing.
                if (Hour > 1) {
                    _Hour = (Hour) + " hours ";
                } else if (Hour == 0) {
                    _Hour = "";
                }
                if (Minute > 1) {
                    _Minute = (Minute) + " minutes ";
                } else if (Minute == 0) {
                    _Minute = "";
                }
                if (Second > 1) {
                    _Second = (Second) + " seconds ";
                } else if (Second == 0) {
                    _Second = "";
                }

                // [Time] in the login's template becomes %s and is filled by String.format.
                // [Miles] is then replaced the same way with the distance to one decimal.
                String msg = data.getLoginP().getPassengerAlertDistanceMsgOTW();
                msg = msg.replace("[Time]", "%s");
                // Over 10 minutes, the next message is due 5 minutes later. Over 1 minute, it is
                // due 1 minute later. Over 15 seconds, it is due 15 seconds later. For example,
                // 300 s sets the threshold to 240.
                if (seconds > 10 * 60) {
                    totalSeconds = seconds - 5 * 60;
                    String time = _Hour + _Minute + _Second;
                    msg = String.format(msg, time);
                    String miles = String.format("%.1f miles ", Distance);

                    msg = msg.replace("[Miles]", "%s");
                    msg = String.format(msg, miles);
                } else if (seconds > 1 * 60) {
                    totalSeconds = seconds - 1 * 60;
                    String time = _Hour + _Minute + _Second;
                    msg = String.format(msg, time);
                    String miles = String.format("%.1f miles ", Distance);

                    msg = msg.replace("[Miles]", "%s");
                    msg = String.format(msg, miles);
                } else if (seconds > 15) {
                    totalSeconds = seconds - 15;
                    // Below one minute the hour part is left out; Hour is 0 in this range anyway.
                    String time = _Minute + _Second;
                    msg = String.format(msg, time);
                    String miles = String.format("%.1f miles ", Distance);

                    msg = msg.replace("[Miles]", "%s");
                    msg = String.format(msg, miles);
                } else {
                    // SET TOTAL SECOND TO MINUS FOR DISABLE ALERT
                    totalSeconds = -1 * 1000; // ONCE TIME
                    // The negative value is below any duration, so no further message is built
                    // until Arrived or Done reset totalSeconds to 0.
                    String time = _Minute + _Second;
                    msg = String.format(msg, time);
                    String miles = String.format("%.1f miles ", Distance);

                    msg = msg.replace("[Miles]", "%s");
                    msg = String.format(msg, miles);
                }
                // The finished message is only passed to the log here.
                MyLog.i("Alert String", msg);
            }
        }

    }

    /**
     * Runs on the Timer's own thread. It only raises Count and hands the reload check to the UI
     * thread, where the views and the task are touched.
     */
    private class TimerRefresh extends TimerTask {
        public TimerRefresh(Timer timer) {
        }

        public void run() {
            // While stopped, the tick is skipped entirely, so Count does not rise during a pause.
            if (stopTimer == false) {
                Count++;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Count starts at 31, so the first tick once the map is ready already
                        // gives 30 - 32 < 0 and loads at once. After a load starts Count is 0, and
                        // the next load comes when it reaches 31, so about every 31 seconds. While
                        // a load runs, or the network is down, Count keeps rising, so the first
                        // tick after isBusy_Load is cleared, or the network returns, starts a new
                        // load.
                        if (TOTALSECOND_RELOAD - Count < 0 && Gmap != null) {
                            if (isBusy_Load == false) {
                                if (NOTE.isNetworkAvailable_NoSMS(A4_trip_list_gps_track_vehicle.this)) {
                                    // Set before executing so that later ticks cannot start a
                                    // second fetch. onPostExecute or onCancelled clears it.
                                    isBusy_Load = true;
                                    Count = 0;
                                    new TaskProcess().execute(GET_CHAUFFEUR_POSITION_EN);
                                    MyLog.e("GET_CHAUFFEUR_POSITION", "RELOAD ................................");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs one request per execute call. The integer code picks the request in doInBackground and
     * comes back as the prefix of the result string.
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            // A cancel here makes onCancelled run instead of onPostExecute. The bar is still
            // created and shown below, so onCancelled has one to dismiss.
            if (NOTE.isNetworkAvailable(A4_trip_list_gps_track_vehicle.this) == false) {
                this.cancel(true);
            }
            if (stopTimer == true) {
                this.cancel(true);
            }

            ProgressBar = new MyProcessBar(A4_trip_list_gps_track_vehicle.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            // Clearing the flag lets the next tick, which Count already allows, try again.
            ProgressBar.dismiss();
            isBusy_Load = false;
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... params) {
            HashMap<String, String> paramsWCF = new HashMap<String, String>();
            MyApp data = ((MyApp) getApplicationContext());
            Location location;
            location = data.getBestMyLocation();
            String sCustomerID = data.getsCustomerID();
            String sUIUD = data.getUIUD();
            String URL = data.getURL(A4_trip_list_gps_track_vehicle.this);
            String methodName = "";

            // The fields are joined with the [[ENCRYPT]] delimiter, and the whole string is
            // encrypted by NOTE.encryptEN. It is sent as the single TokenizedParams value with a
            // 102_ prefix.
            if (params[0] == GET_CHAUFFEUR_POSITION_EN) {
                String str = sUIUD + "[[ENCRYPT]]";
                str += sCustomerID + "[[ENCRYPT]]";
                str += sTripID + "[[ENCRYPT]]";
                // Longitude goes before latitude, and both are sent as 0.0 when no location is
                // known yet. Locale.US keeps a dot as the decimal mark, so 103.85 becomes
                // "103.8500000 ".
                if (location == null) {
                    str += String.format(Locale.US, "%.7f ", 0.0) + "[[ENCRYPT]]";
                    str += String.format(Locale.US, "%.7f ", 0.0) + "[[ENCRYPT]]";
                } else {
                    str += String.format(Locale.US, "%.7f ", location.getLongitude()) + "[[ENCRYPT]]";
                    str += String.format(Locale.US, "%.7f ", location.getLatitude()) + "[[ENCRYPT]]";
                }
                paramsWCF.put("TokenizedParams", "102_"+ NOTE.encryptEN(str));

                methodName = "getGPSPositionEN";
            } else if (params[0] == GET_ROUTE) {
                // No web-service call of its own: this branch may fetch a route through
                // Connect.getRoute and returns "true" or "false" as the payload.
                double Latitude = 0.0, Longitude = 0.0;
                String lbl_Duration = "";
                // The chauffeur's coordinates are used first and the vehicle's are the fallback. A
                // latitude of exactly 0.0 counts as no position.
                if (DataChauffeur.getLatitude_Chauffeur() != 0.0) {
                    Latitude = DataChauffeur.getLatitude_Chauffeur();
                    Longitude = DataChauffeur.getLongitude_Chauffeur();
                } else if (DataChauffeur.getLatitude_Vehicle() != 0.0) {
                    Latitude = DataChauffeur.getLatitude_Vehicle();
                    Longitude = DataChauffeur.getLongitude_Vehicle();
                }

                // The destination is the dropoff while the customer is in the car and the pickup
                // while on the way. It stays empty for other statuses or when there is no
                // position, which skips the route request.
                if (DataChauffeur.getStatusDescription().equals("Customer In Car") && (Latitude != 0.0)) {
                    lbl_Duration = DataChauffeur.getDropoffDesc();
                } else if (DataChauffeur.getStatusDescription().equals("On The Way") && (Latitude != 0.0)) {
                    lbl_Duration = DataChauffeur.getPickupDesc();
                }

                // only request a new route when the position or the destination changed
                if (lbl_Duration.equals("") == false) {

                    // Example: the same position string and destination as last time keep the old
                    // Route, while a change in either fetches a new one. The backups are updated
                    // first, so a null route is not retried until something changes.
                    if ((!backupLatLong.equals(Latitude + "," + Longitude))  || !backupAddress.equals(lbl_Duration)) {
                        backupLatLong = Latitude + "," + Longitude;
                        backupAddress = lbl_Duration;

                        Route = Connect.getRoute(A4_trip_list_gps_track_vehicle.this, Latitude, Longitude, lbl_Duration);

                    }

                }

                if (Route != null) {
                    Point_B_PUDO = new LatLng(Route.getToLatitude(), Route.getToLongtitude());
                }

                // With no route, seconds and Distance are cleared and "false" is reported, so
                // onPostExecute shows only the status and timestamp.
                if (Route == null) {
                    seconds = 0;
                    Distance = 0;
                    return params[0] + "\ufffd" + "false";
                }
                return params[0] + "\ufffd" + "true";
            } else if (params[0] == ALLOW_CHAUFFEUR) {
                // Plain parameters for the same profile update that ALLOW_CHAUFFEUR_EN sends
                // encrypted. The flag is "1" when the passenger picture is open.
                paramsWCF.put("sUIUD", data.getsUIUD());
                paramsWCF.put("sUserID", data.getsUserID());
                paramsWCF.put("sCustomerID", data.getsCustomerID());
                paramsWCF.put("sRequestType", "PASSENGERPICTURE");
                paramsWCF.put("sData", (isOpenViewImage == true ? "1" : "0"));

                String resultXML = Connect.WebService(URL, "processCustomerProfile", paramsWCF);
                return params[0] + "\ufffd" + resultXML;
            }else if( params[0] == ALLOW_CHAUFFEUR_EN){
                // Field order for the encrypted form: UIUD, user ID, request type, customer ID,
                // then the picture flag.
                String str = data.getsUIUD() + "[[ENCRYPT]]";
                str += data.getsUserID() + "[[ENCRYPT]]";
                str += "PASSENGERPICTURE" + "[[ENCRYPT]]";
                str += data.getsCustomerID() + "[[ENCRYPT]]";
                // isOpenViewImage
                str += (isOpenViewImage == true ? "1" : "0");
                paramsWCF.put("TokenizedParams", "102_" + NOTE.encryptEN(str));

                String resultXML = Connect.WebService(URL, "processCustomerProfileEN", paramsWCF);
                return params[0] + "\ufffd" + resultXML;
            } else if (params[0] == LOAD_IMAGE) {
                // The image URL is the service URL with "service.svc" removed, followed by
                // ProfileImages/ and the customer ID plus ".jpg"; customer 42 gives
                // ProfileImages/42.jpg. Only success is recorded, and the payload is the code
                // itself, so it is never empty.
                String photoName = "";
                int customerID = 0;
                customerID = data.getLoginP().getCustomerID();

                photoName = String.valueOf(customerID + ".jpg");
                String result = URL.replace("service.svc", "");

                Bitmap bm = Connect.DownLoadImageByURL(result + "ProfileImages/" + photoName, A4_trip_list_gps_track_vehicle.this, photoName);
                if (bm != null) {
                    isCheckPaxImage = true;
                }
                return params[0] + "\ufffd" + LOAD_IMAGE;
            } else if (params[0] == LOAD_PROFILE) {
                // This branch and LOAD_PROFILE_EN only set parameters and the method name. The
                // shared call at the end sends them.
                paramsWCF.put("sCustomerID", data.getsCustomerID());
                paramsWCF.put("sUIUD", sUIUD);
                paramsWCF.put("sUserID", sCustomerID);
                methodName = "getCustomerProfileOnPhone";
            }else if( params[0] == LOAD_PROFILE_EN){

                // Field order for the encrypted profile request: customer ID from MyApp, UIUD,
                // then sCustomerID.
                String str = data.getsCustomerID() + "[[ENCRYPT]]";
                str += sUIUD + "[[ENCRYPT]]";
                str += sCustomerID;
                paramsWCF.put("TokenizedParams", "102_"+ NOTE.encryptEN(str));
                methodName = "getCustomerProfileOnPhoneEN";
            }
            // The shared call for every branch that reaches here. Its XML answer is tagged with
            // the request code.
            String resultXML = Connect.WebService(URL, methodName, paramsWCF);
            return params[0] + "\ufffd" + resultXML;
        }

        @Override
        protected void onPostExecute(String result) {
            if (ProgressBar.isShowing()) {
                ProgressBar.dismiss();
            }
            // Cleared before any early return below, so the next tick can always start a reload.
            isBusy_Load = false;
            // Splits "<code><separator><payload>". A missing or empty payload falls to the final
            // else, which takes no action.
            String[] ID_And_XML_Result = result.split("\ufffd");
            if (ID_And_XML_Result.length > 1 && !ID_And_XML_Result[1].equals("")) {
                MyApp data = ((MyApp) getApplicationContext());
                if (ID_And_XML_Result[0].equals("" + GET_CHAUFFEUR_POSITION)) {
                    // A response whose status does not parse is dropped, and the map keeps its
                    // previous drawing.
                    DataChauffeur = Parse.ChauffeurPosition(ID_And_XML_Result[1]);
                    if(DataChauffeur.getStatusDescription() == null){
                        return;
                    }
                    // The first result for a booker without the image yet fetches it before
                    // drawing. The LOAD_IMAGE result then loads the profile if needed and calls
                    // LoadData. isFirstLoad is cleared only on that path.
                    if(isFirstLoad){
                        if(isBooker){
                            if(isCheckPaxImage == false){
                                isFirstLoad = false;
                                new TaskProcess().execute(LOAD_IMAGE);
                            }else{
                                LoadData();
                            }
                        }else{
                            LoadData();
                        }
                    }else{
                        LoadData();
                    }
                } else if(ID_And_XML_Result[0].equals("" + GET_CHAUFFEUR_POSITION_EN)) {
                    DataChauffeur = Parse.ChauffeurPosition(ID_And_XML_Result[1]);
                    if(DataChauffeur.getStatusDescription() == null){
                        return;
                    }
                    if(isFirstLoad){
                        if(isBooker){
                            if(isCheckPaxImage == false){
                                isFirstLoad = false;
                                new TaskProcess().execute(LOAD_IMAGE);
                            }else{
                                LoadData();
                            }
                        }else{
                            LoadData();
                        }
                    }else{
                        LoadData();
                    }
                } else if (ID_And_XML_Result[0].equals("" + LOAD_PROFILE)) {
                    // Stores the profile so Check_Image can read PassengerPicture, then draws the
                    // position kept in DataChauffeur.
                    data.setProfile(Parse.Profile(ID_And_XML_Result[1]));
                    Check_Image();
                    LoadData();
                } else if (ID_And_XML_Result[0].equals("" + LOAD_PROFILE_EN)) {
                    data.setProfile(Parse.Profile(ID_And_XML_Result[1]));
                    Check_Image();
                    LoadData();
                } else if (ID_And_XML_Result[0].equals("" + GET_ROUTE)) {
                    // Without a route only status and timestamp are shown, and the estimate value
                    // stays blank.
                    if (ID_And_XML_Result[1].equals("false")) {
                        if (DataChauffeur != null && isFirst) {
                            isFirst = false;
                        }
                        popupTopInformation("ETA :                ", DataChauffeur.getLatLongTimeStamp(),
                                DataChauffeur.getStatusDescription(), "");
                    } else {
                        // The label is the miles to one decimal, followed in brackets by Hour and
                        // the padded Minute and Second. For example, 3725 s gives Hour 1, Minute 2
                        // and Second 5.
                        Distance = Route.getLength() * 0.000621371;
                        Duration = Route.getDuration();
                        String lbl_Estimate = "ETA :                ";
                        int duration = Route.getDuration();
                        // Arms the alert threshold the same way voiceAlert does, so the first
                        // alert after a reset still fires.
                        if (totalSeconds == 0) {
                            totalSeconds = duration + 1;
                        }
                        Hour = Duration / 3600;
                        Minute = (Duration % 3600) / 60;
                        Second = (Duration - ((Hour * 3600) + (Minute * 60)));

                        String lbl_Duration = String.format("%.1f miles (%s)", Distance,
                                Hour + ":" + NOTE.pad(Minute) + ":" + NOTE.pad(Second));

                        String lbl_MarkerSnippet;

                        if (DataChauffeur.getStatusDescription().equals("Customer In Car")) {
                            // The snippet is the address up to its first comma: "12 High St, Town"
                            // gives "12 High St".
                            String[] temp = DataChauffeur.getDropoffDesc().split(",");
                            lbl_MarkerSnippet = (temp.length > 0 ? temp[0] + "" : "");
                            lbl_Estimate = "ETA Dropoff :";
                            if (Point_B_PUDO != null) {
                                drawPointInMap(Point_B_PUDO, R.drawable.icon_marker_red, "Dropoff Location",
                                        lbl_MarkerSnippet, false);
                            }
                        } else if (DataChauffeur.getStatusDescription().equals("On The Way")) {
                            String[] temp = DataChauffeur.getPickupDesc().split(",");
                            lbl_MarkerSnippet = (temp.length > 0 ? temp[0] + "" : "");
                            lbl_Estimate = "ETA Arrival :";
                            if (Point_B_PUDO != null) {
                                drawPointInMap(Point_B_PUDO, R.drawable.icon_marker_red, "Arrived Location",
                                        lbl_MarkerSnippet, false);
                            }

                        }
                        // If no location is stored, a fresh one is requested. The reread only sees
                        // it if the callback has already run; otherwise no current-location marker
                        // is drawn this round.
                        Location location = data.getBestMyLocation();
                        if (location == null) {
                            // REGET BEST LOCATION . . .
                            getLocation(A4_trip_list_gps_track_vehicle.this);
                            location = data.getBestMyLocation();
                        }

                        if (location != null) {
                            LatLng Point_CURRENT_B = new LatLng(location.getLatitude(), location.getLongitude());
                            drawPointInMap(Point_CURRENT_B, R.drawable.icon_map_current_2, "Current Location",
                                    "", false);
                        }
                        // Re-centres on the chauffeur at zoom 17 after the route markers are
                        // drawn, replacing LoadData's zoom 20.
                        if (Point_A_Chauffeur != null) {
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(Point_A_Chauffeur) // Center
                                    .zoom(17).build(); // Zoom
                            Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            if (isFirst) {
                                isFirst = false;
                            }
                        }
                        // Runs after the route values are set, so the alert uses the Route just
                        // loaded.
                        voiceAlert(DataChauffeur.getStatusDescription());
                        popupTopInformation(lbl_Estimate, DataChauffeur.getLatLongTimeStamp(),
                                DataChauffeur.getStatusDescription(), lbl_Duration);
                    }
                } else if (ID_And_XML_Result[0].equals("" + LOAD_IMAGE)) {
                    // Without a profile, it is fetched first, and the LOAD_PROFILE_EN result then
                    // runs Check_Image and LoadData.
                    if(data.getProfile() == null){
                        new TaskProcess().execute(LOAD_PROFILE_EN);

                    }else{
                        Check_Image();
                        LoadData();

                    }
                }
            } else {
                if (ID_And_XML_Result[0].equals("" + ALLOW_CHAUFFEUR)) {

                }else if( ID_And_XML_Result[0].equals("" + ALLOW_CHAUFFEUR_EN)){

                }
            }
        }
    }

    /**
     * Hides the image button unless the download succeeded. Otherwise it syncs isOpenViewImage and
     * the icon with the PassengerPicture flag of the profile stored in MyApp, where 1 means open.
     */
    private void Check_Image() {
        MyApp data = ((MyApp) getApplicationContext());

        if (isCheckPaxImage == false) {
            btnAllowViewImage.setVisibility(View.GONE);
        } else {
            btnAllowViewImage.setVisibility(View.VISIBLE);
            if (data.getProfile().getPassengerPicture() == 1) {
                this.isOpenViewImage = true;
                btnAllowViewImage.setBackgroundResource(R.drawable.btn_passenger_image);
            } else {
                this.isOpenViewImage = false;
                btnAllowViewImage.setBackgroundResource(R.drawable.btn_passenger_image_ignore);
            }
        }

    }

    /**
     * Redraws the map from DataChauffeur and picks the next step by status. 'Customer In Car' and
     * 'On The Way' start a route fetch, 'Arrived' shows a waiting message and alert, and 'Done'
     * ends tracking.
     */
    private void LoadData() {

        // Non-bookers get a view-only image button when the trip's iPad image flag is 1. Bookers
        // keep the toggle that Check_Image set up.
        if (isBooker == false) {
            if (DataChauffeur.getiPadImage() == 1) {
                btnAllowViewImage.setVisibility(View.VISIBLE);
                isShowPopupPassengerImage = true;
                btnAllowViewImage.setBackgroundResource((R.drawable.btn_passenger_img));
            } else {
                this.isOpenViewImage = false;
                btnAllowViewImage.setVisibility(View.GONE);
            }
        } else {
            isShowPopupPassengerImage = false;
        }

        // Clears every marker, so Chauffeur, PUDO and the current-location marker are drawn afresh
        // on each load.
        if (Gmap != null) {
            System.gc();
            Gmap.clear();
        }
        // Draw the chauffeur position, or the vehicle position when the chauffeur has none
        String snippet = "";

        // When both latitudes are 0.0, Point_A_Chauffeur keeps the previous position and is drawn
        // again under the current ChauffeurName.
        if (DataChauffeur.getLatitude_Chauffeur() != 0.0) {
            Point_A_Chauffeur = new LatLng(DataChauffeur.getLatitude_Chauffeur(), DataChauffeur.getLongitude_Chauffeur());
            snippet = DataChauffeur.getChauffeur_Address();

            ChauffeurName = default_ChauffeurName;
        } else if (DataChauffeur.getLatitude_Vehicle() != 0.0) {
            Point_A_Chauffeur = new LatLng(DataChauffeur.getLatitude_Vehicle(), DataChauffeur.getLongitude_Vehicle());
            snippet = DataChauffeur.getVehicle_Address();

            ChauffeurName = "Vehicle Position";
        }

        if (Point_A_Chauffeur != null) {

            MyApp S = ((MyApp) getApplicationContext());
            S.getLoginP().getiLiveryShowBtnCallMyChauffeurinTripList();

            drawPointInMap(Point_A_Chauffeur, R.drawable.icon_car_black, ChauffeurName, snippet, true);

            // Zoom 20 keeps the user's current bearing and tilt. Gmap is set on this path because
            // loads only start after onMapReady assigns it.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(Point_A_Chauffeur) // Center
                    .zoom(20).bearing(Gmap.getCameraPosition().bearing).tilt(Gmap.getCameraPosition().tilt).build(); // Zoom
            Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        if (DataChauffeur.getStatusDescription().equals("Customer In Car")
                || DataChauffeur.getStatusDescription().equals("On The Way")) {
            new TaskProcess().execute(GET_ROUTE);
        }else if(DataChauffeur.getStatusDescription().equals("Arrived")) {
            totalSeconds = 0;
            popupTopInformation("ETA :                ", DataChauffeur.getLatLongTimeStamp(),
                    DataChauffeur.getStatusDescription(), "Waiting For Passenger(s)");
            voiceAlert(DataChauffeur.getStatusDescription());
        }else if(DataChauffeur.getStatusDescription().equals("Done")) {
            // Done is final: stopTimer halts reloads until an onResume clears it, and the alert is
            // cleared and its button hidden.
            stopTimer = true;
            totalSeconds = 0;
            popupTopInformation("ETA :                ", DataChauffeur.getLatLongTimeStamp(),
                    DataChauffeur.getStatusDescription(), "");

            MyApp S = ((MyApp) getApplicationContext());
            S.setAlertOnOff(false);
            S.setTripID_For_Service_Alert("");
            NOTE.stopMyService(this, S2_Alert_GPS_Tracking.class);
            btnAllowAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
            btnAllowAlert.setVisibility(View.GONE);
        }
    }

    /**
     * Centres on a point at the given zoom while keeping the current bearing and tilt. The marker
     * click listener uses it.
     */
    private void moveCamera(LatLng newLatLng, float zoomLevel) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(newLatLng) // Center
                .zoom(zoomLevel).bearing(Gmap.getCameraPosition().bearing).tilt(Gmap.getCameraPosition().tilt)
                .build(); // Zoom
        Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public boolean isPermissionGranted(String permissionName) {
        int result = ContextCompat.checkSelfPermission(this, permissionName);
        // checkSelfPermission is expected to return only granted or denied. Any other value is
        // reported as an error instead of being guessed.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (result == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            throw new IllegalStateException("Cannot check permission " + permissionName);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears an earlier map if this callback runs again for the same activity.
        if (Gmap != null) {
            System.gc();
            Gmap.clear();
        }
        googleMap.setTrafficEnabled(true);

        // Returning true consumes the tap, so the map's own centring and info-window handling are
        // replaced by moveCamera at zoom 20 and the manual toggle below.
        googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                moveCamera(marker.getPosition(), 20);

                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                return true;
            }
        });
        googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only the chauffeur marker's window offers a call, and only when CALL_PHONE is
                // already granted. The dialog shows the number with Cancel on the left and Call on
                // the right.
                if (marker.equals(Chauffeur)) {
                    if (isPermissionGranted(CALL_PHONE)) {
                        OnEventDialogInterface ojb = new OnEventDialogInterface() {
                            @Override
                            public void returnDialong_ButtonLeftRight(final Dialog dlo, final Button btnLeft,
                                                                      final Button btnRight) {
                                dlo.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        dlo.cancel();
                                    }
                                });
                                OnClickListener mOnClickListener = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v == btnLeft) {

                                        } else if (v == btnRight) {
                                            // Call Number
                                            Intent mIntent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + NOTE.un_PhoneFormat(ChauffeurPhone)));
                                            startActivityForResult(mIntent, ACTION_CALL);
                                        }
                                        // Both buttons close the dialog after their action.
                                        dlo.cancel();
                                    }
                                };
                                btnLeft.setOnClickListener(mOnClickListener);
                                btnRight.setOnClickListener(mOnClickListener);
                            }

                        };
                        NOTE.MsgBox_Chuan(A4_trip_list_gps_track_vehicle.this, Gravity.NO_GRAVITY, "", Gravity.CENTER,
                                NOTE.un_PhoneFormat(ChauffeurPhone), "Cancel", "Call", ojb);
                    }
                }

            }

        });

        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Looks up the child view with id 1 in the map fragment's layout. If it sits in a
        // RelativeLayout, it is pinned to the left, vertically centred, with an 80 px top margin.
        View mapButton = mapView.getView().findViewById(Integer.parseInt("1"));

        // and next place it on the left, vertically centered
        if (mapButton != null && mapButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapButton.getLayoutParams();
            // position on left center
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.setMargins(10, 80, 10, 10);
        }

        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Assigned last, so the timer's Gmap check only passes once the listeners and the adapter
        // are in place.
        Gmap = googleMap;
    }

    /**
     * The icon resource decides which field keeps the marker: the red pin goes to PUDO, the car to
     * Chauffeur, and the current-location icon to no field. Other icons draw nothing, and
     * isRegByTouch opens the info window at once.
     */
    private void drawPointInMap(LatLng Location, int resIcon, String resTitle, String resSnippet, boolean isRegByTouch) {
        if (resIcon == R.drawable.icon_marker_red) {
            PUDO = Gmap.addMarker(new MarkerOptions().position(Location).title(resTitle)
                    .icon(BitmapDescriptorFactory.fromResource(resIcon)).snippet(resSnippet));
            if (isRegByTouch == true) {
                PUDO.showInfoWindow();
            }
        } else if (resIcon == R.drawable.icon_car_black) {
            Chauffeur = Gmap.addMarker(new MarkerOptions().position(Location).title(resTitle)
                    .icon(BitmapDescriptorFactory.fromResource(resIcon)).snippet(resSnippet));
            if (isRegByTouch == true) {
                Chauffeur.showInfoWindow();
            }
        } else if (resIcon == R.drawable.icon_map_current_2) {
            Gmap.addMarker(new MarkerOptions().position(Location).title(resTitle)
                    .icon(BitmapDescriptorFactory.fromResource(resIcon)).snippet(resSnippet));
        }
    }

    /**
     * getInfoWindow always returns a view, so the Maps library uses it for the whole window and
     * does not ask getInfoContents. Both views are inflated once and reused for every marker.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private View mWindow;
        private View mContents;
        private ImageView chauffeurImg, img;
        protected boolean isBusy;

        public CustomInfoWindowAdapter() {
            mWindow = A4_trip_list_gps_track_vehicle.this.getLayoutInflater().inflate(R.layout.custom_info_layout, null);
            mContents = A4_trip_list_gps_track_vehicle.this.getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        private void render(Marker marker, View view) {

            // The views are reused between markers, so both images are hidden first and shown
            // again only where a marker needs them.
            chauffeurImg = (ImageView) view.findViewById(R.id.ChauffeurImg);
            img = (ImageView) view.findViewById(R.id.badge);
            chauffeurImg.setVisibility(View.GONE);
            img.setVisibility(View.GONE);


            if (marker.equals(Chauffeur)) {


                MyApp S = ((MyApp) getApplicationContext());
                // The call badge shows unless the login setting is "0", and only when the phone is
                // not blank.
                if (S.getLoginP().getiLiveryShowBtnCallMyChauffeurinTripList().equals("0")) {

                } else {
                    if (ChauffeurPhone.trim().equals("") == false) {
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.icon_call_green);
                    }
                }

                // The photo is looked up by ChauffeurID plus ".jpg". Without it, the click
                // listener is removed so the reused view keeps no handler from an earlier render.
                final Bitmap bmphoto = Connect.getBitmapEmployee(A4_trip_list_gps_track_vehicle.this, ChauffeurID + ".jpg");
                Drawable NTH = new BitmapDrawable(bmphoto);
                if (bmphoto != null) {
                    chauffeurImg.setVisibility(View.VISIBLE);
                    chauffeurImg.setImageDrawable(NTH);
                    chauffeurImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This isBusy is the adapter's own flag, separate from the activity's:
                            // only one image dialog opens at a time, and cancelling it frees the
                            // flag.
                            if (isBusy == false) {
                                isBusy = true;
                                OnCancelListener mOnCancelListener = new OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isBusy = false;
                                    }

                                };
                                NOTE.MsgBoxImage1(A4_trip_list_gps_track_vehicle.this, chauffeurImg.getDrawable(),
                                        mOnCancelListener);
                            }
                        }
                    });
                } else {
                    chauffeurImg.setOnClickListener(null);
                }

            } else if (marker.equals(PUDO)) {
                img.setVisibility(View.GONE);
                chauffeurImg.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.GONE);
                chauffeurImg.setVisibility(View.GONE);
            }

            // A null title or snippet becomes empty text, so the reused view drops the previous
            // marker's text.
            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }
        }

    }

    /**
     * Text-to-speech init callback; the status it receives is not used.
     */
    @Override
    public void onInit(int status) {

    }
}
