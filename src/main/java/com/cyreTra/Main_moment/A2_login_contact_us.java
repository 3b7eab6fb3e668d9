/*
 * Collects a contact form (name, company, phone, email, message), posts it to the web service as a
 * dispatching message, and reports the server's reply in a dialog. Setup depends on the CALL_PHONE
 * permission: onCreate either binds the views at once or waits for onRequestPermissionsResult, so
 * getComponent must run before any field is used. A send click validates the form, sets isBusy and
 * starts ProcessTaskEN, which packs the fields into one encrypted token on a worker thread. Its
 * onPostExecute clears isBusy, splits the tagged reply and shows either a success dialog, whose
 * button closes the screen, or an error box.
 */
package com.cyreTra.Main_moment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Result_Step_2;
import com.cyreTra.Util.CustomLinkMovementMethod;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

public class A2_login_contact_us extends A0_Activity_Setting implements
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{
    private EditText edtContactName;
    private EditText edtCompanyName;
    private EditText edtContactPhone;
    private EditText edtContactEmail;
    private EditText edtMessage;

    private Button btnClose;
    private Button btnSend;
    /**
     * Package-visible so the forget-password screen can run the same permission check before
     * making phone links clickable.
     */
    static final String CALL_PHONE =Manifest.permission.CALL_PHONE;

    /**
     * Holds the text of the last validation error shown by CheckDataInputInUI.
     */
    private String sNote = "";
    private TextView tvMessage;
    /**
     * Set just before a send task starts and cleared in onPostExecute, so repeated taps on Send
     * while a request is in flight start no second task.
     */
    private boolean isBusy =false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        setContentView(R.layout.a2_login_contact_us);
        // Request code 205 is the one onRequestPermissionsResult matches; views are bound there
        // whether or not the user grants the permission.
        if (!isPermissionGranted(CALL_PHONE)) {
            isBusy =false;
            ActivityCompat.requestPermissions(this, new String[]{CALL_PHONE}, 205);
        } else {
            getComponent();
            SetDataForUI();
        }
    }
    /**
     * Empties all five inputs, so it must follow getComponent, which assigns these fields.
     */
    private void SetDataForUI(){

        edtContactName.setText("");
        edtCompanyName.setText("");
        edtContactPhone.setText("");
        edtContactEmail.setText("");
        edtMessage.setText("");
    }
    /**
     * Binds views and click listeners and fills tvMessage from the optional "Message" intent
     * extra; links in that text only become clickable if CALL_PHONE is already granted.
     */
    private void getComponent(){
        btnClose = (Button) findViewById(R.id.btnClose);
        btnSend = (Button) findViewById(R.id.btnSend);
        edtContactName = (EditText) findViewById(R.id.edtContactName);
        edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
        edtContactPhone = (EditText) findViewById(R.id.edtContactPhone);
        edtContactEmail = (EditText) findViewById(R.id.edtContactEmail);
        edtMessage = (EditText) findViewById(R.id.edtMessage);


        btnClose.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        Intent iT= getIntent();
        String sM = iT.getStringExtra("Message");

        if (isPermissionGranted(CALL_PHONE)) {
            new CustomLinkMovementMethod(this);
            tvMessage.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
        if (sM!=null) {
            tvMessage.setText(HELP.getTextCallPhone(sM));
            tvMessage.setLinkTextColor(Color.WHITE);
        }
        // Any of these four NOTE checks switches the message text to black.
        if (NOTE.isGreene(this) || NOTE.isBoston(this) || NOTE.isTristar(this)|| NOTE.isABC(this)) {
            NOTE.setTextColorForListControl(Color.BLACK,tvMessage);
        }

    }
    /**
     * Checks fields in a fixed order and stops at the first failure: an empty name is reported
     * before an empty company, which is reported before a bad email. Phone and message are never
     * checked, and an empty field means exactly "" (spaces pass).
     */
    private boolean CheckDataInputInUI(){
        boolean flag=true;
        if (edtContactName.getText().toString().equals("")){
            sNote="Please input Contact Name!";
            NOTE.creatMsgBox(this, "Error", sNote, "Ok");
            return false;
        }
        if (edtCompanyName.getText().toString().equals("")){
            sNote="Please input Company Name!";
            NOTE.creatMsgBox(this, "Error", sNote, "Ok");
            return false;
        }
        // The email is trimmed only for validation; the untrimmed text is what gets sent.
        if (!NOTE.isEmailValid(edtContactEmail.getText().toString().trim())){
            sNote="Invalid Email!";
            NOTE.creatMsgBox(this, "Error", sNote, "Ok");
            return false;
        }

        return flag;
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v ==btnClose){
            finish();
        }
        // Without a network a Send tap does nothing, and no message is shown from here.
        if (!NOTE.isNetworkAvailable(this)) {
            return;
        }
        if (v == btnSend){
            // Validation runs only when no send is in flight, so a tap during a request shows no
            // error box either.
            if (!isBusy ) {
                if (CheckDataInputInUI()) {
                    isBusy = true;
                    new ProcessTaskEN().execute();
                }
            }
        }
    }
    /**
     * checkSelfPermission returns either GRANTED or DENIED; any other value ends in an
     * IllegalStateException rather than a silent false.
     */
    public boolean isPermissionGranted(String permission) {

        int result = ContextCompat.checkSelfPermission(this, permission);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (result == PackageManager.PERMISSION_DENIED) {
            return false;
        }else {
            throw new IllegalStateException("Cannot check permission " + permission);
        }
    }
    // Sends the contact form as plain web service parameters
    private class ProcessTask extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;
        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(A2_login_contact_us.this)) {
                this.cancel(true);
            }
            ProgressBar = new MyProcessBar(A2_login_contact_us.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }
        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg) {
            HashMap<String, String> map = new HashMap<String, String>();
            MyApp Global = (MyApp) getApplicationContext();
            String sURL = Global.getURL(A2_login_contact_us.this);
            String sUIUD = Global.getsUIUD();

            HashMap<String, String> mapParam = new HashMap<String, String>();
            // Each newline is replaced by a backslash followed by "n", so "Hi\nthere" is sent as
            // the eight characters Hi\nthere on a single line.
            mapParam.put("Message", edtMessage.getText().toString().replace("\n", "\\n"));
            mapParam.put("CompanyName", edtCompanyName.getText().toString());
            mapParam.put("ContactName", edtContactName.getText().toString());
            mapParam.put("ContactPhone", edtContactPhone.getText().toString());
            mapParam.put("ContactEmail", edtContactEmail.getText().toString());
            String sMessage = Connect.buildParameterJSON(mapParam);
            map.put("sUIUD", sUIUD);
            map.put("sTripID", "0");
            map.put("sFromUserID", "0");
            map.put("sToUserID", "-1");
            map.put("sMessage", sMessage);
            // The type string and the priority 3 identify the message to the server as a contact
            // request.
            map.put("sType", "7:Contact Us");
            map.put("iPriority", "3");
            map.put("sDeviceToken", "");
            //return value = text
            return "CONTACTUS"+"\ufffd"+Connect.WebService(sURL, "processDispatchingMessage", map);

        }
        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            isBusy =false;
            String[] arrStr=result.split("\ufffd");
            Result_Step_2  reply;
            if ((arrStr[1]==null) || (arrStr[1].trim().equals(""))){
                NOTE.creatMsgBox(A2_login_contact_us.this, "NOTE", "Your Message has been sent failed! \nPlease try again.", "OK");
            }else {

                reply = Parse.Result_Step_2(arrStr[1]);
                if ((reply != null) && (reply.getResultID().equals("0"))) {
                    dialogBox(A2_login_contact_us.this, Gravity.CENTER, "", reply.getResultDescription(), "OK");
                } else if (reply != null) {
                    NOTE.creatMsgBox(A2_login_contact_us.this, "NOTE", reply.getResultDescription(), "OK");
                } else {
                    NOTE.creatMsgBox(A2_login_contact_us.this, "NOTE", "Your Message has been sent failed! \nPlease try again.", "OK");
                }
            }
        }
    }
    /**
     * Sends the same form data as ProcessTask, but as one encrypted TokenizedParams value passed
     * to processDispatchingMessageEN.
     */
    private class ProcessTaskEN extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;
        @Override
        protected void onPreExecute() {
            if (!NOTE.isNetworkAvailable(A2_login_contact_us.this)) {
                this.cancel(true);
            }
            ProgressBar = new MyProcessBar(A2_login_contact_us.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }
        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... arg) {
            HashMap<String, String> map = new HashMap<String, String>();
            MyApp Global = (MyApp) getApplicationContext();
            String sURL = Global.getURL(A2_login_contact_us.this);
            String sUIUD = Global.getsUIUD();

            HashMap<String, String> mapParam = new HashMap<String, String>();
            // Newlines are escaped exactly as in ProcessTask, so the message stays one line inside
            // the JSON parameter.
            mapParam.put("Message", edtMessage.getText().toString().replace("\n", "\\n"));
            mapParam.put("CompanyName", edtCompanyName.getText().toString());
            mapParam.put("ContactName", edtContactName.getText().toString());
            mapParam.put("ContactPhone", edtContactPhone.getText().toString());
            mapParam.put("ContactEmail", edtContactEmail.getText().toString());
            // Fields are joined in a fixed order, each followed by "[[ENCRYPT]]": trip 0, from 0,
            // to -1, message JSON, type, UIUD, priority 3, empty device token, "cyreTra". These
            // match the values ProcessTask sends as separate parameters.
            String param = "0" + "[[ENCRYPT]]";
            param += "0" + "[[ENCRYPT]]";
            param += "-1" + "[[ENCRYPT]]";
            param += Connect.buildParameterJSON(mapParam)+"[[ENCRYPT]]";
            param += "7:Contact Us[[ENCRYPT]]";
            param += sUIUD+"[[ENCRYPT]]";
            param += "3"+"[[ENCRYPT]]";
            param += ""+"[[ENCRYPT]]";
            // The last field is a fixed string literal, and it too carries the trailing separator.
            param += "iLivery[[ENCRYPT]]";
            /// ENCRYPT
            String sEncrypt= NOTE.encryptEN(param);
            map.put("TokenizedParams", "102_" + sEncrypt);

            //return value = text
            return "CONTACTUS"+"\ufffd"+Connect.WebService(sURL, "processDispatchingMessageEN", map);

        }
        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            isBusy =false;
            String[] arrStr=result.split("\ufffd");
            Result_Step_2  reply;
            if ((arrStr.length < 2) || (arrStr[1]==null) || (arrStr[1].trim().equals(""))){
                NOTE.creatMsgBox(A2_login_contact_us.this, "NOTE", "Your Message has been sent failed! \nPlease try again.", "OK");
            }else {

                reply = Parse.Result_Step_2(arrStr[1]);
                // A result ID of "0" means success and opens dialogBox, whose button finishes the
                // activity. Any other parsed ID shows the server's description and keeps the form
                // filled. An unparseable reply gets the generic failure text.
                if ((reply != null) && (reply.getResultID().equals("0"))) {
                    dialogBox(A2_login_contact_us.this, Gravity.CENTER, "", reply.getResultDescription(), "OK");
                } else if (reply != null) {
                    NOTE.creatMsgBox(A2_login_contact_us.this, "NOTE", reply.getResultDescription(), "OK");
                } else {
                    NOTE.creatMsgBox(A2_login_contact_us.this, "NOTE", "Your Message has been sent failed! \nPlease try again.", "OK");
                }
            }
        }
    }


    /**
     * Reuses the cancel-order layout as a one-button notice: btnNo carries the button text, while
     * btnYes and its separator line are hidden. An empty or null title hides the title view.
     */
    private void dialogBox(final Context mContext, int iGravity, String sTitle, String sMessage, String btnText1){
        final Dialog dialog = new Dialog(mContext, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_order);
        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
        TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        if (sTitle ==null) sTitle ="";
        tvTitle.setText(sTitle);
        tvTitle.setGravity(iGravity);
        tvTitle.setVisibility(sTitle.equals("")?View.GONE:View.VISIBLE);
        tvTextMessage.setText(sMessage);
        btnNo.setText(btnText1);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity before dismissing the dialog, so acknowledging a
                // successful send also leaves the contact screen.
                onBackPressed();
                dialog.cancel();
            }
        });
        tvLine1.setVisibility(View.GONE);
        btnYes.setVisibility(View.GONE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back cancels only the dialog; returning false leaves the key event unconsumed.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    dialog.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 205: {
                // The grant result is read but not used: views are bound and cleared either way,
                // so the form works even when the permission is denied, just without clickable
                // phone links.
                if (grantResults.length > 0) {
                    int resultCALL =  grantResults[0];
                }

                getComponent();
                SetDataForUI();
            }
        }
    }

}
