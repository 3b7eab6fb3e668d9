/*
 * Shows a confirmation dialog for the trip named by the "sTripID" extra. No closes it; Yes runs
 * CancelTrip, which sends the encrypted request in the background. On a zero result CancelTrip
 * sets RESULT_OK and closes the dialog. A failed or timed-out request leaves the dialog open so
 * the user can try again.
 */
package com.cyreTra.Main_moment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

/**
 * Asks whether to cancel the trip "sTripID" and, on yes, cancels it on the server
 * (processCancelReservationEN). RESULT_OK once the trip is cancelled, RESULT_CANCELED otherwise.
 */
public class A4_trip_list_cancel extends A0_Activity_Setting implements View.OnClickListener {
    private String sTripID;
    private Button btnNo, btnYes;
    /**
     * Blocks a second request while one is in flight; it is cleared whenever a reply arrives.
     */
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_order);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        sTripID = getIntent().getStringExtra("sTripID");

        ((TextView) findViewById(R.id.tvTitle)).setText("Cancel Trip");
        ((TextView) findViewById(R.id.tvTextMessage)).setText("Do you want to cancel trip # " + sTripID + "?");
        btnNo = (Button) findViewById(R.id.btnNo);
        btnYes = (Button) findViewById(R.id.btnYes);
        btnNo.setText("No");
        btnYes.setText("Yes, Cancel");
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        // Set first, so that No, the back key or a failed request all report RESULT_CANCELED to
        // the caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        if (v == btnNo) {
            finish();
        } else if (v == btnYes && !isBusy) {
            isBusy = true;
            new CancelTrip().execute();
        }
    }

    private class CancelTrip extends AsyncTask<Void, Void, String> {
        private MyProcessBar progressBar;

        @Override
        protected void onPreExecute() {
            progressBar = new MyProcessBar(A4_trip_list_cancel.this, android.R.style.Theme_Translucent_NoTitleBar);
            progressBar.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            MyApp myApp = (MyApp) getApplicationContext();
            // Fields in order: UIUD, user ID, customer ID, trip ID, each closed by "[[ENCRYPT]]".
            // The string is then encrypted and sent with the "102_" prefix.
            String fields = myApp.getsUIUD() + "[[ENCRYPT]]" + myApp.getsUserID() + "[[ENCRYPT]]" + myApp.getsCustomerID()
                    + "[[ENCRYPT]]" + sTripID + "[[ENCRYPT]]";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TokenizedParams", "102_" + NOTE.encryptEN(fields));
            return Connect.WebService(myApp.getURL(A4_trip_list_cancel.this), "processCancelReservationEN", map);
        }

        @Override
        protected void onPostExecute(String reply) {
            progressBar.dismiss();
            isBusy = false;
            Result result = Parse.Result(reply);
            // A null Result is reported as a time-out.
            if (result == null) {
                NOTE.creatMsgBox(A4_trip_list_cancel.this, "Error", "Request Time Out. Please try again.", "OK");
            } else if (result.getResult() != 0) {
                NOTE.creatMsgBox(A4_trip_list_cancel.this, "Error", result.getErrorMessage(), "OK");
            } else {
                // This is the only place where RESULT_OK replaces the RESULT_CANCELED set in
                // onCreate.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
