/*
 * Lets the user pick a saved payment entry, or ask for a new credit card, and reports the choice
 * back to the calling activity through setResult before finishing. On creation it takes the
 * booking type and the profile's payment history from the application object. When no profile is
 * cached, a background task fetches one from the web service, stores it in the application object
 * and then fills the list. A tapped row that passes the pay-method check returns RESULT_OK with
 * its position and card fields, the new-card button returns RESULT_OK with position -1, and Back
 * and Summary return other result codes.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Payment_History;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Profile;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class BN_5_Payment_Type extends A0_Activity_Setting implements OnClickListener {

    private TextView tvTitle;
    private Button btnBack_, btnNext_, btnSummary_, btnCancel_Order_, btnNewCreditCard;
    private ListView lvPaymentHistory;

    /**
     * Booking type read from the application object in Load_Data and passed to the cancel-order
     * dialog.
     */
    private int BookType;

    /**
     * Created only once the payment history is known, so it stays null until then; the null checks
     * in onBackPressed and the new-card click rely on that.
     */
    private Adapter_Payment_History adapter;
    private ArrayList<PaymentHistory> arrPaymentHistory;
    /**
     * Request codes passed to TaskProcess; the code is echoed at the start of the task's result
     * string so onPostExecute can tell which request answered.
     */
    private int LOAD_PROFILE = 1;
    private int LOAD_PROFILE_EN = 2;
    /**
     * Copied from the launching intent and handed back in every RESULT_OK intent; when true, Back
     * reports RESULT_FIRST_USER instead of NOTE.RESULT_BACK_ONLY.
     */
    private boolean isNoPaymentDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn_5_payment_type);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views must be bound before Load_Data, because a cached profile fills lvPaymentHistory
        // straight away.
        getComponent();
        getIntentData();
        Load_Data();
    }

    private void getIntentData() {
        isNoPaymentDefault = getIntent().getBooleanExtra("isNoPaymentDefault", false);
    }


    private void Load_Data() {
        MyApp myApp = (MyApp) getApplicationContext();
        BookType = myApp.getBookType();
        // Without a cached profile the list is filled later by TaskProcess.onPostExecute; only the
        // LOAD_PROFILE_EN request is issued here.
        if (myApp.getProfile() == null) {
            new TaskProcess().execute(LOAD_PROFILE_EN);
        } else {
            arrPaymentHistory = myApp.getProfile().getArrPaymentHistory();
            initDataForListView();
        }
    }

    private void getComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Payment Type Selection");
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
        NOTE.setTextFont(BN_5_Payment_Type.this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);
        // Next stays disabled and its click branch does nothing; a choice is made by tapping a row
        // or the new-card button.
        btnNext_.setEnabled(false);

        btnBack_.setOnClickListener(this);
        btnNext_.setOnClickListener(this);
        btnSummary_.setOnClickListener(this);
        btnCancel_Order_.setOnClickListener(this);


        btnNewCreditCard = (Button) findViewById(R.id.btnNewCreditCard);
        btnNewCreditCard.setOnClickListener(this);

        lvPaymentHistory = (ListView) findViewById(R.id.lvPaymentHistory);
        lvPaymentHistory.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long id) {

                // The row is highlighted before the check, so a rejected pay method leaves it
                // selected while the screen stays open.
                adapter.setItemSelected(pos);

                // The entry is returned only when NOTE.checkPaymethodRestriction gives true; for
                // example, tapping row 2 sends Pos 2 plus that entry's account, card and
                // pay-method fields with RESULT_OK.
                if ((NOTE.checkPaymethodRestriction(BN_5_Payment_Type.this, arrPaymentHistory.get(pos).getPayMethod()))) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("Pos", pos);
                    resultIntent.putExtra("isNoPaymentDefault",
                            isNoPaymentDefault);

                    resultIntent.putExtra("AcctName", arrPaymentHistory.get(pos).getAcctName());
                    resultIntent.putExtra("CustomerAcct", arrPaymentHistory.get(pos).getCustomerAcct());
                    resultIntent.putExtra("Card_Street", arrPaymentHistory.get(pos).getCard_Street());
                    resultIntent.putExtra("PayType", arrPaymentHistory.get(pos).getPayType());
                    resultIntent.putExtra("Card_ExpDt", arrPaymentHistory.get(pos).getCard_ExpDt());
                    resultIntent.putExtra("Card_zip", arrPaymentHistory.get(pos).getCard_zip());
                    resultIntent.putExtra("PayMethod", arrPaymentHistory.get(pos).getPayMethod());
                    resultIntent.putExtra("CVV", arrPaymentHistory.get(pos).getCVV());
                    resultIntent.putExtra("GroupName", arrPaymentHistory.get(pos).getGroupName());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Adapter is still null if the profile request has not finished.
        if (adapter != null) {
            adapter.clearSelect();
        }
        // With isNoPaymentDefault set, Back reports the same code as the Summary button.
        if (isNoPaymentDefault) {
            setResult(RESULT_FIRST_USER);
            finish();
        } else {
            setResult(NOTE.RESULT_BACK_ONLY);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btnBack_) {
            onBackPressed();
        } else if (v == btnNext_) {
        } else if (v == btnSummary_) {
            MyApp myApp = (MyApp) getApplicationContext();
            // Records in the application object that the payment step was passed before jumping to
            // the summary.
            myApp.setHavePayment(true);

            setResult(RESULT_FIRST_USER);
            finish();
        } else if (v == btnCancel_Order_) {
            // Cancellation is left to the shared dialog, which is given the booking type read in
            // Load_Data.
            NOTE.DialogCancelOrder_VOD(BN_5_Payment_Type.this, BookType);

        } else if (v == btnNewCreditCard) {
            if (adapter != null) {
                adapter.clearSelect();
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("isNoPaymentDefault", isNoPaymentDefault);
            // Position -1 marks the new-card choice; unlike a row tap, no card fields are
            // attached.
            resultIntent.putExtra("Pos", -1);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Runs on the UI thread, from Load_Data or from onPostExecute, after arrPaymentHistory has
     * been set.
     */
    private void initDataForListView() {
        adapter = new Adapter_Payment_History(BN_5_Payment_Type.this, R.layout.bn_5_payment_type_item, arrPaymentHistory);
        lvPaymentHistory.setAdapter(adapter);
    }

    // ---------------- Calling LOAD PROFILE ----------------
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            // Without a network the task is cancelled; the progress bar is still created below, so
            // onCancelled, which runs in place of onPostExecute, has one to dismiss.
            if (!NOTE.isNetworkAvailable(BN_5_Payment_Type.this))
                cancel(true);
            ProgressBar = new MyProcessBar(BN_5_Payment_Type.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL",
                    "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... params) {
            MyApp myApp = (MyApp) BN_5_Payment_Type.this
                    .getApplicationContext();
            String sUIUD = myApp.getsUIUD();
            String sUserID = myApp.getsUserID();
            String sURL = myApp.getURL(BN_5_Payment_Type.this);
            // getLoginP must already be set; the customer ID is turned into a string just below.
            int customerID = myApp.getLoginP().getCustomerID();
            String sMethod = "";

            String sCustomerID = "" + customerID;
            HashMap<String, Object> properties = new HashMap<String, Object>();
            // LOAD_PROFILE sends the three values as separate plain properties. LOAD_PROFILE_EN
            // tags each with a marker, joins them in the order customer ID, UIUD, user ID,
            // encrypts the joined string and prefixes it with 102 and an underscore.
            if (params[0] == LOAD_PROFILE) {
                properties.put("sCustomerID", sCustomerID);
                properties.put("sUIUD", sUIUD);
                properties.put("sUserID", sUserID);
                sMethod = "getCustomerProfileOnPhone";
            } else if (params[0] == LOAD_PROFILE_EN) {
                sUIUD += "[[ENCRYPT]]";
                sUserID += "[[ENCRYPT]]";
                sCustomerID += "[[ENCRYPT]]";

                properties.put("TokenizedParams", 102 + "_" + NOTE.encryptEN(sCustomerID + sUIUD + sUserID));
                sMethod = "getCustomerProfileOnPhoneEN";
            }

            // The request code and the response are joined with U+FFFD, e.g. "2", U+FFFD, then the
            // response, so onPostExecute can split them apart again.
            return params[0] + "\ufffd" + Connect.WebService(sURL, sMethod, properties);
        }


        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();

            // arrResult[0] holds the request code and arrResult[1] the response; a missing or
            // empty response leaves the list empty once the progress bar is gone.
            String[] arrResult = result.split("\ufffd");
            if (arrResult.length > 1 && !arrResult[1].equals("")) {
                if (arrResult[0].equals("" + LOAD_PROFILE)) {
                    MyApp myApp = (MyApp) BN_5_Payment_Type.this
                            .getApplicationContext();
                    // Parsing sits outside the try, so only errors from reading the payment
                    // history or building the adapter are caught and logged.
                    Profile profile = Parse.Profile(arrResult[1]);
                    myApp.setProfile(profile);
                    try {
                        arrPaymentHistory = profile.getArrPaymentHistory();
                        initDataForListView();
                    } catch (Exception e) {
                        MyLog.e("Error Parse", e.toString());
                    }

                }

                // Handled like LOAD_PROFILE: the parsed profile is cached in the application
                // object, so Load_Data uses it next time instead of sending the request again.
                if (arrResult[0].equals("" + LOAD_PROFILE_EN)) {
                    MyApp myApp = (MyApp) BN_5_Payment_Type.this
                            .getApplicationContext();
                    Profile profile = Parse.Profile(arrResult[1]);
                    myApp.setProfile(profile);
                    try {
                        arrPaymentHistory = profile.getArrPaymentHistory();
                        initDataForListView();
                    } catch (Exception e) {
                        MyLog.e("Error Parse", e.toString());
                    }

                }
            }

        }
    }
}
