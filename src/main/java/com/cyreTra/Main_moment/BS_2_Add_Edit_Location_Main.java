package com.cyreTra.Main_moment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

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
        // Coming from the airport screen's "somewhere else", the airport is no longer offered.
        if (intent.getBooleanExtra("isFromPickupMeUpSomeWhere", false)) {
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
            intent.setClass(this, BS_2_Add_Edit_Location_Airport.class);
        } else if (v == btnSomeWhereElse) {
            Location here = myApp.getBestMyLocation();
            intent.putExtra("BookType", myApp.getBookType());
            intent.putExtra("Latitude", here == null ? 0 : here.getLatitude());
            intent.putExtra("Longitude", here == null ? 0 : here.getLongitude());
            intent.putExtra("sIterationTime", myApp.getReservation_BS().getPUDO_List().get(Position).getIterationTime());
            intent.setClass(this, BS_2_Add_Edit_Location_Some_Where_Else.class);
        } else if (v == btnRecent) {
            intent.setClass(this, BS_2_Recently_Used_Addresses.class);
        } else {
            onBackPressed();
            return;
        }
        startActivityForResult(intent, 1);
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
