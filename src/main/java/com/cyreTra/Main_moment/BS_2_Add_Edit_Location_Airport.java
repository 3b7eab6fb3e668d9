/*
 * Runs the screen that fills one airport entry of the reservation's PUDO list: airport, airline,
 * flight number, flight time, FBO and meeting procedure. onCreate reads the intent, binds the
 * views and calls Load_Data. Load_Data first gets the airport and airline lists from the local
 * JSON table or bundled assets, then fills the fields from the entry at Position. TaskProcessEN
 * downloads airports, then airlines, caches both and calls Load_Data again; it also fetches FBO
 * locations. Next validates, then writes the fields back through Save_Data_2 and Save_Data before
 * closing with a result.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.BS_Airline;
import com.cyreTra.Object.BS_Airport;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Location;
import com.cyreTra.Object.MeetingProcedures;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Util.CustomAutoComplete;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;
import com.cyreTra.Util.U001_Wheel_Date;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles every button and clickable field by comparing the view with the stored
 * fields. Load_Data can reassign btnVerify, and the comparison then follows the button that is
 * currently shown.
 */
public class BS_2_Add_Edit_Location_Airport extends A0_Activity_Setting implements OnClickListener {
    private TextView tvTitle, tvAirportHint, tvAirlineHint, tvFlightHint, tvAirportNotes, tvFlightTime, tvMeetingProcedures, tvFBO;
    private Button btnBack_, btnNext_, btnSummary_, btnCancel_Order_, btnVerify, btnPickMe, btnDelete, btnFlightTime;
    private LinearLayout frame2, frame3, linearMain;
    private FrameLayout frame1, frameFlightTime, frameMeetingProcedures, frameFBO, frameAirportNotes;
    private AutoCompleteTextView edtAirport, edtAirline;
    private CustomAutoComplete edtAirportNotes, edtMeetingProcedures, edtFBO;
    private EditText edtFlight;
    /**
     * AIRPORTS, AIRLINES and FBO are the request codes passed to TaskProcessEN. The first two are
     * also the JsonName keys of the cached rows and of hashParam. PICK_ME and VERIFY_FLIGHT are
     * startActivityForResult request codes. AddressType 2 selects the departure fields; every
     * other value selects the arrival fields.
     */
    private int BookType, Position, AddressType, AIRPORTS = 4, AIRLINES = 6, FBO = 10, PICK_ME = 0, VERIFY_FLIGHT = 1;

    private BS_Pudo pudoItem;
    private Date DateServer;
    /**
     * FormatDateTime is the text format held by btnFlightTime and the picker wheel. AirportCodeFBO
     * is set by Load_FBO and sent with the FBO request.
     */
    private String sAirportCD, FormatDateTime = "MM/dd/yyyy hh:mm a", AirportCodeFBO;
    /**
     * isHaveFBO means an FBO must be chosen, so Validate_Data then requires edtFBO.
     * isNeedUpdateDataAirlineAirport is set by Check_Data when the stored lists are older than the
     * server's time. isBusy is raised before the verify screen, the pick-me screen or the time
     * picker opens. It is lowered in onActivityResult or when the picker is cancelled.
     */
    private boolean isHaveFBO, isEdit, isNeedUpdateDataAirlineAirport, isBusy = false;

    /**
     * Cached list JSON keyed by request code as text, for example AIRPORTS + "". Check_Data fills
     * it from the database and onPostExecute adds freshly downloaded lists.
     */
    private HashMap<String, String> hashParam;
    private ArrayList<BS_Airport> AirportList;
    private ArrayList<BS_Airline> AirlineList;
    private ArrayList<Location> FPO_Data;
    private Location FBO_item_selected;
    /**
     * Set after any cancelled, empty or failed download. Check_Data then stops asking for a
     * refresh, so Load_Data uses the cached or bundled lists instead of starting another download.
     */
    public boolean isUseDataOld;
    /**
     * Handed over by the delete confirmation's OnClickYesNoDialogInterface callback so the YES
     * listener can cancel that dialog.
     */
    protected Dialog dialogT;
    private boolean isFromPickupMeUpSomeWhere, isFromPickupMeUpSomeWhereFromAirportToAirport, isFromAddStop;

    /**
     * Meeting entries offered in the drop-down, rebuilt by setValueMeet and Load_Data from the
     * login's meeting procedures plus the note entries in TempSeeNote.
     */
    ArrayList<MeetingProcedures> arrMeetingProcedures;
    private float PaddingLeft;
    private ArrayAdapter<MeetingProcedures> adapterMeetingProcedures, adapterMeetingProcedures_No_See_Note;
    protected String MeetingValue = "", MeetingText = "";
    /**
     * Note entries produced by getNoteList in the same text[$]value% form as the meeting list, and
     * appended to it. Empty means the chosen airport has no notes for the chosen airline.
     */
    private String TempSeeNote = "";
    private String NoteList = "";
    private String MeetingText_DefaultSystem = "";
    private String MeetingValue_DefaultSystem = "";
    private String MeetingText_DefaultFirstData = "";
    private String MeetingValue_DefaultFirstData = "";
    /**
     * True when no note entries exist, which makes the meeting field use the adapter without N, S
     * or SN entries.
     */
    private boolean isNo_See_Note;
    /**
     * Snapshots used to undo or detect edits. backupPUDateTime is taken in onCreate. The other
     * three are taken at the end of Load_Data for checkChangeAirportInfo.
     */
    private String backupPUDateTime = "";
    private String backupAirport = "";
    private String backupAirline = "";
    private String backupFlightNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_2_add_edit_location_airport);

        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        MyApp myApp = (MyApp) getApplicationContext();
        // A restored app whose reservation flow is flagged for exit closes this screen at once,
        // without binding views or reading data.
        if (myApp.isRestored() && myApp.isExitMakeReservation()) {
            finish();
        } else {
            PaddingLeft = NOTE.convertDpToPixel(80, this);
            // Captured before anything here can change it, so onBackPressed can put the
            // reservation pickup time back.
            backupPUDateTime = myApp.getReservation_BS().getPUDateTime();
            getIntentData();
            getComponent();
            // Load_Data runs on whatever lists are stored, and then the airport download starts.
            // When that download and the chained airline download succeed, onPostExecute calls
            // Load_Data again with the fresh lists.
            Load_Data();
            new TaskProcessEN().execute(AIRPORTS);
        }
    }//end onCreate

    /**
     * Get Intent Data
     */
    private void getIntentData() {
        Intent intent = getIntent();
        BookType = ((MyApp) getApplicationContext()).getBookType();
        AddressType = intent.getIntExtra("AddressType", 0);

        // BookType 5 forces a pickup address type (0) and BookType 6 forces 2, overriding the
        // AddressType extra.
        if (BookType == 5)
            AddressType = 0;
        else if (BookType == 6)
            AddressType = 2;
        Position = intent.getIntExtra("Position", 0);
        isEdit = intent.getBooleanExtra("isEdit", false);
        sAirportCD = intent.getStringExtra("sAirportCD");
        // Normalized to an empty string so the trim and equals calls in Load_Data can run on it.
        if (sAirportCD == null)
            sAirportCD = "";
        isFromPickupMeUpSomeWhere = intent.getBooleanExtra("isFromPickupMeUpSomeWhere", false);
        isFromPickupMeUpSomeWhereFromAirportToAirport = intent.getBooleanExtra("isFromPickupMeUpSomeWhereFromAirportToAirport", false);
        isFromAddStop = intent.getBooleanExtra("isFromAddStop", false);
    }//end getIntentData

    /**
     * Get Component from resource menu
     */
    private void getComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Airport Selection");

        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnPickMe = (Button) findViewById(R.id.btnPickMe);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnFlightTime = (Button) findViewById(R.id.btnFlightTime);

        frame1 = (FrameLayout) findViewById(R.id.frame1);
        frame2 = (LinearLayout) findViewById(R.id.frame2);
        frame3 = (LinearLayout) findViewById(R.id.frame3);
        frameFBO = (FrameLayout) findViewById(R.id.frameFBO);
        frameMeetingProcedures = (FrameLayout) findViewById(R.id.frameMeetingProcedures);
        frameFlightTime = (FrameLayout) findViewById(R.id.frameFlightTime);
        frameAirportNotes = (FrameLayout) findViewById(R.id.frameAirportNotes);

        linearMain = (LinearLayout) findViewById(R.id.linearMain);

        tvAirportHint = (TextView) findViewById(R.id.tvAirportHint);
        tvAirlineHint = (TextView) findViewById(R.id.tvAirlineHint);
        tvFlightHint = (TextView) findViewById(R.id.tvFlightHint);

        tvFBO = (TextView) findViewById(R.id.tvFBO);
        tvMeetingProcedures = (TextView) findViewById(R.id.tvMeetingProcedures);
        tvFlightTime = (TextView) findViewById(R.id.tvFlightTime);
        tvAirportNotes = (TextView) findViewById(R.id.tvAirportNotes);

        NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnVerify, btnPickMe, btnDelete, tvAirportHint, tvAirlineHint
                , tvFlightHint, tvFBO, tvMeetingProcedures, tvFlightTime, tvAirportNotes);

        edtAirport = (AutoCompleteTextView) findViewById(R.id.edtAirport);
        edtAirline = (AutoCompleteTextView) findViewById(R.id.edtAirline);
        edtFlight = (EditText) findViewById(R.id.edtFlight);
        edtFBO = (CustomAutoComplete) findViewById(R.id.edtFBO);
        edtMeetingProcedures = (CustomAutoComplete) findViewById(R.id.edtMeetingProcedures);
        edtAirportNotes = (CustomAutoComplete) findViewById(R.id.edtAirportNotes);

        btnFlightTime.setOnClickListener(this);
        edtFBO.setOnClickListener(this);
        btnBack_.setOnClickListener(this);
        btnNext_.setOnClickListener(this);
        btnSummary_.setOnClickListener(this);
        btnCancel_Order_.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnPickMe.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        edtMeetingProcedures.setOnClickListener(this);
        edtAirportNotes.setOnClickListener(this);
        // Both stay hidden until Load_Data decides from the edit state, Position and BookType.
        btnPickMe.setVisibility(View.INVISIBLE);
        btnDelete.setVisibility(View.INVISIBLE);

        edtFBO.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Save_Data copies this Location's address, airport code and verified flag into
                // the entry. FBO text that is typed but never picked leaves the earlier choice, or
                // null.
                FBO_item_selected = (Location) parent.getItemAtPosition(position);

                NOTE.hideSoftKeyboard(BS_2_Add_Edit_Location_Airport.this);
            }

        });

        edtAirline.setOnItemClickListener(//works for selected airline
                (parent, view, position, id) -> {
                    BS_Airline item = (BS_Airline) parent.getItemAtPosition(position);
                    // The picked airline code and the current airport text go to Load_FBO. The FBO
                    // list is downloaded only when that call sets isHaveFBO.
                    Load_FBO(item.getAirLineCode().trim(), edtAirport.getText().toString().trim());
                    if (isHaveFBO) {
                        new TaskProcessEN().execute(FBO);
                    }

                    NOTE.hideSoftKeyboard(BS_2_Add_Edit_Location_Airport.this);

                    MyApp m = ((MyApp) getApplicationContext());
                    String MeetingProcedures_ = m.getLoginP().getMeetingProcedures();

                    // Each login meeting entry has the form text[$]value and entries are joined by
                    // commas; Curbside[$]C splits into Curbside and C. For every entry valued N or
                    // S, in any case, TempSeeNote is rebuilt by getNoteList, so the last such
                    // entry decides it. setValueMeet then rebuilds the list for the new airline.
                    String[] tempObjMeetingProcedures = MeetingProcedures_.split(",");
                    if (tempObjMeetingProcedures.length > 0) {
                        for (String s : tempObjMeetingProcedures)//Is See Note ( Value = "N" or "S" )
                        {
                            String[] TempS = s.replace("[$]", "@").split("@");
                            if( TempS.length > 1 ){
                                if( TempS[1].equalsIgnoreCase("N") || TempS[1].equalsIgnoreCase("S") ) {
                                    TempSeeNote = getNoteList( TempS[1] );
                                }
                            }
                        }
                    }

                    setValueMeet();
                }
        );
        edtMeetingProcedures.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                MeetingProcedures mS = (MeetingProcedures) arg0.getItemAtPosition(position);
                MeetingValue = mS.getValue();
                MeetingText = mS.getText();

                showSeeNote( MeetingValue );
            }
        });

        edtAirport.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A previous FBO belongs to the old airport, so the frame, choice and flag are
                // reset before Load_FBO decides again for the new one.
                frameFBO.setVisibility(View.GONE);
                FBO_item_selected = null;
                isHaveFBO = false;
                edtFBO.setText("");

                MyApp m = ((MyApp) getApplicationContext());

                BS_Airport airport = (BS_Airport) parent.getItemAtPosition(position);
                Load_FBO(edtAirline.getText().toString().trim(), airport.getAirportCd().trim());// get data when Arr Airport select
                if (isHaveFBO) {
                    new TaskProcessEN().execute(FBO);
                }

                NOTE.hideSoftKeyboard(BS_2_Add_Edit_Location_Airport.this);

                // When the airport carries a Meet_Greet value, the meeting entry with exactly that
                // value is preselected and shown. setValueMeet, which runs last, may still replace
                // an N or S choice with a default when no notes exist.
                if( !airport.getMeet_Greet().equals("") )
                {
                    String MeetingProcedures_ = m.getLoginP().getMeetingProcedures();

                    String[] tempObjMeetingProcedures = MeetingProcedures_.split(",");
                    if (tempObjMeetingProcedures.length > 0) {
                        for (String s : tempObjMeetingProcedures )//Is See Note ( Value = "N" or "S" )
                        {
                            String[] TempS = s.replace("[$]", "@").split("@");
                            if( TempS.length > 1 ){
                                if( TempS[1].equalsIgnoreCase("N") || TempS[1].equalsIgnoreCase("S") ) {
                                    TempSeeNote = getNoteList( TempS[1] );
                                }

                                if( airport.getMeet_Greet().equals( TempS[1] ) ){
                                    MeetingText = TempS[0];
                                    MeetingValue = TempS[1];
                                    edtMeetingProcedures.setText(MeetingText);

                                    showSeeNote( MeetingValue );
                                }
                            }
                        }
                    }
                }

                setValueMeet();
            }

        });

        TextWatcher txtW1 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first text moves the centered placeholder into a left label and pads the
                // input by PaddingLeft, which is 80dp converted in onCreate. Trimmed-empty text
                // restores the placeholder.
                if (tvAirportHint.getText().toString().equals("Airport Name or Code")) {
                    tvAirportHint.setGravity(Gravity.LEFT);
                    tvAirportHint.setText("Airport");
                    edtAirport.setPadding((int) PaddingLeft, 0, 10, 0);
                }
                if (edtAirport.getText().toString().trim().equals("")) {
                    tvAirportHint.setGravity(Gravity.CENTER);
                    tvAirportHint.setText("Airport Name or Code");
                    edtAirport.setPadding(10, 0, 10, 0);

                    // Clearing the airport also drops the FBO choice, because that choice belongs
                    // to the cleared airport.
                    frameFBO.setVisibility(View.GONE);
                    FBO_item_selected = null;
                    isHaveFBO = false;
                    edtFBO.setText("");
                } else {
                    String temp = pudoItem.getOriginAirport() + " - " + pudoItem.getAirportName();
                    if (temp.equals(edtAirport.getText().toString())) {
                    } else {
                        if (btnVerify.isEnabled()) {
                        }
                    }
                }

                // Runs on every change, so the meeting list and its note entries follow the typed
                // airport.
                setValueMeet();
            }
        };

        TextWatcher txtW2 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same floating-label pattern as the airport field. Empty airline text likewise
                // hides and clears the FBO choice, because an FBO needs both airline and airport.
                if (tvAirlineHint.getText().toString().equals("Airline Name, Code or Private")) {
                    tvAirlineHint.setGravity(Gravity.LEFT);
                    tvAirlineHint.setText("Airline");
                    edtAirline.setPadding((int) PaddingLeft, 0, 10, 0);
                }
                if (edtAirline.getText().toString().equals("")) {
                    tvAirlineHint.setGravity(Gravity.CENTER);
                    tvAirlineHint.setText("Airline Name, Code or Private");
                    edtAirline.setPadding(10, 0, 10, 0);

                    frameFBO.setVisibility(View.GONE);
                    FBO_item_selected = null;
                    isHaveFBO = false;
                    edtFBO.setText("");
                } else {
                    String temp = pudoItem.getAirlineCode() + " - " + pudoItem.getAirlineName();
                    if (temp.equals(edtAirline.getText().toString())) {
                    } else {
                        if (btnVerify.isEnabled()) {
                        }
                    }
                }

                setValueMeet();
            }
        };

        TextWatcher txtW3 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Floating label for the flight number only; unlike airport and airline, a flight
                // change does not rebuild the meeting list.
                if (tvFlightHint.getText().toString().equals("Flight #")) {
                    tvFlightHint.setGravity(Gravity.LEFT);
                    tvFlightHint.setText("Flight");
                    edtFlight.setPadding((int) PaddingLeft, 0, 10, 0);
                }
                if (edtFlight.getText().toString().equals("")) {
                    tvFlightHint.setGravity(Gravity.CENTER);
                    tvFlightHint.setText("Flight #");
                    edtFlight.setPadding(10, 0, 10, 0);
                } else {
                    if (pudoItem.getFlightNum().equals(edtFlight.getText().toString())) {
                    } else {
                        if (btnVerify.isEnabled()) {
                        }
                    }
                }
            }
        };

        TextWatcher txtW4 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Floating label for the FBO field: FBO or Terminal while empty, FBO once text is
                // present.
                if (tvFBO.getText().toString().equals("FBO or Terminal")) {
                    tvFBO.setGravity(Gravity.LEFT);
                    tvFBO.setText("FBO");
                    edtFBO.setPadding((int) PaddingLeft, 0, 10, 0);
                }
                if (edtFBO.getText().toString().equals("")) {
                    tvFBO.setGravity(Gravity.CENTER);
                    tvFBO.setText("FBO or Terminal");
                    edtFBO.setPadding(10, 0, 10, 0);
                }
            }
        };

        TextWatcher txtW5 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Centered gravity marks the empty state, so this runs only on the first text
                // after empty. The input is padded by PaddingLeft + 50. The notes frame is shown
                // only for value N or S, and only while the meeting frame is visible.
                if (tvMeetingProcedures.getGravity() == Gravity.CENTER) {
                    tvMeetingProcedures.setGravity(Gravity.LEFT);
                    edtMeetingProcedures.setPadding((int) (PaddingLeft + 50), 0, 10, 0);
                    tvMeetingProcedures.setText("Meeting At");

                    if( MeetingValue.equalsIgnoreCase("N") || MeetingValue.equalsIgnoreCase("S") ) {
                        if (frameMeetingProcedures.getVisibility() == View.GONE)
                            frameAirportNotes.setVisibility( View.GONE );
                        else
                            frameAirportNotes.setVisibility(View.VISIBLE);
                    }
                    else
                        frameAirportNotes.setVisibility(View.GONE );
                }
                if (edtMeetingProcedures.getText().toString().equals("")) {
                    tvMeetingProcedures.setGravity(Gravity.CENTER);
                    edtMeetingProcedures.setPadding(10, 0, 10, 0);
                    tvMeetingProcedures.setText("Meeting Procedures");
                }
            }
        };

        TextWatcher txtW6 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the time button, padded by PaddingLeft + 120. Button is a
                // TextView, so it accepts a TextWatcher.
                if (tvFlightTime.getGravity() == Gravity.CENTER) {
                    tvFlightTime.setGravity(Gravity.LEFT);
                    btnFlightTime.setPadding((int) (PaddingLeft + 120), 0, 10, 0);
                }
                if (btnFlightTime.getText().toString().equals("")) {
                    tvFlightTime.setGravity(Gravity.CENTER);
                    btnFlightTime.setPadding(10, 0, 10, 0);
                }
            }
        };

        TextWatcher txtW7 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Floating label for the notes field: Airport Notes while empty, Notes once
                // filled.
                if (tvAirportNotes.getGravity() == Gravity.CENTER) {
                    tvAirportNotes.setGravity(Gravity.LEFT);
                    edtAirportNotes.setPadding((int) (PaddingLeft), 0, 10, 0);
                    tvAirportNotes.setText("Notes");
                }
                if (edtAirportNotes.getText().toString().equals("")) {
                    tvAirportNotes.setGravity(Gravity.CENTER);
                    edtAirportNotes.setPadding(10, 0, 10, 0);
                    tvAirportNotes.setText("Airport Notes");
                }
            }
        };

        //add textChangedListener
        edtAirportNotes.addTextChangedListener(txtW7);
        // Attached before Load_Data fills the fields, so those setText calls run the watchers and
        // float the labels just as typing would.
        edtAirport.addTextChangedListener(txtW1);//if text changed
        edtAirline.addTextChangedListener(txtW2);
        edtFlight.addTextChangedListener(txtW3);
        edtFBO.addTextChangedListener(txtW4);
        edtMeetingProcedures.addTextChangedListener(txtW5);
        btnFlightTime.addTextChangedListener(txtW6);
    }//end getComponent

    /**
     * Rebuilds arrMeetingProcedures and TempSeeNote for the current airport and airline text, then
     * repairs MeetingText and MeetingValue when an N or S choice no longer has notes behind it. It
     * reads pudoItem and AirportList, so it needs Load_Data to have set them.
     */
    private void setValueMeet(){
        MyApp m = ((MyApp) getApplicationContext());

        String MeetingProcedures_ = m.getLoginP().getMeetingProcedures();

        String[] tempObjMeetingProcedures = MeetingProcedures_.split(",");
        if (tempObjMeetingProcedures.length > 0) {
            for (String s : tempObjMeetingProcedures )//Is See Note ( Value = "N" or "S" )
            {
                String[] TempS = s.replace("[$]", "@").split("@");
                if( TempS.length > 1 ){
                    if( TempS[1].equalsIgnoreCase("N") || TempS[1].equalsIgnoreCase("S") ) {
                        TempSeeNote = getNoteList( TempS[1] );
                    }
                }
            }
        }

        // Turns the login's N values into SN, switches separators to %, and appends the note
        // entries. For example, Curb[$]C,Desk[$]N plus Door 4[$]N% becomes Curb[$]C%Desk[$]SN%Door
        // 4[$]N%. That splits into three entries, and the trailing empty piece is dropped by
        // split.
        MeetingProcedures_ = m.getLoginP().getMeetingProcedures().replace( "[$]N", "[$]SN" ).replace(",", "%" ) + "%" + TempSeeNote;   //Add See Note
        tempObjMeetingProcedures = MeetingProcedures_.split("%");

        arrMeetingProcedures = new ArrayList<>();

        if (tempObjMeetingProcedures.length > 1) {
            for (int i = 0; i < tempObjMeetingProcedures.length; i++) {
                String[] TempS = tempObjMeetingProcedures[i].replace("[$]", "@").split("@");

                if (TempS.length > 1) {
                    MeetingProcedures mp = new MeetingProcedures();
                    mp.setPos(i);
                    mp.setText(TempS[0]);
                    mp.setValue(TempS[1]);

                    // The saved Meet_greet is preselected only while note entries exist, and not
                    // when opened from pick-me-up-somewhere.
                    if( pudoItem.getMeet_greet().equals( mp.getValue() ) && !isFromPickupMeUpSomeWhere ){
                        if( !TempSeeNote.equals("") ) {
                            MeetingText = TempS[0];
                            MeetingValue = TempS[1];
                            edtMeetingProcedures.setText(MeetingText);
                        }
                    }

                    // MeetingAtDefault names the system default value. If several entries carry
                    // it, the last one wins.
                    if( m.getLoginP().getMeetingAtDefault().equals( TempS[1] ) )
                    {
                        MeetingText_DefaultSystem = TempS[0];
                        MeetingValue_DefaultSystem = TempS[1];
                    }

                    // The first parsed entry is the last-resort default.
                    if( i == 0 )
                    {
                        MeetingText_DefaultFirstData = TempS[0];
                        MeetingValue_DefaultFirstData = TempS[1];
                    }

                    // SN entries still count for preselection and defaults but are not offered.
                    // The only N entries in the list are therefore the appended notes.
                    if (! TempS[1].equalsIgnoreCase("SN"))
                        arrMeetingProcedures.add(mp);
                }
            }
        }

        //Set Default Meeting At
        if( TempSeeNote.equals( "" ) )
        {
            // Without notes, an N or S choice falls back to the login default. If that default is
            // empty, N in any case, or S, it falls back to the first parsed entry instead.
            isNo_See_Note = true;
            if( MeetingValue.equalsIgnoreCase( "N" ) || MeetingValue.equalsIgnoreCase( "S" ) )
            {
                TempSeeNote = "";
                MeetingText = MeetingText_DefaultSystem;
                MeetingValue = MeetingValue_DefaultSystem;
                edtMeetingProcedures.setText(MeetingText);
                if( MeetingValue_DefaultSystem.equals( "" ) || MeetingValue_DefaultSystem.equalsIgnoreCase( "N" ) || MeetingValue_DefaultSystem.equals( "S" ) )
                {
                    MeetingText = MeetingText_DefaultFirstData;
                    MeetingValue = MeetingValue_DefaultFirstData;
                    edtMeetingProcedures.setText(MeetingText);
                }
            }
        }
        else
            isNo_See_Note = false;

        showSeeNote( MeetingValue );
    }

    /**
     * Decides whether an FBO must be chosen, setting isHaveFBO and AirportCodeFBO without fetching
     * anything; callers start TaskProcessEN with FBO when it returns true. Each text is cut at its
     * first hyphen after " - " becomes "-", so N - Name gives N and ABC - Field gives ABC. Only an
     * airline found in AirlineList with code N, case-insensitively, qualifies. Any other airline,
     * either text empty, or an airport missing from AirportList hides the frame and clears the
     * choice.
     */
    private void Load_FBO(String AirlineSelected, String AirportSelected) {
        if (AirlineSelected.equals("") || AirportSelected.equals("")) {
            frameFBO.setVisibility(View.GONE);
            FBO_item_selected = null;
            isHaveFBO = false;
            return;
        } else {
            AirlineSelected = AirlineSelected.toString().trim().replace(" - ", "-");
            String strAirline[] = AirlineSelected.split("-");
            boolean isHasSpecialAirline = false;
            for (BS_Airline airline : AirlineList) {
                if( strAirline[0].equalsIgnoreCase(airline.getAirLineCode()) )
                {
                    if (airline.getAirLineCode().equalsIgnoreCase("N"))
                        isHasSpecialAirline = true;
                    break;
                }
            }
            if (isHasSpecialAirline) {

            } else {
                frameFBO.setVisibility(View.GONE);
                FBO_item_selected = null;
                isHaveFBO = false;
                return;
            }

            //-------------------------------------------
            AirportSelected = AirportSelected.toString().replace(" - ", "-");
            String strAirport[] = AirportSelected.split("-");
            // Each non-match resets AirportCodeFBO to empty and the match stops the loop, so
            // afterwards it holds the matching code or empty.
            for (BS_Airport airport : AirportList) {
                if (airport.getAirportCd().equalsIgnoreCase(strAirport[0])) {
                    AirportCodeFBO = airport.getAirportCd();
                    break;
                } else
                    AirportCodeFBO = "";
            }

            if (!AirportCodeFBO.equals("")) {
                isHaveFBO = true;
            } else {
                frameFBO.setVisibility(View.GONE);
                FBO_item_selected = null;
                isHaveFBO = false;
            }
        }
    }//end Load_FBO

    /**
     * Load Data
     */
    private void Load_Data() {

        // When Check_Data finds the stored lists stale, it has already started the download.
        // Returning here leaves the form unfilled until onPostExecute calls Load_Data after the
        // airline list arrives.
        Check_Data();
        if (isNeedUpdateDataAirlineAirport) {
            return;
        }

        MyApp myApp = ((MyApp) getApplicationContext());

        // pudoItem is read from the entry at Position; Save_Data writes it back to the same slot.
        pudoItem = myApp.getReservation_BS().getPUDO_List().get(Position);

        // A negative type is replaced by AddressType, including its BookType override.
        if (pudoItem.getPudoType() < 0)
            pudoItem.setPudoType(AddressType);

        // Types 0, 1 and 2 set the pick-me wording and the time label to arrival, flight and
        // departure time; any other type keeps the layout's text.
        if (pudoItem.getPudoType() == 0) {
            btnPickMe.setText("Pick me up somewhere else");
            tvFlightTime.setText("Arrival Time");
        } else if (pudoItem.getPudoType() == 1)/*Stop*/ {
            btnPickMe.setText("Stop somewhere else");
            tvFlightTime.setText("Flight Time");
        } else if (pudoItem.getPudoType() == 2)/*Dropoff*/ {
            btnPickMe.setText("Drop me off somewhere else");
            tvFlightTime.setText("Departure Time");
        }

        // When any of the three NOTE build checks holds, the pick-me button text is upper-cased.
        if( NOTE.isPontarelli( this ) || NOTE.isConcierge( this ) || NOTE.isGlobalLimo( this ) ) {
            NOTE.setTextUpperCaseForListControl( btnPickMe );
        }
        // Edit path: the form is filled from the saved entry. A type-2 entry reads the departure
        // airport fields; every other type reads the arrival fields.
        if (isEdit && !isFromPickupMeUpSomeWhere) {
            if (pudoItem.isAirportVerifyFlight()) {
                if (pudoItem.getPudoType() == 2)
                    edtAirport.setText(pudoItem.getDepAirportCode() + NOTE.getFixStringAirport(pudoItem.getDepAirportName()));
                else
                    edtAirport.setText(pudoItem.getArrAirportCode() + NOTE.getFixStringAirport(pudoItem.getArrAirportName()));

                // A verified flight hides the first verify button and shows btnVerify_2, labelled
                // Flight Verified. btnVerify is reassigned so onClick and the later enable check
                // act on the visible button.
                btnVerify.setVisibility(View.GONE);
                btnVerify = (Button) findViewById(R.id.btnVerify_2);
                btnVerify.setVisibility(View.VISIBLE);
                btnVerify.setOnClickListener(this);
                btnVerify.setText("Flight Verified");

                NOTE.setTextFont(this, Color.BLACK, btnVerify);
            } else {
                if (pudoItem.getPudoType() == 2)
                    edtAirport.setText(pudoItem.getDepAirportCode() + NOTE.getFixStringAirport(pudoItem.getDepAirportName()));
                else
                    edtAirport.setText(pudoItem.getArrAirportCode() + NOTE.getFixStringAirport(pudoItem.getArrAirportName()));
            }//end if
            if (pudoItem.getAirlineName().equals(""))
                edtAirline.setText(pudoItem.getAirlineCode());
            else
                edtAirline.setText(pudoItem.getAirlineCode() + NOTE.getFixStringAirport(pudoItem.getAirlineName()));

            // For these book types, airport and airline are looked up by exact, case-sensitive
            // code before the first hyphen and re-shown with the list names. The airport lookup
            // also sets isNo_See_Note from whether that airport has a notes list, and on a match
            // builds TempSeeNote with value N.
            if (BookType == 0 || BookType == 4 || BookType == 1
                    || BookType == 2
                    || BookType == 3
                    || BookType == 7
            ) {
                String sAirportCD_Temp[] = edtAirport.getText().toString().replace(" - ", "-").split("-");
                for (BS_Airport airport : AirportList) {
                    if (!airport.getAirportCd().equals(sAirportCD_Temp[0]))
                        continue;
                    edtAirport.setText(airport.getAirportCd() + NOTE.getFixStringAirport(airport.getName()));

                    if (!airport.getNotesList().equals("")) {
                        isNo_See_Note = false;
                        TempSeeNote = getNoteList( "N" );
                    } else
                        isNo_See_Note = true;

                    break;
                }

                sAirportCD_Temp = edtAirline.getText().toString().replace(" - ", "-").split("-");
                for (BS_Airline item : AirlineList) {
                    if (!item.getAirLineCode().equals(sAirportCD_Temp[0]))
                        continue;
                    edtAirline.setText(item.getAirLineCode() + NOTE.getFixStringAirport(item.getAirLineName()));
                    break;
                }
            }//end if

            // A saved ArrivalTime is shown first. It is then replaced by the departure or arrival
            // date-time, converted from EEE MMMM dd, yyyy hh:mm a into FormatDateTime when
            // present.
            edtFlight.setText(pudoItem.getFlightNum());
            if (!pudoItem.getArrivalTime().equals(""))
                btnFlightTime.setText(pudoItem.getArrivalTime() );

            if (pudoItem.getPudoType() == 2)//
            {
                if (!pudoItem.getDepAirportDateTime().equals(""))
                    btnFlightTime.setText(NOTE.convertStringDateToStringDateNewFormat(pudoItem.getDepAirportDateTime(), "EEE MMMM dd, yyyy hh:mm a", FormatDateTime));
            } else {
                if (!pudoItem.getArrAirportDateTime().equals(""))
                    btnFlightTime.setText(NOTE.convertStringDateToStringDateNewFormat(pudoItem.getArrAirportDateTime(), "EEE MMMM dd, yyyy hh:mm a", FormatDateTime));
            }

            // A pickup that still has no time borrows the reservation pickup time.
            if( AddressType == 0 && btnFlightTime.getText().toString().equals(""))//Get first PUDatetime when order
            {
                if (!myApp.getReservation_BS().getPUDateTime().equals(""))
                    btnFlightTime.setText(NOTE.convertStringDateToStringDateNewFormat(myApp.getReservation_BS().getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a", FormatDateTime));
            }

            // The FBO frame shows only when the entry has an airport code and its airline code is
            // N. A Location is then rebuilt from the saved address so Save_Data writes it back
            // unchanged if no new FBO is picked.
            if ((pudoItem.getDepAirportCode().equals("") && pudoItem.getArrAirportCode().equals(""))
                    || !pudoItem.getAirlineCode().trim().equalsIgnoreCase("N")
            ) {
                frameFBO.setVisibility(View.GONE);
                FBO_item_selected = null;
                isHaveFBO = false;
            } else {
                edtFBO.setText(pudoItem.getLandMark());
                frameFBO.setVisibility(View.VISIBLE);

                isHaveFBO = true;

                Location temp = new Location();
                temp.setName(pudoItem.getLandMark());
                temp.setLocationstreet(pudoItem.getStreet());
                temp.setPhone(pudoItem.getPhone());
                temp.setLocationcity(pudoItem.getCity());
                temp.setLocationstate(pudoItem.getState());
                temp.setLocationzip(pudoItem.getZipCode());
                if (AddressType == 2)
                    temp.setAirportcd(pudoItem.getDepAirportCode());
                else
                    temp.setAirportcd(pudoItem.getArrAirportCode());
                temp.setDirections(pudoItem.getDirection());
                temp.setCountry(pudoItem.getCountry());
                temp.setTerminal(pudoItem.getTerminal());
                temp.setVerified(pudoItem.isAirportVerifyFlight() ? 1 : 0);

                FBO_item_selected = temp;
            }//end if
        }
        else
        {
            frameFBO.setVisibility(View.GONE);
            FBO_item_selected = null;
            isHaveFBO = false;

            // New or pick-me path: the airport is prefilled from a code where each later rule
            // overrides the earlier ones. The order is: the departure or arrival code by
            // AddressType; the generic airport code from pick-me-up-somewhere; nothing for the
            // airport-to-airport case; and last, sAirportCD from the intent for a pickup.
            String tempCD = "";
            if (AddressType == 2)
                tempCD = pudoItem.getDepAirportCode();
            else
                tempCD = pudoItem.getArrAirportCode();

            if( isFromPickupMeUpSomeWhere )
                tempCD = pudoItem.getAirportCode();
            if( isFromPickupMeUpSomeWhereFromAirportToAirport )
                tempCD = "";

            if (!sAirportCD.trim().equals("") && AddressType == 0)
                tempCD = sAirportCD;

            // The code is looked up by exact match. An unknown code is still shown, with an empty
            // name.
            if (!tempCD.equals("")) {
                String tempName = "";
                for (BS_Airport airport : AirportList) {
                    if (!airport.getAirportCd().equals(tempCD))
                        continue;
                    tempCD = airport.getAirportCd();
                    tempName = airport.getName();
                    break;
                }
                if (!tempCD.equals("")) {
                    edtAirport.setText(tempCD + NOTE.getFixStringAirport(tempName));
                }
            }
            if (AddressType == 0)
                if (!myApp.getReservation_BS().getPUDateTime().equals(""))
                    btnFlightTime.setText(NOTE.convertStringDateToStringDateNewFormat(myApp.getReservation_BS().getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a", FormatDateTime));
        }//end if
        // Any flight-time text containing 1900 is cleared, whichever path filled it.
        if (btnFlightTime.getText().toString().indexOf("1900") != -1)
            btnFlightTime.setText("");

        // Threshold 0 lets the drop-down open with no typed characters. ArrayAdapter shows and
        // filters the items by their toString text.
        ArrayAdapter<BS_Airport> airportAdapter = new ArrayAdapter<>(this, R.layout.item_drop_down_list, AirportList);
        edtAirport.setThreshold(0);
        edtAirport.setAdapter(airportAdapter);

        ArrayAdapter<BS_Airline> airlineAdapter = new ArrayAdapter<>(this, R.layout.item_drop_down_list, AirlineList);
        edtAirline.setThreshold(0);
        edtAirline.setAdapter(airlineAdapter);

        // Builds the meeting list the same way setValueMeet does. It also builds a second list
        // with no N, S or SN entry, and it preselects the saved Meet_greet whether or not notes
        // exist.
        String MeetingProcedures_ = myApp.getLoginP().getMeetingProcedures().replace( "[$]N", "[$]SN" ).replace(",", "%" ) + "%" + TempSeeNote;   //Add See Note
        String[] tempObjMeetingProcedures = MeetingProcedures_.split("%");

        arrMeetingProcedures = new ArrayList<>();
        ArrayList<MeetingProcedures> arrMeetingProcedures_No_See_Note = new ArrayList<MeetingProcedures>();

        if (tempObjMeetingProcedures.length > 0) {

            for (int i = 0; i < tempObjMeetingProcedures.length; i++) {
                String[] TempS = tempObjMeetingProcedures[i].replace("[$]", "@").split("@");

                if (TempS.length > 1) {
                    MeetingProcedures mp = new MeetingProcedures();
                    mp.setPos(i);
                    mp.setText(TempS[0]);
                    mp.setValue(TempS[1]);

                    if (pudoItem.getMeet_greet().equals(mp.getValue()) && !isFromPickupMeUpSomeWhere) {
                        MeetingText = TempS[0];
                        MeetingValue = TempS[1];
                        edtMeetingProcedures.setText(MeetingText);
                    }

                    if( myApp.getLoginP().getMeetingAtDefault().equals( TempS[1] ) )
                    {
                        MeetingText_DefaultSystem = TempS[0];
                        MeetingValue_DefaultSystem = TempS[1];
                    }

                    if( i == 0 )
                    {
                        MeetingText_DefaultFirstData = TempS[0];
                        MeetingValue_DefaultFirstData = TempS[1];
                    }

                    if (! TempS[1].equalsIgnoreCase("SN"))
                        arrMeetingProcedures.add(mp);

                    if( !mp.getValue().equals( "N" ) && !mp.getValue().equals("S") && !mp.getValue().equals("SN"))
                        arrMeetingProcedures_No_See_Note.add( mp );
                }
            }

            showSeeNote( MeetingValue );

            // With a saved airport note and note entries available, the meeting field shows the
            // note text itself instead of the entry text; Save_Data reads it back for value N.
            if (!pudoItem.getAirportNote().equals("") && !TempSeeNote.equals( "" )) {
                edtMeetingProcedures.setText(pudoItem.getAirportNote());
            }

            if( frameAirportNotes.getVisibility() == View.VISIBLE )
            {
                if( pudoItem.getAirportNote().equals("") )
                {
                    edtAirportNotes.setText( "Please select one" );
                }
                else {
                    edtAirportNotes.setText( pudoItem.getAirportNote() );
                }
            }
        }//end if

        adapterMeetingProcedures_No_See_Note = new ArrayAdapter<>( this, R.layout.item_drop_down_multiline, R.id.item, arrMeetingProcedures_No_See_Note );
        adapterMeetingProcedures = new ArrayAdapter<>( this, R.layout.item_drop_down_multiline, R.id.item, arrMeetingProcedures );

        // isNo_See_Note chooses the starting adapter; onClick re-applies the same choice each time
        // the field is tapped.
        if( isNo_See_Note )
            edtMeetingProcedures.setAdapter( adapterMeetingProcedures_No_See_Note );
        else
            edtMeetingProcedures.setAdapter( adapterMeetingProcedures );

        btnPickMe.setVisibility(View.VISIBLE);

        // Delete appears only when editing an entry after the first, and never for BookType 5 or
        // 6. A blank airport then removes both delete and pick-me from the layout.
        if (isEdit) {
            if (Position > 0) {
                if (BookType == 5 || BookType == 6)
                    btnDelete.setVisibility(View.INVISIBLE);
                else
                    btnDelete.setVisibility(View.VISIBLE);
            } else
                btnDelete.setVisibility(View.INVISIBLE);
        } else {//no delete when add new
            btnDelete.setVisibility(View.INVISIBLE);
        }//end if

        if (edtAirport.getText().toString().equals("")) {//no delete when Airport blank
            btnDelete.setVisibility(View.GONE);
            btnPickMe.setVisibility(View.GONE);
        }

        // BookType 5 and 6 disable summary and cancel-order. When editing, only frame3 and pick-me
        // stay visible; when adding, every input frame is hidden.
        if (BookType == 5 || BookType == 6)
        {
            btnSummary_.setEnabled(false);
            btnCancel_Order_.setEnabled(false);

            if (isEdit) {
                frame1.setVisibility(View.GONE);
                frame2.setVisibility(View.GONE);
                frameMeetingProcedures.setVisibility(View.GONE);
                frameFlightTime.setVisibility(View.GONE);
                frameAirportNotes.setVisibility( View.GONE );

                frame3.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.INVISIBLE);
                btnPickMe.setVisibility(View.VISIBLE);

            } else {
                frame1.setVisibility(View.GONE);
                frame2.setVisibility(View.GONE);
                frame3.setVisibility(View.GONE);
                frameMeetingProcedures.setVisibility(View.GONE);
                frameFlightTime.setVisibility(View.GONE);
            }//end if
        } else {
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.VISIBLE);
            frame3.setVisibility(View.VISIBLE);
            frameFlightTime.setVisibility(View.VISIBLE);

            // Meeting procedures show only for AddressType 0 and 1; any other type hides the
            // meeting and notes frames.
            if (AddressType != 0 && AddressType != 1) {//not need Meeting procedures when Dropoff
                frameMeetingProcedures.setVisibility(View.GONE);
                frameAirportNotes.setVisibility(View.GONE);
            } else {
                frameMeetingProcedures.setVisibility(View.VISIBLE);
            }
        }//end if

        // Verify is disabled when the login has no flight-verify URL.
        if (!myApp.getLoginP().getFlightViewVerifyURL().trim().equals("")) {
        } else {
            btnVerify.setEnabled(false);
        }

        // Taken after every field is filled, so Save_Data compares against what the screen opened
        // with. It drops the verified flight if airport, airline or flight text changed.
        backupAirport = edtAirport.getText().toString().trim();
        backupAirline = edtAirline.getText().toString().trim();
        backupFlightNum = edtFlight.getText().toString().trim();

        // isHaveFBO here can only come from the edit path. Load_FBO rechecks it against the
        // current lists before the FBO list is downloaded.
        if (isHaveFBO) {
            Load_FBO(edtAirline.getText().toString().trim(), edtAirport.getText().toString().trim());
            if (isHaveFBO) {
                new TaskProcessEN().execute(FBO);
            }
        }//end if

    }//end

    /**
     * Validate Data
     *
     * @return boolean
     */
    private boolean Validate_Data() {
        // Checks stop at the first failure, each showing one message box. The order is: airport;
        // FBO when required; airline and flight number only for a pickup with frame1 visible; and
        // last, the office-hour rules.
        if (edtAirport.getText().toString().trim().equals("")) {
            NOTE.creatMsgBox(this, "", "Please select an Airport!", "OK");
            return false;
        }
        if (isHaveFBO) {
            if (edtFBO.getText().toString().trim().equals("")) {
                NOTE.creatMsgBox(this, "", "FBO could not be blank!", "OK");
                return false;
            }
        }

        if (frame1.getVisibility() == View.VISIBLE
                && AddressType == 0//Pickup
        ) {
            if (edtAirline.getText().toString().trim().equals("")) {
                NOTE.creatMsgBox(this, "", "Please select an Airline!", "OK");
                return false;
            }

            if (edtFlight.getText().toString().trim().equals("")) {
                NOTE.creatMsgBox(this, "", "Please input Flight Number!", "OK");
                return false;
            }
        }
        MyApp myApp = (MyApp) getApplicationContext();
        // Office hours are checked only when the login enables them and BookType is not 7;
        // checkOfficeHour shows its own message.
        if( myApp.getLoginP().getEnableOfficeHours() != 0 && BookType != 7 ) {
            return checkOfficeHour();
        } else
            return true;
    }//end Validate_Data

    /**
     * Used by Verify, which needs an airline and a flight number whatever the address type or
     * frame visibility.
     */
    private boolean Validate_DropoffVerifyFlight() {
        if (edtAirline.getText().toString().trim().equals("")) {
            NOTE.creatMsgBox(this, "", "Please select an Airline!", "OK");
            return false;
        }

        if (edtFlight.getText().toString().trim().equals("")) {
            NOTE.creatMsgBox(this, "", "Please input Flight Number!", "OK");
            return false;
        }

        return true;
    }//end Validate_DropoffVerifyFlight

    private void getMeet( String s, String v ) {
        if( s.equalsIgnoreCase("") ){

        }
        else{

        }
    }

    /**
     * Silent variant for Next: false leads to a yes/no prompt rather than a block. With frame1
     * hidden it always passes.
     */
    private boolean Validate_DropoffVerifyFlight_NoMessage() {
        if (frame1.getVisibility() == View.VISIBLE) {
            if (edtAirline.getText().toString().trim().equals("")) {
                return false;
            }

            if (edtFlight.getText().toString().trim().equals("")) {
                return false;
            }
        }

        return true;
    }//end Validate_DropoffVerifyFlight_NoMessage

    /**
     * Save Data
     */
    private void Save_Data() {
        // Address fields are blanked first, so any field that no airport, airline or FBO sets
        // below ends up empty instead of keeping an earlier location's value.
        pudoItem.setLandMark("");
        pudoItem.setPUDODescription("");
        pudoItem.setStreet("");
        pudoItem.setCity("");
        pudoItem.setState("");
        pudoItem.setZipCode("");
        pudoItem.setIterationTime("");

        pudoItem.setCountry("");
        pudoItem.setTimeZone(0D);

        // Airport-to-airport pick-me entries drop their old codes and verification before the new
        // values go in.
        if( isFromPickupMeUpSomeWhereFromAirportToAirport ){
            pudoItem.setDepAirportCode("");
            pudoItem.setArrAirportCode("");
            pudoItem.setAirportVerifyFlight(false);
        }

        // The code is the part before the first hyphen and the rest is rejoined as the name. JFK -
        // Kennedy - Intl splits into JFK, Kennedy and Intl, and the trailing " - " is cut to give
        // Kennedy - Intl.
        String sAirportCD_Temp1[] = edtAirport.getText().toString().replace(" - ", "-").split("-");
        String NameAir = "";
        if (sAirportCD_Temp1.length > 1) {
            for( int i = 1; i < sAirportCD_Temp1.length; i++ )
                NameAir += sAirportCD_Temp1[i] + " - ";
            if (NameAir.length() > 3)
                NameAir = NameAir.substring(0, NameAir.length() - 3);
        }

        // An airport code that differs from the one the screen opened with voids the verified
        // flight.
        String sBackupAirportCD[] = backupAirport.replace(" - ", "-").split("-");
        if (sBackupAirportCD.length > 0) {
            if (!sAirportCD_Temp1[0].equals(sBackupAirportCD[0])) {
                pudoItem.setDepAirportCode("");
                pudoItem.setArrAirportCode("");
                pudoItem.setAirportVerifyFlight(false);
            }
        }

        // Any edit to the airport, airline or flight text also voids it.
        if (!checkChangeAirportInfo()) {
            pudoItem.setDepAirportCode("");
            pudoItem.setArrAirportCode("");
            pudoItem.setAirportVerifyFlight(false);
        }

        int count = 0;
        boolean isOk = false;
        BS_Airport airportTemp = new BS_Airport();
        // An exact case-insensitive code match fills the entry from the list, using the typed name
        // when given and the list name otherwise. Other airports whose CODE - NAME text contains
        // the typed text (upper-cased, US locale) are counted, keeping the last one. The scan
        // stops at two of them.
        for (BS_Airport airport : AirportList) {
            if (airport.getAirportCd().equalsIgnoreCase(sAirportCD_Temp1[0])) {
                if (NameAir.equals(""))
                    NameAir = airport.getName().trim();

                pudoItem.setTimeZone(airport.getTimeZone());
                pudoItem.setAirportName(NameAir);
                pudoItem.setCity(airport.getCity());
                pudoItem.setState(airport.getState());
                pudoItem.setZipCode("");
                pudoItem.setIterationTime("");
                pudoItem.setCountry(airport.getCountry());
                pudoItem.setTimeZone(airport.getTimeZone());
                pudoItem.setAirportCode(airport.getAirportCd());
                if (AddressType == 2)//dropoff
                {
                    pudoItem.setDepAirportCode(airport.getAirportCd());
                    pudoItem.setDepAirportName(NameAir);
                } else {
                    pudoItem.setArrAirportCode(airport.getAirportCd());
                    pudoItem.setArrAirportName(NameAir);
                }

                isOk = true;
                break;
            } else {
                String airportText = (airport.getAirportCd() + " - " + airport.getName()).toUpperCase(Locale.US);
                if (airportText.indexOf(edtAirport.getText().toString().toUpperCase(Locale.US)) != -1) {
                    count++;
                    airportTemp = airport;
                }

                if (count == 2)
                    break;
            }
        }

        //a single partial match is taken as the selected airport
        if (count == 1) {
            pudoItem.setAirportName(airportTemp.getName().trim());
            pudoItem.setAirportCode(airportTemp.getAirportCd().trim());
            if (AddressType == 2)//dropoff
            {
                pudoItem.setDepAirportCode(airportTemp.getAirportCd().trim());
                pudoItem.setDepAirportName(airportTemp.getName().trim());
            } else {
                pudoItem.setArrAirportCode(airportTemp.getAirportCd().trim());
                pudoItem.setArrAirportName(airportTemp.getName().trim());
            }

            isOk = true;
        }

        // If no airport is resolved, the raw text is stored as the code and the names are blanked.
        if (!isOk) {
            pudoItem.setAirportCode(edtAirport.getText().toString());
            if (AddressType == 2)//dropoff
            {
                pudoItem.setDepAirportCode(edtAirport.getText().toString());
                pudoItem.setDepAirportName("");
            } else {
                pudoItem.setArrAirportCode(edtAirport.getText().toString());
                pudoItem.setArrAirportName("");
            }
            pudoItem.setAirportName("");
        }

        // Airline text is parsed the same way. A match also copies the airline phone; an unknown
        // airline keeps the raw text as its code with an empty name.
        sAirportCD_Temp1 = edtAirline.getText().toString().replace(" - ", "-").split("-");
        NameAir = "";
        if (sAirportCD_Temp1.length > 1) {
            for( int i = 1; i < sAirportCD_Temp1.length; i++ )
                NameAir += sAirportCD_Temp1[i] + " - ";
            if (NameAir.length() > 3)
                NameAir = NameAir.substring(0, NameAir.length() - 3);
        }

        isOk = false;
        for (BS_Airline airline : AirlineList) {
            if (airline.getAirLineCode().equalsIgnoreCase(sAirportCD_Temp1[0])) {
                if (NameAir.equals(""))
                    NameAir = airline.getAirLineName().trim();

                pudoItem.setAirlineCode(airline.getAirLineCode());
                pudoItem.setAirlineName(NameAir);
                pudoItem.setPhone(airline.getPhone());

                isOk = true;
                break;
            }
        }

        if (!isOk) {
            pudoItem.setAirlineCode(edtAirline.getText().toString());
            pudoItem.setAirlineName("");
        }

        pudoItem.setFlightNum(edtFlight.getText().toString());

        // Flight time is converted from MM/dd/yyyy hh:mm a into yyyy-MM-dd and HH:mm:ss. It goes
        // to the departure fields when AddressType is 2 and to the arrival fields otherwise.
        if (AddressType == 2)//dropoff
        {
            pudoItem.setDepAirportDate(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd"));
            pudoItem.setDepAirportTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "HH:mm:ss"));
        } else {
            pudoItem.setArrAirportDate(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd"));
            pudoItem.setArrAirportTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "HH:mm:ss"));
        }

        // A chosen FBO overrides the address, phone, the airport code on the active side and the
        // verified flag. A Verified value of 1 counts as verified.
        if (FBO_item_selected != null) {
            pudoItem.setLandMark(FBO_item_selected.getName().trim());
            pudoItem.setStreet(FBO_item_selected.getLocationstreet());
            pudoItem.setPhone(FBO_item_selected.getPhone());
            pudoItem.setCity(FBO_item_selected.getLocationcity());
            pudoItem.setState(FBO_item_selected.getLocationstate());
            pudoItem.setZipCode(FBO_item_selected.getLocationzip());
            pudoItem.setCountry(FBO_item_selected.getCountry());
            if (AddressType == 2)//dropoff
                pudoItem.setDepAirportCode(FBO_item_selected.getAirportcd());
            else
                pudoItem.setArrAirportCode(FBO_item_selected.getAirportcd());

            pudoItem.setDirection(FBO_item_selected.getDirections());
            pudoItem.setCountry(FBO_item_selected.getCountry());
            pudoItem.setTerminal(FBO_item_selected.getTerminal());

            boolean isVerified = (FBO_item_selected.getVerified() == 1 ) ? true : false ;
            pudoItem.setAirportVerifyFlight( isVerified );
        }

        pudoItem.setMeet_greet( MeetingValue );
        pudoItem.setMeetingProc( MeetingText );
        // Value N saves the meeting field text as the airport note, since Load_Data may show the
        // saved note there; any other value saves the entry text.
        if (MeetingValue.equals( "N" ))
            pudoItem.setAirportNote( edtMeetingProcedures.getText().toString() );     //Save Text as Note
        else
            pudoItem.setAirportNote( MeetingText );                  //Save Meeting Text as Note

        MyApp myApp = (MyApp) getApplicationContext();
        // Replacing by remove and add at the same index keeps the list's length and order.
        myApp.getReservation_BS().getPUDO_List().remove(Position);
        myApp.getReservation_BS().getPUDO_List().add(Position, pudoItem);
    }//end Save_Data

    /**
     * Always reports isPickupDateTimeChanged as true with RESULT_OK, whether or not the pickup
     * time moved.
     */
    private void setResultData() {
        Save_Data();
        Intent intent = new Intent();
        intent.putExtra("isPickupDateTimeChanged", true);
        setResult(RESULT_OK, intent);

        this.finish();
    }//end setResultData

    @Override
    public void onBackPressed() {
        // Restores the pickup time captured in onCreate, undoing changes made to it while this
        // screen was open, then closes as cancelled.
        MyApp myApp = (MyApp) getApplicationContext();
        myApp.getReservation_BS().setPUDateTime(backupPUDateTime);

        setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Save data 2
     */
    private void Save_Data_2() {
        // A non-blank flight time is written into the entry first. The code then decides whether
        // the reservation pickup time should follow it; every branch ends in setResultData, which
        // saves all fields and closes.
        MyApp myApp = (MyApp) getApplicationContext();

        if (!btnFlightTime.getText().toString().equals("")) {
            if (AddressType == 2)//dropoff
            {
                myApp.getReservation_BS().getPUDO_List().get(Position).setDepAirportDate(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd"));
                myApp.getReservation_BS().getPUDO_List().get(Position).setDepAirportTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "HH:mm:ss"));
            } else {
                myApp.getReservation_BS().getPUDO_List().get(Position).setArrAirportDate(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd"));
                myApp.getReservation_BS().getPUDO_List().get(Position).setArrAirportTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "HH:mm:ss"));
            }
        }

        // YES copies the flight time into the reservation pickup time, in EEE MMMM dd, yyyy hh:mm
        // a form, and into the arrival date and time before saving. NO saves without touching the
        // pickup time.
        OnClickListener yesListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp myApp = (MyApp) getApplicationContext();
                myApp.getReservation_BS().setPUDateTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "EEE MMMM dd, yyyy hh:mm a"));
                myApp.getReservation_BS().getPUDO_List().get(Position).setArrAirportDate(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd"));
                myApp.getReservation_BS().getPUDO_List().get(Position).setArrAirportTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "HH:mm:ss"));
                setResultData();
            }
        };
        OnClickListener noListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultData();
            }
        };
        // Only the first entry with a flight time can move the pickup time. With no pickup time
        // yet, or the same instant, it is updated silently. The empty check comes first, so a is
        // used only when there was text to parse; a different time asks the user.
        if (!btnFlightTime.getText().toString().trim().equals("") && Position == 0)//first PUDO
        {
            Date a = NOTE.convertStringToDate(myApp.getReservation_BS().getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a");
            Date b = NOTE.convertStringToDate(btnFlightTime.getText().toString().trim(), "MM/dd/yyyy hh:mm a");
            if (myApp.getReservation_BS().getPUDateTime().equals("") || a.getTime() == b.getTime()) {
                myApp.getReservation_BS().setPUDateTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "EEE MMMM dd, yyyy hh:mm a"));
                myApp.getReservation_BS().getPUDO_List().get(Position).setArrAirportDate(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "yyyy-MM-dd"));
                myApp.getReservation_BS().getPUDO_List().get(Position).setArrAirportTime(NOTE.convertStringDateToStringDateNewFormat(btnFlightTime.getText().toString(), "MM/dd/yyyy hh:mm a", "HH:mm:ss"));
                setResultData();
            } else
                NOTE.creatMsgBoxYesNo1(
                        this
                        , ""
                        , "Do you want the Pickup Date/Time ("
                                + NOTE.convertDateToString(a, "MM/dd/yyyy hh:mm a")
                                + ") changed to match the Flight DateTime ("
                                + NOTE.convertDateToString(b, "MM/dd/yyyy hh:mm a")
                                + ")?"
                        , "NO"
                        , noListener
                        , "YES"
                        , yesListener
                );
        } else {
            setResultData();
        }
    }//end Save_Data_2

    /**
     * Works out isHaveFBO if it is not yet known and returns it; Next uses true to open the FBO
     * field first.
     */
    private boolean Validate_FBO() {
        if (!isHaveFBO) {
            Load_FBO(edtAirline.getText().toString().trim(), edtAirport.getText().toString().trim());
        }
        if (!isHaveFBO)
            return false;
        else
            return true;
    }

    @Override
    public void onClick(View v) {

        if (v == btnBack_) {
            onBackPressed();
        } else if (v == btnNext_) {
            // With FBO needed but not yet shown, the first tap on Next shows the FBO field, fetches
            // its list and returns. The next tap goes on to validation, even when no list came.
            if (frameFBO.getVisibility() == View.GONE) {
                if (Validate_FBO()) {
                    frameFBO.setVisibility(View.VISIBLE);
                    new TaskProcessEN().execute(FBO);
                    return;
                }
            }

            if (Validate_Data()) {
                // Missing airline or flight number in a visible frame1 brings up a prompt;
                // choosing NO saves anyway through Save_Data_2.
                if (Validate_DropoffVerifyFlight_NoMessage()) {
                    Save_Data_2();
                } else {
                    OnClickListener noListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Save_Data_2();
                        }
                    };
                    OnClickListener yesListener = null;
                    NOTE.creatMsgBoxYesNo1(
                            this
                            , ""
                            , "Some flight information is missing. Do you want to continue filling in the missing information?"
                            , "NO"
                            , noListener
                            , "YES"
                            , yesListener
                    );
                }
            }
        } else if (v == btnSummary_) {
            setResult(RESULT_FIRST_USER);
            this.finish();
        } else if (v == btnCancel_Order_) {
            NOTE.DialogCancelOrder(this, BookType);
        } else if (v == btnVerify) {
            // isBusy stops a second tap from opening another verify screen. It is cleared below
            // when validation fails, or in onActivityResult.
            if (!isBusy) {
                isBusy = true;

                if (Validate_Data() && Validate_DropoffVerifyFlight()) {
                    // Codes resolve by exact match on the part before the first hyphen; unmatched
                    // text is sent whole as the code with an empty name.
                    String sAirportCD_Temp[] = edtAirport.getText().toString().replace(" - ", "-").split("-");
                    String sAirportCD = "", sAirportNM = "";
                    for (BS_Airport item : AirportList) {
                        if (!item.getAirportCd().equals(sAirportCD_Temp[0]))
                            continue;
                        sAirportCD = item.getAirportCd();
                        sAirportNM = item.getName();
                        break;
                    }
                    if (sAirportCD.equals("")) {
                        sAirportCD = edtAirport.getText().toString();
                        sAirportNM = "";
                    }

                    sAirportCD_Temp = edtAirline.getText().toString().replace(" - ", "-").split("-");
                    String sAirlineCD = "", sAirlineNM = "";
                    for (BS_Airline item : AirlineList) {
                        if (!item.getAirLineCode().equals(sAirportCD_Temp[0]))
                            continue;
                        sAirlineCD = item.getAirLineCode();
                        sAirlineNM = item.getAirLineName();
                        break;
                    }
                    if (sAirlineCD.equals("")) {
                        sAirlineCD = edtAirline.getText().toString();
                        sAirlineNM = "";
                    }

                    String sFlightNum = edtFlight.getText().toString();

                    Intent intent = new Intent();
                    intent.putExtra("AirportCode", sAirportCD);
                    intent.putExtra("AirportName", sAirportNM);
                    intent.putExtra("AirlineCode", sAirlineCD);
                    intent.putExtra("AirlineName", sAirlineNM);
                    intent.putExtra("FlightNum", sFlightNum);
                    intent.putExtra("FlightTime", btnFlightTime.getText().toString());

                    intent.putExtra("AddressType", AddressType);
                    intent.putExtra("Position", Position);

                    intent.putExtra("MeetingValue", MeetingValue);
                    intent.putExtra("MeetingText", MeetingText);

                    intent.setClass(this, BS_2_Verify_Flight.class);
                    startActivityForResult(intent, VERIFY_FLIGHT);
                } else
                    isBusy = false;
            }
        } else if (v == btnPickMe) {
            // Opens the general location screen for the same Position and AddressType with
            // isFromPickupMeUpSomeWhere set; its result arrives in onActivityResult.
            if (!isBusy) {
                isBusy = true;

                Intent intent = new Intent();
                intent.putExtra("AddressType", AddressType);
                intent.putExtra("Position", Position);
                intent.putExtra("isFromPickupMeUpSomeWhere", true);

                intent.setClass(this, BS_2_Add_Edit_Location_Main.class);
                startActivityForResult(intent, PICK_ME);
            }
        } else if (v == btnDelete) {
            MyApp myApp = (MyApp) getApplicationContext();
            // The title word follows the entry's type: 0 gives Pickup, 1 gives Stopat, anything
            // else gives Dropoff.
            int pudoType = myApp.getReservation_BS().getPUDO_List().get(Position).getPudoType();

            String title = "";
            if (pudoType == 0)//Pickup
                title = "Pickup";
            else if (pudoType == 1)//stop at
                title = "Stopat";
            else//Drop off
                title = "Dropoff";

            // The dialog helper hands back the dialog it created through this callback, so YES can
            // cancel it through dialogT.
            OnClickYesNoDialogInterface onClick = new OnClickYesNoDialogInterface() {
                @Override
                public void returnDialog(Dialog dialog) {
                    dialogT = dialog;
                }
            };

            OnClickListener yesListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyApp myApp = (MyApp) getApplicationContext();

                    // First and last entries are replaced by blank entries of the same type;
                    // middle ones are removed. The last index is size-1, or size-2 when opened
                    // from add-stop: with four entries from add-stop, Position 2 counts as last.
                    if (Position == 0 || Position == (myApp.getReservation_BS().getPUDO_List().size() - (isFromAddStop ? 2 : 1)))//first or last Item in PUDO
                    {
                        BS_Pudo pudoItem = new BS_Pudo();
                        pudoItem.setPudoType(myApp.getReservation_BS().getPUDO_List().get(Position).getPudoType());

                        myApp.getReservation_BS().getPUDO_List().remove(Position);
                        myApp.getReservation_BS().getPUDO_List().add(Position, pudoItem);
                    } else
                        myApp.getReservation_BS().getPUDO_List().remove(Position);//delete Item in the middle

                    dialogT.cancel();
                    setResult(RESULT_OK);

                    BS_2_Add_Edit_Location_Airport.this.finish();
                }
            };
            @SuppressWarnings("unused")
            OnClickListener noListener = null;
            NOTE.creatMsgBoxYesNo1(this, "Confirmation", "Are you sure you want to delete this " + title + " location?", "NO", noListener, "YES", yesListener, onClick);
        } else if( v == edtFBO ){
            edtFBO.showDropDown();
        } else if( v == edtMeetingProcedures ){
            // The adapter is re-applied, the keyboard hidden and focus moved to linearMain before
            // the list is shown, so the list opens without the keyboard.
            if( isNo_See_Note )
                edtMeetingProcedures.setAdapter( adapterMeetingProcedures_No_See_Note );
            else
                edtMeetingProcedures.setAdapter( adapterMeetingProcedures );

            NOTE.hideSoftKeyboard( BS_2_Add_Edit_Location_Airport.this );
            linearMain.requestFocus();
            edtMeetingProcedures.showDropDown();
        } else if (v == btnFlightTime) {
            // isBusy stops a second picker from opening; the dialog's cancel listener clears it.
            if (!isBusy) {
                isBusy = true;

                popupFlightTime(this);
            }
        } else if( v == edtAirportNotes ) {
            edtAirportNotes.showDropDown();
        }
    }//end onClick

    /**
     * Check Data old
     */
    private void Check_Data() {
        // Runs at the start of every Load_Data. The flag and hashParam are reset so each call
        // decides afresh between a server refresh and local lists.
        isNeedUpdateDataAirlineAirport = false;

        MyApp myApp = ((MyApp) getApplicationContext());

        hashParam = null;
        hashParam = new HashMap<String, String>();

        Database db = new Database(this);
        db.open();

        //------------------------------
        String sql = "select * from Login";
        Cursor cursor = db.selectRecordsFromDB(sql, null);
        cursor.moveToFirst();

        // The first Login row stores the time of the last saved download.
        String AirportUpdateLastTime = cursor.getString(cursor.getColumnIndex("AirportUpdateLastTime"));
        cursor.close();
        db.close();

        try {
            Date dateOld = NOTE.convertStringToDate(AirportUpdateLastTime, "yyyy-MM-dd HH:mm:ss");
            DateServer = NOTE.convertStringToDate(myApp.getLoginP().getAirportUpdateLastTime(), "yyyy-MM-dd HH:mm:ss");

            // A refresh is needed only when the login carries a server update time, the stored
            // time is missing or older, and no download has failed yet. An exception sets
            // DateServer to the current time.
            if (!myApp.getLoginP().getAirportUpdateLastTime().equals(""))
            {
                if (AirportUpdateLastTime == null && !isUseDataOld)//cannot read database
                    isNeedUpdateDataAirlineAirport = true;
                else if (DateServer.compareTo(dateOld) > 0 && !isUseDataOld)//old Date
                    isNeedUpdateDataAirlineAirport = true;
            }
        } catch (Exception e) {
            DateServer = new Date();
        }//End 1

        if (isNeedUpdateDataAirlineAirport) {//Get Data from Server
            new TaskProcessEN().execute(AIRPORTS);
        } else {
            db.open();
            // Loads both cached rows into hashParam keyed by JsonName, which holds the request
            // codes AIRPORTS and AIRLINES as text.
            sql = "Select * from " + myApp.getTableJson() + " where JsonName = '" + AIRPORTS + "' or JsonName = '" + AIRLINES + "'";//get all json
            cursor = db.selectRecordsFromDB(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();

                // Reads each of getCount rows once, stepping forward unless on the last row.
                for (int i = 0; i < cursor.getCount(); i++) {
                    hashParam.put(cursor.getString(cursor.getColumnIndex("JsonName")), cursor.getString(cursor.getColumnIndex("JsonData")));

                    if (!cursor.isLast())
                        cursor.moveToNext();
                }//end for
                cursor.close();
            }
            db.close();

            String key = "";
            String json = "";

            key = AIRPORTS + "";
            json = hashParam.get(key);

            // A missing or empty cached list falls back to a bundled asset file. Each parsed list
            // is sorted by code, which sets the drop-down order.
            if (json == null || json.equals(""))
                json = NOTE.getAssets(this, "Data_Airport.txt");
            if (json != null && !json.equals("")) {
                AirportList = Parse.BS_Airport(json);
                Collections.sort(AirportList, new Comparator<BS_Airport>() {
                    @Override
                    public int compare(BS_Airport o1, BS_Airport o2) {
                        return o1.getAirportCd().compareTo(o2.getAirportCd());
                    }
                });

                MyLog.w("Airport Data :", json);
            }

            key = AIRLINES + "";
            json = hashParam.get(key);

            if (json == null || json.equals(""))
                json = NOTE.getAssets(this, "Data_Airline.txt");
            if (json != null && !json.equals("")) {
                AirlineList = Parse.BS_Airline(json);
                Collections.sort(AirlineList, new Comparator<BS_Airline>() {
                    @Override
                    public int compare(BS_Airline o1, BS_Airline o2) {
                        return o1.getAirLineCode().compareTo(o2.getAirLineCode());
                    }
                });

                MyLog.w("Airline Data :", json);
            }
        }
    }

    /**
     * Each execute makes one web request, picked by its Integer argument: AIRPORTS, AIRLINES or
     * FBO. The result carries that code back to onPostExecute. A stored AIRPORTS result starts an
     * AIRLINES task, and a stored AIRLINES result calls Load_Data.
     */
    private class TaskProcessEN extends AsyncTask<Integer, HashMap<String, String>, String> {
        private MyProcessBar p;

        @Override
        protected void onPreExecute() {
            // Without a network the task is cancelled, so AsyncTask calls onCancelled instead of
            // onPostExecute. The progress bar is shown either way and is dismissed in onCancelled.
            Boolean NetWorkIsOK = true;
            if (!NOTE.isNetworkAvailable(BS_2_Add_Edit_Location_Airport.this))
                NetWorkIsOK = false;

            if (!NetWorkIsOK)
                cancel(true);

            p = new MyProcessBar(BS_2_Add_Edit_Location_Airport.this, android.R.style.Theme_Translucent_NoTitleBar);
            p.setCancelable(true);
            p.show();
        }

        @Override
        protected void onCancelled() {
            // Falls back to local data and fills the form if it has not been filled yet.
            p.dismiss();

            MyLog.w("TASK CANCEL", "Error ............................");
            isUseDataOld = true;
            if (pudoItem == null) Load_Data();
        }

        @Override
        protected String doInBackground(Integer... Params) {
            MyApp myApp = (MyApp) getApplicationContext();

            String UIUD = myApp.getsUIUD();
            String UserID = myApp.getsUserID();

            String URL = myApp.getURL(BS_2_Add_Edit_Location_Airport.this);
            String methodName = "getDataListForEN";

            // Each part, the UIUD value, the list name, the user id and the FBO location with
            // AirportCodeFBO, is followed by [[ENCRYPT]]. The whole string is encrypted by
            // NOTE.encryptEN and sent with the 102_ prefix.
            String TokenizedWord = UIUD + "[[ENCRYPT]]";
            HashMap<String, String> hashParam = new HashMap<String, String>();

            if (Params[0] == AIRPORTS)//Airport file
            {
                TokenizedWord += "AIRPORT" + "[[ENCRYPT]]";
                TokenizedWord += UserID + "[[ENCRYPT]]";
                TokenizedWord += "[[ENCRYPT]]";
            } else if (Params[0] == AIRLINES)//Airline File
            {
                TokenizedWord += "AIRLINE" + "[[ENCRYPT]]";
                TokenizedWord += UserID + "[[ENCRYPT]]";
                TokenizedWord += "[[ENCRYPT]]";
            } else if (Params[0] == FBO)//FBO
            {
                TokenizedWord += "AIRPORT" + "[[ENCRYPT]]";
                TokenizedWord += UserID + "[[ENCRYPT]]";
                TokenizedWord += "LOCATION::" + AirportCodeFBO + "[[ENCRYPT]]";
            }

            hashParam.put("TokenizedParams", "102_" + NOTE.encryptEN(TokenizedWord));

            String s = Connect.WebService(URL, methodName, hashParam);

            return Params[0] + "\ufffd" + s;
        }

        @Override
        protected void onPostExecute(String result) {

            p.dismiss();
            try {
                // Only a non-blank response is handled; a blank one falls back to local data like
                // a failure.
                String Arr1[] = result.split( "\ufffd" );
                if (Arr1.length > 1 && !Arr1[1].trim().equals("")) {
                    if (Arr1[0].equals(FBO + ""))//FBO
                    {

                        // FBO locations are shown sorted by name, or the adapter is cleared when
                        // none came back. isHaveFBO becomes true even for an empty list.
                        FPO_Data = Parse.BS_FBO(Arr1[1], "");
                        frameFBO.setVisibility(View.VISIBLE);
                        isHaveFBO = true;

                        if (FPO_Data.size() > 0) {
                            Collections.sort(FPO_Data, new Comparator<Location>() {
                                @Override
                                public int compare(Location o1, Location o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });
                            ArrayAdapter<Location> fboAdapter = new ArrayAdapter<>(BS_2_Add_Edit_Location_Airport.this, R.layout.item_drop_down_list, FPO_Data);
                            edtFBO.setAdapter(fboAdapter);
                        } else
                            edtFBO.setAdapter(null);
                    } else {
                        ContentValues values = new ContentValues();
                        Database db = new Database(BS_2_Add_Edit_Location_Airport.this);

                        // Parsed before the database opens, so an answer that is no JSON leaves
                        // nothing open.
                        JSONObject jsonObject = new JSONObject(Arr1[1]);
                        JSONArray jsonArr = jsonObject.getJSONArray("Table");
                        db.open();

                        values.put("JsonName", Arr1[0]);
                        values.put("JsonData", Arr1[1]);
                        // JsonCount holds the length of the Table array.
                        values.put("JsonCount", (jsonArr.length()) + "");
                        hashParam.put( Arr1[0], Arr1[1] );

                        MyApp myApp = ((MyApp) getApplicationContext());
                        // The update runs first and an insert follows only when no row had that
                        // JsonName, so each list keeps one row.
                        long result2 = db.updateRecordsInDB(myApp.getTableJson(), values, "JsonName = '" + Arr1[0] + "'", null);
                        if (result2 == 0) db.insertRecordInDB(myApp.getTableJson(), values);

                        values.clear();
                        db.close();
                        db.open();

                        values = new ContentValues();

                        //update LastTimeCheck
                        values.put("AirportUpdateLastTime", NOTE.convertDateToString(DateServer, "yyyy-MM-dd HH:mm:ss"));

                        // Storing DateServer as the update time lets the next Check_Data treat the
                        // cache as current. Without a Login row whose id is 1, a new row is
                        // inserted into myApp.getTableAuthen() instead.
                        String sql = "select * from Login where id = 1";
                        Cursor cursor = db.selectRecordsFromDB(sql, null);

                        if (cursor.getCount() > 0) {
                            result2 = db.updateRecordsInDB("Login", values, "id=1", null);
                        } else
                            db.insertRecordInDB(myApp.getTableAuthen(), values);

                        cursor.close();

                        values.clear();
                        db.close();

                        // Airports chain to airlines, and airlines reload the form.
                        if (Arr1[0].equals(AIRPORTS + ""))
                            new TaskProcessEN().execute(AIRLINES);
                        else if (Arr1[0].equals(AIRLINES + ""))
                            Load_Data();
                    }
                } else {
                    isUseDataOld = true;
                    if (pudoItem == null) Load_Data();
                }//end if
            } catch (Exception e) {
                // Any JSON or database error is treated as a failed download.
                isUseDataOld = true;
                e.printStackTrace();
                if (pudoItem == null) Load_Data();
            }//end try
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on any result so verify, pick-me and the time picker work again.
        isBusy = false;

        // OK or FIRST_USER from a child screen is passed straight up and this screen closes too; a
        // cancel leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        } else if (resultCode == RESULT_FIRST_USER) {
            setResult(RESULT_FIRST_USER);
            this.finish();
        }
    }//end onActivityResult

    /**
     * Shows a dialog with a date-time wheel that writes into a detached EditText in
     * FormatDateTime, starting from the current flight time when there is one.
     */
    private void popupFlightTime(Context context) {
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bs_2_add_edit_location_airport_flight_time);

        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btn_top_1);
        final Button btnDone = (Button) dialog.findViewById(R.id.btn_top_2);
        final Button btnClear = (Button) dialog.findViewById(R.id.btnClear);

        btnCancel.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);

        tvTitle.setText("Flight Time");
        btnCancel.setText("Cancel");
        btnDone.setText("Done");

        NOTE.setTextFont(this, Color.BLACK, btnClear);

        final LinearLayout linearWheel = (LinearLayout) dialog.findViewById(R.id.lnloPicker);

        final EditText tempEditText = new EditText(this);
        if (!btnFlightTime.getText().toString().trim().equals("")) {
            tempEditText.setText(btnFlightTime.getText().toString().trim());
        }
        linearWheel.addView(U001_Wheel_Date.DateTime(this, tempEditText, FormatDateTime));

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done copies the wheel text only when it is non-blank. Done and Cancel both call
                // cancel, which runs the cancel listener and clears isBusy.
                if (v == btnDone) {
                    String a = tempEditText.getText().toString();
                    if (a != null && !a.trim().equals("")) {
                        btnFlightTime.setText(tempEditText.getText().toString());
                    }
                    dialog.cancel();
                } else if (v == btnClear) {
                    btnFlightTime.setText("");
                    tempEditText.setText("");
                    linearWheel.removeAllViews();
                    linearWheel.addView(U001_Wheel_Date.DateTime(BS_2_Add_Edit_Location_Airport.this, tempEditText, FormatDateTime));
                    linearWheel.invalidate();
                } else if (v == btnCancel) {
                    dialog.cancel();
                }
            }
        };

        btnDone.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        btnClear.setOnClickListener(onClickListener);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isBusy = false;
            }
        });
        dialog.show();
    }//end popupFlightTime

    /**
     * Rebuilds adapterMeetingProcedures from the current arrMeetingProcedures and hides the notes
     * frame. The new adapter reaches the field on its next tap, or when Load_Data sets it.
     */
    private void showSeeNote( String value )
    {
        adapterMeetingProcedures = new ArrayAdapter<>( this, R.layout.item_drop_down_multiline, R.id.item, arrMeetingProcedures );
        frameAirportNotes.setVisibility(View.GONE );
    }

    /**
     * True only when the trimmed airport, airline and flight texts all equal the backups taken at
     * the end of Load_Data.
     */
    private boolean checkChangeAirportInfo() {
        String data = edtAirport.getText().toString().trim();
        if (!backupAirport.equals(data))
            return false;

        data = edtAirline.getText().toString().trim();
        if (!backupAirline.equals(data))
            return false;

        data = edtFlight.getText().toString().trim();
        if (!backupFlightNum.equals(data))
            return false;

        return true;
    }

    /**
     * Returns false after showing a message when an office-hour entry of type 9 covers the pickup
     * time. This applies only when a pickup time exists and Position is the first or last entry,
     * using the same isFromAddStop rule as delete.
     */
    private boolean checkOfficeHour()
    {
        MyApp myApp = (MyApp) getApplicationContext();
        String sPUDT = myApp.getReservation_BS().getPUDateTime().trim();
        // City comes from the first entry of the list, upper-cased, whatever Position is being
        // edited.
        String CityName = myApp.getReservation_BS().getPUDO_List().get(0).getCity().toUpperCase();
        if (! sPUDT.equals( "" )
                && ( Position == 0 || Position == ( myApp.getReservation_BS().getPUDO_List().size() - (isFromAddStop ? 2 : 1) ) ))//Pickup or Dropoff
        {
            Date pudt = NOTE.convertStringToDate( sPUDT, "EEE MMMM dd, yyyy hh:mm a");

            ArrayList<OfficeHour> officeHours = new ArrayList<>();
            for (OfficeHour hour : myApp.getOfficeHour()) {
                if (hour.getType() == 9)
                    officeHours.add(hour);
            }

            boolean Continue_ = true;
            // An entry applies when its non-empty airport code equals getAirportCode, its city is
            // empty or matches CityName, its vehicle type is -1 or the reservation's own, and the
            // pickup time is between From and To inclusive.
            for (OfficeHour item : officeHours) {
                //Skip hours for another airport, city or vehicle type, or outside their time range
                if( ! getAirportCode().equals( item.getAirportCD().toUpperCase() ) || item.getAirportCD().equals( "" )
                        || ( ( CityName.equals( "" ) || ! CityName.equals( item.getCity().toUpperCase() ) ) && ! item.getCity().equals( "" ) )
                        || ( item.getVehicleType() != -1 && item.getVehicleType() != myApp.getReservation_BS().getVehicleType().getVehicle_type() )
                        || pudt.compareTo( item.getFromDateTime() ) < 0 || pudt.compareTo( item.getToDateTime() ) > 0 )
                    continue;

                // An entry without its own message gets one built from which of city, airport code
                // and vehicle type it names; -1 stands for all vehicle types.
                if (item.getMessage().trim().equals(""))
                {
                    if( !item.getCity().equals( "") ) {
                        if( item.getAirportCD().equals( "" ) && item.getVehicleType() != -1 )
                            HELP.MsgBox_Simple( this, "", "Unable to book this [" + myApp.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] and City [" + item.getCity() + "] at this pickup time ", "OK" );
                        else if( item.getVehicleType() == -1 && ! item.getAirportCD().equals( "") )
                            HELP.MsgBox_Simple( this, "", "Unable to book all Vehicle type, Airport code [" + item.getAirportCD() + "] and City [" + item.getCity() + "] at this pickup time", "OK" );
                        else if( item.getAirportCD().equals( "" ) && item.getVehicleType() == -1 )
                            HELP.MsgBox_Simple( this, "", "Unable to book all Vehicle type and City [" + item.getCity() + "] at this pickup time", "OK" );
                        else
                            HELP.MsgBox_Simple( this, "", "Unable to book this [" + myApp.getReservation_BS().getVehicleType().getVehicle_type_desc() + "], Airport code [" + item.getAirportCD() + "] and City [" + item.getCity() + "] at this pickup time", "OK" );
                    }
                    else{
                        if( item.getAirportCD().equals( "" ) && item.getVehicleType() != -1 )
                            HELP.MsgBox_Simple( this, "", "Unable to book this [" + myApp.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] at this pickup time ", "OK" );
                        else if( item.getVehicleType() == -1 && ! item.getAirportCD().equals( "") )
                            HELP.MsgBox_Simple( this, "", "Unable to book all Vehicle type at this pickup time and Airport code [" + item.getAirportCD() + "]", "OK" );
                        else if( item.getAirportCD().equals( "" ) && item.getVehicleType() == -1 )
                            HELP.MsgBox_Simple( this, "", "Unable to book all Vehicle type at this pickup time", "OK" );
                        else
                            HELP.MsgBox_Simple( this, "", "Unable to book this [" + myApp.getReservation_BS().getVehicleType().getVehicle_type_desc() + "] at this pickup time and Airport code [" + item.getAirportCD() + "]", "OK" );
                    }
                } else
                    HELP.MsgBox_Simple(this, "", item.getMessage(), "OK");

                // The first applying entry ends the scan, so at most one message is shown.
                Continue_ = false;
                break;
            }

            return Continue_;
        }
        else{
            return true;
        }
    }

    /**
     * Returns the upper-cased code before the first hyphen when AirportList has it by exact match;
     * otherwise it returns the whole airport text upper-cased. JFK - Kennedy gives JFK.
     */
    private String getAirportCode(){
        //Airport code
        String sAirportCD_Temp[] = edtAirport.getText().toString().replace(" - ", "-").split("-");
        String sAirportCD = "";
        for( BS_Airport item : AirportList ) {
            if( !item.getAirportCd().equals( sAirportCD_Temp[0] ) )
                continue;
            sAirportCD = item.getAirportCd();
            break;
        }
        if( sAirportCD.equals( "" ) )
            sAirportCD = edtAirport.getText().toString();

        return sAirportCD.toUpperCase();
    }

    /**
     * Builds note entries for the chosen airport and airline in the meeting-list form
     * note[$]value%, with value taken from the caller. An airport or airline missing from the
     * lists leaves an empty NoteList or AirlineCode.
     */
    private String getNoteList( String value )
    {
        String sAirportCD_Temp[] = edtAirport.getText().toString().replace(" - ", "-").split("-");

        String NoteList = "";
        String AirlineCode = "";

        for (BS_Airport airport : AirportList) {
            if (!airport.getAirportCd().equals(sAirportCD_Temp[0]))
                continue;
            NoteList = airport.getNotesList();
            break;
        }

        sAirportCD_Temp = edtAirline.getText().toString().replace(" - ", "-").split("-");
        for (BS_Airline item : AirlineList) {
            if (!item.getAirLineCode().equals(sAirportCD_Temp[0]))
                continue;
            AirlineCode = item.getAirLineCode();
            break;
        }

        // NotesList entries are separated by ;;;, and each may end in [!] followed by an airline
        // code.
        String[] objTempAirports = NoteList.replace(";;;", "%" ).split( "%" );

        // If any entry names the chosen airline, only those entries are used; otherwise the
        // entries without an airline code are used. For NotesList Door 4[!]AA;;;Curb with value N,
        // airline AA gives Door 4[$]N% and airline DL gives Curb[$]N%.
        boolean AirlineCodeIsFounded = false;
        for (String s : objTempAirports ) {
            String[] SeeNote = s.replace("[!]", "%" ).split("%" );
            if (SeeNote.length > 1) {
                String AirlineCode_Note = SeeNote [1];
                if ( AirlineCode_Note.equalsIgnoreCase(AirlineCode)) {
                    AirlineCodeIsFounded = true;
                    break;
                }
            }
        }

        String Temp0 = "";
        int count = objTempAirports.length;
        for (int i=0; i<count ; i++) {
            String[] SeeNote = objTempAirports[i].replace("[!]", "%").split("%");
            if( SeeNote.length > 1 ){
                String AirlineCode_Note = SeeNote [1];
                if( AirlineCode_Note.equalsIgnoreCase(AirlineCode ) )
                    Temp0 += SeeNote[0] + "[$]" + value + "%";
            }
            else{
                if( !AirlineCodeIsFounded && !SeeNote[0].equals("") )
                    Temp0 += SeeNote[0] + "[$]" + value + "%";
            }
        }

        return Temp0;
    }//end getNoteList
}
