/*
 * Shows the customer's saved payment methods from the app-wide profile and lets the user add, edit
 * or delete them. On creation a TaskProcess fetches the profile from the server and stores it in
 * MyApp, and LoadData binds that profile's payment list to the ListView. Add and edit open
 * A5_Profile_Payment_Add_Edit for a result, and a RESULT_OK return rebinds the list from the
 * profile. Deletion collects the rows the adapter has marked, sends their keys in one request and,
 * on success, reloads the profile. The isBusy flag stops a second add or edit screen from opening
 * until it is cleared.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Profile_Payment_History;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class A5_Profile_Payment_History extends A0_Activity_Setting implements OnClickListener {

    private ListView        lsvPaymentHistory;
    private Adapter_Profile_Payment_History adapter;
    /**
     * Starts empty so the adapter still gets a list when the profile carries no payment list.
     */
    private ArrayList<PaymentHistory> arrPayment = new ArrayList<>();
    private Button          btnBack, btnDelete, btnAddNew;
    private TextView        tvTitle;

    /**
     * Codes 0, 1, 4 and 5 pick the request TaskProcess sends and return as the prefix of its
     * result string; 2 and 3 are the request codes for the add/edit screen. The _EN requests send
     * their values as one encrypted TokenizedParams string instead of separate parameters.
     */
    private int LOAD_PROFILE    = 0;
    private int DELETE_PAYMENT  = 1;
    private int EDIT_PAYMENT    = 2;
    private int ADD_PAYMENT     = 3;

    private int DELETE_PAYMENT_EN   = 4;
    private int LOAD_PROFILE_EN     = 5;

    /**
     * Set when an add or edit screen is being opened; cleared by onActivityResult, by a failed
     * pay-method check, or by the NO button or a cancel on the delete dialog.
     */
    private boolean isBusy          = false;

    /* ---------- LIFE CYCLE ---------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a5_profile_payment_history);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        getComponent();
        // The screen fills only after this reply arrives; until then the list stays without an
        // adapter.
        new TaskProcess().execute(LOAD_PROFILE_EN);
    }
    /* ---------- LIFE CYCLE ---------- */

    private void LoadData(){
        // Rebinds from the profile held by MyApp. arrPayment becomes that same list object, so
        // adapter rows index straight into app.getProfile().getArrPaymentHistory(), which
        // onClickEditItem and both delete branches depend on. A new adapter replaces the old one
        // on every call.
        final MyApp app         = (MyApp)getApplicationContext();
        Profile     profile     = app.getProfile();

        // A null list keeps the previous arrPayment, which is the initial empty list on the first
        // load.
        if(profile.getArrPaymentHistory() != null){
            arrPayment= profile.getArrPaymentHistory();
        }

        adapter     = new Adapter_Profile_Payment_History(this, R.layout.a5_profile_payment_history_item, arrPayment);
        lsvPaymentHistory.setAdapter(adapter);
    }

    /* ---------- LAYOUT ---------- */
    private void getComponent(){
        Button btnBottom2, btnBottom4;
        btnBottom2 	= (Button) findViewById(R.id.btn_bottom_2);
        btnBottom4 	= (Button) findViewById(R.id.btn_bottom_4);
        btnBottom2.setVisibility(View.INVISIBLE);
        btnBottom4.setVisibility(View.GONE);

        ((Button)findViewById(R.id.btn_top_1)).setVisibility(View.INVISIBLE);
        // The trash button starts disabled; onClickShowDelete enables it once the adapter reports
        // at least one row to delete.
        btnDelete   = (Button)findViewById(R.id.btn_top_2);
        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setBackgroundResource(R.drawable.btn_trash);
        btnDelete.setEnabled(false);
        btnDelete.setText("");

        tvTitle     = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("Payment History");

        btnBack     = (Button) findViewById(R.id.btn_bottom_1);
        btnAddNew   = (Button) findViewById(R.id.btn_bottom_3);

        btnAddNew.setText("Add New");
        (btnAddNew).setBackgroundResource(R.drawable.button_blue_light);
        // Weight 0 makes Add New wrap its text instead of taking a share of the row's spare width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0f);
        btnAddNew.setLayoutParams(params);

        btnBack.setOnClickListener(this);
        btnAddNew.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        lsvPaymentHistory   = (ListView)findViewById(R.id.lsvPaymentHistory);
        lsvPaymentHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        /* SET FONT */
        NOTE.setTextFont(this, Color.BLACK, btnBack, btnAddNew);
        /* SET FONT */
    }
    /* ---------- LAYOUT ---------- */

    /* ---------- TOP MENU ---------- */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add/edit screen frees isBusy, whatever the result code.
        isBusy  = false;
        if(resultCode == Activity.RESULT_OK){
            btnDelete.setEnabled(false);
            LoadData();
        }else if (resultCode == Activity.RESULT_FIRST_USER){
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Back is handled before the network check so it works offline.
        if(view == btnBack){
            setResult(Activity.RESULT_CANCELED);
            this.onBackPressed();
        }

        // Every other action needs a connection and does nothing without one.
        if (! NOTE.isNetworkAvailable(this)) return;

        if(view == btnAddNew){
            if(!isBusy){
                isBusy  = true;
                Intent intent   = new Intent();
                intent.setClass(view.getContext(), A5_Profile_Payment_Add_Edit.class);
                startActivityForResult(intent, ADD_PAYMENT);
            }
        }else if(view == btnDelete){
            // NO and a dialog cancel reset isBusy; YES disables the trash button and starts the
            // encrypted delete request.
            NOTE.MsgBox_Chuan(
                    this,
                    Gravity.CENTER, "Confirmation",
                    Gravity.CENTER, "Continue to delete?", "NO", "YES",
                    new OnEventDialogInterface() {
                        @Override
                        public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft, Button btnRight) {
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isBusy = false;
                                }
                            });

                            btnLeft.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isBusy  = false;
                                    dialog.cancel();
                                }
                            });

                            btnRight.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnDelete.setEnabled(false);
                                    // Disabling the button first stops a second tap from starting
                                    // another delete while this one runs.
                                    new TaskProcess().execute(DELETE_PAYMENT_EN);
                                    dialog.cancel();
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Receives a row's checkbox; its tag carries the row position as text, which Integer.valueOf
     * turns into the index given to the adapter. The trash button then mirrors whether the
     * adapter's delete list is non-empty.
     */
    public void onClickShowDelete(View view){
        if (! NOTE.isNetworkAvailable(this)) return;

        CheckBox chkSelect  = (CheckBox)view;
        int pos             = Integer.valueOf(chkSelect.getTag().toString());

        adapter.showButtonDelete(pos);
        if(adapter.getListItemDelete().size() > 0 ){
            btnDelete.setEnabled(true);
        }else{
            btnDelete.setEnabled(false);
        }
    }

    public void onClickEditItem(View view){
        if (! NOTE.isNetworkAvailable(this)) return;

        // isBusy is set before the checks, so a second tap during startActivityForResult is
        // ignored.
        if(!isBusy){
            isBusy      = true;
            final MyApp app = (MyApp)getApplicationContext();
            FrameLayout layout  = (FrameLayout)view;
            // The row tag holds the position as text; it is also the index into the profile's
            // payment list that the edit screen receives as Position.
            int pos             = Integer.valueOf(layout.getTag().toString());

            // If the pay method fails NOTE.checkPaymethodRestriction, no screen opens and isBusy
            // is released right away.
            if(! NOTE.checkPaymethodRestriction(A5_Profile_Payment_History.this, app.getProfile().getArrPaymentHistory().get(pos).getPayMethod())){
                isBusy  = false;
            }else{
                Intent intent       = new Intent();
                intent.putExtra("isEdit", true);
                intent.putExtra("Position", pos);

                intent.setClass(view.getContext(), A5_Profile_Payment_Add_Edit.class);
                startActivityForResult(intent, EDIT_PAYMENT);
            }
        }
    }
    /* ---------- TOP MENU ---------- */

    /* ---------- TASK ---------- */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            // When offline the task is cancelled; a cancelled AsyncTask calls onCancelled instead
            // of onPostExecute, and that dismisses the progress bar shown below.
            if (! NOTE.isNetworkAvailable(A5_Profile_Payment_History.this)){
                cancel(true);
            }
            ProgressBar = new MyProcessBar(
                    A5_Profile_Payment_History.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL","Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            // Builds the parameters for the code in arg0[0] and names the web-service method in
            // text. Connect.WebService is called with them for every code.
            MyApp app           = (MyApp) getApplicationContext();
            HashMap<String, Object> params = new HashMap<String, Object>();

            String uuid         = app.getsUIUD();
            String userid       = app.getsUserID();
            String cusid        = app.getsCustomerID();
            String root         = app.getURL(A5_Profile_Payment_History.this);

            String text         = "";
            String tag          = "";

            if (arg0[0] == LOAD_PROFILE){
                params.put("sUIUD", uuid);
                params.put("sUserID", userid);
                params.put("sCustomerID", cusid);
                text     = "getCustomerProfileOnPhone";
            }else if (arg0[0] == LOAD_PROFILE_EN){
                // Each value is followed by the [[ENCRYPT]] marker, in the order customer ID,
                // UUID, user ID.
                String txt      = cusid
                        + "[[ENCRYPT]]" + uuid
                        + "[[ENCRYPT]]" + userid
                        + "[[ENCRYPT]]";
                params.put("TokenizedParams", "102_" + NOTE.encryptEN(txt));
                text     = "getCustomerProfileOnPhoneEN";
            }else if(arg0[0] == DELETE_PAYMENT){
                // Positions held by the adapter are resolved against the app profile's list, the
                // same list the rows are drawn from.
                ArrayList<Integer> intArr= adapter.getListItemDelete();
                String payKey   = "";
                for (int i = 0; i < intArr.size(); i++) {
                    payKey      += app.getProfile().getArrPaymentHistory().get(intArr.get(i)).getAcctHistKey() + ",";
                }
                // Drops the trailing comma; the selection is non-empty because the trash button is
                // enabled only then.
                payKey          = payKey.substring(0, payKey.length() - 1);

                tag         = "CUSTACCTHISTDELETE";
                text        = "processCustomerData";
                params.put("sUIUD", uuid);
                params.put("sUserID", userid);
                params.put("sID", payKey);
                params.put("sRequestType", tag);
                params.put("sData", "");
            }else if(arg0[0] == DELETE_PAYMENT_EN){
                // Same key collection as the plain delete branch, from the adapter's list of
                // marked positions.
                ArrayList<Integer> intArr= adapter.getListItemDelete();
                String payKey   = "";
                for (int i = 0; i < intArr.size(); i++) {
                    payKey      += app.getProfile().getArrPaymentHistory().get(intArr.get(i)).getAcctHistKey() + ",";
                }

                // Keys are joined with commas and the trailing one is removed; with marked rows 0
                // and 2 whose keys are 11 and 17, "11,17," becomes "11,17".
                payKey          = payKey.substring(0, payKey.length() - 1);

                tag         = "CUSTACCTHISTDELETE";
                // Fields go in the order UUID, user ID, keys, request type, then an empty data
                // field, the same values the plain branch sends as separate parameters with sData
                // "".
                text        = uuid
                        + "[[ENCRYPT]]" + userid
                        + "[[ENCRYPT]]" + payKey
                        + "[[ENCRYPT]]" + tag
                        + "[[ENCRYPT]]"
                        + "[[ENCRYPT]]";
                params.put("TokenizedParams", "102_" + NOTE.encryptEN(text));
                // text is reused: after its contents are encrypted it becomes the web-service
                // method name.
                text        = "processCustomerDataEN";
            }

            return arg0[0] + "\ufffd"
                    + Connect.WebService(root, text, params);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();

            try {
                // Splitting on U+FFFD gives the code and the reply; a missing or empty reply fails
                // the length and empty checks and nothing is shown.
                String[] results    = result.split("\ufffd");

                if (results.length > 1 && !results[1].equals("")) {
                    if(results[0].equals(LOAD_PROFILE + "")) {
                        Profile profile = Parse.Profile(results[1]);
                        final MyApp app = (MyApp) getApplicationContext();

                        // The profile is stored in MyApp before LoadData, which reads from MyApp
                        // and not from this local variable.
                        app.setProfile(profile);

                        LoadData();
                    }else if(results[0].equals(LOAD_PROFILE_EN + "")){
                        Profile profile = Parse.Profile(results[1]);
                        final MyApp app = (MyApp) getApplicationContext();

                        app.setProfile(profile);

                        LoadData();
                    }else if(results[0].equals(DELETE_PAYMENT + "")){
                        ResultObject resultObject   = pull_parse.parserProfilePaymentMessage(results[1]);

                        // ResultID 0 means success: the profile is fetched again so the deleted
                        // rows leave the list; any other ID shows the server's description.
                        if(resultObject.getResultID() == 0){
                            new TaskProcess().execute(LOAD_PROFILE_EN);

                            NOTE.creatMsgBox(A5_Profile_Payment_History.this, "", "Successfully Deleted!", "OK");
                        }else{
                            NOTE.creatMsgBox(A5_Profile_Payment_History.this, "Error", resultObject.getResultDes(), "OK");
                        }
                    }else if(results[0].equals(DELETE_PAYMENT_EN + "")){
                        ResultObject resultObject   = pull_parse.parserProfilePaymentMessage(results[1]);

                        // Same handling as the plain delete, including the reload via
                        // LOAD_PROFILE_EN.
                        if(resultObject.getResultID() == 0){
                            new TaskProcess().execute(LOAD_PROFILE_EN);

                            NOTE.creatMsgBox(A5_Profile_Payment_History.this, "", "Successfully Deleted!", "OK");
                        }else{
                            NOTE.creatMsgBox(A5_Profile_Payment_History.this, "Error", resultObject.getResultDes(), "OK");
                        }
                    }
                }
            } catch (Exception a) {
                // A reply that can't be read (a profile Parse.Profile gives none for) is logged and
                // shown. The progress dialog was already dismissed above.
                MyLog.e("error :", a.toString());
                // A null result from a cancelled call also lands here, since split on null throws.
                NOTE.creatMsgBox(A5_Profile_Payment_History.this, "Error", "The server's reply could not be read. Please try again.", "OK");
            }
        }
    }
    /* ---------- TASK ---------- */
}
