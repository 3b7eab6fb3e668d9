/*
 * Screen that adds a new saved address, or edits one passed in, then sends it to a web service and
 * reloads the customer's profile. onCreate binds the views and reads the intent (the isEdit flag
 * and, in edit mode, an AddressHistory parcel). It prefills the fields when editing and fills the
 * country autocomplete from a local JSON cache table, fetching from the server on a miss. Next
 * joins the fields into sData and runs TaskProcess with the EN add or edit code. A result id of 0
 * chains a LOAD_PROFILE_EN request, whose reply is stored in the application object before the
 * screen finishes with RESULT_OK. Every background task tags its reply with its request code and a
 * U+FFFD separator, so onPostExecute knows which request answered.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Database.MaintainDatabaseUlitis;
import com.cyreTra.Object.AddressHistory;
import com.cyreTra.Object.Country;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;

public class A5_Profile_Address_Add_Edit extends A0_Activity_Setting implements View.OnClickListener {

    private Button btnBack;
    /**
     * Lookup-list request codes. Cached JSON rows are keyed by these numbers as text, so the
     * country list lives under JsonName "3" and the category list under "0".
     */
    private final int CITY_STATE_ZIP = 2, COUNTRIES = 3, AIRPORTS = 4, DEFAULT_TERMINALS = 5, AIRLINES = 6, CATEGORY = 0;
    private Button btnSummary, btnCancelOrder, btnNext;
    private TextView tvTitle;
    private boolean isEdit;
    /**
     * Snapshot of the cache rows, filled by getCountryList and mapping JsonName text to raw JSON.
     */
    private HashMap<String, String> hashParam;
    /**
     * Replaced as a whole by getCountryList on a cache hit and kept sorted by country name, so the
     * adapter lists countries alphabetically.
     */
    private ArrayList<Country> lCountryList = new ArrayList<Country>();
    private EditText edtDescription, edtStreet, edtCity, edtState, edtZip;
    private AutoCompleteTextView edtCountry;
    /**
     * Built by onClick and read by TaskProcess.doInBackground. It holds seven fields joined by
     * "[!]": customer id, description, street, city, state, zip and country.
     */
    private String sData = "";
    /**
     * TaskProcess request codes come in pairs, a plain form with named parameters and an EN form
     * with one encrypted token. In this class only the EN codes are ever started.
     */
    private int LOAD_PROFILE = 11, LOAD_PROFILE_EN = 12;
    private int ADD_ADDRESS = 22, ADD_ADDRESS_EN = 23;
    private int EDIT_ADDRESS = 33, EDIT_ADDRESS_EN = 34;
    /**
     * In add mode this is an empty object; in edit mode it is the parcel from the intent. Its hist
     * key goes into the trip-id slot of edit requests.
     */
    private AddressHistory addressHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: getComponent must bind the views before LoadData writes into them,
        // and getIntentData must set isEdit and addressHistory before LoadData reads them.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a5_profile_address_add_edit);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getComponent();
        getIntentData();
        LoadData();
    }

    /**
     * Copies the address being edited into the form, then fills the country suggestions in both
     * modes.
     */
    private void LoadData() {

        if (isEdit) {
            // The stored landmark is shown as the description, and on save the description becomes
            // the second field of sData.
            edtDescription.setText(addressHistory.getLandMark());
            edtStreet.setText(addressHistory.getStreet());
            edtCity.setText(addressHistory.getCity());
            edtState.setText(addressHistory.getState());
            edtZip.setText(addressHistory.getZip());
            edtCountry.setText(addressHistory.getCountry());
        }
        // load country list
        LoadCountryList();
    }

    /**
     * Fills the country suggestions from the cached list; updateDataEN calls it again once it has
     * stored a fetched list.
     */
    private void LoadCountryList() {
        // On a cache hit this fills lCountryList before returning. On a miss it only starts
        // updateDataEN and returns with the list unchanged.
        getCountryList(COUNTRIES);
        // This local array shadows the int constant COUNTRIES, so from here on COUNTRIES means the
        // name array. The array is filled from lCountryList as it stands right after
        // getCountryList returns. On a cache miss that list is still empty until updateDataEN has
        // stored the fetched list.
        String[] COUNTRIES = new String[lCountryList.size()];
        for (int i = 0; i < lCountryList.size(); i++) {
            COUNTRIES[i] = lCountryList.get(i).getName();
        }
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.item_drop_down_list, COUNTRIES);
        // AutoCompleteTextView applies a threshold of 1 to any value of 0 or below, so suggestions
        // appear after the first typed character.
        edtCountry.setThreshold(0);
        edtCountry.setAdapter(countryAdapter);
    }

    /**
     * Reads the mode flag and, in edit mode, the address to edit from the launching intent.
     */
    private void getIntentData() {
        Intent myIntent = getIntent();
        myIntent.getStringExtra("");
        isEdit = myIntent.getBooleanExtra("isEdit", false);
        // Starts from an empty address so that add mode still has an object; edit mode then
        // replaces it with the parcel.
        addressHistory = new AddressHistory();
        if (isEdit) {
            addressHistory = (AddressHistory) myIntent.getParcelableExtra("Address");
        }
    }

    /**
     * Binds the title, the four bottom buttons and the form fields, then styles them for the
     * current app flavor.
     */
    private void getComponent() {
        // Text View
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Address History");
        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary = (Button) findViewById(R.id.btn_bottom_2);
        btnCancelOrder = (Button) findViewById(R.id.btn_bottom_3);
        btnNext = (Button) findViewById(R.id.btn_bottom_4);
        edtDescription = (EditText) findViewById(R.id.edtDescription);
        edtStreet = (EditText) findViewById(R.id.edtStreet);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        edtZip = (EditText) findViewById(R.id.edtZip);
        edtCountry = (AutoCompleteTextView) findViewById(R.id.edtCountry);

        // Only Back and Next react to clicks. The two middle bottom buttons are hidden with
        // INVISIBLE, so they still take up their space in the layout.
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        btnSummary.setVisibility(View.INVISIBLE);
        btnCancelOrder.setVisibility(View.INVISIBLE);

        // set font
        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        TextView tvStreet = (TextView) findViewById(R.id.tvStreet);
        TextView tvCity = (TextView) findViewById(R.id.tvCity);
        TextView tvState = (TextView) findViewById(R.id.tvState);
        TextView tvZip = (TextView) findViewById(R.id.tvZip);
        TextView tvCountry = (TextView) findViewById(R.id.tvCountry);
        // The flavor decides the styling. The first branch fonts the labels too, the second only
        // colors the labels black, and the last leaves the labels as they are.
        if (NOTE.isGreene(A5_Profile_Address_Add_Edit.this)) {
            NOTE.setTextFont(this, Color.BLACK, btnBack, btnNext, edtDescription, edtStreet, edtCity, edtState, edtZip, edtCountry
                    , tvDescription, tvStreet, tvCity, tvState, tvZip, tvCountry);
        } else if (NOTE.isABC(A5_Profile_Address_Add_Edit.this) || NOTE.isTristar(A5_Profile_Address_Add_Edit.this) || NOTE.isBoston(this)) {
            NOTE.setTextFont(this, Color.BLACK, btnBack, btnNext, edtDescription, edtStreet, edtCity, edtState, edtZip, edtCountry);
            NOTE.setTextColorForListControl(Color.BLACK, tvDescription, tvStreet, tvCity, tvState, tvZip, tvCountry);
        } else {
            NOTE.setTextFont(this, Color.BLACK, btnBack, btnNext, edtDescription, edtStreet, edtCity, edtState, edtZip, edtCountry);
        }


    }

    /**
     * Click on the Back button, or the Next button
     */
    @Override
    public void onClick(View view) {

        // Back reports RESULT_CANCELED to the caller. The method then goes on to the network
        // check, but since the view is not btnNext, nothing more happens.
        if (view == btnBack) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }

        // Without a network, Next does nothing and shows no message.
        if (!NOTE.isNetworkAvailable(A5_Profile_Address_Add_Edit.this)) {
            return;
        }

        if (view == btnNext) {
            // Only the description is required. Any other empty field still adds an empty segment,
            // for example "id[!]Home[!][!][!][!][!]".
            if (!edtDescription.getText().toString().trim().equals("")) {
                // sData is rebuilt from scratch on each click, so a retry after an error sends the
                // current form values.
                sData = ((MyApp) getApplicationContext()).getsCustomerID() + "[!]";

                sData += edtDescription.getText().toString().trim() + "[!]";

                sData += edtStreet.getText().toString().trim() + "[!]";

                sData += edtCity.getText().toString().trim() + "[!]";

                // The state is cut to its first two characters, so "Texas" is sent as "Te" while
                // "TX" is sent unchanged.
                if (edtState.getText().toString().trim().length() > 2)
                    sData += edtState.getText().toString().trim().substring(0, 2) + "[!]";
                else
                    sData += edtState.getText().toString().trim() + "[!]";

                sData += edtZip.getText().toString().trim() + "[!]";

                // The country comes last with no trailing "[!]". TaskProcess appends "[[ENCRYPT]]"
                // after it when it builds the token.
                sData += edtCountry.getText().toString().trim();

                // The edit request carries the address's hist key, while the add request sends "0"
                // in that position.
                if (isEdit) {
                    new TaskProcess().execute(EDIT_ADDRESS_EN);
                } else {
                    new TaskProcess().execute(ADD_ADDRESS_EN);
                }
            } else {
                NOTE.creatMsgBox(A5_Profile_Address_Add_Edit.this, "Error", "The Description cannot be empty!", "OK");

            }
        }
    }

    /**
     * Fetches one lookup list with an encrypted token, stores it in the JSON cache table under its
     * request code, and refreshes the country suggestions.
     */
    private class updateDataEN extends AsyncTask<Integer, HashMap<String, String>, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            // When offline, the task is cancelled but the progress bar is still shown. AsyncTask
            // then calls onCancelled instead of onPostExecute, and that is what dismisses the bar.
            if (!NOTE.isNetworkAvailable(A5_Profile_Address_Add_Edit.this)) {
                cancel(true);
            }

            ProgressBar = new MyProcessBar(A5_Profile_Address_Add_Edit.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            int lDataID = arg0[0];
            String sUIUD, sUserID, sTokenPart, sTokenWithType;
            MyApp myApp = (MyApp) A5_Profile_Address_Add_Edit.this.getApplicationContext();
            sUIUD = myApp.getsUIUD();
            sUserID = myApp.getsUserID();
            String sServer = myApp.getURL(A5_Profile_Address_Add_Edit.this);
            HashMap<String, String> hashParam = new HashMap<String, String>();
            // This default, just the UIUD and a separator, is what gets sent for any code other
            // than the three handled below.
            String sToken = sUIUD + "[[ENCRYPT]]";

            if (lDataID == CATEGORY) {
                sTokenPart = sUIUD + "[[ENCRYPT]]";
                sTokenWithType = sTokenPart + "LOCATION[[ENCRYPT]]";
                sTokenPart = sTokenWithType + sUserID + "[[ENCRYPT]]";
                sToken = sTokenPart + "CATEGORY[[ENCRYPT]]";
            } else if (lDataID == COUNTRIES) {
                sTokenPart = sUIUD + "[[ENCRYPT]]";
                sTokenWithType = sTokenPart + "COUNTRY[[ENCRYPT]]";
                sTokenPart = sTokenWithType + sUserID + "[[ENCRYPT]]";
                sToken = sTokenPart + "[[ENCRYPT]]";
            } else if (lDataID == CITY_STATE_ZIP) {
                sTokenPart = sUIUD + "[[ENCRYPT]]";
                sTokenWithType = sTokenPart + "CITYSTATEZIP[[ENCRYPT]]";
                sTokenPart = sTokenWithType + sUserID + "[[ENCRYPT]]";
                sToken = sTokenPart + "[[ENCRYPT]]";
            }
            // The whole token is encrypted by NOTE.encryptEN and sent as the single
            // TokenizedParams value, prefixed with "102_".
            hashParam.put("TokenizedParams", "102_" + NOTE.encryptEN(sToken));
            String sResult = Connect.WebService(sServer, "getDataListForEN", hashParam);
            return lDataID + "\ufffd" + sResult;
        }

        @Override
        protected void onPostExecute(String sJsonResult) {
            ProgressBar.dismiss();
            try {
                String[] sData = sJsonResult.split("\ufffd");
                // The split yields the code and the reply body. A missing or blank body is
                // reported as a timeout and the cache is left unchanged.
                if (sData.length > 1 && !sData[1].trim().equals("")) {
                    ContentValues cValues = new ContentValues();
                    Database db = new Database(A5_Profile_Address_Add_Edit.this);

                    db.open();
                    // The parsed array is used only to count the entries that are stored in
                    // JsonCount.
                    JSONArray json = NOTE.convertJsonStringToJsonArray(sData[1]);
                    cValues.put("JsonName", sData[0]);
                    cValues.put("JsonData", sData[1]);
                    cValues.put("JsonCount", "" + json.length());
                    // Upsert: the row with this JsonName is updated, and a new row is inserted
                    // only when no row was updated.
                    if (db.updateRecordsInDB(MaintainDatabaseUlitis.TABLE_NAME_JSON, cValues, "JsonName = '" + sData[0] + "'", null) == 0) {
                        db.insertRecordInDB(MaintainDatabaseUlitis.TABLE_NAME_JSON, cValues);
                    }
                    cValues.clear();
                    db.close();
                    // The adapter was built from the empty list before this fetch, so it is built
                    // again from the list just stored.
                    LoadCountryList();
                } else {
                    Toast.makeText(A5_Profile_Address_Add_Edit.this, "Request Time Out!!!", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                MyLog.e("Error : ", e.toString());
            }
        }
    }

    /**
     * Same fetch-and-cache flow as updateDataEN, but it sends plain named parameters to
     * getDataListFor and does not refresh the country suggestions afterwards.
     */
    private class updateData extends AsyncTask<Integer, HashMap<String, String>, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(A5_Profile_Address_Add_Edit.this)) {
                cancel(true);
            }

            ProgressBar = new MyProcessBar(A5_Profile_Address_Add_Edit.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            int lDataID = arg0[0];
            MyApp myApp = (MyApp) A5_Profile_Address_Add_Edit.this.getApplicationContext();
            String sUIUD = myApp.getsUIUD();
            String sUserID = myApp.getsUserID();
            String sServer = myApp.getURL(A5_Profile_Address_Add_Edit.this);
            HashMap<String, String> hashParam = new HashMap<String, String>();
            hashParam.put("sUIUD", sUIUD);
            hashParam.put("sUserID", sUserID);
            // sValue defaults to empty and only the CATEGORY request overrides it.
            hashParam.put("sValue", "");

            if (lDataID == CATEGORY) {
                hashParam.put("sValue", "CATEGORY");
                hashParam.put("sRequestType", "LOCATION");
            } else if (lDataID == COUNTRIES) {
                hashParam.put("sRequestType", "COUNTRY");
            } else if (lDataID == CITY_STATE_ZIP) {
                hashParam.put("sRequestType", "CITYSTATEZIP");
            }
            String sResult = Connect.WebService(sServer, "getDataListFor", hashParam);
            return lDataID + "\ufffd" + sResult;
        }

        @Override
        protected void onPostExecute(String sJsonResult) {
            ProgressBar.dismiss();
            try {
                String[] sData = sJsonResult.split("\ufffd");
                if (sData.length > 1 && !sData[1].trim().equals("")) {
                    ContentValues cValues = new ContentValues();
                    Database db = new Database(A5_Profile_Address_Add_Edit.this);

                    db.open();
                    JSONArray json = NOTE.convertJsonStringToJsonArray(sData[1]);
                    cValues.put("JsonName", sData[0]);
                    cValues.put("JsonData", sData[1]);
                    cValues.put("JsonCount", "" + json.length());
                    if (db.updateRecordsInDB(MaintainDatabaseUlitis.TABLE_NAME_JSON, cValues, "JsonName = '" + sData[0] + "'", null) == 0) {
                        db.insertRecordInDB(MaintainDatabaseUlitis.TABLE_NAME_JSON, cValues);
                    }
                    cValues.clear();
                    db.close();
                } else {
                    Toast.makeText(A5_Profile_Address_Add_Edit.this, "Request Time Out!!!", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                MyLog.e("Error : ", e.toString());
            }
        }
    }

    /**
     * Runs one profile or address request chosen by its code. A successful save chains a profile
     * reload, and a successful reload closes the screen.
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(A5_Profile_Address_Add_Edit.this)) {
                cancel(true);
            }

            ProgressBar = new MyProcessBar(A5_Profile_Address_Add_Edit.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            // The cancel path only dismisses the progress bar and logs, so no result is set and
            // the screen stays open.
            TaskProcess.this.cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
            return;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected String doInBackground(Integer... arg0) {

            MyApp myApp = (MyApp) A5_Profile_Address_Add_Edit.this.getApplicationContext();
            String sUIUD = myApp.getsUIUD();
            //get value
            String sUserID = myApp.getsUserID();
            String sEncryptCustomerID = myApp.getsCustomerID();
            String sMethodName;
            String sServer = myApp.getURL(A5_Profile_Address_Add_Edit.this);
            HashMap<String, String> hashParam = new HashMap<String, String>();

            // Plain codes send named parameters, while EN codes pack the same values into one
            // encrypted TokenizedParams token.
            if (arg0[0] == LOAD_PROFILE) {
                hashParam.put("sUIUD", sUIUD);
                hashParam.put("sUserID", sUserID);
                hashParam.put("sCustomerID", sEncryptCustomerID);
                sMethodName = "getCustomerProfileOnPhone";
            } else if (arg0[0] == LOAD_PROFILE_EN) {
                // The profile token is customer id, UIUD and user id, each followed by
                // "[[ENCRYPT]]".
                sEncryptCustomerID += "[[ENCRYPT]]" + sUIUD + "[[ENCRYPT]]";
                sEncryptCustomerID += sUserID + "[[ENCRYPT]]";
                hashParam.put("TokenizedParams", "102_" + NOTE.encryptEN(sEncryptCustomerID));
                sMethodName = "getCustomerProfileOnPhoneEN";
            } else if (arg0[0] == ADD_ADDRESS) {
                hashParam.put("sUIUD", sUIUD);
                hashParam.put("sUserID", sUserID);
                hashParam.put("sTripID", "0");
                hashParam.put("sSequence", "0");
                hashParam.put("sRequestType", "PUDOHISTUPSAVE");
                hashParam.put("sData", sData);
                sMethodName = "processPUDOAddresses";
            } else if (arg0[0] == ADD_ADDRESS_EN) {
                // The add token is
                // "u[[ENCRYPT]]id[[ENCRYPT]]0[[ENCRYPT]]PUDOHISTUPSAVE[[ENCRYPT]]" followed by
                // sData and a final "[[ENCRYPT]]". The "0" sits in the same slot as sTripID in the
                // plain request.
                sEncryptCustomerID = sUIUD + "[[ENCRYPT]]";
                sEncryptCustomerID += sUserID + "[[ENCRYPT]]";
                sEncryptCustomerID += "0[[ENCRYPT]]";
                sEncryptCustomerID += "PUDOHISTUPSAVE[[ENCRYPT]]";
                hashParam.put("TokenizedParams", "102_" + NOTE.encryptEN(sEncryptCustomerID + sData + "[[ENCRYPT]]"));
                sMethodName = "processPUDOAddressesEN";
            } else if (arg0[0] == EDIT_ADDRESS) {
                hashParam.put("sUIUD", sUIUD);
                hashParam.put("sUserID", sUserID);
                hashParam.put("sTripID", addressHistory.getHistKey());
                hashParam.put("sSequence", "0");
                hashParam.put("sRequestType", "PUDOHISTUPSAVE");
                hashParam.put("sData", sData);
                sMethodName = "processPUDOAddresses";
            } else if (arg0[0] == EDIT_ADDRESS_EN) {
                sEncryptCustomerID = sUIUD + "[[ENCRYPT]]";
                sEncryptCustomerID += sUserID + "[[ENCRYPT]]";
                // The edit token differs from the add token only in this slot, which holds the
                // address's hist key instead of "0".
                sEncryptCustomerID += addressHistory.getHistKey() + "[[ENCRYPT]]";
                sEncryptCustomerID += "PUDOHISTUPSAVE[[ENCRYPT]]";
                hashParam.put("TokenizedParams", "102_" + NOTE.encryptEN(sEncryptCustomerID + sData + "[[ENCRYPT]]"));
                sMethodName = "processPUDOAddressesEN";
            } else {
                sMethodName = "";
            }
            String sResult = Connect.WebService(sServer, sMethodName, hashParam);
            // The code-and-U+FFFD prefix tells onPostExecute which branch to run.
            return arg0[0] + "\ufffd" + sResult;
        }


        @Override
        protected void onPostExecute(String sJsonResult) {
            ProgressBar.dismiss();
            try {
                String[] sData = sJsonResult.split("\ufffd");
                // Unlike the cache tasks, the body is not trimmed here, so a whitespace-only reply
                // still reaches the parsers.
                if (sData.length > 1 && !sData[1].equals("")) {
                    // A profile reply is the only path that closes the screen with RESULT_OK. The
                    // parsed profile is stored in the application object first, so the caller sees
                    // the updated addresses.
                    if (sData[0].equals("" + LOAD_PROFILE)) {
                        ((MyApp) A5_Profile_Address_Add_Edit.this.getApplicationContext()).setProfile(Parse.Profile(sData[1]));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (sData[0].equals("" + LOAD_PROFILE_EN)) {
                        ((MyApp) A5_Profile_Address_Add_Edit.this.getApplicationContext()).setProfile(Parse.Profile(sData[1]));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (sData[0].equals("" + ADD_ADDRESS)) {
                        // A result id of 0 means the save succeeded. Any other id shows the
                        // server's own description in a message box and keeps the form open for
                        // another try.
                        ResultObject result = pull_parse.parserProfileAddressMessage(sData[1]);
                        if (result.getResultID() == 0) {
                            // After a save, the profile is reloaded so that the caller returns to
                            // a profile that includes the new or changed address.
                            new TaskProcess().execute(LOAD_PROFILE_EN);
                        } else {
                            NOTE.creatMsgBox(A5_Profile_Address_Add_Edit.this, "Error", result.getResultDes(), "OK");
                        }
                    } else if (sData[0].equals("" + ADD_ADDRESS_EN)) {
                        ResultObject result = pull_parse.parserProfileAddressMessage(sData[1]);
                        if (result.getResultID() == 0) {
                            new TaskProcess().execute(LOAD_PROFILE_EN);
                        } else {
                            NOTE.creatMsgBox(A5_Profile_Address_Add_Edit.this, "Error", result.getResultDes(), "OK");
                        }
                    } else if (sData[0].equals("" + EDIT_ADDRESS)) {
                        ResultObject result = pull_parse.parserProfileAddressMessage(sData[1]);
                        if (result.getResultID() == 0) {
                            new TaskProcess().execute(LOAD_PROFILE_EN);
                        } else {
                            NOTE.creatMsgBox(A5_Profile_Address_Add_Edit.this, "Error", result.getResultDes(), "OK");
                        }
                    } else if (sData[0].equals("" + EDIT_ADDRESS_EN)) {
                        ResultObject result = pull_parse.parserProfileAddressMessage(sData[1]);
                        if (result.getResultID() == 0) {
                            new TaskProcess().execute(LOAD_PROFILE_EN);
                        } else {
                            NOTE.creatMsgBox(A5_Profile_Address_Add_Edit.this, "Error", result.getResultDes(), "OK");
                        }
                    }
                } else {
                    Toast.makeText(A5_Profile_Address_Add_Edit.this, "Request Time Out!!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                MyLog.e("error", ex.toString());
                // Any exception while handling the reply, for example in parsing, ends in this
                // generic message rather than a timeout toast.
                NOTE.creatMsgBox(A5_Profile_Address_Add_Edit.this, "Error", "The server's reply could not be read. Please try again.", "OK");

            }

        }

    }

    /**
     * Loads every cached lookup row into hashParam and, for the COUNTRIES code, parses the cached
     * list into lCountryList.
     */
    private void getCountryList(int lDataID) {
        // A fresh map on each call keeps entries from an earlier call from surviving.
        hashParam = null;
        hashParam = new HashMap<String, String>();
        Database db = new Database(A5_Profile_Address_Add_Edit.this);
        db.open();

        // Selects the rows whose JsonName is any of the six lookup codes as text, "0" and "2"
        // through "6".
        Cursor get = db.selectRecordsFromDB("Select * from " + MaintainDatabaseUlitis.TABLE_NAME_JSON +
                " where " + "JsonName" + " = '" + CATEGORY
                + "'" + "or " + "JsonName" + " = '" + CITY_STATE_ZIP
                + "'" + "or " + "JsonName" + " = '" + COUNTRIES
                + "'" + "or " + "JsonName" + " = '" + AIRPORTS
                + "'" + "or " + "JsonName" + " = '" + DEFAULT_TERMINALS
                + "'" + "or " + "JsonName" + " = '" + AIRLINES
                + "'", null);

        if (get != null) {
            // Walks the rows by count and skips moveToNext on the last row, so each row is read
            // exactly once.
            get.moveToFirst();
            for (int i = 0; i < get.getCount(); i++) {
                String sKey = "";
                String sData = "";
                // A row that cannot be read is recorded under an empty key with empty data.
                try {
                    sKey = get.getString(get.getColumnIndex("JsonName"));
                    sData = get.getString(get.getColumnIndex("JsonData"));
                } catch (Exception e) {
                    Log.e("-- A5_Profile_Address_Add_Edit -- getCountryList --", e.toString());
                    sKey = "";
                    sData = "";
                }

                // If two rows share a name, the later row overwrites the earlier one in the map.
                hashParam.put(sKey, sData);
                if (!get.isLast()) {
                    get.moveToNext();
                }
            }
            get.close();
        }
        db.close();
        // The cache is keyed by the request code as text, so the country list is looked up under
        // "3". A miss starts a background fetch that stores the result and then looks it up here
        // again. Only a hit parses the list into lCountryList here.
        if ((hashParam.get("" + lDataID)) == null) {
            new updateDataEN().execute(lDataID);
        } else {
            // Only the country code is parsed here. For other codes, a hit does nothing and a miss
            // only starts a fetch.
            if (lDataID == COUNTRIES) {
                lCountryList = pull_parse.parseCountry(hashParam.get("" + COUNTRIES));
                // String.compareTo is case-sensitive, so "Zambia" sorts before "albania" because
                // uppercase letters come first.
                Collections.sort(lCountryList, new Comparator<Country>() {
                    @Override
                    public int compare(final Country object1, final Country object2) {
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                // Logs the raw cached country JSON each time the list is loaded from the cache.
                MyLog.w("Country Data :", hashParam.get("" + COUNTRIES));
            }
        }
    }
}
