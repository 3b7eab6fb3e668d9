/*
 * On open, and again after each successful send, Task reads the trip's messages and refills the
 * list with one line per "TripMessage" row. Send runs Task with the typed text. Reads and sends
 * call the same method with the same field layout, differing only in the message and type fields.
 * Task returns the type along with the reply, so onPostExecute knows which case to handle. isBusy
 * is set by every Task, including the first read, and keeps Send from starting a request while
 * another runs.
 */
package com.cyreTra.Main_moment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages of trip "sTripID" between the passenger and the chauffeur "sChauffeurID", read
 * from the server (processDispatchingMessageEN, type "3:Read", which marks them read), and a new
 * one sent to the chauffeur (type "1:Message", with his device token "sDeviceToken").
 * RESULT_OK when messages were read or sent, so that the list reloads its counts.
 */
public class A4_trip_list_messages extends A0_Activity_Setting implements View.OnClickListener {
    /**
     * The type that is sent in the request and echoed in Task's result, where it decides how the
     * reply is handled.
     */
    private static final String READ = "3:Read", SEND = "1:Message";
    private String sTripID, sChauffeurID, sDeviceToken;
    private ArrayAdapter<String> adapter;
    private EditText edtMessage;
    private Button btnBack, btnSend;
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a4_trip_list_messages);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        sTripID = getIntent().getStringExtra("sTripID");
        sChauffeurID = getIntent().getStringExtra("sChauffeurID");
        sDeviceToken = getIntent().getStringExtra("sDeviceToken");

        ((TextView) findViewById(R.id.tvTitle)).setText("Messages - Trip # " + sTripID);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lvMessages)).setAdapter(adapter);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // Set first, so the caller sees RESULT_CANCELED unless a read succeeds.
        setResult(RESULT_CANCELED);
        // The first read passes an empty message.
        new Task().execute(READ, "");
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == btnSend && !isBusy) {
            String text = edtMessage.getText().toString().trim();
            // A message of only spaces counts as blank, because the text is trimmed first.
            if (text.isEmpty()) {
                NOTE.creatMsgBox(this, "Error", "Message can not be blank!", "OK");
            } else {
                new Task().execute(SEND, text);
            }
        }
    }

    /** params: the type and the message; the result: the type and the server's reply. */
    private class Task extends AsyncTask<String, Void, String[]> {
        private MyProcessBar progressBar;

        @Override
        protected void onPreExecute() {
            // Set here, on the UI thread before the background work, so both the first read and
            // each send block Send.
            isBusy = true;
            progressBar = new MyProcessBar(A4_trip_list_messages.this, android.R.style.Theme_Translucent_NoTitleBar);
            progressBar.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            MyApp myApp = (MyApp) getApplicationContext();
            // Fields in order: trip ID, customer ID, chauffeur ID, message, type, UIUD, "3",
            // device token and "iLivery", each closed by "[[ENCRYPT]]". A read sends an empty
            // message.
            String fields = sTripID + "[[ENCRYPT]]" + myApp.getsCustomerID() + "[[ENCRYPT]]" + sChauffeurID + "[[ENCRYPT]]"
                    + params[1] + "[[ENCRYPT]]" + params[0] + "[[ENCRYPT]]" + myApp.getsUIUD() + "[[ENCRYPT]]3[[ENCRYPT]]"
                    + sDeviceToken + "[[ENCRYPT]]iLivery[[ENCRYPT]]";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TokenizedParams", "102_" + NOTE.encryptEN(fields));
            return new String[]{params[0], Connect.WebService(myApp.getURL(A4_trip_list_messages.this), "processDispatchingMessageEN", map)};
        }

        @Override
        protected void onPostExecute(String[] result) {
            progressBar.dismiss();
            isBusy = false;
            if (result[0].equals(READ)) {
                // Only an empty reply counts as a time-out. A reply with no TripMessage rows
                // empties the list and still sets RESULT_OK.
                if (result[1].isEmpty()) {
                    NOTE.creatMsgBox(A4_trip_list_messages.this, "Error", "Request Time Out. Please try again.", "OK");
                    return;
                }
                adapter.clear();
                for (HashMap<String, String> row : pull_parse.rows(result[1], "TripMessage")) {
                    // Each line reads "From (DateTime): Message", with "" for a missing field. For
                    // example, From "Driver", DateTime "8:15 AM" and Message "On my way" give
                    // "Driver (8:15 AM): On my way".
                    adapter.add(pull_parse.text(row, "From") + " (" + pull_parse.text(row, "DateTime") + "): "
                            + pull_parse.text(row, "Message"));
                }
                setResult(RESULT_OK);
            } else {
                Result sent = Parse.Result(result[1]);
                if (sent == null || sent.getResult() != 0) {
                    NOTE.creatMsgBox(A4_trip_list_messages.this, "Error", sent == null
                            ? "Your message could not be sent. Please try again." : sent.getErrorMessage(), "OK");
                } else {
                    // The text box is cleared only after a zero result. The reread then refreshes
                    // the list, and its success sets RESULT_OK.
                    edtMessage.setText("");
                    new Task().execute(READ, "");
                }
            }
        }
    }
}
