/*
 * Shows flat and hourly rate lists for a trip between a pickup and a dropoff, and starts a booking
 * from a chosen row. The locations come from a reservation backup kept in the shared MyApp state.
 * BS_0_Main edits that backup when the user taps the pickup or dropoff row, and onActivityResult
 * then redraws it through LoadData_2. Pressing Get Rate may first load the customer profile, then
 * fetches route distance and duration, then sends one rate request per vehicle row in turn. Each
 * TaskProcess result fills one row and starts the next request. MyApp's Hourly_Rate records the
 * chosen mode and is reset to 0 on back and on destroy.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyreTra.Adapter.Adapter_Get_Rate;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.ZoneProfileList;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;
import com.cyreTra.Util.RouteMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for its own buttons and location rows, and receives the permission
 * result for the call button, which asks with request code 205.
 */
public class A7_Get_Rate extends A0_Activity_Setting implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Horizontal scroll offset recorded while the flat-rate list is shown; Position_2 holds the
     * same for the hourly list.
     */
    protected int Position_1;
    protected int Position_2;
    /**
     * Set from the first vehicle type returned by a vehicle-list load, and handed to each
     * Adapter_Get_Rate when an adapter is built.
     */
    public String VehicleTypeImagesLastUpdateTime;
    /**
     * Read from the launching intent, defaulting to 4; values above 4 arrive when this screen is
     * reopened from the location editor.
     */
    private int BookType;
    private boolean isFromGateRate;
    private Button btnBack, btnFlatRate, btnHourlyRate, btnGetRate, btnCall_2;
    private LinearLayout linearPickup, linearDropoff;
    /**
     * Adapter for the flat-rate list, built with the last constructor flag true; adapter1 below
     * serves the hourly list with that flag false.
     */
    private Adapter_Get_Rate adapter;
    private Adapter_Get_Rate adapter1;
    private ArrayList<ZoneProfileList> FlateRate_List;
    private ArrayList<ZoneProfileList> HourlyRate_List;
    private RelativeLayout relativeListGetRate;
    private Profile profile;


    /**
     * These values are the task codes. doInBackground and onPostExecute dispatch on them.
     */
    private final int LOAD_PROFILE = 0, LOAD_GET_RATE = 1, LOAD_VEHICLE = 2, LOAD_VEHICLE_EN = 4, GET_ROUTE = 3, LOAD_PROFILE_EN = 8;
    /**
     * Mode values kept in typeRate; ACTION_CALL doubles as the request code for the phone call
     * activity.
     */
    private final int FLAT_RATE = 5, HOURLY_RATE = 6, ACTION_CALL = 7;
    /**
     * Runtime permission name checked before placing a call; when missing, it is requested with
     * code 205, handled in onRequestPermissionsResult.
     */
    final static String CALL_PHONE = "android.permission.CALL_PHONE";
    /**
     * Count is the index of the next flat-rate row to price, so after a request is sent the row
     * awaiting its answer is Count - 1. Distance is whole miles and Duration the route duration,
     * both sent with every rate request and reset to 0 when a new Get Rate starts.
     */
    private int typeRate = FLAT_RATE, Count, Distance, Duration;
    /**
     * Request code for the booking screen; its results are the only ones that can close this
     * screen or restart the rate requests.
     */
    private final int BOOK_NOW = 10;
    /**
     * sData_GET_RATE_1 holds the pickup and dropoff part of the request; sData_GET_RATE_2 adds one
     * vehicle's details and is read by the LOAD_GET_RATE task.
     */
    private String sData_GET_RATE_2, sData_GET_RATE_1;
    /**
     * noRate starts true for each Get Rate and turns false once any row returns a rate that is
     * neither empty nor "0"; if it is still true after the last row, the switch-to-hourly message
     * may appear.
     */
    private boolean isCancelOrder, noRate = true;
    /**
     * Guards the call, location and booking actions against a second tap while a dialog or child
     * screen is open; each path clears it on cancel or on return.
     */
    private boolean isBusy = false;
    /**
     * LocationA and LocationB are the route endpoints passed to Connect.getRoute: street, city,
     * state and zip joined by commas, or just an airport code.
     */
    private String LocationA, LocationB, Phone = "";
    /**
     * isReload forces Load_ListView to rebuild the flat adapter with emptied rates after the
     * locations change.
     */
    private boolean isFirstLoadFlatRate = true, isReload = false;
    /**
     * Last pickup and dropoff texts that triggered a list reload; LoadData_2 compares them with
     * the current texts to skip reloading when nothing changed.
     */
    private String backupString_PU = "", backupString_DO = "";
    private TextView tvGetRateNote2, tvPickup1, tvPickup2, tvPickup3, tvDropoff1, tvDropoff2, tvDropoff3;
    private ListView lvGetRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or Android throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a7_get_rate);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        // Views must be bound here before any LoadData call, because those methods write to the
        // text views and buttons.
        getComponent();

        final MyApp appState = ((MyApp) getApplicationContext());
        appState.setMessBookReturnAirport("");

        // isFirstLoadFlatRate is still at its initial true here, so any backup left by an earlier
        // visit is dropped along with the mode and reservation, and the screen starts with empty
        // locations.
        if (appState.getReservation_BS_Backup_For_GetRate() != null && isFirstLoadFlatRate) {
            appState.setHourly_Rate(0);
            appState.setReservation_BS(null);
            appState.setReservation_BS_Backup_For_GetRate(null);
        }

        appState.setisBookReturn(false);
        appState.setExitMakeReservation(false);

        profile = appState.getProfile();

        // After a restored app state only the display is rebuilt; the vehicle list is not
        // reloaded.
        if (appState.isRestored()) {
            appState.setRestored(false);
            LoadData();
        } else {
            final Intent intent = getIntent();
            isFromGateRate = intent.getBooleanExtra("isFromGateRate", false);
            BookType = intent.getIntExtra("BookType", 4);

            // A BookType above 4 together with isFromGateRate means the intent came from the
            // location editor, which this screen starts with BookType 5 or 6; the vehicle list is
            // then not fetched again. Any other launch loads vehicle types in the background while
            // the lists are drawn.
            if (BookType > 4 && isFromGateRate) {
                LoadData();
            } else {
                new TaskProcess().execute(LOAD_VEHICLE_EN);
                LoadData();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("onPause", "onPause");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a child screen releases the busy guard taken before it was started.
        isBusy = false;
        if (requestCode == BOOK_NOW) {
            if (resultCode == NOTE.BOOK_SUCCESSFULLY) {
                // A completed booking closes this screen as well, through the same cleanup and
                // menu navigation as the back button.
                onBackPressed();
            } else if (resultCode == NOTE.RESULT_BACK_GET_RATE) {
                final MyApp appState = ((MyApp) getApplicationContext());
                // Returning from booking with the back-to-rates result stamps a new quote time and
                // requests fresh rates, since the old ones may have expired.
                appState.setTimeChooseGetRate(new Date());
                isBusy = false;
                onClickGetRate();
            }
        } else {
            // Results for any other request code, which includes the pickup and dropoff editors (5
            // and 6) and the phone call, redraw the locations from the shared backup.
            LoadData_2();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("onStart", "onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the mode and both reservation objects so the next screen does not inherit a
        // half-edited trip from this one.
        final MyApp appState = ((MyApp) getApplicationContext());
        appState.setHourly_Rate(0);
        appState.setReservation_BS(null);
        appState.setReservation_BS_Backup_For_GetRate(null);
    }


    /**
     * Returns true for granted, false for denied, and throws for any other value that
     * checkSelfPermission might return.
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

    /**
     * Redraws the pickup and dropoff from the shared backup's stop list and rebuilds the request
     * prefix. It does nothing without a backup or with an empty list. The first stop is the pickup
     * and the last is the dropoff, so stops in between are ignored. The rate list is reloaded only
     * when the shown texts differ from the last ones used.
     */
    private void LoadData_2() {
        final MyApp appState = ((MyApp) getApplicationContext());
        if (appState.getReservation_BS_Backup_For_GetRate() == null) return;
        if (appState.getReservation_BS_Backup_For_GetRate().getPUDO_List() != null && appState.getReservation_BS_Backup_For_GetRate().getPUDO_List().size() != 0) {
            final BS_Pudo pudo_A = appState.getReservation_BS_Backup_For_GetRate().getPUDO_List().get(0);
            final BS_Pudo pudo_B = appState.getReservation_BS_Backup_For_GetRate().getPUDO_List().get(appState.getReservation_BS_Backup_For_GetRate().getPUDO_List().size() - 1);

            String sA = "", sB = "";
            // A street stop shows its landmark text and routes by its full address. An airport
            // stop shows its code, or "code - name" when a name exists, and routes by the code
            // alone.
            if (!pudo_A.isAirportAddress()) {
                LocationA = pudo_A.getStreet() + "," + pudo_A.getCity() + "," + pudo_A.getState() + "," + pudo_A.getZipCode();
                sA = pudo_A.getLandMark();
            } else {
                // A stop of type 2 uses its departure airport fields; any other type uses its
                // arrival airport fields.
                if (pudo_A.getPudoType() == 2) {
                    if (pudo_A.getDepAirportName().equals("")) {
                        LocationA = pudo_A.getDepAirportCode();
                        sA = pudo_A.getDepAirportCode();
                    } else {
                        LocationA = pudo_A.getDepAirportCode();
                        sA = pudo_A.getDepAirportCode() + " - " + pudo_A.getDepAirportName();
                    }

                } else {
                    if (pudo_A.getArrAirportName().equals("")) {
                        LocationA = pudo_A.getArrAirportCode();
                        sA = pudo_A.getArrAirportCode();
                    } else {
                        LocationA = pudo_A.getArrAirportCode();
                        sA = pudo_A.getArrAirportCode() + " - " + pudo_A.getArrAirportName();
                    }
                }
            }

            // A blank display text leaves the row as it was, so tvPickup3 keeps its previous
            // value.
            if (!sA.trim().equals("")) {
                showTextView(tvPickup1, tvPickup2, tvPickup3, "Pickup Location", "Pick up", sA);
            }

            if (!pudo_B.isAirportAddress()) {
                LocationB = pudo_B.getStreet() + "," + pudo_B.getCity() + "," + pudo_B.getState() + "," + pudo_B.getZipCode();
                sB = pudo_B.getLandMark();
            } else {
                if (pudo_B.getPudoType() == 2) {
                    if (pudo_B.getDepAirportName().equals("")) {
                        sB = pudo_B.getDepAirportCode();
                        LocationB = pudo_B.getDepAirportCode();
                    } else {
                        sB = pudo_B.getDepAirportCode() + " - " + pudo_B.getDepAirportName();
                        LocationB = pudo_B.getDepAirportCode();
                    }

                } else {
                    if (pudo_B.getArrAirportName().equals("")) {
                        sB = pudo_B.getArrAirportCode();
                        LocationB = pudo_B.getArrAirportCode();
                    } else {
                        sB = pudo_B.getArrAirportCode() + " - " + pudo_B.getArrAirportName();
                        LocationB = pudo_B.getArrAirportCode();
                    }
                }
            }
            if (!sB.trim().equals("")) {
                showTextView(tvDropoff1, tvDropoff2, tvDropoff3, "Dropoff Location", "Drop off", sB);
            }

            // Builds the location prefix as pickup fields, then [$], then dropoff fields, each
            // group being city[!]state[!]zip[!]airport. For a street pickup in Austin, TX 78701
            // and a dropoff at airport ABC this gives "Austin[!]TX[!]78701[!][$][!][!][!]ABC". The
            // pickup side tests the arrival code and the dropoff side the departure code.
            if (pudo_A.getArrAirportCode().equals("")) {
                sData_GET_RATE_1 = String.format("%s[!]%s[!]%s[!]%s[$]", pudo_A.getCity(), pudo_A.getState(), pudo_A.getZipCode(), pudo_A.getArrAirportCode());
            } else {
                sData_GET_RATE_1 = String.format("[!][!][!]%s[$]", pudo_A.getArrAirportCode());
            }

            if (pudo_B.getDepAirportCode().equals("")) {
                sData_GET_RATE_1 += String.format("%s[!]%s[!]%s[!]%s", pudo_B.getCity(), pudo_B.getState(), pudo_B.getZipCode(), pudo_B.getDepAirportCode());
            } else {
                sData_GET_RATE_1 += String.format("[!][!][!]%s", pudo_B.getDepAirportCode());
            }

            // Unchanged texts end the method here, so the lists keep their current rates; changed
            // texts set isReload so the flat list is rebuilt with emptied rates.
            if (!backupString_PU.equals(tvPickup3.getText().toString()) || !backupString_DO.equals(tvDropoff3.getText().toString())) {
                isReload = true;
            } else {
                return;
            }
            backupString_PU = tvPickup3.getText().toString();
            backupString_DO = tvDropoff3.getText().toString();

            // Restores the highlighted mode: Hourly_Rate 1 selects hourly, and any other value
            // selects flat.
            if (appState.getHourly_Rate() == 1) {
                typeRate = HOURLY_RATE;
                Load_ListView(HOURLY_RATE);
                btnHourlyRate.setBackgroundResource(R.drawable.btn_blue_2);
                btnFlatRate.setBackgroundResource(R.drawable.btn_blue);
            } else {
                typeRate = FLAT_RATE;
                Load_ListView(FLAT_RATE);
                btnFlatRate.setBackgroundResource(R.drawable.btn_blue_2);
                btnHourlyRate.setBackgroundResource(R.drawable.btn_blue);
            }
        }
    }

    /**
     * Fills the phone number and the note from the login data, shows the list for the stored mode,
     * then applies the stop list from the shared backup. Finally it applies the server's
     * two-character button option, which can hide one or both mode buttons.
     */
    private void LoadData() {
        final MyApp appState = ((MyApp) getApplicationContext());
        // Phone is what the call button dials, after NOTE.un_PhoneFormat strips its formatting.
        Phone = appState.getLoginP().getMyCompanyPhone();
        tvGetRateNote2.setText(appState.getLoginP().getGetRateNote());
        if (appState.getHourly_Rate() == 1) {
            typeRate = HOURLY_RATE;
            Load_ListView(HOURLY_RATE);
            btnHourlyRate.setBackgroundResource(R.drawable.btn_blue_2);
            btnFlatRate.setBackgroundResource(R.drawable.btn_blue);
        } else {
            typeRate = FLAT_RATE;
            Load_ListView(FLAT_RATE);
            btnFlatRate.setBackgroundResource(R.drawable.btn_blue_2);
            btnHourlyRate.setBackgroundResource(R.drawable.btn_blue);
        }
        LoadData_2();
        // An empty option, one shorter than two characters, or any value other than "00", "01" and
        // "10" leaves both mode buttons shown.
        String sButton_Option = appState.getLoginP().getiLivery_getrateButtonsOption();
        if (!sButton_Option.equals("")) {
            if (sButton_Option.length() < 2) {
                return;
            } else if (sButton_Option.equals("00")) {
                // "00" hides both mode buttons and the rate list; the Get Rate button stays.
                btnFlatRate.setVisibility(View.GONE);
                btnHourlyRate.setVisibility(View.GONE);
                relativeListGetRate.setVisibility(View.INVISIBLE);
                return;
            } else if (sButton_Option.equals("01")) {
                // "01" allows only hourly rates, so the Get Rate button, which only requests flat
                // rates, is hidden as well.
                btnGetRate.setVisibility(View.GONE);
                btnFlatRate.setVisibility(View.GONE);
                appState.setHourly_Rate(1);
                btnHourlyRate.setBackgroundResource(R.drawable.btn_blue);
                typeRate = HOURLY_RATE;
                Load_ListView(HOURLY_RATE);
                return;
            } else if (sButton_Option.equals("10")) {
                // "10" allows only flat rates; Hourly_Rate 2 marks flat as chosen, not just as the
                // default.
                btnGetRate.setVisibility(View.VISIBLE);
                btnHourlyRate.setVisibility(View.GONE);
                appState.setHourly_Rate(2);
                btnFlatRate.setBackgroundResource(R.drawable.btn_blue);
                typeRate = FLAT_RATE;
                Load_ListView(FLAT_RATE);
                return;
            }
        }
    }

    /**
     * Binds every view, sets the fixed captions and listeners, and puts both location rows into
     * their empty state. The bottom bar's first, third and fourth buttons serve as back, flat and
     * hourly, and its second as the call button.
     */
    private void getComponent() {
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        textView.setText("Get Rates");
        tvPickup1 = (TextView) findViewById(R.id.tvPickup1);
        tvPickup2 = (TextView) findViewById(R.id.tvPickup2);
        tvPickup3 = (TextView) findViewById(R.id.tvPickup3);
        tvDropoff1 = (TextView) findViewById(R.id.tvDropoff1);
        tvDropoff2 = (TextView) findViewById(R.id.tvDropoff2);
        tvDropoff3 = (TextView) findViewById(R.id.tvDropoff3);
        btnCall_2 = (Button) findViewById(R.id.btn_bottom_2);
        btnCall_2.setText("");
        // The call button shows only an icon above its empty text.
        btnCall_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_call_2, 0, 0);
        relativeListGetRate = (RelativeLayout) findViewById(R.id.relativeListGetRate);

        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnFlatRate = (Button) findViewById(R.id.btn_bottom_3);
        btnHourlyRate = (Button) findViewById(R.id.btn_bottom_4);
        btnGetRate = (Button) findViewById(R.id.btnGetRate);
        NOTE.setTextFont(this, Color.BLACK, btnBack, btnFlatRate, btnHourlyRate, btnGetRate);

        btnFlatRate.setBackgroundResource(R.drawable.btn_blue);
        btnHourlyRate.setBackgroundResource(R.drawable.btn_blue);
        btnFlatRate.setText("Flat Rate");
        btnHourlyRate.setText("Hourly Rate");
        btnHourlyRate.setCompoundDrawables(null, null, null, null);
        // Both mode buttons share one weighted layout, so they split the bar's width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        btnFlatRate.setLayoutParams(layoutParams);
        btnHourlyRate.setLayoutParams(layoutParams);

        // NOTE's branding checks choose a text color for the flat button that contrasts with its
        // highlighted background.
        if (NOTE.isLimoLivery(this) || NOTE.isLaCosta(this) || NOTE.isElite(this)) {
            btnFlatRate.setTextColor(Color.BLACK);
        } else if (NOTE.isGlobal(this)) {
            btnFlatRate.setTextColor(Color.WHITE);
        }

        linearPickup = (LinearLayout) findViewById(R.id.linearPickup);
        linearDropoff = (LinearLayout) findViewById(R.id.linearDropoff);
        btnBack.setOnClickListener(this);
        btnFlatRate.setOnClickListener(this);
        btnHourlyRate.setOnClickListener(this);
        linearPickup.setOnClickListener(this);
        linearDropoff.setOnClickListener(this);
        btnGetRate.setOnClickListener(this);
        btnCall_2.setOnClickListener(this);
        tvGetRateNote2 = (TextView) findViewById(R.id.tvGetRateNote2);

        lvGetRate = (ListView) findViewById(R.id.lvGetRate);
        lvGetRate.setDividerHeight(1);
        lvGetRate.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        if (typeRate == FLAT_RATE) {
                        } else {
                        }
                    }
                }
        );
        // An empty value shows only the large label, so both rows start as "Pickup Location" and
        // "Dropoff Location".
        showTextView(tvPickup1, tvPickup2, tvPickup3, "Pickup Location", "Pick up", "");
        showTextView(tvDropoff1, tvDropoff2, tvDropoff3, "Dropoff Location", "Drop off", "");

        // Scroll positions are stored per mode, so switching modes records each list's offset on
        // its own.
        lvGetRate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (typeRate == FLAT_RATE) {
                    Position_1 = lvGetRate.getScrollX();
                } else {
                    Position_2 = lvGetRate.getScrollX();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Shows either the single label s1, when s3 is empty, or the small label s2 above the value
     * s3. All three texts are set either way, so hidden views still hold current text. NOTE's
     * branding checks then recolor all six location views, whichever row was passed in, and for
     * some brands upper-case the buttons and labels.
     */
    private void showTextView(TextView textView1, TextView textView2, TextView textView3, String s1, String s2, String s3) {
        if (s3.equals("")) {
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        } else {
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            textView3.setVisibility(View.VISIBLE);
        }
        textView1.setText(s1);
        textView2.setText(s2);
        textView3.setText(s3);

        NOTE.setTextFont(this, Color.BLACK, textView1, textView2);
        NOTE.setTextFont(this, Color.BLACK, textView3);
        if (NOTE.isPontarelli(this)) {
            NOTE.setTextColorForListControl(Color.WHITE, tvDropoff1, tvDropoff2, tvDropoff3, tvPickup1, tvPickup2, tvPickup3);
            NOTE.setTextUpperCaseForListControl(btnBack, btnGetRate, btnFlatRate, btnHourlyRate, tvDropoff1, tvDropoff2, tvPickup1, tvPickup2);
        } else if (NOTE.isLimoLivery(this) || NOTE.isABC(this) || NOTE.isElite(this) || NOTE.isBoston(this) || NOTE.isAJL(this) || NOTE.isThink(this) || NOTE.isMetroCars(this) || NOTE.isUPC(this) || NOTE.isMetropolis(this) || NOTE.isMyA1(this)) {
            NOTE.setTextColorForListControl(Color.WHITE, tvDropoff1, tvDropoff2, tvDropoff3, tvPickup1, tvPickup2, tvPickup3);
        } else if (NOTE.isGlobal(this) || NOTE.isEagle(this) || NOTE.isHY(this) || NOTE.isZBest(this) || NOTE.isESS_Mobile(this) || NOTE.isGrandAvenue(this) || NOTE.isKLS(this) || NOTE.isSentinelLimo(this) || NOTE.isMoment(this)) {
            NOTE.setTextColorForListControl(Color.BLACK, tvDropoff1, tvDropoff2, tvDropoff3, tvPickup1, tvPickup2, tvPickup3);
        } else if (NOTE.isConcierge(this) || NOTE.isTristar(this) || NOTE.isGlobalLimo(this)) {
            NOTE.setTextColorForListControl(Color.BLACK, tvDropoff1, tvDropoff2, tvDropoff3, tvPickup1, tvPickup2, tvPickup3);
            NOTE.setTextUpperCaseForListControl(btnBack, btnGetRate, btnFlatRate, btnHourlyRate, tvDropoff1, tvDropoff2, tvPickup1, tvPickup2);
        }
    }

    @Override
    public void onBackPressed() {
        // Hourly_Rate 0 and the cleared backup make the next visit start in flat mode with no
        // locations.
        final MyApp appState = ((MyApp) getApplicationContext());
        appState.setHourly_Rate(0);
        if (isCancelOrder) {
            appState.setReservation_BS(null);
            appState.setReservation_Backup(null);
        }
        appState.setReservation_BS_Backup_For_GetRate(null);

        final Intent intent = new Intent();
        intent.setClass(this, A3_menu.class);
        intent.putExtra("openAnimation", false);
        // CLEAR_TOP returns to an existing menu instance instead of stacking a new one on top of
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Both adapters are emptied before finish so their data is released as this screen closes.
        if (adapter != null) {
            adapter.clearMemory();
            adapter.clear();
        }
        if (adapter1 != null) {
            adapter1.clearMemory();
            adapter1.clear();
        }
        finish();
    }

    /**
     * Prices the flat rows one at a time. Each call sends the request for row Count, then advances
     * Count; the LOAD_GET_RATE result calls back here for the next row. With three rows, calls
     * send rows 0, 1 and 2, and the fourth call resets Count to 0 and ends the chain.
     */
    private void LoadGetRate() {
        final MyApp appState = ((MyApp) getApplicationContext());
        // Without a usable flat adapter, one is built from the login's zone profile list so there
        // are rows to price.
        if (adapter == null || adapter.getData() == null) {
            ArrayList<ZoneProfileList> list = (ArrayList) appState.getLoginP().getZoneProfileList().clone();
            adapter = new Adapter_Get_Rate(this, R.layout.a7_get_rate_item, list, VehicleTypeImagesLastUpdateTime, true);
            lvGetRate.setAdapter(adapter);
        }
        ArrayList<ZoneProfileList> list = adapter.getData();
        if (Count < list.size()) {
            ZoneProfileList obj = list.get(Count);
            // The full request is the location prefix, vehicle info, distance, duration and
            // company name, joined by [$]. For example, a 12 mile, 25 duration route appends
            // "[$]info[$]12[$]25[$]name".
            sData_GET_RATE_2 = sData_GET_RATE_1 + "[$]" + obj.getVehicleTypeInfo() + "[$]" + Distance + "[$]" + Duration + "[$]" + appState.getProfile().getCompanyName();
            Log.e("GET RATE sDATA", sData_GET_RATE_2);
            new TaskProcess().execute(LOAD_GET_RATE);
            Count++;
        } else {
            Count = 0;
            // After the last row, if no row got a rate and the server supplied a message, the
            // message is shown; cancelling that dialog switches the screen to hourly mode.
            if (!appState.getLoginP().getSwitchToHourlyRateMessage().equals("") && noRate) {
                HELP.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, appState.getLoginP().getSwitchToHourlyRateMessage(), null, "OK", new OnEventDialogInterface() {
                    @Override
                    public void returnDialong_ButtonLeftRight(final Dialog dialog, Button buttonLeft, Button buttonRight) {
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog1) {
                                // Hourly mode has no Get Rate action, so the button is hidden just
                                // as in the hourly click handler.
                                btnGetRate.setVisibility(View.GONE);
                                final MyApp appState = ((MyApp) getApplicationContext());
                                appState.setHourly_Rate(1);
                                typeRate = HOURLY_RATE;
                                Load_ListView(HOURLY_RATE);
                                btnHourlyRate.setBackgroundResource(R.drawable.btn_blue_2);
                                btnFlatRate.setBackgroundResource(R.drawable.btn_blue);

                                if (NOTE.isLimoLivery(A7_Get_Rate.this) || NOTE.isLaCosta(A7_Get_Rate.this) || NOTE.isElite(A7_Get_Rate.this)) {
                                    btnHourlyRate.setTextColor(Color.BLACK);
                                    btnFlatRate.setTextColor(Color.WHITE);
                                } else if (NOTE.isGlobal(A7_Get_Rate.this)) {
                                    btnHourlyRate.setTextColor(Color.WHITE);
                                    btnFlatRate.setTextColor(Color.BLACK);
                                }
                                dialog.cancel();
                            }
                        });

                        // The right button cancels the dialog, so the switch to hourly runs
                        // through the cancel listener above.
                        buttonRight.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Back works offline; all other actions need a network, and a tap without one is ignored
        // with no message.
        if (view == btnBack) {
            onBackPressed();
            return;
        }
        if (!NOTE.isNetworkAvailable(this)) return;
        if (view == btnGetRate) {
            onClickGetRate();
            return;
        }
        if (view == btnFlatRate) {
            // Flat mode shows the Get Rate button and marks Hourly_Rate 2, as the "10" option
            // does.
            btnGetRate.setVisibility(View.VISIBLE);
            final MyApp appState = ((MyApp) getApplicationContext());
            appState.setHourly_Rate(2);
            typeRate = FLAT_RATE;
            Load_ListView(FLAT_RATE);
            btnFlatRate.setBackgroundResource(R.drawable.btn_blue_2);
            btnHourlyRate.setBackgroundResource(R.drawable.btn_blue);

            if (NOTE.isLimoLivery(A7_Get_Rate.this) || NOTE.isLaCosta(A7_Get_Rate.this) || NOTE.isElite(A7_Get_Rate.this)) {
                btnFlatRate.setTextColor(Color.BLACK);
                btnHourlyRate.setTextColor(Color.WHITE);
            } else if (NOTE.isGlobal(A7_Get_Rate.this)) {
                btnFlatRate.setTextColor(Color.WHITE);
                btnHourlyRate.setTextColor(Color.BLACK);
            }

            return;
        }

        if (view == btnHourlyRate) {
            // Hourly rates come from the login data, so no request is made and the Get Rate button
            // is hidden.
            btnGetRate.setVisibility(View.GONE);

            final MyApp appState = ((MyApp) getApplicationContext());
            appState.setHourly_Rate(1);
            this.typeRate = HOURLY_RATE;
            Load_ListView(HOURLY_RATE);
            btnHourlyRate.setBackgroundResource(R.drawable.btn_blue_2);
            btnFlatRate.setBackgroundResource(R.drawable.btn_blue);

            if (NOTE.isLimoLivery(A7_Get_Rate.this) || NOTE.isLaCosta(A7_Get_Rate.this) || NOTE.isElite(A7_Get_Rate.this)) {
                btnHourlyRate.setTextColor(Color.BLACK);
                btnFlatRate.setTextColor(Color.WHITE);
            } else if (NOTE.isGlobal(A7_Get_Rate.this)) {
                btnHourlyRate.setTextColor(Color.WHITE);
                btnFlatRate.setTextColor(Color.BLACK);
            }

            return;
        }
        // The guard covers only the call button and the location rows below; mode switches and Get
        // Rate are not blocked.
        if (isBusy) {
            return;
        }
        isBusy = true;
        if (view == btnCall_2) {
            OnEventDialogInterface onEventDialogInterface = new OnEventDialogInterface() {
                @Override
                public void returnDialong_ButtonLeftRight(final Dialog dialog, Button buttonLeft, Button buttonRight) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isBusy = false;
                        }
                    });

                    // One listener serves both dialog buttons. Only the right one dials, and both
                    // cancel the dialog, whose cancel listener clears isBusy.
                    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view == buttonRight) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(Phone)));
                                startActivityForResult(callIntent, ACTION_CALL);
                            }
                            dialog.cancel();
                        }
                    };
                    buttonLeft.setOnClickListener(clickListener);
                    buttonRight.setOnClickListener(clickListener);
                }
            };

            // Without the permission the guard is released at once and the request goes out;
            // onRequestPermissionsResult shows the same dialog when the user grants it.
            if (!isPermissionGranted(CALL_PHONE)) {
                isBusy = false;
                ActivityCompat.requestPermissions(this, new String[]{CALL_PHONE}, 205);
            } else {
                NOTE.MsgBox_Chuan(this, Gravity.NO_GRAVITY, "", Gravity.CENTER, NOTE.un_PhoneFormat(Phone), "Cancel", "Call", onEventDialogInterface);
            }

            return;
        }
        if (view == linearPickup) {
            // With both locations shown and a backup present, the editor gets a new reservation
            // holding cloned stops, so the backup stays as it was until the editor replaces it.
            if (!tvPickup3.getText().toString().trim().equals("") && !tvDropoff3.getText().toString().trim().equals("")) {
                final MyApp appState = ((MyApp) getApplicationContext());
                if (appState.getReservation_BS_Backup_For_GetRate() != null) {
                    appState.setReservation_BS(new Reservation_BS());
                    ArrayList<BS_Pudo> list_2 = new ArrayList<>();
                    for (BS_Pudo obj : appState.getReservation_BS_Backup_For_GetRate().getPUDO_List()) {
                        list_2.add(obj.clone());
                    }
                    appState.getReservation_BS().setPUDO_List(list_2);
                }
            }
            final Intent intent = new Intent();
            intent.putExtra("isFromGateRate", true);
            // BookType 5 opens the editor for the pickup and request code 5 brings its result back
            // through LoadData_2; the dropoff row uses 6 for both.
            intent.putExtra("BookType", 5);
            intent.setClass(getApplicationContext(), BS_0_Main.class);
            startActivityForResult(intent, 5);
            return;
        }
        if (view == linearDropoff) {
            if (!tvPickup3.getText().toString().trim().equals("") && !tvDropoff3.getText().toString().trim().equals("")) {
                final MyApp appState = ((MyApp) getApplicationContext());
                if (appState.getReservation_BS_Backup_For_GetRate() != null) {
                    appState.setReservation_BS(new Reservation_BS());
                    ArrayList<BS_Pudo> list_2 = new ArrayList<>();
                    for (BS_Pudo obj : appState.getReservation_BS_Backup_For_GetRate().getPUDO_List()) {
                        list_2.add(obj.clone());
                    }
                    appState.getReservation_BS().setPUDO_List(list_2);
                }
            }
            final Intent intent = new Intent();
            intent.putExtra("isFromGateRate", true);
            intent.putExtra("BookType", 6);
            intent.setClass(getApplicationContext(), BS_0_Main.class);
            startActivityForResult(intent, 6);
            return;
        }
    }

    /**
     * Stamps the quote time used later to expire flat rates, clears the counters, then starts the
     * chain. When both route ends are known, the route is fetched first, after a profile load if
     * MyApp has no profile; otherwise the rows are priced at once with distance and duration left
     * at 0.
     */
    private void onClickGetRate() {
        final MyApp appState = ((MyApp) getApplicationContext());
        appState.setTimeChooseGetRate(new Date());

        String sMess = "", sA, sB;
        noRate = true;
        if (tvPickup3.getText().toString().trim().equals("") || tvDropoff3.getText().toString().trim().equals("")) {
            sMess = "Pickup and Dropoff location can not be blank!";
        } else {
            Count = 0;
            Distance = 0;
            Duration = 0;
            sA = LocationA;
            if (sA == null || sA.equals("")) {
                LoadGetRate();
            } else {
                sB = LocationB;
                if (sB == null || sB.equals("")) {
                    LoadGetRate();
                } else {
                    // A profile kept from onCreate is put back into MyApp if the shared copy has
                    // been lost, avoiding a server round trip.
                    if (appState.getProfile() == null && this.profile != null)
                        appState.setProfile(this.profile);

                    if (appState.getProfile() == null)
                        new TaskProcess().execute(LOAD_PROFILE_EN);
                    else
                        new TaskProcess().execute(GET_ROUTE);
                }
            }

        }

        // This dialog is shown only when a location is blank; the OK button cancels it, and
        // cancelling does nothing else.
        OnEventDialogInterface onEventDialogInterface = new OnEventDialogInterface() {
            @Override
            public void returnDialong_ButtonLeftRight(final Dialog dialog, Button buttonLeft, Button buttonRight) {

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                buttonRight.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        };
        if (!sMess.equals("")) {
            NOTE.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, sMess, "", "OK", onEventDialogInterface);

        }
    }

    /**
     * Starts a booking for the row whose Book button was tapped; the button's tag holds the row
     * position as text. Hourly rows come from adapter1 and pass their minimum hours, and flat rows
     * come from adapter and pass 0.0. The screen then waits for the BOOK_NOW result.
     */
    public void onClickChooseItem(View view) {

        if (isBusy)
            return;

        isBusy = true;
        ZoneProfileList obj;
        Button btn = (Button) view.findViewById(R.id.btnBook);
        final int position = Integer.valueOf(btn.getTag().toString());

        Intent intent = new Intent();
        intent.putExtra("BookType", 4);

        if (typeRate == HOURLY_RATE) {
            obj = adapter1.getItem(position);
            intent.putExtra("MinHours", obj.getMinHours());
        } else {
            obj = adapter.getItem(position);
            intent.putExtra("MinHours", 0.0);
        }

        final MyApp appState = ((MyApp) getApplicationContext());
        appState.setMessBookReturnAirport("");
        // A flat quote expires after the row's RateIDGoodFor minutes, and a value of 0 or less
        // means it never expires. For a 15 minute limit, choosing 20 minutes after Get Rate shows
        // the dialog and requests new rates. A negative age, from the clock moving backwards, also
        // counts as expired.
        if (typeRate == FLAT_RATE) {
            long GetRateChooseTime = appState.getTimeChooseGetRate().getTime();
            long Now = new Date().getTime();

            long diff = Now - GetRateChooseTime;

            int minutes = (int) diff / 60 / 1000;
            if (minutes < 0 || (minutes > obj.getRateIDGoodFor() && obj.getRateIDGoodFor() > 0)) {
                OnEventDialogInterface onEventDialogInterface = new OnEventDialogInterface() {
                    @Override
                    public void returnDialong_ButtonLeftRight(final Dialog dialog, Button buttonLeft, Button buttonRight) {

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isBusy = false;
                                onClickGetRate();
                            }
                        });

                        buttonRight.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isBusy = false;
                                onClickGetRate();
                                dialog.dismiss();
                            }
                        });
                    }
                };
                NOTE.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, "Your rate might be change, Please request a new rate", "", "OK", onEventDialogInterface);
                return;
            }
        }
        intent.putExtra("MaxPassengers", obj.getMaxPassengers());
        intent.putExtra("VehicleTypeID", obj.getVehicleTypeID());

        // The location check runs after the expiry check, so a stale quote with blank locations
        // shows the expiry dialog first.
        if (tvPickup3.getText().toString().trim().equals("") || tvDropoff3.getText().toString().trim().equals("")) {

            String sMess = "";
            if (tvPickup3.getText().toString().trim().equals("") || tvDropoff3.getText().toString().trim().equals("")) {
                sMess = "Pickup and Dropoff location can not be blank!";
            }

            OnEventDialogInterface onEventDialogInterface = new OnEventDialogInterface() {
                @Override
                public void returnDialong_ButtonLeftRight(final Dialog dialog, Button buttonLeft, Button buttonRight) {

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isBusy = false;
                        }
                    });

                    buttonRight.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }
            };
            if (!sMess.equals(""))
                NOTE.MsgBox_Chuan(A7_Get_Rate.this, Gravity.CENTER, "", Gravity.CENTER, sMess, "", "OK", onEventDialogInterface);

            return;
        }


        // The booking screen receives fresh clones of the backup's stops in a new reservation, so
        // edits there do not change what this screen shows.
        if (appState.getReservation_BS_Backup_For_GetRate() != null) {
            appState.setReservation_BS(new Reservation_BS());
            ArrayList<BS_Pudo> list_2 = new ArrayList<>();
            for (BS_Pudo obj_Pudo : appState.getReservation_BS_Backup_For_GetRate().getPUDO_List()) {
                list_2.add(obj_Pudo.clone());
            }
            appState.getReservation_BS().setPUDO_List(list_2);
        }

        // The chosen row is shared through MyApp for the booking screen; isCancelOrder false keeps
        // onBackPressed from clearing the reservation.
        appState.setGetRate(obj);
        isCancelOrder = false;
        intent.putExtra("isFromGateRate", true);

        intent.setClass(getApplicationContext(), BS_0_Main.class);
        startActivityForResult(intent, BOOK_NOW);
    }

    /**
     * Runs one server call per execution, chosen by the task code passed as the only argument.
     * doInBackground returns the code and the reply joined by U+FFFD, and onPostExecute splits
     * them to pick the handler. Handlers chain further tasks: a profile load starts GET_ROUTE, and
     * GET_ROUTE and each rate result call LoadGetRate.
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            // Without a network the task is cancelled, but the progress bar is still created and
            // shown; onCancelled dismisses it.
            if (!NOTE.isNetworkAvailable(A7_Get_Rate.this))
                this.cancel(true);
            ProgressBar = new MyProcessBar(A7_Get_Rate.this, android.R.style.Theme_Translucent_NoTitleBar);
            // A cancelable progress bar lets the user dismiss it, but the running task keeps
            // going.
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            this.cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... a) {
            final MyApp appState = ((MyApp) getApplicationContext());
            String sUIUD = appState.getsUIUD();
            String sUserID = appState.getsUserID();
            String sCustomerID = appState.getsCustomerID();
            String wsdl = appState.getURL(A7_Get_Rate.this);
            String function = "";
            HashMap<String, String> keywords = new HashMap<>();

            if (a[0] == LOAD_PROFILE) {
                function = "getCustomerProfileOnPhone";
                keywords.put("sUIUD", sUIUD);
                keywords.put("sUserID", sUserID);
                keywords.put("sCustomerID", sCustomerID);
            } else if (a[0] == LOAD_PROFILE_EN) {
                function = "getCustomerProfileOnPhoneEN";
                // The EN variants send one encrypted "TokenizedParams" value instead of separate
                // keys. Each field is followed by the [[ENCRYPT]] separator, and the result
                // carries the "102_" prefix.
                String plainText = sCustomerID + "[[ENCRYPT]]";
                plainText += sUIUD + "[[ENCRYPT]]";
                plainText += sUserID + "[[ENCRYPT]]";
                keywords.put("TokenizedParams", "102_" + NOTE.encryptEN(plainText));
            } else if (a[0] == LOAD_VEHICLE) {
                function = "getDataListFor";
                keywords.put("sUIUD", sUIUD);
                keywords.put("sUserID", sUserID);
                keywords.put("sRequestType", "VEHICLETYPE");
            } else if (a[0] == LOAD_VEHICLE_EN) {
                function = "getDataListForEN";
                String plainText = sUIUD + "[[ENCRYPT]]";
                plainText += "VEHICLETYPE[[ENCRYPT]]";
                plainText += sUserID + "[[ENCRYPT]]";
                plainText += "[[ENCRYPT]]";
                keywords.put("TokenizedParams", "102_" + NOTE.encryptEN(plainText));
            } else if (a[0] == LOAD_GET_RATE) {
                function = "processGetRates";
                keywords.put("sUIUD", sUIUD);
                keywords.put("sUserID", sUserID);
                // Both puts use the "sUserID" key, and a HashMap keeps the later value, so the
                // service receives the prefixed user ID.
                keywords.put("sUserID", "cyreTra::" + sUserID);
                keywords.put("sRequestType", "GETZONERATES");
                keywords.put("sDataParam", sData_GET_RATE_2);
            } else if (a[0] == GET_ROUTE) {
                keywords.put("sUIUD", sUIUD);
                keywords.put("sUserID", sUserID);
                try {
                    RouteMap route = Connect.getRoute(A7_Get_Rate.this, LocationA, LocationB);
                    // metres to miles
                    Distance = (int) (route.getLength() * 0.000621371);
                    Duration = route.getDuration();
                } catch (Exception e) {
                    MyLog.e("GET Distance & Duration in Get Rates", e.toString());
                }
                // Returns "3" + U+FFFD + "3" so that the part after the separator is not empty and
                // onPostExecute reaches the GET_ROUTE branch.
                return a[0] + "\ufffd" + 3;
            }

            // A reply that is empty after the separator makes onPostExecute skip every branch,
            // which ends any chain that was in progress.
            return a[0] + "\ufffd" + Connect.WebService(wsdl, function, keywords);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            try {
                String[] arr = result.split("\ufffd");
                // Results with no separator or with an empty reply are dropped with no message.
                if (arr != null && arr.length > 1 && !arr[1].equals("")) {

                    Profile profile;
                    if (arr[0].equals("" + LOAD_PROFILE)) {
                        profile = Parse.Profile(arr[1]);
                        ((MyApp) getApplicationContext()).setProfile(profile);
                        new TaskProcess().execute(GET_ROUTE);
                    } else if (arr[0].equals("" + LOAD_PROFILE_EN)) {
                        profile = Parse.Profile(arr[1]);
                        ((MyApp) getApplicationContext()).setProfile(profile);
                        new TaskProcess().execute(GET_ROUTE);
                    } else if (arr[0].equals("" + LOAD_VEHICLE)) {
                        final ArrayList<BS_VehicleType> list = Parse.VehicleType(arr[1]);
                        if (list.size() > 0)
                            VehicleTypeImagesLastUpdateTime = list.get(0).getVehicleTypeImagesLastUpdateTime();
                    } else if (arr[0].equals("" + LOAD_VEHICLE_EN)) {
                        final ArrayList<BS_VehicleType> list = Parse.VehicleType(arr[1]);
                        if (list.size() > 0)
                            VehicleTypeImagesLastUpdateTime = list.get(0).getVehicleTypeImagesLastUpdateTime();
                    } else if (arr[0].equals("" + LOAD_GET_RATE)) {
                        final ZoneProfileList obj = Parse.Get_Rate(arr[1]);

                        // The flat adapter is told the first-load flag before the row is updated.
                        adapter.updateFirstLoad(isFirstLoadFlatRate);

                        final MyApp appState = (MyApp) getApplicationContext();

                        if (obj != null && adapter != null && adapter.getData() != null) {
                            tvGetRateNote2.setText(appState.getLoginP().getGetRateNote());

                            // Count was advanced right after this request was sent, so the row
                            // being answered is Count - 1.
                            adapter.updateItem(Count - 1, obj);
                            if (!obj.getZoneRate().equals("") && !obj.getZoneRate().equals("0"))
                                noRate = false;
                        }
                        // Continues with the next row even if the reply could not be parsed into a
                        // rate.
                        LoadGetRate();
                    } else if (arr[0].equals("" + GET_ROUTE)) {
                        LoadGetRate();
                        return;
                    }

                }
            } catch (Exception e) {
                // Any exception, including one thrown by a parser, is only logged; LoadGetRate is
                // not called, so the chain stops there.
                MyLog.e("error :", e.toString());
            }
        }
    }

    /**
     * Shows the list for the requested mode and ignores any other value. The hourly adapter is
     * built once and reused. The flat adapter is rebuilt when missing or after a location change,
     * with every row's zone rate and all-inclusive rate cleared so no stale price shows before new
     * requests.
     */
    private void Load_ListView(int loadModeRequest) {

        final MyApp appState = ((MyApp) getApplicationContext());
        if (loadModeRequest != FLAT_RATE) {
            if (loadModeRequest != HOURLY_RATE)
                return;

            if (adapter1 == null) {
                // Hourly rows come from the vehicle-type rate list when it has entries, otherwise
                // from the zone profile list.
                if (appState.getLoginP().getVehicleTypeRateList() != null
                        && appState.getLoginP().getVehicleTypeRateList().size() > 0) {
                    HourlyRate_List = (ArrayList) appState.getLoginP().getVehicleTypeRateList().clone();
                } else {
                    HourlyRate_List = (ArrayList) appState.getLoginP().getZoneProfileList().clone();
                }
                adapter1 = new Adapter_Get_Rate(this, R.layout.a7_get_rate_item, HourlyRate_List, VehicleTypeImagesLastUpdateTime, false);
            }
            lvGetRate.setAdapter(adapter1);
            return;
        }

        if (adapter == null || isReload) {
            FlateRate_List = (ArrayList) appState.getLoginP().getZoneProfileList().clone();
            isReload = false;
            for (ZoneProfileList obj : FlateRate_List) {
                obj.setZoneRate("");
                obj.setAllInclusiveRate(0);
            }
            adapter = new Adapter_Get_Rate(this, R.layout.a7_get_rate_item, FlateRate_List, VehicleTypeImagesLastUpdateTime, true);
        }
        lvGetRate.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 205 is the call permission request; on a grant the call dialog opens as it
            // would have on the first tap, and on a denial nothing happens, with isBusy already
            // cleared before the request.
            case 205: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    OnEventDialogInterface onEventDialogInterface = new OnEventDialogInterface() {
                        @Override
                        public void returnDialong_ButtonLeftRight(final Dialog dialog, Button buttonLeft, Button buttonRight) {
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isBusy = false;
                                }
                            });

                            // Same two-button handling as the call button: only the right button
                            // dials, and either button cancels, which clears isBusy.
                            android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view == buttonRight) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(Phone)));
                                        startActivityForResult(callIntent, ACTION_CALL);
                                    }
                                    dialog.cancel();
                                }
                            };
                            buttonLeft.setOnClickListener(clickListener);
                            buttonRight.setOnClickListener(clickListener);
                        }
                    };
                    NOTE.MsgBox_Chuan(this, Gravity.NO_GRAVITY, "", Gravity.CENTER, NOTE.un_PhoneFormat(Phone), "Cancel", "Call", onEventDialogInterface);
                }
            }

            break;
        }
    }

}
