package com.cyreTra.Main_moment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.Date;

/**
 * The airport of a stop of the vehicle-on-demand flow: the airport and the airline ("CODE - Name"
 * or the code alone), the flight number and the flight time ("MM/dd/yyyy hh:mm a", the pickup
 * time at first). Next writes them into the stop at Position of MyApp's BN reservation, the
 * drop-off as its departure and any other stop as its arrival (RESULT_OK). Verify Flight opens
 * BN_2_Verify_Flight, whose chosen flight becomes the stop (its RESULT_OK and 1 are passed up).
 * Summary gives 1, Back NOTE.RESULT_BACK_ONLY.
 */
public class BN_2_Add_Edit_Location_Airport extends A0_Activity_Setting implements OnClickListener {
    private static final String TIME = "MM/dd/yyyy hh:mm a";
    private EditText edtAirport, edtAirline, edtFlight, edtFlightTime;
    private Button btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnVerify;
    private int Position, AddressType, BookType;
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn_2_add_edit_location_airport);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        MyApp myApp = (MyApp) getApplicationContext();
        if (myApp.isRestored() && myApp.isExitMakeReservation()) {
            finish();
            return;
        }
        BookType = myApp.getBookType();
        Position = getIntent().getIntExtra("Position", 0);
        AddressType = getIntent().getIntExtra("AddressType", 0);

        ((TextView) findViewById(R.id.tvTitle)).setText(AddressType == 2 ? "Departure Airport" : "Arrival Airport");
        edtAirport = (EditText) findViewById(R.id.edtAirport);
        edtAirline = (EditText) findViewById(R.id.edtAirline);
        edtFlight = (EditText) findViewById(R.id.edtFlight);
        edtFlightTime = (EditText) findViewById(R.id.edtFlightTime);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
        for (Button button : new Button[]{btnVerify, btnBack_, btnSummary_, btnCancel_Order_, btnNext_}) {
            button.setOnClickListener(this);
        }

        // The stop's own airport on its side of the trip, else the one a place search found.
        BS_Pudo pudo = stop();
        String code = AddressType == 2 ? pudo.getDepAirportCode() : pudo.getArrAirportCode();
        String name = AddressType == 2 ? pudo.getDepAirportName() : pudo.getArrAirportName();
        if (code.equals("")) {
            code = pudo.getAirportCode();
            name = pudo.getAirportName();
        }
        edtAirport.setText(join(code, name));
        edtAirline.setText(join(pudo.getAirlineCode(), pudo.getAirlineName()));
        edtFlight.setText(pudo.getFlightNum());
        edtFlightTime.setText(NOTE.convertStringDateToStringDateNewFormat(myApp.getReservation_BN().getPUDateTime(),
                "EEE MMMM dd, yyyy hh:mm a", TIME));
    }

    private BS_Pudo stop() {
        return ((MyApp) getApplicationContext()).getReservation_BN().getPUDO_List().get(Position);
    }

    private static String join(String code, String name) {
        return code.equals("") || name.equals("") ? code : code + " - " + name;
    }

    /** "CODE - Name" as {CODE, Name}; a code alone gets an empty name. */
    private static String[] split(EditText field) {
        String[] parts = field.getText().toString().trim().split(" - ", 2);
        return new String[]{parts[0].trim(), parts.length > 1 ? parts[1].trim() : ""};
    }

    /** The message of the first required field that is empty, or null. */
    private String missing(boolean withFlight) {
        if (split(edtAirport)[0].equals("")) {
            return "Please select an Airport!";
        } else if (withFlight && split(edtAirline)[0].equals("")) {
            return "Please select an Airline!";
        } else if (withFlight && edtFlight.getText().toString().trim().equals("")) {
            return "Please input Flight Number!";
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack_) {
            onBackPressed();
        } else if (v == btnSummary_) {
            setResult(RESULT_FIRST_USER);
            finish();
        } else if (v == btnCancel_Order_) {
            NOTE.DialogCancelOrder_VOD(this, BookType);
        } else if (missing(v == btnVerify) != null) {
            NOTE.creatMsgBox(this, "", missing(v == btnVerify), "OK");
        } else if (v == btnNext_) {
            save();
            setResult(RESULT_OK);
            finish();
        } else if (!isBusy) {
            isBusy = true;
            Intent intent = new Intent(this, BN_2_Verify_Flight.class);
            intent.putExtra("AirportCode", split(edtAirport)[0]);
            intent.putExtra("AirlineCode", split(edtAirline)[0]);
            intent.putExtra("FlightNum", edtFlight.getText().toString().trim());
            intent.putExtra("FlightTime", edtFlightTime.getText().toString().trim());
            intent.putExtra("AddressType", AddressType);
            intent.putExtra("Position", Position);
            intent.putExtra("MeetingValue", "");
            intent.putExtra("MeetingText", "");
            startActivityForResult(intent, 1);
        }
    }

    /** The typed airport and flight replace the stop's place; the flight time, when it reads as
     * one, goes to its side. */
    private void save() {
        BS_Pudo pudo = stop();
        String[] airport = split(edtAirport);
        String[] airline = split(edtAirline);
        Date flight = NOTE.convertStringToDate(edtFlightTime.getText().toString().trim(), TIME);
        pudo.clear();
        pudo.setAirportCode(airport[0]);
        pudo.setAirportName(airport[1]);
        pudo.setAirlineCode(airline[0]);
        pudo.setAirlineName(airline[1]);
        pudo.setFlightNum(edtFlight.getText().toString().trim());
        String date = flight == null ? "" : NOTE.convertDateToString(flight, "yyyy-MM-dd");
        String hour = flight == null ? "" : NOTE.convertDateToString(flight, "HH:mm:ss");
        if (AddressType == 2) {
            pudo.setDepAirportCode(airport[0]);
            pudo.setDepAirportName(airport[1]);
            pudo.setDepAirportDate(date);
            pudo.setDepAirportTime(hour);
        } else {
            pudo.setArrAirportCode(airport[0]);
            pudo.setArrAirportName(airport[1]);
            pudo.setArrAirportDate(date);
            pudo.setArrAirportTime(hour);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(NOTE.RESULT_BACK_ONLY);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isBusy = false;
        if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
            setResult(resultCode);
            finish();
        }
    }
}
