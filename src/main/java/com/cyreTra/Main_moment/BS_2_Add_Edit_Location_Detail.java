/*
 * Edits the street-address fields of one stop in the shared reservation. onCreate reads the stop
 * index and type from the intent and fills seven fields, first from the stored stop and then from
 * the caller's extras. onClick either leaves with a result code or validates and copies the
 * trimmed fields into that same stop object. reservation() and cancelOrder() are overridable, so a
 * subclass can point the screen at another reservation.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

/**
 * The street address of the stop at Position: description (landmark), street, city, state,
 * zip, country and the stop time. It opens with the stop's own address (none for a manual entry
 * from the search screen), the values a place search passed winning. Next writes them into the
 * reservation's stop (RESULT_OK); Back leaves it (RESULT_CANCELED); Summary gives 1.
 */
public class BS_2_Add_Edit_Location_Detail extends A0_Activity_Setting implements OnClickListener {
    private EditText edtLandmark, edtStreet, edtCity, edtState, edtZipCode, edtCountry, edtTime;
    private Button btnBack_, btnSummary_, btnCancel_Order_, btnNext_;
    private int Position, AddressType, BookType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_2_add_edit_location_detail);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        MyApp myApp = (MyApp) getApplicationContext();
        // After a restore with the reservation flow already exited, the screen closes before it
        // reads extras or touches views or data.
        if (myApp.isRestored() && myApp.isExitMakeReservation()) {
            finish();
            return;
        }
        BookType = myApp.getBookType();
        Intent intent = getIntent();
        Position = intent.getIntExtra("Position", 0);
        AddressType = intent.getIntExtra("AddressType", 0);

        ((TextView) findViewById(R.id.tvTitle)).setText("Address");
        edtLandmark = (EditText) findViewById(R.id.edtLandmark);
        edtStreet = (EditText) findViewById(R.id.edtStreet);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        edtZipCode = (EditText) findViewById(R.id.edtZipCode);
        edtCountry = (EditText) findViewById(R.id.edtCountry);
        edtTime = (EditText) findViewById(R.id.edtTime);
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
        for (Button button : new Button[]{btnBack_, btnSummary_, btnCancel_Order_, btnNext_}) {
            button.setOnClickListener(this);
        }
        // Book types 5 and 6 disable Summary and Cancel Order, so onClick never takes those
        // branches for them.
        if (BookType == 5 || BookType == 6) {
            btnSummary_.setEnabled(false);
            btnCancel_Order_.setEnabled(false);
        }

        BS_Pudo pudo = reservation().getPUDO_List().get(Position);
        // The stored address fills the form only when the caller is not the place search and the
        // stop holds no airport; otherwise only the extras fill it.
        if (!intent.getBooleanExtra("isSomeWhereElse", false) && !pudo.isAirportAddress()) {
            show(pudo.getLandMark(), pudo.getStreet(), pudo.getCity(), pudo.getState(), pudo.getZipCode(),
                    pudo.getCountry(), pudo.getIterationTime());
        }
        // Runs second, so each extra that is present replaces the stored value and an absent one
        // (null) keeps it: with sStreet given and sCity absent, the street comes from the extras
        // and the city from the stop.
        show(intent.getStringExtra("sDescription"), intent.getStringExtra("sStreet"), intent.getStringExtra("sCity"),
                intent.getStringExtra("sState"), intent.getStringExtra("sZipCode"), intent.getStringExtra("sCountry"),
                intent.getStringExtra("sIterationTime"));
    }

    /** Puts each given value (null: not given) into its field. */
    private void show(String... values) {
        // Field order matches the argument order of both calls, which pass seven values each.
        EditText[] fields = {edtLandmark, edtStreet, edtCity, edtState, edtZipCode, edtCountry, edtTime};
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != null) {
                fields[i].setText(values[i]);
            }
        }
    }

    private static String text(EditText field) {
        // Trimmed, so a field holding only spaces counts as empty in the checks and is saved as
        // empty.
        return field.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Buttons are tested first, so every later branch is Next.
        if (v == btnBack_) {
            onBackPressed();
        } else if (v == btnSummary_) {
            // RESULT_FIRST_USER is 1, the Summary result that the chooser screen passes up.
            setResult(RESULT_FIRST_USER);
            finish();
        } else if (v == btnCancel_Order_) {
            cancelOrder(BookType);
        } else if (text(edtLandmark).equals("") && text(edtStreet).equals("")) {
            NOTE.creatMsgBox(this, "", "Please input an Address!", "OK");
        } else if (!text(edtTime).equals("") && NOTE.convertStringToDate(text(edtTime), "MM/dd/yyyy hh:mm a") == null) {
            NOTE.creatMsgBox(this, "", "Please check your Stop Time data!", "OK");
        } else {
            BS_Pudo pudo = reservation().getPUDO_List().get(Position);
            // Clearing first drops any airport and flight data, so a former airport stop is saved
            // as a street address; its type, position and last-row flag survive.
            pudo.clear();
            // A new stop still holds -1 and takes the passed type; a stop that already has a type
            // keeps its own.
            if (pudo.getPudoType() < 0) {
                pudo.setPudoType(AddressType);
            }
            pudo.setLandMark(text(edtLandmark));
            pudo.setStreet(text(edtStreet));
            pudo.setCity(text(edtCity));
            pudo.setState(text(edtState));
            pudo.setZipCode(text(edtZipCode));
            pudo.setCountry(text(edtCountry));
            pudo.setIterationTime(text(edtTime));
            setResult(RESULT_OK);
            finish();
        }
    }

    /** The reservation whose stop this is; the on-demand twin (BN_2_Add_Edit_Location_Detail) gives MyApp's BN one. */
    protected Reservation_BS reservation() {
        return ((MyApp) getApplicationContext()).getReservation_BS();
    }

    /** Cancel Order of the booking flow. */
    protected void cancelOrder(int BookType) {
        NOTE.DialogCancelOrder(this, BookType);
    }

    @Override
    public void onBackPressed() {
        // Both the Back button and the system back end here, leaving the stop unchanged.
        setResult(RESULT_CANCELED);
        finish();
    }
}
