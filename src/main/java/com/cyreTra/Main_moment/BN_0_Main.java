/*
 * Drives a summary of MyApp's BN reservation, whose rows each open a step screen and are redrawn
 * by show after every step returns. onCreate reads the menu's pickup coordinates and TimeOrder
 * from the intent and records the pickup description as it stood on entry. Step results come back
 * to onActivityResult, which also chains the payment choice to adding a new card and back. Send
 * checks the pickup and payment; then TaskProcess builds the order fields with order, geocodes the
 * pickup when it differs from the entry description, and posts the order through
 * BN_0_Vehicle_On_Demand.request. The reply is stored in MyApp before RESULT_OK.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Add_Stop;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Object.BN_ReservationNow_2;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import com.google.android.gms.maps.model.LatLng;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The booking of a vehicle on demand, after Book Now: MyApp's BN reservation with its pickup
 * (found by A3_menu at PickupLatitude/PickupLongitude), stops and drop-off (BN_2_Add_Edit_Location_Main,
 * BN_2_Add_Stop), payment (BN_5_Payment_Type; a new card is added through
 * A5_Profile_Payment_Add_Edit, then chosen) and notes (BN_6_Reservation_Instructions); each row
 * opens its step. Send orders the request with them (processReservationNow, ReqStatus "1"): the
 * server books it with the nearest free vehicle. Then RESULT_OK with timeBeginVOD (the TimeOrder
 * it got), PickupLatitude and PickupLongitude, and A3_menu shows the request again. Cancel, or a
 * step's Cancel Order, gives 0 with ReqCurrID, and Back 0 without it: A3_menu cancels the request.
 */
public class BN_0_Main extends A0_Activity_Setting implements OnClickListener {
    /**
     * Request codes: STEP serves the location, stops and notes screens, whose results are read
     * only from MyApp; PAYMENT and NEW_CARD carry payment data or restart the chooser.
     */
    private static final int STEP = 1, PAYMENT = 2, NEW_CARD = 3;
    private Button btnPickup, btnStops, btnDropoff, btnPayment, btnNotes, btnCancel, btnSend;
    /**
     * Coordinates from the menu; sent with the order unless a changed pickup is geocoded, and
     * returned unchanged in the result.
     */
    private double PickupLatitude, PickupLongitude;
    private String TimeOrder;
    /** The pick-up that A3_menu found at PickupLatitude/PickupLongitude. */
    private String MenuPickup;
    /**
     * Set when a step opens and cleared by onActivityResult, so a second tap cannot start a second
     * step screen.
     */
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn_0_main);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        Intent intent = getIntent();
        PickupLatitude = intent.getDoubleExtra("PickupLatitude", 0);
        PickupLongitude = intent.getDoubleExtra("PickupLongitude", 0);
        TimeOrder = intent.getStringExtra("TimeOrder");
        // The step screens read the book type; this flow is no rate or rebooking.
        ((MyApp) getApplicationContext()).setBookType(0);

        btnPickup = (Button) findViewById(R.id.btnPickup);
        btnStops = (Button) findViewById(R.id.btnStops);
        btnDropoff = (Button) findViewById(R.id.btnDropoff);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        btnNotes = (Button) findViewById(R.id.btnNotes);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSend = (Button) findViewById(R.id.btnSend);
        for (Button button : new Button[]{btnPickup, btnStops, btnDropoff, btnPayment, btnNotes, btnCancel, btnSend}) {
            button.setOnClickListener(this);
        }
        // Taken before any step can edit the pickup, so TaskProcess can later tell whether the
        // user changed it.
        MenuPickup = Adapter_Add_Stop.getDescription(reservation().getPUDO_List().get(0));
        show();
    }

    private Reservation_BS reservation() {
        return ((MyApp) getApplicationContext()).getReservation_BN();
    }

    private static String describe(BS_Pudo pudo) {
        String text = Adapter_Add_Stop.getDescription(pudo);
        // An empty description reads "(tap to enter)", so the row still says what to do.
        return text.equals("") ? "(tap to enter)" : text;
    }

    private void show() {
        // The pickup is entry 0 and the drop-off the last entry; every entry between them is a
        // stop.
        ArrayList<BS_Pudo> stops = reservation().getPUDO_List();
        PaymentHistory payment = reservation().getPaymentHistory();
        String account = payment.getCustomerAcct();
        ((TextView) findViewById(R.id.tvPickupTime)).setText("Pickup time: " + reservation().getPUDateTime());
        btnPickup.setText("Pickup: " + describe(stops.get(0)));
        // The count leaves out pickup and drop-off: a list of 4 entries shows "Stops: 2".
        btnStops.setText("Stops: " + (stops.size() - 2));
        btnDropoff.setText("Drop-off: " + describe(stops.get(stops.size() - 1)));
        btnPayment.setText("Payment: " + (payment.getPayMethod().equals("") ? "(tap to choose)"
                : payment.getPayType() + " " + (account.length() > 4 ? "****" + account.substring(account.length() - 4) : account)));
        btnNotes.setText("Notes: " + reservation().getNotes());
    }

    @Override
    public void onClick(View v) {
        // Cancel and Send bypass the isBusy guard; every other button opens a step screen.
        if (v == btnCancel) {
            cancel();
        } else if (v == btnSend) {
            // Send needs a pickup description and a pay method; the drop-off, stops and notes may
            // be empty.
            if (Adapter_Add_Stop.getDescription(reservation().getPUDO_List().get(0)).equals("")) {
                NOTE.creatMsgBox(this, "", "Please input the Pickup location!", "OK");
            } else if (reservation().getPaymentHistory().getPayMethod().equals("")) {
                NOTE.creatMsgBox(this, "", "Please select a Payment Type!", "OK");
            } else {
                new TaskProcess().execute();
            }
        } else if (!isBusy) {
            isBusy = true;
            // Index of the drop-off entry, used as the position when the drop-off row is tapped.
            int last = reservation().getPUDO_List().size() - 1;
            Intent intent = new Intent();
            int request = STEP;
            if (v == btnPickup || v == btnDropoff) {
                intent.setClass(this, BN_2_Add_Edit_Location_Main.class);
                // The pickup row edits entry 0 with AddressType 0; the drop-off row edits the last
                // entry with AddressType 2.
                intent.putExtra("Position", v == btnPickup ? 0 : last);
                intent.putExtra("AddressType", v == btnPickup ? 0 : 2);
            } else if (v == btnStops) {
                intent.setClass(this, BN_2_Add_Stop.class);
            } else if (v == btnPayment) {
                intent.setClass(this, BN_5_Payment_Type.class);
                // Tells the chooser whether the reservation has no pay method yet.
                intent.putExtra("isNoPaymentDefault", reservation().getPaymentHistory().getPayMethod().equals(""));
                request = PAYMENT;
            } else {
                intent.setClass(this, BN_6_Reservation_Instructions.class);
            }
            startActivityForResult(intent, request);
        }
    }

    /** Ends the booking; A3_menu cancels the request. */
    private void cancel() {
        // ReqCurrID is read from MyApp's current ReservationNow and returned with RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent().putExtra("ReqCurrID", ((MyApp) getApplicationContext()).getReservationNow().getReqCurrID()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including cancelled ones, so the rows respond again.
        isBusy = false;
        // A step's Cancel Order dropped the reservation.
        if (reservation() == null) {
            cancel();
            return;
        }
        if (requestCode == PAYMENT && resultCode == RESULT_OK) {
            // A Pos of -1 means the chooser asked for a new card: the add form opens, and its
            // RESULT_OK reopens the chooser below so the new card can be picked.
            if (data.getIntExtra("Pos", -1) == -1) {
                startActivityForResult(new Intent(this, A5_Profile_Payment_Add_Edit.class), NEW_CARD);
            } else {
                // Copies each field from the chooser's extras into the reservation's existing
                // PaymentHistory, so show and order read the new choice.
                PaymentHistory payment = reservation().getPaymentHistory();
                payment.setPayMethod(data.getStringExtra("PayMethod"));
                payment.setPayType(data.getStringExtra("PayType"));
                payment.setAcctName(data.getStringExtra("AcctName"));
                payment.setCustomerAcct(data.getStringExtra("CustomerAcct"));
                payment.setCard_ExpDt(data.getStringExtra("Card_ExpDt"));
                payment.setCard_Street(data.getStringExtra("Card_Street"));
                payment.setCard_zip(data.getStringExtra("Card_zip"));
                payment.setCVV(data.getStringExtra("CVV"));
                payment.setGroupName(data.getStringExtra("GroupName"));
            }
        } else if (requestCode == NEW_CARD && resultCode == RESULT_OK) {
            // Goes through onClick, which passes its guard because isBusy was cleared above; the
            // chooser opens again as a PAYMENT request.
            onClick(btnPayment);
        }
        // Redraws every row after any result, since step screens edit the reservation in MyApp.
        show();
    }

    /** The request's fields for the order: the pickup, the booking's stops, payment and notes. */
    private HashMap<String, String> order() {
        Reservation_BS reservation = reservation();
        ArrayList<BS_Pudo> pudos = reservation.getPUDO_List();
        JSONArray stops = new JSONArray();
        // Every entry, pickup and drop-off included, becomes one JSON object. A JSONException is
        // logged and leaves that entry out, because the object is added only after it is fully
        // built.
        for (int i = 0; i < pudos.size(); i++) try {
            BS_Pudo pudo = pudos.get(i);
            // getAirport gives the airport code at index 0 and its name at index 1.
            String[] airport = Adapter_Add_Stop.getAirport(pudo);
            stops.put(new JSONObject().put("LandMark", pudo.getLandMark()).put("Street", pudo.getStreet()).put("City", pudo.getCity())
                    .put("State", pudo.getState()).put("Zip", pudo.getZipCode())
                    .put("AirportCd", airport[0]).put("AirportName", airport[1])
                    .put("Airline", pudo.getAirlineCode()).put("Flight_Nbr", pudo.getFlightNum()));
        } catch (JSONException e) {
            MyLog.e("BN_0_Main.order", e.toString());
        }
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ReqStatus", "1");
        // The menu's coordinates are sent as text; TaskProcess may overwrite them.
        data.put("ReqLat", "" + PickupLatitude);
        data.put("ReqLong", "" + PickupLongitude);
        data.put("ReqCustAddr", Adapter_Add_Stop.getDescription(pudos.get(0)));
        // Reformats the pickup time from the weekday and month-name 12-hour form into numeric
        // MM/dd/yyyy with 24-hour time and seconds.
        data.put("ReqPickTime", NOTE.convertStringDateToStringDateNewFormat(reservation.getPUDateTime(),
                "EEE MMMM dd, yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss"));
        data.put("ReqVehicleTypeID", "" + reservation.getVehicleType().getVehicle_type());
        data.put("ReqPrevID", "0");
        // The stops go as one JSON array string, in list order.
        data.put("ReqStops", stops.toString());
        data.put("ReqPayMethod", reservation.getPaymentHistory().getPayMethod());
        data.put("ReqCustomerAcct", reservation.getPaymentHistory().getCustomerAcct());
        data.put("ReqAcctName", reservation.getPaymentHistory().getAcctName());
        data.put("ReqNotes", reservation.getNotes());
        return data;
    }

    private class TaskProcess extends AsyncTask<Void, Void, BN_ReservationNow_2> {
        private MyProcessBar ProgressBar;
        private HashMap<String, String> data;

        @Override
        protected void onPreExecute() {
            // The order is built on the UI thread before the background work starts, so
            // doInBackground works on a map that is already filled.
            data = order();
            ProgressBar = new MyProcessBar(BN_0_Main.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.show();
        }

        @Override
        protected BN_ReservationNow_2 doInBackground(Void... params) {
            // A pick-up changed from the menu's is ordered at its own position.
            if (!data.get("ReqCustAddr").equals(MenuPickup)) {
                BS_Pudo pickup = reservation().getPUDO_List().get(0);
                // An airport pickup is geocoded by its airport code; any other pickup by street,
                // city, state and zip joined with commas.
                LatLng point = Connect.getGeoPoint_2(pickup.isAirportAddress() ? Adapter_Add_Stop.getAirport(pickup)[0]
                        : pickup.getStreet() + "," + pickup.getCity() + "," + pickup.getState() + "," + pickup.getZipCode(), BN_0_Main.this);
                // If geocoding returns null, the menu's coordinates stay in the order.
                if (point != null) {
                    data.put("ReqLat", "" + point.latitude);
                    data.put("ReqLong", "" + point.longitude);
                }
            }
            // The request goes with ReqStatus "1"; a null reply is shown as no service available.
            return BN_0_Vehicle_On_Demand.request(BN_0_Main.this, "1", data);
        }

        @Override
        protected void onPostExecute(BN_ReservationNow_2 now) {
            ProgressBar.dismiss();
            if (now == null) {
                NOTE.creatMsgBox(BN_0_Main.this, "", "No service is available.\nPlease try again later!", "OK");
            } else if (!now.getErrorMessage().equals("")) {
                NOTE.creatMsgBox(BN_0_Main.this, "", now.getErrorMessage(), "OK");
            } else {
                ((MyApp) getApplicationContext()).setReservationNow(now);
                Intent result = new Intent();
                // The TimeOrder from the intent goes back unchanged as timeBeginVOD.
                result.putExtra("timeBeginVOD", TimeOrder);
                result.putExtra("PickupLatitude", PickupLatitude);
                result.putExtra("PickupLongitude", PickupLongitude);
                setResult(RESULT_OK, result);
                finish();
            }
        }

    }
}
