package com.cyreTra.Main_moment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;

/**
 * Chooses how the stop at Position is given: an airport, a place found by search (somewhere
 * else), or the addresses of a recent trip. The chosen screen edits the reservation's stops;
 * its RESULT_OK or 1 (Summary, or the order cancelled) is passed up, any other result stays here.
 */
public class BS_2_Add_Edit_Location_Main extends A0_Activity_Setting implements OnClickListener {
    private Button btnAirport, btnSomeWhereElse, btnRecent, btnBack_;
    private int Position, AddressType;
    private boolean isFromAddStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_2_add_edit_location_main);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        MyApp myApp = (MyApp) getApplicationContext();
        if (myApp.isRestored() && myApp.isExitMakeReservation()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        Position = intent.getIntExtra("Position", 0);
        AddressType = intent.getIntExtra("AddressType", 0);
        isFromAddStop = intent.getBooleanExtra("isFromAddStop", false);

        ((TextView) findViewById(R.id.tvTitle)).setText(AddressType == 0 ? "Pickup Location"
                : AddressType == 1 ? "Stop Location" : "Dropoff Location");
        btnAirport = (Button) findViewById(R.id.btnAirport);
        btnSomeWhereElse = (Button) findViewById(R.id.btnSomeWhereElse);
        btnRecent = (Button) findViewById(R.id.btnRecent);
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        for (Button button : new Button[]{btnAirport, btnSomeWhereElse, btnRecent, btnBack_}) {
            button.setOnClickListener(this);
        }
        // Coming from the airport screen's "somewhere else", the airport is no longer offered; nor for Get Rates
        // (book types 5 and 6), whose airport screen shows nothing to pick: an airport is found through Somewhere else.
        int bookType = ((MyApp) getApplicationContext()).getBookType();
        if (intent.getBooleanExtra("isFromPickupMeUpSomeWhere", false) || bookType == 5 || bookType == 6) {
            btnAirport.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        MyApp myApp = (MyApp) getApplicationContext();
        Intent intent = new Intent();
        intent.putExtra("Position", Position);
        intent.putExtra("AddressType", AddressType);
        if (v == btnAirport) {
            intent.putExtra("isFromAddStop", isFromAddStop);
            intent.setClass(this, editors()[0]);
        } else if (v == btnSomeWhereElse) {
            Location here = myApp.getBestMyLocation();
            intent.putExtra("BookType", myApp.getBookType());
            intent.putExtra("Latitude", here == null ? 0 : here.getLatitude());
            intent.putExtra("Longitude", here == null ? 0 : here.getLongitude());
            intent.putExtra("sIterationTime", reservation().getPUDO_List().get(Position).getIterationTime());
            intent.setClass(this, editors()[1]);
        } else if (v == btnRecent) {
            intent.setClass(this, editors()[2]);
        } else {
            onBackPressed();
            return;
        }
        startActivityForResult(intent, 1);
    }

    /** The reservation whose stop is chosen; the on-demand twin (BN_2_Add_Edit_Location_Main) gives MyApp's BN one. */
    protected Reservation_BS reservation() {
        return ((MyApp) getApplicationContext()).getReservation_BS();
    }

    /** The screens that Airport, Somewhere Else and Recent open, in that order. */
    protected Class<?>[] editors() {
        return new Class<?>[]{BS_2_Add_Edit_Location_Airport.class, BS_2_Add_Edit_Location_Some_Where_Else.class,
                BS_2_Recently_Used_Addresses.class};
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
            setResult(resultCode);
            finish();
        }
    }
}
