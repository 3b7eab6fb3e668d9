/*
 * Runs the main menu screen shown after login. It picks a layout per brand, places and shows or
 * hides the menu buttons from the LoginP settings held in MyApp, and sends each button to the next
 * screen or to a server request. Server work goes through TaskProcess: its background step builds
 * a web-service call for an integer code and returns that code, a separator and the response, so
 * onPostExecute can dispatch on the code and often start the next task or screen. Locating a
 * chauffeur chains trip list, passenger and trip detail requests before opening the tracking
 * screen, and Vehicle On Demand chains a location fix, geocoding in setPickup and a reservation
 * request before handing over to the on-demand screens through onActivityResult. A TimerRefresh
 * ticks every second and, unless the shared stopTimer flag pauses it, reloads the new-message
 * count every 60 ticks, while isBusy keeps a second tap from starting another screen or request.
 */
package com.cyreTra.Main_moment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gcm.GCMRegistrar;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.BN_ReservationNow_2;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Receipt_VR;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Trip_Detail;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Service.BestLocation;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLocation;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;
import com.cyreTra.Util.OnEventDialogInterface;
import com.cyreTra.Util.VODconnect;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One click handler serves every button, and one permission callback resumes whichever button
 * asked for location, chosen by the flag field.
 */
public class A3_menu extends A0_Activity_Setting implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The only permission this screen requests; Make Reservation, Get Rates, My Trips, Vehicle On
     * Demand and Locate Chauffeur all need it before they act.
     */
    static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * These codes serve two roles: TaskProcess takes them as its request code and echoes them back
     * as text in its result, and some also label activity requests. Each task code must stay
     * unique, or onPostExecute would send one result down another branch; LOG_OUT is 6 and is
     * matched as the text "6".
     */
    private final int LOG_OUT = 6;
    /**
     * The _EN variants send encrypted positional parameters to the service name with an EN suffix;
     * the plain variants send named parameters.
     */
    private final int LOAD_NEW_MESSAGE_COUNT = 9, LOAD_NEW_MESSAGE_COUNT_EN = 1;
    private final int LOAD_LOCAL_CHAUFFEUR = 10, LOAD_LOCAL_CHAUFFEUR_EN = 111;
    /**
     * VEHICLE_ON_DEMAND also labels the on-demand screen's activity request. The two cancel codes
     * send the same request and differ only in what onPostExecute does afterwards, where _1 goes
     * on to the trip list.
     */
    private final int VEHICLE_ON_DEMAND = 12, VEHICLE_ON_DEMAND_CANCEL = 13,
            VEHICLE_ON_DEMAND_CANCEL_1 = 23;
    private final int LOAD_TRIP_DETAIL = 16, LOAD_TRIP_DETAIL_EN = 5, LOAD_PASSENGER_EN = 222;
    /**
     * MY_VEHICLE is used only as the activity request code for the tracking screen, whose return
     * restarts the locate flow.
     */
    private final int LOAD_PUDO = 17, LOAD_PASSENGER = 18, MY_VEHICLE = 19, LOAD_OFFICE_HOUR = 21;
    private final int GET_CURRENT_ADDRESS = 20;
    /**
     * getCompoment looks these up, so the layout chosen in onCreate must contain every id it asks
     * for.
     */
    private Button btnMakeRes, btnPreferences, btnGetRates, btnMyTrips, btnLocateChauffeur,
            btnVehicle_On_Demand, btnViewReceipts, btnContact_us;
    private FrameLayout frameMyTrip;
    private TextView tvNewMessageCount, tvDisclaimer, tvDiscount;
    private View relativeParent;
    /**
     * timer runs timerRefresh on its own background thread; onDestroy cancels it, after which it
     * cannot schedule again.
     */
    private Timer timer;
    private TimerRefresh timerRefresh;
    /**
     * Trip whose chauffeur is being located. It is set from the chooser's result or from a
     * one-trip list and read by the passenger, PUDO and trip detail requests; the button handlers
     * reset it to empty before a fresh locate.
     */
    private String sTripID_For_Locate_Chauffeur;
    /**
     * isBusy blocks a second tap while a screen change or request is pending. isMoveTripList marks
     * that onStart redirected to the trip list, so message reloads stay off. isBackFromMyVehicle
     * marks a return from tracking, so a one-trip list does not reopen it.
     */
    private boolean isBusy = false, isMoveTripList, isBackFromMyVehicle;
    /**
     * Reservation ID sent with a Vehicle On Demand cancel, taken from the returning screen's extra
     * or from the ReservationNow stored in MyApp.
     */
    private String sIDcancel = "";
    //--
    private ArrayList<PassengerInfo> passengerInfo;
    /**
     * Time of the last GoToLocateChauffeur call; it is null until the first call, which always
     * loads from the server.
     */
    private Date datenow;
    /**
     * Logout confirmation dialog handed back by NOTE.creatMsgBoxYesNo1, kept so the YES handler
     * can cancel it.
     */
    protected Dialog myDialog;
    //=======================
    private Profile profile;
    /**
     * Bonus program icon. It starts hidden and is shown only when bonus is on, a document URL is
     * set and the customer is registered; a tap opens that URL in a dialog.
     */
    private ImageView ivBPweb;
    /**
     * Number of one-second ticks between message count reloads, so 60 ticks make about a minute.
     */
    private final int sSeconds = 60;//Second. Defult 60 second.
    /**
     * Tick counter advanced by TimerRefresh on the timer thread and reset to 0 on the UI thread
     * when a reload starts.
     */
    private int sIndex = 0;
    //--
    private double PickupLatitude = 0, PickupLongitude = 0;
    /**
     * Pickup address text built by setPickup and sent as ReqCustAddr. sVehicleID stays "0" unless
     * the default settings give a vehicle type.
     */
    private String sAddress = "", sVehicleID = "0";
    //--
    private boolean isHaveAddress;
    /**
     * Pickup time, five minutes after the address lookup; every on-demand request formats it as
     * ReqPickTime.
     */
    private Date currentDate;
    /**
     * Time the on-demand request began, in MM/dd/yyyy HH:mm, passed on to the on-demand screen.
     */
    private String timeBeginVOD;
    //--
    private String onlyViewTriplist = "";
    //--
    private boolean stopTimer;
    //=========================
    private int waitTimeBookNow = 5;
    /**
     * Remembers which button asked for location permission, so onRequestPermissionsResult can
     * resume it: 1 Make Reservation, 2 Vehicle On Demand, 3 Get Rates, 4 Locate Chauffeur, 5 My
     * Trips.
     */
    int flag = 1;

    /**
     * Sets up the menu for the logged-in customer from LoginP in MyApp: layout, views, bonus
     * banner, disclaimer and the web option flag. requestWindowFeature must come before
     * setContentView, and getCompoment after it, since getCompoment looks views up in the chosen
     * layout.
     */
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Three layouts: the isPremier check wins, then one group of brand checks shares the
        // livery layout, and every other build gets the default menu. onWindowFocusChanged tests
        // the same group, so a change here must be matched there.
        if (NOTE.isPremier(this)) {
            setContentView(R.layout.a3_menu_premier);
        } else {
            if (NOTE.isLimoLivery(this)
                    || NOTE.isAmerican(this)
                    || NOTE.isElite(this)
                    || NOTE.isILimo(this)
                    || NOTE.isFleetwood(this)
                    || NOTE.isKLS(this)
                    || NOTE.isCTA(this)
                    || NOTE.isUPC(this)
                    || NOTE.isMetropolis(this)
                    || NOTE.isMoment(this)
                    || NOTE.isMyA1(this)
                    || NOTE.isCarDiff(this)
                    || NOTE.isSentinelLimo(this)) {

                setContentView(R.layout.a3_menu_limo_livery);
            } else
                setContentView(R.layout.a3_menu);
        }
        // Keep the keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.LeftToCenter;
        //---
        MyApp store = (MyApp) getApplicationContext();
        MyApp store_Home = (MyApp) this.getApplicationContext();
        // Each visit to the menu resets these MyApp flags before anything else reads them.
        store_Home.setExitMakeReservation(false);
        store_Home.setNeedProfile(true);
        { // Default date range: from today, no end date
            store_Home.setFromDate(NOTE.convertDateToString(new Date(), "MM/dd/yyyy"));
            store_Home.setToDate("");
        }
        // Kept so the Get Rates path can put the profile back if MyApp's copy is null by then.
        profile = store_Home.getProfile();
        // Initialize Wait Time Book Now
        this.waitTimeBookNow = store_Home.getWaitTimeBookNow(this);
        // Must run before the LoginP block below, which writes into ivBPweb, tvDiscount and
        // tvDisclaimer.
        getCompoment();
        // Each activity instance gets its own Timer, and onStart schedules the refresh task on it.
        timer = new Timer();
        isBusy = false;
        {
            LoginP loginP = store_Home.getLoginP();
            // Any ShowBonus value other than "0" turns the bonus area on; the icon appears only
            // with a non-blank document URL.
            if (!loginP.getShowBonus().equals("0")) {// 0 : OFF
                if (!loginP.getBonusProgramDocumentURL().trim().equals("")) {
                    ivBPweb.setVisibility(View.VISIBLE);
                }
                // A disabled bonus or an amount equal to -99999 hides the icon again, even if the
                // URL step showed it, and shows the message for unregistered profiles instead of
                // the template.
                if (loginP.getBonusEnable().equals("false") || loginP.getBonusAmount() == -99999) {
                    ivBPweb.setVisibility(View.GONE);
                    tvDiscount.setText(loginP.getBonusProgramMessageForUnregisteredProfile().trim());// Display message default when not registered.
                } else {
                    String str_messDetault = loginP.getBonusProgramMessageDefault();
                    Date date = new Date();
                    double d_bonusAmount = loginP.getBonusAmount();

                    // The default message is a template; [[DATETIME]] becomes today's date with
                    // the full month name, day and year.
                    str_messDetault = str_messDetault.replace("[[DATETIME]]", HELP.convertDateToString(date, "MMMM dd, yyyy"));
                    // An amount of 12.5 gives "$12.50", with a point in every locale.
                    str_messDetault = str_messDetault.replace("[[BONUSAMOUNT]]", "$" + String.format(Locale.US, "%.2f", d_bonusAmount));
                    tvDiscount.setText(str_messDetault.trim());
                }
                // Reached on every path where bonus is on, so the discount text shows whether it
                // holds the filled template or the unregistered message.
                tvDiscount.setVisibility(View.VISIBLE);
            }
            //======
            try {
                // Any failure here, such as a font color that is not three comma-separated
                // integers, stops the rest of the styling and is only logged.
                tvDisclaimer.setText(loginP.getMenuDisclaimerField());
                tvDisclaimer.setTextSize(loginP.getFontSize());
                tvDisclaimer.setSelected(true);
                // Expects "r,g,b": for "0, 128, 255" each part is trimmed and parsed, giving
                // Color.rgb(0, 128, 255). Only the first three parts are read.
                String fontAndBackColor[] = loginP.getFontColor().split(",");
                tvDisclaimer.setTextColor(Color.rgb(Integer.parseInt(fontAndBackColor[0].trim()), Integer.parseInt(fontAndBackColor[1].trim()), Integer.parseInt(fontAndBackColor[2].trim())));
            } catch (Exception e) {
                Log.e("Set Text Disclaimer", e + " -- " + loginP.getMenuDisclaimerField() + " -- " + loginP.getFontColor() + " -- " + loginP.getFontSize());

            }

            // Only the fourth character of the web option string is used. A string shorter than
            // four falls back to the default, giving "1"; for "1110" it is "0", which hides the
            // bonus views here, makes four buttons invisible in onWindowFocusChanged and keeps
            // Vehicle On Demand gone in LoadData.
            String onlyViewTriplist = "0001"; //onlyViewTriplist =  [Menu][DispatchList][MakeRes][ViewRes]
            String sOnlyViewTriplist = store_Home.getLoginP().getiLivery_WebOption();
            sOnlyViewTriplist = sOnlyViewTriplist.length() < 4 ? onlyViewTriplist : sOnlyViewTriplist;
            this.onlyViewTriplist = sOnlyViewTriplist.substring(3, 4);
            if (this.onlyViewTriplist.equals("0")) {
                ivBPweb.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every return to the foreground, so it either redirects to the trip list or restarts
     * the timer and reloads the settings.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isBusy = false;
        MyApp store = (MyApp) getApplicationContext();

        // A stored trip list with a backed-up selection index above -1 means the user was inside
        // the trip list; the menu hands straight back to it and finishes, and isMoveTripList keeps
        // onResume from restarting the message reload.
        if (store.getTrip_List() != null && store.getIndexSelected_Backup() > -1) {
            isMoveTripList = true;
            Intent intent = new Intent();
            intent.putExtra("isFromMenu", true);
            intent.setClass(this, A4_trip_list.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // The first start schedules the TimerRefresh, running at once and then every second.
            if (timerRefresh == null)
                timer.schedule(timerRefresh = new TimerRefresh(), 0, 1000);
            // Clearing stopTimer resumes ticks paused by onPause. The timerRefresh null check
            // above keeps the task from being scheduled twice, which Timer rejects with
            // IllegalStateException.
            stopTimer = false;
            //
            if (store.isClosedBoxMessage() && !isMoveTripList) {
                // A message box closed elsewhere asks for a fresh count at once; both flags are
                // cleared first so TimerRefresh does not start a second reload for the same close.
                store.setClosedBoxMessage(false);
                store.setHandleMessage("");
                //
                new TaskProcess(LOAD_NEW_MESSAGE_COUNT_EN).execute(LOAD_NEW_MESSAGE_COUNT_EN);
            }
            //--
            LoadData();
            //--
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopTimer is set before the timer is cancelled, so a tick that runs in between does no
        // work.
        stopTimer = true;
        //--
        MyApp store = (MyApp) getApplicationContext();
        // The message flags in MyApp are cleared because no instance of this screen remains to act
        // on them.
        store.setClosedBoxMessage(false);
        store.setHandleMessage("");
        //--
        NOTE.stopMyService(this.getApplicationContext(), BestLocation.class);
        //--
        timer.purge();
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stopped the message reload; a resume without a stop (after a permission
        // prompt) starts it again, as onStart does.
        if (!isMoveTripList)
            stopTimer = false;
    }

    /**
     * Places the buttons only once the window has focus, because the widths and heights read here
     * are measured by layout and are 0 before it. It runs on every focus gain and rebuilds the
     * same layout params each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApp store_Home = (MyApp) getApplicationContext();

            // Only the default layout is repositioned; the livery group and the isPremier layout
            // just hide Get Rates and View Receipts when their LoginP switches are 0.
            if (!NOTE.isPremier(this)) {
                if (NOTE.isLimoLivery(this)
                        || NOTE.isAmerican(this)
                        || NOTE.isElite(this)
                        || NOTE.isILimo(this)
                        || NOTE.isFleetwood(this)
                        || NOTE.isKLS(this)
                        || NOTE.isCTA(this)
                        || NOTE.isUPC(this)
                        || NOTE.isMetropolis(this)
                        || NOTE.isMoment(this)
                        || NOTE.isMyA1(this)
                        || NOTE.isCarDiff(this)
                        || NOTE.isSentinelLimo(this)) {
                    if (store_Home.getLoginP().getShowGetRatesButtonOniLivery() == 0)
                        this.btnGetRates.setVisibility(View.GONE);
                    if (store_Home.getLoginP().getShowViewReceiptsButtonOniLivery() == 0)
                        this.btnViewReceipts.setVisibility(View.GONE);
                } else {
                    // dAB is the left margin that would centre btnMakeRes. With a 1080 px parent
                    // and a 300 px button, dAB = 540 − 150 = 390. dAC is the same measure
                    // taken vertically.
                    double dAB = ((double) this.relativeParent.getWidth()) / 2 - ((double) this.btnMakeRes.getWidth()) / 2;
                    double dAC = ((double) this.relativeParent.getHeight()) / 2
                            - ((double) this.btnMakeRes.getHeight()) / 2;
                    // Four cases come from the two show switches: both off leaves three buttons,
                    // either one off leaves four, and both on places five on a circle.
                    if (store_Home.getLoginP().getShowGetRatesButtonOniLivery() == 0
                            && store_Home.getLoginP().getShowViewReceiptsButtonOniLivery() == 0) {
                        this.btnGetRates.setVisibility(View.GONE);
                        this.btnViewReceipts.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Margins set each view's top-left corner. With dAB = 390 the two
                        // buttons land at 97 px and 682 px, symmetric about the centred spot.
                        // Preferences sits centred, half of dAC further down.
                        para.setMargins((int) (dAB - (dAB * 0.75)), (int) (dAC * 0.75), 0, 0);
                        this.btnMakeRes.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) (dAB + (dAB * 0.75)), (int) (dAC * 0.75), 0, 0);
                        this.frameMyTrip.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) dAB, (int) (dAC + (dAC / 2)), 0, 0);
                        this.btnPreferences.setLayoutParams(para);
                    } else if (store_Home.getLoginP().getShowGetRatesButtonOniLivery() == 0) {
                        if (NOTE.isCWW(this) || NOTE.isConcierge(this) || NOTE.isVipLimos(this) || NOTE.isSignature(this) || NOTE.isZBest(this)
                                || NOTE.isAJL(this) || NOTE.isBBZ(this) || NOTE.isThink(this) || NOTE.isMetroCars(this)
                                || NOTE.isELC(this) || NOTE.isABC(this) || NOTE.isCarey(this) || NOTE.isGHLWorldwide(this)) {
                            // This moves the layout 50 px down for these brands. It changes only
                            // the local dAC used below.
                            dAC += 50;
                        }

                        this.btnGetRates.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The four buttons form a diamond around the centred spot, offset by half
                        // of dAC or 70% of dAB. Make Reservation goes above, Preferences left,
                        // My Trips right and View Receipts below.
                        para.setMargins((int) (dAB), (int) (dAC - (dAC * 0.5)), 0, 0);
                        this.btnMakeRes.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Example with dAB = 390 and dAC = 810: Make Reservation at (390, 405),
                        // Preferences at (117, 810), View Receipts at (390, 1215) and My Trips at
                        // (663, 810), all top-left margins.
                        para.setMargins((int) (dAB - (dAB * 0.7)), (int) dAC, 0, 0);
                        this.btnPreferences.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) dAB, (int) (dAC + (dAC * 0.5)), 0, 0);
                        this.btnViewReceipts.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) (dAB + (dAB * 0.7)), (int) dAC, 0, 0);
                        this.frameMyTrip.setLayoutParams(para);
                    } else if (store_Home.getLoginP().getShowViewReceiptsButtonOniLivery() == 0) {
                        if (NOTE.isCWW(this) || NOTE.isConcierge(this) || NOTE.isVipLimos(this) || NOTE.isSignature(this) || NOTE.isZBest(this)
                                || NOTE.isAJL(this) || NOTE.isBBZ(this) || NOTE.isThink(this) || NOTE.isMetroCars(this)
                                || NOTE.isELC(this) || NOTE.isABC(this) || NOTE.isCarey(this) || NOTE.isGHLWorldwide(this)) {
                            dAC += 50;
                        }

                        this.btnViewReceipts.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Same diamond as the previous case, with Get Rates taking the left slot
                        // and Preferences moving down to the bottom slot that View Receipts used.
                        para.setMargins((int) (dAB), (int) (dAC - (dAC * 0.5)), 0, 0);
                        this.btnMakeRes.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) (dAB - (dAB * 0.7)), (int) dAC, 0, 0);
                        this.btnGetRates.setLayoutParams(para);
                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) dAB, (int) (dAC + (dAC * 0.5)), 0, 0);
                        this.btnPreferences.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) (dAB + (dAB * 0.7)), (int) dAC, 0, 0);
                        this.frameMyTrip.setLayoutParams(para);
                    } else {
                        // Both switches on: Get Rates is made visible because this case places all
                        // five buttons.
                        this.btnGetRates.setVisibility(View.VISIBLE);
                        if (NOTE.isCWW(this) || NOTE.isConcierge(this) || NOTE.isVipLimos(this) || NOTE.isSignature(this) || NOTE.isZBest(this)
                                || NOTE.isAJL(this) || NOTE.isBBZ(this) || NOTE.isThink(this) || NOTE.isMetroCars(this)
                                || NOTE.isELC(this) || NOTE.isABC(this) || NOTE.isCarey(this) || NOTE.isGHLWorldwide(this)) {
                            dAC += 50;
                        }

                        double u = 72;
                        double r = dAB;

                        // Five buttons spaced evenly on a circle; the start angle is in radians
                        List<Point> lstBtnPosition = new ArrayList<>();
                        double angle = 60;
                        // 72° is a fifth of a turn, so the five points are evenly spaced. The
                        // centre is (dAB, dAC), the margin of a centred button, and the radius
                        // is dAB. Example: 60 rad is about 197.7°, so with dAB = 390 point 0
                        // lands near x = 18, about 119 px above dAC.
                        double angleStep = Math.toRadians(u);
                        for (int i = 0; i < 5; i++) {
                            Point a = new Point();
                            a.x = r * Math.cos(angle) + dAB;
                            a.y = r * Math.sin(angle) + dAC;

                            angle += angleStep;
                            lstBtnPosition.add(a);
                        }

                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Points 1 to 4 sit at about 269.7°, 341.7°, 53.7° and 125.7°, with y
                        // growing downward. With dAB = 390 this puts Make Reservation near (388,
                        // dAC − 390) at the top, My Trips near (760, dAC − 122) at upper right,
                        // View Receipts near (621, dAC + 314) at lower right and Preferences near
                        // (162, dAC + 317) at lower left; Get Rates takes point 0 at upper left.
                        para.setMargins((int) lstBtnPosition.get(1).x, (int) lstBtnPosition.get(1).y, 0, 0);
                        this.btnMakeRes.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) lstBtnPosition.get(2).x, (int) lstBtnPosition.get(2).y, 0, 0);
                        this.frameMyTrip.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) lstBtnPosition.get(3).x, (int) lstBtnPosition.get(3).y, 0, 0);
                        this.btnViewReceipts.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) lstBtnPosition.get(4).x, (int) lstBtnPosition.get(4).y, 0, 0);
                        this.btnPreferences.setLayoutParams(para);

                        para = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        para.setMargins((int) lstBtnPosition.get(0).x, (int) lstBtnPosition.get(0).y, 0, 0);
                        this.btnGetRates.setLayoutParams(para);
                    }
                }
            } else {
                // The isPremier layout keeps its own placement and only hides the buttons whose
                // switches are off.
                if (store_Home.getLoginP().getShowGetRatesButtonOniLivery() == 0) {
                    this.btnGetRates.setVisibility(View.GONE);
                }
                if (store_Home.getLoginP().getShowViewReceiptsButtonOniLivery() == 0) {
                    this.btnViewReceipts.setVisibility(View.GONE);
                }
            }
            //--
            if (onlyViewTriplist.equals("0")) {
                btnMakeRes.setVisibility(View.INVISIBLE);
                btnPreferences.setVisibility(View.INVISIBLE);
                btnGetRates.setVisibility(View.INVISIBLE);
                btnViewReceipts.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from onStart on every normal return; the whole body is wrapped so that a failed GCM
     * check only logs.
     */
    private void LoadData() {
        try {
            MyApp store_Home = (MyApp) A3_menu.this.getApplicationContext();
            // Vehicle On Demand shows only when LoginP enables it and the fourth web option
            // character is "1".
            if (store_Home.getLoginP().getEnableVehicleOnDemand() == 1 && onlyViewTriplist.equals("1"))// Enable  =  1:Enable, 0:Disable
                this.btnVehicle_On_Demand.setVisibility(View.VISIBLE);
            else
                this.btnVehicle_On_Demand.setVisibility(View.GONE);
            //==============================
            GCMIntentService.SENDER_ID = store_Home.getLoginP().getProjectNumberForAndroidPushMessages();
            // GCMRegistrar's checkDevice and checkManifest throw when the device or manifest
            // cannot use GCM; the catch below logs that and skips registration.
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            if (store_Home.getLoginP().getDisablePushMessage() == 1)
                GCMRegistrar.unregister(this); // DisablePushMessage: 0 enable, 1 disable. If disabled then unregister.
            else {
                // With push enabled, a device with no registration ID registers under the current
                // sender ID, and one that already has an ID is unregistered when the project
                // number stored earlier differs from the current one.
                String regId = GCMRegistrar.getRegistrationId(this);
                if (regId.isEmpty()) {

                    GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
                } else {
                    if (!store_Home.getProjectNumberOld(this).equals(GCMIntentService.SENDER_ID))
                        GCMRegistrar.unregister(this);
                }
            }
        } catch (Exception e) {
            Log.e("A3 - LoadData : ", e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The message reload stays paused until onResume or the next task result sets stopTimer
        // back to false.
        stopTimer = true;
    }

    /**
     * Scales the stored company logo to the screen width, keeping its aspect ratio, then caps the
     * height and shrinks the width to match. Example: a 400 × 200 logo on a 1080 px screen gives a
     * height of 540; at a density where 130 dp is 390 px, the result is 780 × 390. Integer
     * division truncates. Without a stored logo the view is left unchanged.
     */
    private void LoadBannerLogo(ImageView imgLogo) {
        Bitmap bitmap_Logo = Connect.getBitmapLogo(this, "companyLogoP.jpg");
        // This value caps the logo height at 130 dp.
        int iMaxHeight = (int) NOTE.convertDpToPixel(130, this);
        if (bitmap_Logo != null) {
            @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = new BitmapDrawable(bitmap_Logo);
            int width = drawable.getMinimumWidth();
            int heigth = drawable.getMinimumHeight();
            int iWidth, iHeight;
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            iWidth = size.x;
            iHeight = heigth * iWidth / width;
            if (iHeight > iMaxHeight) {
                iWidth = iWidth * iMaxHeight / iHeight;
                iHeight = iMaxHeight;
            }
            imgLogo.setBackgroundDrawable(drawable);
            imgLogo.getLayoutParams().height = iHeight;
            imgLogo.getLayoutParams().width = iWidth;
            imgLogo.requestLayout();
        }
    }

    /**
     * Opens the local database, reads the Name column of the first Provider row, and closes the
     * cursor and database before returning. The table is expected to hold at least one row.
     */
    private String LoadCompanyName() {
        Database db = new Database(this);
        db.open();
        Cursor c = db.selectRecordsFromDB("select * from Provider", null);
        c.moveToFirst();
        String name = c.getString(c.getColumnIndex("Name"));
        c.close();
        db.close();
        return name;
    }

    /**
     * Looks up every view, applies the logo per brand, and attaches this activity as the click
     * listener for each button and the bonus icon.
     */
    private void getCompoment() {
        //--
        ImageView imgLogo, imgCenter;

        // One group of brand builds gets the logo scaled to screen width, one brand gets only the
        // center image sized by NOTE.getScreenSize, and another gets both unless isPremier is
        // true.
        if (NOTE.isCWW(this) || NOTE.isConcierge(this) || NOTE.isSignature(this) || NOTE.isZBest(this) || NOTE.isBBZ(this)
                || NOTE.isElite(this) || NOTE.isAJL(this) || NOTE.isPontarelli(this) || NOTE.isMetroCars(this) || NOTE.isFleetwood(this)
                || NOTE.isELC(this) || NOTE.isKLS(this) || NOTE.isCTA(this) || NOTE.isPremierLimo(this)
                || NOTE.isAOT(this) || NOTE.isGHLWorldwide(this) || NOTE.isSentinelLimo(this) || NOTE.isDolphin(this)
                || NOTE.isUPC(this) || NOTE.isMetropolis(this) || NOTE.isMoment(this)
                || NOTE.isMyA1(this) || NOTE.isCarDiff(this)) {
            imgLogo = (ImageView) findViewById(R.id.imgLogo);
            LoadBannerLogo(imgLogo);
        } else if (NOTE.isCarey(this)) {
            imgCenter = (ImageView) findViewById(R.id.imgCenter);
            int iMinWidth = NOTE.getScreenSize(this, 0);
            imgCenter.getLayoutParams().height = iMinWidth;
        } else if (!NOTE.isPremier(this) && NOTE.isABC(this)) {
            imgLogo = (ImageView) findViewById(R.id.imgLogo);
            LoadBannerLogo(imgLogo);

            imgCenter = (ImageView) findViewById(R.id.imgCenter);
            int iMinWidth = NOTE.getScreenSize(this, 0);
            imgCenter.getLayoutParams().height = iMinWidth;
        }

        // Disclaimer
        tvDisclaimer = (TextView) findViewById(R.id.tvDisclaimer);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        // The bonus views start hidden; onCreate decides whether to show them.
        tvDiscount.setVisibility(View.GONE);

        ivBPweb = (ImageView) findViewById(R.id.ivBPweb);
        ivBPweb.setVisibility(View.GONE);
        ivBPweb.setOnClickListener(this);

        tvNewMessageCount = (TextView) findViewById(R.id.tvNewMessageCount);
        frameMyTrip = (FrameLayout) findViewById(R.id.frameTripList);
        btnMakeRes = (Button) findViewById(R.id.btnMakeRes);
        btnPreferences = (Button) findViewById(R.id.btnPreferences);
        btnGetRates = (Button) findViewById(R.id.btnGetRates);
        btnMyTrips = (Button) findViewById(R.id.btnMyTrips);
        btnViewReceipts = (Button) findViewById(R.id.btnViewReceipts);
        //--
        MyApp storeLogOut = (MyApp) A3_menu.this.getApplicationContext();
        btnGetRates.setEnabled(!(NOTE.isPremier(this) &&
                storeLogOut.getLoginP().getShowGetRatesButtonOniLivery() != 1));// Premier: only when Get Rates is enabled
        // Vehicle On Demand
        btnVehicle_On_Demand = (Button) findViewById(R.id.btnBooker_mode);
        //
        btnLocateChauffeur = (Button) findViewById(R.id.btnLocateChauffeur);
        //
        btnContact_us = (Button) findViewById(R.id.btnContact_us);
        //
        Button btnLogOut = (Button) findViewById(R.id.btnLogout);
        //

        relativeParent = findViewById(R.id.relativeParent);


        if (NOTE.isCTA(A3_menu.this))
            relativeParent.setBackgroundResource(R.drawable.background_dialog_tran);
        btnMakeRes.setOnClickListener(this);
        btnPreferences.setOnClickListener(this);
        btnGetRates.setOnClickListener(this);
        btnMyTrips.setOnClickListener(this);
        btnViewReceipts.setOnClickListener(this);

        btnVehicle_On_Demand.setOnClickListener(this);

        btnContact_us.setOnClickListener(this);
        btnLocateChauffeur.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);

        // ShowLocationChauffeur "0" leaves the button disabled with another background.
        // EnableLocateChauffeur decides visibility separately, and INVISIBLE keeps its slot in the
        // layout.
        if (Objects.equals(storeLogOut.getLoginP().getShowLocationChauffeur(), "0")) {
            btnLocateChauffeur.setEnabled(false);
            btnLocateChauffeur.setBackgroundResource(R.drawable.a3_btn_locate_chauffeur_3);
        }

        if (storeLogOut.getLoginP().getEnableLocateChauffeur().equals("1")) { // Enable = 1:Enable, 0:Disable
            btnLocateChauffeur.setVisibility(View.VISIBLE);
        } else {
            btnLocateChauffeur.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Local half of logout: resets the stored receipt, drops the cached chauffeur trip list, stops
     * the services through NOTE.stopAllMyService, and opens login with CLEAR_TOP while finishing
     * the menu. It runs after the LogOut task or directly when offline.
     */
    private void LogOutProcess() {
        MyApp store = (MyApp) A3_menu.this.getApplicationContext();

        // Reset the receipt on logout
        if (store.getReceipt_VR() != null) {
            // Only an existing receipt is replaced with an empty one; a null receipt stays null.
            store.setReceipt_VR(new Receipt_VR());
        }
        //
        store.setLocateChauffeurData(null);
        //Stop all Service
        NOTE.stopAllMyService(this);

        Intent intent = new Intent();
        intent.putExtra("isFromMenu", true);
        intent.setClass(A3_menu.this, A2_login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Back never leaves the menu directly; it goes through the logout confirmation.
     */
    @Override
    public void onBackPressed() {
        ConfirmLogin();
    }

    /**
     * Stops the GPS alert service, then logs out through the LOG_OUT task when online, whose
     * result ends in LogOutProcess whether or not the server answered, or straight through
     * LogOutProcess when offline.
     */
    public void onBackPressed_My() {
        stopService(new Intent(A3_menu.this, S2_Alert_GPS_Tracking.class));
        if (NOTE.isNetworkAvailable_NoSMS(A3_menu.this))
            new TaskProcess(LOG_OUT).execute(LOG_OUT);
        else
            this.LogOutProcess();
    }

    /**
     * Logout with an optional prompt: a blank ConfirmOnCustomerLogOut skips the dialog. Otherwise
     * isBusy keeps a second back press from opening another dialog, and only YES logs out, while
     * NO gets no listener.
     */
    private void ConfirmLogin() {
        MyApp store_Home = (MyApp) A3_menu.this.getApplicationContext();


        String Message = store_Home.getLoginP().getConfirmOnCustomerLogOut(); // ConfirmOnCustomerLogOut "If value is blank don't show Confirm."
        if (Message.trim().isEmpty())
            onBackPressed_My();
        else {
            if (!isBusy) {
                isBusy = true;
                View.OnClickListener onClickLeft_LOGIN = view -> {
                    myDialog.cancel();
                    onBackPressed_My();
                };

                // The dialog builder hands the dialog back here; it is stored for the YES handler,
                // and any cancel, including the one YES makes, clears isBusy.
                OnClickYesNoDialogInterface ocyndi = dialog -> {
                    myDialog = dialog;
                    //--------------
                    dialog.setOnCancelListener(dialog1 -> isBusy = false);
                };

                NOTE.creatMsgBoxYesNo1(this, "Confirm",
                        store_Home.getLoginP().getConfirmOnCustomerLogOut(),
                        "NO", null, "YES", onClickLeft_LOGIN, ocyndi);

            }
        }
    }

    /**
     * Maps checkSelfPermission to a boolean; a value that is neither granted nor denied throws
     * IllegalStateException.
     */
    public boolean isPermissionGranted(String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (result == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        throw new IllegalStateException("Cannot check permission " + permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MyApp app = (MyApp) this.getApplicationContext();
        ((MyApp) this.getApplicationContext()).setMessBookReturnAirport("");
        // Only the 1116 code used by every location request in onClick is handled. A denial, or an
        // empty result from a cancelled prompt, does nothing, and the user has to tap again.
        switch (requestCode) {
            case 1116: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Each flag branch repeats what the matching onClick branch does once the
                    // permission is held.
                    if (flag == 1) {
                        app.setFacebook(true);
                        if (app.getLoginP().getEnableOfficeHours() != 0)
                            new TaskProcess(LOAD_OFFICE_HOUR).execute(LOAD_OFFICE_HOUR);//Get Office Hour
                        else
                            gotoMakeReservation();
                    }

                    if (flag == 2) {
                        // permission was granted, yay! Do the
                        // location-related task you need to do.
                        if (app.getBestMyLocation() != null) {
                            new TaskProcess(GET_CURRENT_ADDRESS)
                                    .execute(GET_CURRENT_ADDRESS);
                        } else {
                            final MyProcessBar ProgressBar = new MyProcessBar(this,
                                    android.R.style.Theme_Translucent_NoTitleBar);
                            ProgressBar.show();
                            MyLocation myLocation = new MyLocation(this);
                            myLocation.getLocation(new MyLocation.LocationResult() {
                                @Override
                                public void gotLocation(Location location) {
                                    ProgressBar.dismiss();
                                    if (location != null) {
                                        // Get location
                                        MyApp store = (MyApp) getApplicationContext();
                                        store.setBestMyLocation(location);
                                        new TaskProcess(GET_CURRENT_ADDRESS)
                                                .execute(GET_CURRENT_ADDRESS);
                                    } else {
                                        OnEventDialogInterface o = new OnEventDialogInterface() {

                                            @Override
                                            public void returnDialong_ButtonLeftRight(
                                                    final Dialog dialog, Button btnLeft,
                                                    Button btnRight) {
                                                // Both a cancel and the right button clear isBusy so
                                                // the user can retry.
                                                dialog.setOnCancelListener(dialog1 -> isBusy = false);

                                                btnRight.setOnClickListener(v -> {
                                                    isBusy = false;
                                                    dialog.cancel();
                                                });
                                            }

                                        };
                                        NOTE.MsgBox_Chuan(
                                                A3_menu.this,
                                                Gravity.CENTER,
                                                "",
                                                Gravity.CENTER,
                                                "Please check your location service to allow cyreTra determine your current location.",
                                                "", "OK", o);
                                    }
                                }
                            });
                        }
                    }

                    if (flag == 3) {
                        if (app.isRestored()) {
                            app.setRestored(false);
                        }

                        if (app.getProfile() == null && this.profile != null) {
                            app.setProfile(this.profile);
                        }
                        //====
                        app.setFacebook(true);
                        Intent intent = new Intent();
                        intent.putExtra("isFromMenu", true);
                        intent.setClass(this, A7_Get_Rate.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    if (flag == 4) {
                        sTripID_For_Locate_Chauffeur = "";
                        GoToLocateChauffeur();
                    }

                    if (flag == 5) {
                        Intent intent = new Intent();
                        intent.putExtra("isFromMenu", true);
                        intent.putExtra("sTripID_For_Locate_Chauffeur", sTripID_For_Locate_Chauffeur);
                        intent.setClass(A3_menu.this, A4_trip_list.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        MyApp store_Home = (MyApp) A3_menu.this.getApplicationContext();
        // Logout is handled before the network check so it works offline.
        if (v.getId() == R.id.btnLogout) {
            ConfirmLogin();// Xac nhan logout.
            return;
        }
        // Every other button does nothing while NOTE.isNetworkAvailable reports false.
        if (!NOTE.isNetworkAvailable(A3_menu.this))
            return;
        if (v == btnMakeRes) {

            // A static backup held by the trip list screen is cleared so a new booking starts
            // without a saved payment type.
            A4_trip_list.PaymentTypeBackup = "";

            // flag is set before the busy check so that the permission result can resume this
            // button.
            flag = 1;

            if (!isBusy) {
                isBusy = true;
                if (!isPermissionGranted(ACCESS_FINE_LOCATION)) {
                    // isBusy is cleared before asking, since the prompt's answer arrives in
                    // onRequestPermissionsResult, which does not clear it.
                    isBusy = false;
                    // permission is not granted. Use another dialog to ask for
                    // permission to user. then invoke requestPermission

                    ActivityCompat.requestPermissions(this,
                            new String[]{ACCESS_FINE_LOCATION},
                            1116);

                } else {
                    store_Home.setFacebook(true);

                    if (store_Home.getLoginP().getEnableOfficeHours() != 0) {// Is_Enable_OfficeHours (0 is off; 1 is On)
                        new TaskProcess(LOAD_OFFICE_HOUR).execute(LOAD_OFFICE_HOUR); // Load Office Hour
                    } else {
                        gotoMakeReservation();
                    }
                }
            }
        } else if (v == btnPreferences) {
            if (!isBusy) {
                isBusy = true;
                Intent intent = new Intent();
                intent.putExtra("isFromMenu", true);
                intent.setClass(A3_menu.this, A5_Profile.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (v == btnGetRates) {
            flag = 3;
            if (!isBusy) {
                isBusy = true;
                if (!isPermissionGranted(ACCESS_FINE_LOCATION)) {
                    isBusy = false;
                    // permission is not granted. Use another dialog to ask for
                    // permission to user. then invoke requestPermission

                    ActivityCompat.requestPermissions(this,
                            new String[]{ACCESS_FINE_LOCATION},
                            1116);

                } else {
                    // A restored-state marker is cleared, and the profile kept in onCreate is put
                    // back when MyApp's copy is null, before the rates screen opens.
                    if (store_Home.isRestored()) {
                        store_Home.setRestored(false);
                    }

                    if (store_Home.getProfile() == null && this.profile != null) {
                        store_Home.setProfile(this.profile);
                    }
                    //====
                    store_Home.setFacebook(true);
                    Intent intent = new Intent();
                    intent.putExtra("isFromMenu", true);
                    intent.setClass(A3_menu.this, A7_Get_Rate.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (v == btnMyTrips) {
            flag = 5;
            if (!isBusy) {
                isBusy = true;
                if (!isPermissionGranted(ACCESS_FINE_LOCATION)) {
                    isBusy = false;
                    // permission is not granted. Use another dialog to ask for
                    // permission to user. then invoke requestPermission

                    ActivityCompat.requestPermissions(this,
                            new String[]{ACCESS_FINE_LOCATION},
                            1116);

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isFromMenu", true);
                    intent.putExtra("sTripID_For_Locate_Chauffeur", sTripID_For_Locate_Chauffeur);
                    intent.setClass(A3_menu.this, A4_trip_list.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        } else if (v == btnContact_us) {
            if (!isBusy) {
                isBusy = true;
                Intent intent = new Intent();
                intent.putExtra("isFromMenu", true);
                intent.setClass(A3_menu.this, A3_menu_contact_us.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (v == btnVehicle_On_Demand) {
            flag = 2;
            if (!isBusy) {
                isBusy = true;
                if (!isPermissionGranted(ACCESS_FINE_LOCATION)) {
                    isBusy = false;
                    // permission is not granted. Use another dialog to ask for
                    // permission to user. then invoke requestPermission

                    ActivityCompat.requestPermissions(this,
                            new String[]{ACCESS_FINE_LOCATION},
                            1116);

                } else {
                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    if (store_Home.getBestMyLocation() != null) {
                        // A cached location skips the fix. Otherwise MyLocation reports once
                        // through gotLocation, which dismisses the progress dialog on both
                        // outcomes and, with a location, caches it in MyApp before the lookup
                        // task.
                        new TaskProcess(GET_CURRENT_ADDRESS).execute(GET_CURRENT_ADDRESS);
                    } else {
                        MyProcessBar ProgressBar = new MyProcessBar(this,
                                android.R.style.Theme_Translucent_NoTitleBar);
                        ProgressBar.show();
                        MyLocation myLocation = new MyLocation(this);
                        myLocation.getLocation(new MyLocation.LocationResult() {
                            @Override
                            public void gotLocation(Location location) {
                                ProgressBar.dismiss();
                                if (location != null) {
                                    // Get location
                                    MyApp store = (MyApp) getApplicationContext();
                                    store.setBestMyLocation(location);
                                    new TaskProcess(GET_CURRENT_ADDRESS).execute(GET_CURRENT_ADDRESS);
                                } else {
                                    OnEventDialogInterface o = new OnEventDialogInterface() {

                                        @Override
                                        public void returnDialong_ButtonLeftRight(
                                                final Dialog dialog, Button btnLeft,
                                                Button btnRight) {
                                            dialog.setOnCancelListener(dialog1 -> isBusy = false);

                                            btnRight.setOnClickListener(v1 -> {
                                                isBusy = false;
                                                dialog.cancel();
                                            });
                                        }

                                    };
                                    NOTE.MsgBox_Chuan(
                                            A3_menu.this,
                                            Gravity.CENTER,
                                            "",
                                            Gravity.CENTER,
                                            "Please check your location service to allow cyreTra determine your current location.",
                                            "", "OK", o);
                                }
                            }
                        });
                    }
                }
            }
        } else if (v == btnViewReceipts) {
            if (!isBusy) {
                isBusy = true;
                Intent intent = new Intent();
                intent.putExtra("isFromMenu", true);
                intent.setClass(A3_menu.this, A6_Receipt_List.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (v == btnLocateChauffeur) {
            flag = 4;
            if (!isPermissionGranted(ACCESS_FINE_LOCATION)) {
                isBusy = false;
                // permission is not granted. Use another dialog to ask for
                // permission to user. then invoke requestPermission

                ActivityCompat.requestPermissions(this,
                        new String[]{ACCESS_FINE_LOCATION},
                        1116);

            } else {
                // An empty trip ID means the chooser opens with no trip preselected.
                sTripID_For_Locate_Chauffeur = "";
                GoToLocateChauffeur();
            }
        } else if (v == ivBPweb) {
            DialogBonusProgramIntroduce(A3_menu.this);
        }
    }

    /**
     * Routes the results of screens started for a result by this activity; the request code picks
     * the branch and the result code the next step.
     */
    @SuppressLint("HandlerLeak")
    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every return clears isBusy, since the screen that set it has come back.
        isBusy = false;
        MyApp store_Home = (MyApp) A3_menu.this.getApplicationContext();

        // The trip chooser returns the chosen trip in sTripID. The plain code continues with plain
        // requests and the EN code with encrypted ones, each ending at the tracking screen.
        if (requestCode == LOAD_LOCAL_CHAUFFEUR) {
            if (resultCode == Activity.RESULT_OK) {
                sTripID_For_Locate_Chauffeur = intent.getStringExtra("sTripID");
                new TaskProcess(LOAD_PASSENGER).execute(LOAD_PASSENGER);
            }
        } else if (requestCode == LOAD_LOCAL_CHAUFFEUR_EN) {
            if (resultCode == Activity.RESULT_OK) {
                sTripID_For_Locate_Chauffeur = intent.getStringExtra("sTripID");
                new TaskProcess(LOAD_PASSENGER_EN).execute(LOAD_PASSENGER_EN);
            }
        } else if (requestCode == MY_VEHICLE) {
            // A return from the tracking screen restarts the locate flow; isBackFromMyVehicle
            // makes LocateChauffeurData stop instead of reopening tracking when there is only one
            // trip.
            if (resultCode == Activity.RESULT_OK) {
                isBackFromMyVehicle = true;
                GoToLocateChauffeur();
            }
        } else if (requestCode == 15) {
            // A cancelled result for request code 15 drops the booking data held in MyApp.
            if (resultCode == Activity.RESULT_CANCELED) {
                //--Xoa Address
                store_Home.setReservation_BS(null);
                store_Home.setReservation_Backup(null);
            }
        } else if (requestCode == VEHICLE_ON_DEMAND) {
            // The on-demand screen answers in three ways: OK carries the pickup coordinates and
            // time on to BN_0_Main under request 14, CANCELED cancels the request on the server,
            // and result code 1 opens the trip list.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent_inside = new Intent();
                intent_inside.putExtra("PickupLatitude", intent.getDoubleExtra("PickupLatitude", 0));
                intent_inside.putExtra("PickupLongitude", intent.getDoubleExtra("PickupLongitude", 0));
                intent_inside.putExtra("TimeOrder", intent.getStringExtra("TimeOrder"));
                intent_inside.setClass(A3_menu.this, BN_0_Main.class);
                startActivityForResult(intent_inside, 14);
            } else if (resultCode == Activity.RESULT_CANCELED) {// Cancel
                // The cancel ID comes from the returned extra when there is one, otherwise from
                // the ReservationNow stored in MyApp by onPostExecute.
                if (intent != null) {
                    sIDcancel = intent.getStringExtra("ReqCurrID");
                    new TaskProcess(VEHICLE_ON_DEMAND_CANCEL).execute(VEHICLE_ON_DEMAND_CANCEL);
                } else {
                    sIDcancel = store_Home.getReservationNow().getReqCurrID();
                    new TaskProcess(VEHICLE_ON_DEMAND_CANCEL).execute(VEHICLE_ON_DEMAND_CANCEL);
                }
            } else if (resultCode == 1) {// Go to trip
                if (!isBusy) {
                    isBusy = true;
                    Intent intent_inside = new Intent();
                    intent_inside.putExtra("isFromMenu", true);
                    intent_inside.setClass(A3_menu.this, A4_trip_list.class);
                    intent_inside.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_inside);
                    finish();
                }
            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent_inside = new Intent();
                intent_inside.putExtra("timeBeginVOD", intent.getStringExtra("timeBeginVOD"));//No need update time.
                intent_inside.putExtra("PickupLatitude", intent.getDoubleExtra("PickupLatitude", 0));
                intent_inside.putExtra("PickupLongitude", intent.getDoubleExtra("PickupLongitude", 0));
                intent_inside.putExtra("isReload", true);
                intent_inside.setClass(A3_menu.this, BN_0_Vehicle_On_Demand.class);
                startActivityForResult(intent_inside, VEHICLE_ON_DEMAND);
            } else if (resultCode == 1) {// Go to trip

                if (intent != null) {
                    sIDcancel = intent.getStringExtra("ReqCurrID");
                    // This cancel runs on the thread pool rather than AsyncTask's default serial
                    // executor, so it does not wait behind other queued tasks.
                    new TaskProcess(VEHICLE_ON_DEMAND_CANCEL_1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VEHICLE_ON_DEMAND_CANCEL_1);
                } else {
                    sIDcancel = store_Home.getReservationNow().getReqCurrID();
                    new TaskProcess(VEHICLE_ON_DEMAND_CANCEL_1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VEHICLE_ON_DEMAND_CANCEL_1);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {// Cancel
                if (intent != null) {
                    sIDcancel = intent.getStringExtra("ReqCurrID");
                    new TaskProcess(VEHICLE_ON_DEMAND_CANCEL).execute(VEHICLE_ON_DEMAND_CANCEL);
                } else {
                    sIDcancel = store_Home.getReservationNow().getReqCurrID();
                    new TaskProcess(VEHICLE_ON_DEMAND_CANCEL).execute(VEHICLE_ON_DEMAND_CANCEL);
                }
            }
        }
    }

    /**
     * Runs inside TaskProcess.doInBackground for GET_CURRENT_ADDRESS, so the geocoder lookup stays
     * off the UI thread; the UI-thread result step then reads isHaveAddress.
     */
    private void setPickup(Location myLocation) {

        MyApp store_App = (MyApp) getApplicationContext();
        PickupLatitude = myLocation.getLatitude();
        PickupLongitude = myLocation.getLongitude();

        BS_Pudo Address_Pickup = new BS_Pudo();
        Address_Pickup.setPudoType(0);
        List<Address> addresses;
        // A lookup that finds nothing leaves no address from an earlier request.
        sAddress = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most two matches but reads only the first.
            addresses = geocoder.getFromLocation(myLocation.getLatitude(), myLocation.getLongitude(), 2);
            if (!addresses.isEmpty()) {
                Address_Pickup.setCountry(addresses.get(0).getCountryName());
                Address_Pickup.setCity(addresses.get(0).getLocality());
                Address_Pickup.setStreet(addresses.get(0).getAddressLine(0));
                // State names go through NOTE.getState; a missing state or postal code becomes an
                // empty string.
                if (addresses.get(0).getAdminArea() != null)
                    Address_Pickup.setState(NOTE.getState(addresses.get(0).getAdminArea()));
                else Address_Pickup.setState("");
                if (addresses.get(0).getPostalCode() != null)
                    Address_Pickup.setZipCode(addresses.get(0).getPostalCode());
                else Address_Pickup.setZipCode("");
                // With a null city, "12 Main St, null" becomes "12 Main St". sAddress is set only
                // here or in the fallback below. If the geocoder returns no match without
                // throwing, sAddress stays empty.
                Address_Pickup.setLandMark(sAddress = (Address_Pickup.getStreet() + ", " + Address_Pickup.getCity()).replace(", null", ""));
            }
        } catch (Exception e) {
            Log.e("error : setPickup", e.toString());
            try {
                // This fallback runs when the geocoder throws. If it also throws, sAddress stays
                // empty.
                Address_Pickup.setLandMark(sAddress = Connect.getGeoPoint(null, myLocation.getLatitude(), myLocation.getLongitude(), A3_menu.this));
            } catch (Exception e2) {
                Log.e("error 1 : setPickup", e2.toString());
            }
        }
        // The on-demand booking is rebuilt only when an address was found, and a fresh
        // Reservation_BS and BN_ReservationNow_2 replace any earlier ones in MyApp. Otherwise
        // isHaveAddress stays false and the result step shows the location message.
        if (!sAddress.trim().isEmpty()) {
            store_App.setReservation_BN(new Reservation_BS());
            store_App.setReservationNow(new BN_ReservationNow_2());
            // -- Pickup time: 5 minutes from now
            currentDate = NOTE.getDateFromCurrentDate_AddMinutes(5);
            // The pickup text uses a long form with weekday, full month name, day, year and
            // 12-hour time.
            String pickupDateTime = NOTE.convertDateToString(currentDate, "EEE MMMM dd, yyyy h:mm a");
            store_App.getReservation_BN().setPUDateTime(pickupDateTime);
            timeBeginVOD = NOTE.convertDateToString(new Date(), "MM/dd/yyyy HH:mm");
            //--

            BS_Pudo Address1 = new BS_Pudo();
            // Starting from an empty list this ends as [pickup, delivery]: a blank pickup and a
            // delivery are added, the blank pickup is removed, and the geocoded pickup is inserted
            // at index 0.
            Address1.setPudoType(0);
            store_App.getReservation_BN().getPUDO_List().add(Address1);
            //Delivery
            BS_Pudo Address2 = new BS_Pudo();
            Address2.setPudoType(2);
            store_App.getReservation_BN().getPUDO_List().add(Address2);
            //set Pickup
            store_App.getReservation_BN().getPUDO_List().remove(0);

            store_App.getReservation_BN().getPUDO_List().add(0, Address_Pickup);
            //Vehicle type:
            if (store_App.getDefaultSetting() != null)
                if (store_App.getDefaultSetting().getVehicleType() != null)
                    sVehicleID = store_App.getDefaultSetting().getVehicleType();
            // Set only after the reservation is complete; the GET_CURRENT_ADDRESS result consumes
            // it before sending the on-demand request.
            this.isHaveAddress = true;
        }
    }

    /**
     * A list of one trip goes straight to the encrypted passenger request and then to tracking;
     * two or more open A8_Locate_Chauffeur with the current trip preselected, whose choice returns
     * under LOAD_LOCAL_CHAUFFEUR_EN. After a return from tracking, one trip ends the flow instead,
     * so the user is not sent back into tracking.
     */
    @SuppressLint("Default Locale")
    private void LocateChauffeurData(final ArrayList<Trip_List_Item_Parent> trip_List_item_parents) {
        if (trip_List_item_parents.size() < 2 && this.isBackFromMyVehicle) {
            this.isBackFromMyVehicle = false;
            return;
        }
        if (trip_List_item_parents.size() < 2) {
            this.sTripID_For_Locate_Chauffeur = trip_List_item_parents.get(0).getTripID();
            new TaskProcess(LOAD_PASSENGER_EN).execute(LOAD_PASSENGER_EN);
        } else {
            Intent intent = new Intent();
            intent.putExtra("sTripID_Selected", this.sTripID_For_Locate_Chauffeur);
            intent.setClass(this, A8_Locate_Chauffeur.class);
            startActivityForResult(intent, LOAD_LOCAL_CHAUFFEUR_EN);
        }
    }

    /**
     * Reuses the trip list cached in MyApp when the previous call was within 30 seconds, otherwise
     * reloads it with LOAD_LOCAL_CHAUFFEUR_EN. datenow moves to each call's time, so calls at 0 s,
     * 20 s and 45 s load, reuse and reuse, since 45 − 20 is 25 seconds, while a call at 80 s loads
     * again. With no cached list the button is disabled.
     */
    private void GoToLocateChauffeur() {
        if (this.datenow == null) {
            this.datenow = new Date();
            new TaskProcess(LOAD_LOCAL_CHAUFFEUR_EN).execute(LOAD_LOCAL_CHAUFFEUR_EN);
        } else {
            Date now = new Date();
            long timediff = now.getTime() - this.datenow.getTime();

            if (timediff > 30000) // 30 seconds
                new TaskProcess(LOAD_LOCAL_CHAUFFEUR_EN).execute(LOAD_LOCAL_CHAUFFEUR_EN);
            else {
                MyApp app = (MyApp) A3_menu.this.getApplicationContext();
                ArrayList<Trip_List_Item_Parent> trip_List_item_parents = app.getLocateChauffeurData();
                if (trip_List_item_parents != null)
                    LocateChauffeurData(trip_List_item_parents);
                else {
                    btnLocateChauffeur.setEnabled(false);
                }
            }
            this.datenow = now;
        }
    }

    /**
     * Clears MyApp's book-return flag, then opens the booking screen with CLEAR_TOP and finishes
     * the menu; both the button and the office-hour result come through here.
     */
    private void gotoMakeReservation() {
        Intent intent = new Intent();
        intent.putExtra("isFromMenu", true);
        ((MyApp) (getApplicationContext())).setisBookReturn(false);
        intent.setClass(A3_menu.this, BS_0_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Shows the bonus program page from LoginP's document URL in a WebView inside a dialog. Only
     * the first bottom button stays visible and it closes the dialog; a spinner shows while a page
     * loads, and a load error shows an offline toast. Cancelling the dialog clears isBusy.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void DialogBonusProgramIntroduce(final Context context) {

        final Dialog DialogBonusProgramIntroduce = new Dialog(context, R.style.myDialog);
        DialogBonusProgramIntroduce.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogBonusProgramIntroduce.setContentView(R.layout.a3_dialog_bonus_program);

        Objects.requireNonNull(DialogBonusProgramIntroduce.getWindow()).getAttributes().windowAnimations = R.style.RightToCenter;
        DialogBonusProgramIntroduce.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //
        TextView tvTitle;
        Button btnBottom_1, btnBottom_2, btnBottom_3, btnBottom_4;
        btnBottom_1 = (Button) DialogBonusProgramIntroduce.findViewById(R.id.btn_bottom_1);
        btnBottom_2 = (Button) DialogBonusProgramIntroduce.findViewById(R.id.btn_bottom_2);
        btnBottom_3 = (Button) DialogBonusProgramIntroduce.findViewById(R.id.btn_bottom_3);
        btnBottom_4 = (Button) DialogBonusProgramIntroduce.findViewById(R.id.btn_bottom_4);

        btnBottom_2.setVisibility(View.INVISIBLE);
        btnBottom_3.setVisibility(View.INVISIBLE);
        btnBottom_4.setVisibility(View.INVISIBLE);
        //
        tvTitle = (TextView) DialogBonusProgramIntroduce.findViewById(R.id.tvTitle);
        tvTitle.setText("Bonus Program");
        WebView wvBonusProgram = (WebView) DialogBonusProgramIntroduce.findViewById(R.id.wvBonusProgram);
        ProgressBar progressBar = (ProgressBar) DialogBonusProgramIntroduce.findViewById(R.id.progressBar1);
        MyApp store = (MyApp) getApplicationContext();

        // Returning true after loadUrl keeps link navigation inside the dialog's WebView rather
        // than passing links to another app.
        wvBonusProgram.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(ProgressBar.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Toast.makeText(context, "The Internet connection appears to be offline.", Toast.LENGTH_LONG).show();
            }

        });
        wvBonusProgram.getSettings().setJavaScriptEnabled(true);
        wvBonusProgram.loadUrl(store.getLoginP().getBonusProgramDocumentURL());
        //
        NOTE.setTextFont(A3_menu.this, Color.BLACK, btnBottom_1);
        btnBottom_1.setOnClickListener(view -> DialogBonusProgramIntroduce.cancel());

        // Set Listener
        DialogBonusProgramIntroduce.setOnCancelListener(dialog -> isBusy = false);//Dismiss isBusy
        DialogBonusProgramIntroduce.show();
        //
    }


    /*
     * 1: LOAD_NEW_MESSAGE_COUNT_EN
     * 6: LOG_OUT
     * 222: LOAD_PASSENGER_EN
     * 5: LOAD_TRIP_DETAIL_EN
     * 18: LOAD_PASSENGER
     * 16: LOAD_TRIP_DETAIL
     * 
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {

        /**
         * Every caller in this class passes the same code here and to execute, and the background
         * step dispatches on the execute argument.
         */
        private final int CASE;
        private MyProcessBar ProgressBar;
        //--

        public TaskProcess(int CASE) {
            this.CASE = CASE;
        }

        /**
         * When offline the task is cancelled, so doInBackground is skipped and onCancelled runs;
         * the progress dialog still opens here and onCancelled dismisses it.
         */
        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(A3_menu.this))
                cancel(true);
            // ---------------------
            ProgressBar = new MyProcessBar(A3_menu.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            if (!ProgressBar.isShowing() || ProgressBar == null) {
                ProgressBar.show();
            }
        }

        /**
         * Releases what a pending task holds: dismisses the dialog and lets the timer and buttons
         * work again.
         */
        @Override
        protected void onCancelled() {
            // ---------------------
            ProgressBar.dismiss();
            stopTimer = false;
            isBusy = false;
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        /**
         * Builds one request for the code in params[0], calls the service and returns the code,
         * the separator string and the raw response, so that onPostExecute can dispatch on the
         * first part.
         */
        @Override
        protected String doInBackground(Integer... params) {
            MyApp store_Home = (MyApp) A3_menu.this.getApplicationContext();
            String ret = "";
            // sUserID here is the customer ID from getsCustomerID; the message count requests use
            // it, while other cases call getsUserID directly.
            String sUIUD = store_Home.getsUIUD();
            String sUserID = store_Home.getsCustomerID();
            String URL = store_Home.getURL(A3_menu.this);

            String WebServiceName = "";
            HashMap<String, String> hashmapParam = new HashMap<>();
            //=======================================================
            if (params[0] == LOAD_TRIP_DETAIL_EN) {
                WebServiceName = "GetReservationDetailForChauffeursEN"; // API ma hoa
                String s_encrypt = "[[ENCRYPT]]";
                //Build Param
                HashMap<String, String> hashmap = new HashMap<>();
                String sWebOption = "102";
                // Encrypted cases pass their fields as one positional string, each field followed
                // by "[[ENCRYPT]]". They then send "102_" plus the encrypted text as
                // TokenizedParams. The order follows the keys of LOAD_TRIP_DETAIL (tripID, sUIUD,
                // sUserID, iRequestFrom, employeeType) with a trailing "cyreTra" field. -1 is
                // concatenated as the text "-1".
                String sParams1 = sTripID_For_Locate_Chauffeur + s_encrypt +
                        store_Home.getsUIUD() + s_encrypt +
                        store_Home.getsUserID() + s_encrypt +
                        -1 + s_encrypt +
                        "Customer" +//employeeType
                        s_encrypt + "iLivery[[ENCRYPT]]";

                sParams1 = sWebOption + "_" + NOTE.encryptEN(sParams1);

                hashmap.put("TokenizedParams", sParams1);
                hashmapParam = hashmap;
                //=======================================================
            } else if (params[0] == LOAD_TRIP_DETAIL) {
                WebServiceName = "GetReservationDetailForChauffeurs";
                // Build Param
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("tripID", sTripID_For_Locate_Chauffeur);
                hashmap.put("sUIUD", store_Home.getsUIUD());
                hashmap.put("sUserID", store_Home.getsUserID());
                hashmap.put("iRequestFrom", "-1");
                hashmap.put("employeeType", "Customer");
                hashmapParam = hashmap;
                //=======================================================
            } else if (params[0] == LOAD_PUDO) {
                //Build Param
                WebServiceName = "getDataListFor";
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("sRequestType", "PUDOADDRESSESLIST");//Get Pick UP List
                // The value is "::" plus the trip ID, for example "::1234".
                hashmap.put("sValue", "::" + sTripID_For_Locate_Chauffeur);
                hashmapParam = hashmap;
                //=======================================================
            } else if (params[0] == 3) { // API ma hoa
                WebServiceName = "getDataListForEN";
                String sWebOption = "102";
                String sValue = "[[ENCRYPT]]PUDOADDRESSESLIST[[ENCRYPT]][[ENCRYPT]]::" + sTripID_For_Locate_Chauffeur + "[[ENCRYPT]]";

                sValue = sWebOption + "_" + NOTE.encryptEN(sValue);

                // hashmapParam is the map created at the top, so encrypted cases put into it
                // directly instead of replacing it.
                hashmapParam.put("TokenizedParams", sValue);
                //=======================================================
            } else if (params[0] == LOAD_PASSENGER) {
                WebServiceName = "getDataListFor";
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("sUIUD", store_Home.getsUIUD());
                hashmap.put("sUserID", store_Home.getsUserID());

                hashmap.put("sRequestType", "PASSENGERSLIST");
                // sValue is "DISPATCH::" plus the trip ID.
                hashmap.put("sValue", "DISPATCH::" + sTripID_For_Locate_Chauffeur);
                hashmapParam = hashmap;
                //=======================================================
            } else if (params[0] == LOAD_PASSENGER_EN) {
                // API ma hoa
                WebServiceName = "getDataListForEN";
                String sWebOption = "102";
                String sParams1, s_encrypt = "[[ENCRYPT]]";
                // Field order is UIUD, request type, user ID and value, each followed by the
                // marker; the result sent is "102_" plus the encrypted text.
                sParams1 = store_Home.getsUIUD() + s_encrypt;
                sParams1 = sParams1 + "PASSENGERSLIST" + s_encrypt;
                sParams1 = sParams1 + store_Home.getsUserID() + s_encrypt;
                sParams1 += "DISPATCH::" + sTripID_For_Locate_Chauffeur + s_encrypt;

                sParams1 = sWebOption + "_" + NOTE.encryptEN(sParams1);

                hashmapParam.put("TokenizedParams", sParams1);
                //=======================================================
            } else if (params[0] == LOAD_LOCAL_CHAUFFEUR) {
                WebServiceName = "GetReservationListOnPhone";

                //Build Param
                HashMap<String, String> hashmap = new HashMap<>();
                // Lists trips from today on with no end date and status All; every other filter is
                // empty or "0".
                hashmap.put("entityID", store_Home.getsCustomerID());

                hashmap.put("employeeType", store_Home.getEntityType());//CUSTOMER
                hashmap.put("iFarmOutIsChauffeur", "0");
                hashmap.put("sUIUD", store_Home.getsUIUD());

                hashmap.put("iTripStage", "0");
                hashmap.put("sAirportCD", "");
                hashmap.put("sFromDate", NOTE.convertDateToString(new Date(), "MM/dd/yyyy"));

                hashmap.put("sToDate", "");
                hashmap.put("sExclusiveUser", "0");
                hashmap.put("sStatusList", "All");

                hashmap.put("sGroupName", "");
                hashmap.put("sPassengerName", "");
                hashmap.put("iArchiveTrip", "0");

                hashmap.put("sLongitude", "");
                hashmap.put("sLatitude", "");
                hashmap.put("sPO", "");

                hashmap.put("sPlacedBy", "");
                hashmap.put("sTripID", "");
                hashmapParam = hashmap;
                //=======================================================
            } else if (params[0] == LOAD_LOCAL_CHAUFFEUR_EN) {
                WebServiceName = "GetReservationListOnPhoneEN";

                //Build Param encode
                String s_encrypt = "[[ENCRYPT]]";
                // Eighteen marker-ended fields whose values match the plain request's values key
                // by key in the order listed there, ending with the empty sTripID field.
                String sParams1 = store_Home.getsCustomerID() + s_encrypt;
                sParams1 += store_Home.getEntityType() + s_encrypt;//CUSTOMER
                sParams1 += "0" + s_encrypt; //iFarmOutIsChauffeur
                sParams1 += store_Home.getsUIUD() + s_encrypt;

                sParams1 += "0" + s_encrypt;//iTripStage

                sParams1 += s_encrypt;//sAirportCD
                sParams1 += NOTE.convertDateToString(new Date(), "MM/dd/yyyy") + s_encrypt;

                sParams1 += s_encrypt;//sToDate
                sParams1 += "0" + s_encrypt;
                sParams1 += "All" + s_encrypt;

                sParams1 += s_encrypt;
                sParams1 += s_encrypt;
                sParams1 += "0" + s_encrypt;//iArchiveTrip

                sParams1 += s_encrypt;
                sParams1 += s_encrypt;//sPO

                sParams1 += s_encrypt;//sPlacedBy
                sParams1 += s_encrypt;//sTripID
                sParams1 += s_encrypt;//

                String sWebOption = "102";

                sParams1 = sWebOption + "_" + NOTE.encryptEN(sParams1);

                hashmapParam.put("TokenizedParams", sParams1);
                //=======================================================
            } else if (params[0] == LOAD_NEW_MESSAGE_COUNT) {
                // sType "2:Count" with the same user as sender and receiver; the reply is read as
                // a message count by pull_parse.
                WebServiceName = "processDispatchingMessage";
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("sTripID", "");
                hashmap.put("sFromUserID", sUserID);
                hashmap.put("sToUserID", sUserID);
                //--
                hashmap.put("sMessage", "");
                hashmap.put("sType", "2:Count");
                hashmap.put("sUIUD", sUIUD);
                //--
                hashmap.put("iPriority", "3");
                hashmap.put("sDeviceToken", "");
                hashmapParam = hashmap;
                //=======================================================
            } else if (params[0] == LOAD_NEW_MESSAGE_COUNT_EN) {
                // API ma hoa
                WebServiceName = "processDispatchingMessageEN";
                String sWebOption = "102";
                String sMessage = "";
                String s_encrypt = "[[ENCRYPT]]";
                // Fields in order: empty, the user ID twice, empty, the type, sUIUD, priority "3",
                // an empty device token, and a trailing "cyreTra" field.
                String sParams1 = sMessage + s_encrypt;
                sParams1 += sUserID + s_encrypt;
                sParams1 += sUserID + s_encrypt;
                sParams1 += s_encrypt;
                sParams1 += "2:Count" + s_encrypt;//sType
                sParams1 += sUIUD + s_encrypt;
                sParams1 += "3" + s_encrypt;
                sParams1 += s_encrypt;//sDeviceToken
                sParams1 += "iLivery[[ENCRYPT]]";

                sParams1 = sWebOption + "_" + NOTE.encryptEN(sParams1);

                hashmapParam.put("TokenizedParams", sParams1);
                //============================================
            } else if (params[0] == LOG_OUT) {
                // LogOut identifies the customer by user ID with fixed entity and app values.
                WebServiceName = "LogOut";
                //Build Param
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("entityID", store_Home.getsUserID());
                hashmap.put("sEntityName", "Customer");
                hashmap.put("sEntityType", "Customer");
                hashmap.put("sAppType", "Android");
                hashmap.put("sAppName", "cyreTra");
                hashmapParam = hashmap;
                //============================================
            } else if (params[0] == VEHICLE_ON_DEMAND) {
                // Vehicle On Demand requests nest: AppType, ReqType, sUIUD and sUserID go in the
                // outer map, and the request fields go as JSON in sData. ReqType "4" with
                // ReqStatus "0" and ReqCurrID "0" creates a request; the cancel cases below send
                // ReqType "1", ReqStatus "4" and sIDcancel.
                HashMap<String, String> hashMapParam1 = new HashMap<>();

                hashmapParam.put("AppType", "1");
                hashmapParam.put("ReqType", "4");
                hashmapParam.put("sUIUD", store_Home.getsUIUD());
                hashmapParam.put("sUserID", store_Home.getsUserID());

                hashMapParam1.put("ReqCustID", store_Home.getsCustomerID());
                hashMapParam1.put("ReqLat", "" + PickupLatitude);
                hashMapParam1.put("ReqLong", "" + PickupLongitude);
                hashMapParam1.put("ReqCustAddr", sAddress); //AddressPickup
                // Numbers are sent as their Java text, so a latitude of 40.5 becomes "40.5";
                // waitTimeBookNow comes from MyApp in onCreate.
                hashMapParam1.put("ReqWaitingMinues", "" + waitTimeBookNow);
                hashMapParam1.put("ReqPickTime", NOTE.convertDateToString(currentDate, "MM/dd/yyyy HH:mm:ss"));
                hashMapParam1.put("ReqVehicleTypeID", sVehicleID);
                //--------

                hashMapParam1.put("ReqStatus", "0");
                hashMapParam1.put("ReqCurrID", "0");
                hashMapParam1.put("ReqPrevID", "0");
                hashmapParam.put("sData", Connect.buildParameterJSON(hashMapParam1));
                WebServiceName = "processReservationNow";
                //============================================
            } else if (params[0] == VEHICLE_ON_DEMAND_CANCEL) {
                HashMap<String, String> hashMapParam1 = new HashMap<>();
                hashmapParam.put("AppType", "1");
                hashmapParam.put("ReqType", "1");
                hashmapParam.put("sUIUD", store_Home.getsUIUD());
                hashmapParam.put("sUserID", store_Home.getsUserID());

                hashMapParam1.put("ReqCustID", store_Home.getsCustomerID());
                hashMapParam1.put("ReqLat", "" + PickupLatitude);
                hashMapParam1.put("ReqLong", "" + PickupLongitude);
                hashMapParam1.put("ReqCustAddr", sAddress);
                hashMapParam1.put("ReqWaitingMinues", "" + waitTimeBookNow);
                hashMapParam1.put("ReqPickTime", NOTE.convertDateToString(currentDate, "MM/dd/yyyy HH:mm:ss"));
                hashMapParam1.put("ReqVehicleTypeID", sVehicleID);
                //--------

                hashMapParam1.put("ReqStatus", "4");
                hashMapParam1.put("ReqCurrID", sIDcancel);
                hashMapParam1.put("ReqPrevID", "0");
                hashmapParam.put("sData", Connect.buildParameterJSON(hashMapParam1));
                WebServiceName = "processReservationNow";
                //============================================


            } else if (params[0] == VEHICLE_ON_DEMAND_CANCEL_1) {
                HashMap<String, String> hashMapParam1 = new HashMap<>();
                hashmapParam.put("AppType", "1");
                hashmapParam.put("ReqType", "1");
                hashmapParam.put("sUIUD", store_Home.getsUIUD());
                hashmapParam.put("sUserID", store_Home.getsUserID());

                hashMapParam1.put("ReqCustID", store_Home.getsCustomerID());
                hashMapParam1.put("ReqLat", "" + PickupLatitude);
                hashMapParam1.put("ReqLong", "" + PickupLongitude);
                hashMapParam1.put("ReqCustAddr", sAddress);
                hashMapParam1.put("ReqWaitingMinues", "" + waitTimeBookNow);
                hashMapParam1.put("ReqPickTime", NOTE.convertDateToString(currentDate, "MM/dd/yyyy HH:mm:ss"));
                hashMapParam1.put("ReqVehicleTypeID", sVehicleID);
                //--------

                hashMapParam1.put("ReqStatus", "4");
                hashMapParam1.put("ReqCurrID", sIDcancel);
                hashMapParam1.put("ReqPrevID", "0");
                hashmapParam.put("sData", Connect.buildParameterJSON(hashMapParam1));
                WebServiceName = "processReservationNow";
                //============================================
            } else if (params[0] == GET_CURRENT_ADDRESS) {
                // The location was cached in MyApp before this task started, so it is read here on
                // the background thread.
                setPickup(store_Home.getBestMyLocation());
            } else if (params[0] == LOAD_OFFICE_HOUR) {
                // Only sUIUD is sent.
                hashmapParam.put("sUIUD", sUIUD);
                WebServiceName = "processCheckBlockDateOfficeHour";
            }
            if (params[0] == GET_CURRENT_ADDRESS) {
                // Returning the code twice makes part 1 non-blank, so onPostExecute reaches the
                // GET_CURRENT_ADDRESS branch, which then checks isHaveAddress.
                return params[0] + "\u00ef\u00bf\u00bd" + params[0];
            }
            // Vehicle On Demand requests go through the VOD connection
            if (params[0] == VEHICLE_ON_DEMAND || params[0] == VEHICLE_ON_DEMAND_CANCEL
                    || params[0] == VEHICLE_ON_DEMAND_CANCEL_1) {
                // The on-demand codes go through VODconnect, and onPostExecute decrypts their
                // replies with VODconnect.decrypt; all other codes use Connect.
                ret = VODconnect.WebService(URL, WebServiceName, hashmapParam);
            } else {
                ret = Connect.WebService(URL, WebServiceName, hashmapParam);
            }

            return params[0] + "\u00ef\u00bf\u00bd" + ret;
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog, frees the timer and buttons,
         * then splits the result at the separator: part 0 is the task code as text and part 1 the
         * response. Because split drops trailing empty strings, a LOG_OUT result with an empty
         * reply gives one part and goes to the else branch. Any exception, including a parse
         * error, is only logged.
         */
        @Override
        protected void onPostExecute(String result) {

            //--
            if (ProgressBar != null && ProgressBar.isShowing())
                ProgressBar.dismiss();
            stopTimer = false;
            isBusy = false;

            try {
                String s_Host_respond[] = result.split("\u00ef\u00bf\u00bd");
                if (s_Host_respond.length > 1 && !s_Host_respond[1].trim().isEmpty()) {
                    // LOAD_NEW_MESSAGE_COUNT has its own if, separate from the else-if chain that
                    // starts with the _EN code below; both show the badge only for a count above
                    // 0.
                    if (s_Host_respond[0].equals(LOAD_NEW_MESSAGE_COUNT + "")) {
                        int count = pull_parse.parserNewMessageCount(s_Host_respond[1]);
                        if (tvNewMessageCount != null) {
                            if (count > 0) {
                                tvNewMessageCount.setText(count + "");
                                tvNewMessageCount.setVisibility(View.VISIBLE);
                            } else {
                                tvNewMessageCount.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (s_Host_respond[0].equals(LOAD_NEW_MESSAGE_COUNT_EN + "")) {
                        int count = pull_parse.parserNewMessageCount(s_Host_respond[1]);
                        if (tvNewMessageCount != null) {
                            if (count > 0) {
                                tvNewMessageCount.setText(count + "");
                                tvNewMessageCount.setVisibility(View.VISIBLE);
                            } else {
                                tvNewMessageCount.setVisibility(View.GONE);
                            }
                        }
                    } else if (s_Host_respond[0].equals(LOAD_LOCAL_CHAUFFEUR + "")) {
                        ArrayList<Trip_List_Item_Parent> lstTrip = Parse.parseLocateChauffeur(s_Host_respond[1]);
                        if (!lstTrip.isEmpty()) {
                            MyApp store = (MyApp) getApplicationContext();
                            store.setLocateChauffeurData(lstTrip);
                            LocateChauffeurData(lstTrip);
                        } else {
                            // The plain list request tells the user when no trips came back; the
                            // EN request below stays silent.
                            NOTE.MsgBox_Chuan(A3_menu.this, Gravity.NO_GRAVITY, "", Gravity.CENTER, "Don't have trip ID.", "OK", "", new OnEventDialogInterface() {
                                @Override
                                public void returnDialong_ButtonLeftRight(final Dialog myDialog, Button btnLeft, Button btnRight) {
                                    btnLeft.setOnClickListener(v -> myDialog.cancel());
                                }
                            });
                        }
                    } else if (s_Host_respond[0].equals(LOAD_LOCAL_CHAUFFEUR_EN + "")) {
                        ArrayList<Trip_List_Item_Parent> lstTrip = Parse.parseLocateChauffeur(s_Host_respond[1]);
                        if (!lstTrip.isEmpty()) {
                            MyApp store = (MyApp) getApplicationContext();
                            store.setLocateChauffeurData(lstTrip);
                            LocateChauffeurData(lstTrip);
                        }
                    } else if (s_Host_respond[0].equals(LOG_OUT + "")) {
                        LogOutProcess();
                    } else if (s_Host_respond[0].equals(VEHICLE_ON_DEMAND + "")) {
                        // A reservation ID other than blank or "0" is stored as the ReservationNow
                        // in MyApp, which the cancel paths later read, and opens the on-demand
                        // screen with the pickup coordinates and start time.
                        isBusy = false;
                        Log.i("VOD - Receive Message processReservationNow", VODconnect.decrypt(s_Host_respond[1]));
                        String reservationNowID = pull_parse.parseReservationNow_1(VODconnect.decrypt(s_Host_respond[1]));
                        if (!reservationNowID.trim().isEmpty() && !reservationNowID.trim().equals("0")) {
                            BN_ReservationNow_2 reservationNow = new BN_ReservationNow_2();
                            reservationNow.setReqCurrID(reservationNowID);
                            ((MyApp) getApplicationContext()).setReservationNow(reservationNow);
                            //--
                            Intent vod = new Intent();
                            vod.putExtra("PickupLatitude", PickupLatitude);
                            vod.putExtra("PickupLongitude", PickupLongitude);
                            vod.putExtra("timeBeginVOD", timeBeginVOD);
                            vod.setClass(A3_menu.this, BN_0_Vehicle_On_Demand.class);
                            A3_menu.this.startActivityForResult(vod, VEHICLE_ON_DEMAND);
                        } else {
                            DialogInterface.OnShowListener onShow = dialog -> {
                            };
                            //--
                            NOTE.creatMsgBox(A3_menu.this, Gravity.CENTER, "", "No service is available.\nPlease try again later!", "OK", onShow);
                        }
                    } else if (s_Host_respond[0].equals(VEHICLE_ON_DEMAND_CANCEL + "")) {
                        Log.i("VOD - Receive Message : ", VODconnect.decrypt(s_Host_respond[1]));
                        MyApp app = (MyApp) getApplicationContext();
                        // A cancel clears the stored on-demand reservation and resets two booking
                        // flags in MyApp.
                        app.setReservation_BN(null);
                        app.setReservationNow(null);
                        app.setAddPickupDateTime(true);
                        app.setHideAsDirected(false);
                    } else if (s_Host_respond[0].equals(VEHICLE_ON_DEMAND_CANCEL_1 + "")) {
                        Log.i("VOD Receive Message", VODconnect.decrypt(s_Host_respond[1]));
                        MyApp app = (MyApp) getApplicationContext();
                        app.setReservation_BN(null);
                        app.setReservationNow(null);
                        app.setAddPickupDateTime(true);
                        app.setHideAsDirected(false);

                        Intent intent = new Intent();
                        intent.putExtra("isFromVOD", true);
                        intent.setClass(A3_menu.this, A4_trip_list.class);
                        // The _1 cancel goes on to the trip list under request code 4.
                        A3_menu.this.startActivityForResult(intent, 4);
                    } else if (s_Host_respond[0].equals(LOAD_PASSENGER + "")) {
                        // LOAD_PASSENGER chains to LOAD_TRIP_DETAIL and the _EN code to
                        // LOAD_TRIP_DETAIL_EN; passengerInfo is kept for the booker check there.
                        passengerInfo = Parse.PassengerInfo(s_Host_respond[1]);
                        // the tracking screen's passenger photos read them from MyApp
                        ((MyApp) getApplicationContext()).setPassengerList(passengerInfo);
                        new TaskProcess(LOAD_TRIP_DETAIL).execute(LOAD_TRIP_DETAIL);
                    } else if (s_Host_respond[0].equals(LOAD_PASSENGER_EN + "")) {
                        passengerInfo = Parse.PassengerInfo(s_Host_respond[1]);
                        // the tracking screen's passenger photos read them from MyApp
                        ((MyApp) getApplicationContext()).setPassengerList(passengerInfo);
                        new TaskProcess(LOAD_TRIP_DETAIL_EN).execute(LOAD_TRIP_DETAIL_EN);
                    } else if (s_Host_respond[0].equals(LOAD_TRIP_DETAIL + "")) {
                        Trip_Detail trip_Detail = Parse.Trip_Detail(s_Host_respond[1]);
                        Intent resIntent = new Intent();
                        resIntent.putExtra("sTripID", sTripID_For_Locate_Chauffeur);
                        resIntent.putExtra("FarmStatus",trip_Detail.getFarmStatus());
                        resIntent.putExtra("TrackingMyVehicleURL","");
                        resIntent.putExtra("ChauffeurPhone", trip_Detail.getChauffeurPhone());
                        resIntent.putExtra("ChauffeurName", trip_Detail.getChauffeurName());
                        resIntent.putExtra("ChauffeurID", trip_Detail.getChauffeurID());
                        MyApp store = (MyApp) A3_menu.this.getApplicationContext();
                        // The GPS alert service is stopped before the tracking screen opens.
                        NOTE.stopMyService(A3_menu.this.getApplicationContext(), S2_Alert_GPS_Tracking.class);
                        // Kiem tra xe co la cua CUSTOMER_ID
                        resIntent.putExtra("isBooker", false);
                        // isBooker becomes true as soon as any passenger's customer ID equals the
                        // logged-in customer's; otherwise it stays false.
                        if (passengerInfo != null)
                            for (int i = 0; i < passengerInfo.size(); i++) {
                                if (passengerInfo.get(i).getCustomerID() == store.getLoginP().getCustomerID()) {
                                    resIntent.putExtra("isBooker", true);
                                    break;
                                }

                            }
                        resIntent.setClass(A3_menu.this, A4_trip_list_gps_track_vehicle.class);
                        // MY_VEHICLE brings the return back to onActivityResult, which restarts
                        // the locate flow.
                        A3_menu.this.startActivityForResult(resIntent, MY_VEHICLE);
                    } else if (s_Host_respond[0].equals(LOAD_TRIP_DETAIL_EN + "")) {
                        Trip_Detail trip_Detail = Parse.Trip_Detail(s_Host_respond[1]);
                        Intent resIntent = new Intent();
                        resIntent.putExtra("sTripID", sTripID_For_Locate_Chauffeur);
                        resIntent.putExtra("FarmStatus",trip_Detail.getFarmStatus());
                        resIntent.putExtra("TrackingMyVehicleURL","");
                        resIntent.putExtra("ChauffeurPhone", trip_Detail.getChauffeurPhone());
                        resIntent.putExtra("ChauffeurName", trip_Detail.getChauffeurName());
                        resIntent.putExtra("ChauffeurID", trip_Detail.getChauffeurID());
                        MyApp store = (MyApp) A3_menu.this.getApplicationContext();
                        NOTE.stopMyService(A3_menu.this.getApplicationContext(), S2_Alert_GPS_Tracking.class);
                        // Kiem tra xe co la cua CUSTOMER_ID
                        resIntent.putExtra("isBooker", false);
                        if (passengerInfo != null)
                            for (int i = 0; i < passengerInfo.size(); i++) {
                                if (passengerInfo.get(i).getCustomerID() == store.getLoginP().getCustomerID()) {
                                    resIntent.putExtra("isBooker", true);
                                    break;
                                }

                            }
                        resIntent.setClass(A3_menu.this, A4_trip_list_gps_track_vehicle.class);
                        A3_menu.this.startActivityForResult(resIntent, MY_VEHICLE);
                    } else if (s_Host_respond[0].equals(GET_CURRENT_ADDRESS + "")) {
                        // isHaveAddress is cleared here, so a later request needs a new successful
                        // lookup before another on-demand request goes out.
                        if (isHaveAddress) {//Kiem tra trong khi sAddress != "" moi thuc hien Book Now
                            isHaveAddress = false;
                            new TaskProcess(VEHICLE_ON_DEMAND).execute(VEHICLE_ON_DEMAND);
                        } else {
                            DialogInterface.OnShowListener onShow = dialog -> isBusy = false;
                            NOTE.creatMsgBox(A3_menu.this, Gravity.CENTER, "",
                                    "Please check your location service to allow cyreTra determine your current location.",
                                    "OK", onShow);
                        }
                    } else if (s_Host_respond[0].equals(LOAD_OFFICE_HOUR + "")) {
                        // Office hours are stored in MyApp before the booking screen opens.
                        ArrayList<OfficeHour> officeHour = Parse.BlockDateOfficeHour(s_Host_respond[1]);
                        ((MyApp) getApplicationContext()).setOfficeHour(officeHour);
                        gotoMakeReservation();
                    }
                } else {
                    // LOG_OUT logs out locally even when the server sent nothing.
                    if (s_Host_respond[0].equals(LOG_OUT + "")) {
                        LogOutProcess();
                    } else if (s_Host_respond[0].equals("0")) {
                        // A code part of "0" drops the stored on-demand reservation.
                        MyApp store = (MyApp) A3_menu.this.getApplicationContext();
                        store.setReservation_BN(null);
                        store.setReservationNow(null);
                    }
                }
            } catch (Exception e) {
                MyLog.e("error :", e.toString());
            }


        }
    }


    /**
     * Tick task run every second on the Timer thread; the counting happens there and the reload
     * decision on the UI thread.
     */
    private class TimerRefresh extends TimerTask {
        MyApp store;

        public TimerRefresh() {
            // MyApp is read once when the task is created; the tick lambda uses it on the UI
            // thread.
            store = (MyApp) A3_menu.this.getApplicationContext();
        }

        public void run() {
            // While stopTimer is true, ticks are skipped and sIndex does not advance, so a pause
            // does not count toward the 60.
            if (!stopTimer) {
                sIndex++;

                A3_menu.this.runOnUiThread(() -> {
                    // With sSeconds = 60 the count reloads once 60 ticks have passed, about every
                    // 60 seconds plus request time. A closed message box triggers the reload
                    // early. sIndex is incremented on the timer thread and tested here on the UI
                    // thread, so it may already be past 60 when this runs.
                    if (sIndex >= sSeconds || (store != null && store.isClosedBoxMessage())) {
                        // stopTimer stays true while the reload runs and is cleared by
                        // onPostExecute or onCancelled, so no second reload starts meanwhile.
                        // Offline, it is cleared at once and counting restarts from 0, so the next
                        // try comes about 60 seconds later.
                        stopTimer = true;
                        sIndex = 0;
                        store.setClosedBoxMessage(false);
                        if (NOTE.isNetworkAvailable_NoSMS(A3_menu.this)) {
                            new TaskProcess(LOAD_NEW_MESSAGE_COUNT_EN).execute(LOAD_NEW_MESSAGE_COUNT_EN);
                            MyLog.w("A3_menu - timer", "RELOAD ................................");
                        } else
                            stopTimer = false;
                    }
                });
            }
        }
    }

    /**
     * Coordinate pair of doubles for the circle layout; android.graphics.Point, which
     * LoadBannerLogo names in full, is a different type.
     */
    public static class Point {
        public double x;
        public double y;
    }
}
