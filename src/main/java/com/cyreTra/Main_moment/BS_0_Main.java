/*
 * Keeps one Reservation_BS in MyApp as the state shared by this screen and every step screen, so
 * each step edits it in place and this screen only re-reads it in show(). Each step opens with
 * startActivityForResult, and onActivityResult first applies what that step returned, then
 * redraws, then, on RESULT_OK, opens the step after it in STEPS. Booking runs two TaskProcess
 * passes in order: CHECK_TIME fetches the current time at the pickup, and only if
 * HELP.checkPUDateTime accepts the pickup time against it does BOOK_EN send the reservation.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Adapter.Adapter_Add_Stop;
import com.cyreTra.Adapter.Adapter_Passenger_History;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Passenger;
import com.cyreTra.Object.BS_PassengerHistory;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.TaskProcess;
import com.cyreTra.Util.U001_Wheel_Date;
import com.cyreTra.Util.Utilities;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Make Reservation: shows the reservation being built in MyApp (pick-up time, stops, passenger,
 * vehicle type, payment, instructions) and opens each part's step screen. A step's Next goes on to
 * the next step (stops, passenger, payment, instructions), its Back or Summary comes back here,
 * and a cancelled order closes this screen with result 1. Book sends the reservation and closes
 * with NOTE.BOOK_SUCCESSFULLY. The "BookType" extra, kept in MyApp for the steps: 0 a new booking
 * (the menu), 1 a return trip, 2 a continuous leg, 3 a similar trip, 7 a change of the trip (the
 * trip list's draft), 4 a Get Rate quote (MinHours, VehicleTypeID; Back gives
 * NOTE.RESULT_BACK_GET_RATE), 5 and 6 only choose the quote's pickup or drop-off, which go to
 * MyApp's Get Rate backup.
 */
public class BS_0_Main extends A0_Activity_Setting implements OnClickListener, TaskProcess.ListenerAsyncTask {
    /**
     * The step constants double as request codes, which lets onActivityResult find a step's
     * position in STEPS; LOCATION and NEW_CARD are not in STEPS, so their results never chain into
     * another step.
     */
    private static final int STEP_STOPS = 2, STEP_PASSENGER = 3, STEP_PAYMENT = 5, STEP_INSTRUCTIONS = 6, LOCATION = 10, NEW_CARD = 11;
    /**
     * The order of the Next chain: a step finishing with RESULT_OK opens the one after it, for
     * example Payment (5, index 2) opens Instructions (6), while Instructions, being last, opens
     * nothing.
     */
    private static final int[] STEPS = {STEP_STOPS, STEP_PASSENGER, STEP_PAYMENT, STEP_INSTRUCTIONS};
    /**
     * The myCASE values given to TaskProcess.execute, which come back to _doInBackground and
     * _onPostExecute to pick the pass.
     */
    private static final int CHECK_TIME = 1, BOOK_EN = 2;
    /**
     * FORMAT is how the reservation stores and shows PUDateTime; FORMAT_SEND is the form the time
     * wheel edits and the server receives, so the time is converted at each of those boundaries.
     */
    private static final String FORMAT = "EEE MMMM dd, yyyy hh:mm a", FORMAT_SEND = "MM/dd/yyyy hh:mm a";

    private int BookType;
    private double MinHours;
    private boolean isFromMenu;
    /**
     * Stays empty except for a change of trip (BookType 7), and is sent as is with the booking.
     */
    private String TripID = "";
    private Button btnPUDateTime, btnPickup, btnStops, btnDropoff, btnPassenger, btnPayment, btnInstructions;
    private Button btnBack_, btnCancel_Order_, btnBook_;
    private TextView tvVehicleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_0_main);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        MyApp myApp = (MyApp) getApplicationContext();
        Intent intent = getIntent();
        BookType = intent.getIntExtra("BookType", 0);
        isFromMenu = intent.getBooleanExtra("isFromMenu", false);
        MinHours = intent.getDoubleExtra("MinHours", 0);
        // The step screens read the book type from MyApp rather than from their own extras.
        myApp.setBookType(BookType);
        // Clears the flag that restored screens such as BN_2_Add_Edit_Location_Airport check to
        // close themselves, so a fresh reservation session does not exit at once.
        myApp.setExitMakeReservation(false);
        // A new booking always starts empty; the other types keep the reservation already in
        // MyApp, and a new one is made only when none is there.
        if (BookType == 0 || myApp.getReservation_BS() == null) {
            myApp.setReservation_BS(new Reservation_BS());
        }
        Reservation_BS reservation = myApp.getReservation_BS();
        // Pads to at least two stops so index 0 (pickup) and the last index (drop-off) always
        // exist and are different objects; show, book and openLocation all rely on both.
        while (reservation.getPUDO_List().size() < 2) {
            reservation.getPUDO_List().add(new BS_Pudo());
        }
        reservation.updatePositionPUPOList(false);
        if (BookType == 7) {
            // A change of trip takes its trip id from the first stop of the draft.
            TripID = reservation.getPUDO_List().get(0).getTripID();
        } else if (BookType == 4) {
            reservation.getVehicleType().setVehicle_type(intent.getIntExtra("VehicleTypeID", 0));
            // the quote's vehicle type (Get Rate keeps the chosen row in MyApp)
            if (myApp.getGetRate() != null) {
                reservation.getVehicleType().setVehicle_type_desc(myApp.getGetRate().getVehicleTypeInfo());
            }
        }
        getComponent();
        // Types 5 and 6 skip the summary and go straight to the chooser; its result ends this
        // screen in the first branch of onActivityResult.
        if (BookType == 5 || BookType == 6) {
            openLocation(BookType == 5 ? 0 : reservation.getPUDO_List().size() - 1);
        } else {
            show();
        }
    }

    private void getComponent() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Make Reservation");
        btnPUDateTime = (Button) findViewById(R.id.btnPUDateTime);
        btnPickup = (Button) findViewById(R.id.btnPickup);
        btnStops = (Button) findViewById(R.id.btnStops);
        btnDropoff = (Button) findViewById(R.id.btnDropoff);
        btnPassenger = (Button) findViewById(R.id.btnPassenger);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        btnInstructions = (Button) findViewById(R.id.btnInstructions);
        tvVehicleType = (TextView) findViewById(R.id.tvVehicleType);
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnBook_ = (Button) findViewById(R.id.btn_bottom_4);
        btnBook_.setText("Book");
        // this screen is the summary
        findViewById(R.id.btn_bottom_2).setVisibility(View.GONE);
        // a quote's booking goes back to the rates rather than cancelling
        btnCancel_Order_.setEnabled(BookType != 4);
        for (Button button : new Button[]{btnPUDateTime, btnPickup, btnStops, btnDropoff, btnPassenger, btnPayment, btnInstructions,
                btnBack_, btnCancel_Order_, btnBook_}) {
            button.setOnClickListener(this);
        }
    }

    private Reservation_BS reservation() {
        return ((MyApp) getApplicationContext()).getReservation_BS();
    }

    /**
     * Redraws every field from the shared reservation, so it is called after any step or time
     * change rather than each field being updated on its own.
     */
    private void show() {
        Reservation_BS reservation = reservation();
        ArrayList<BS_Pudo> stops = reservation.getPUDO_List();
        String middle = "";
        // Only stops strictly between the first and last count as middle stops; with the two
        // padded stops the loop runs zero times and btnStops shows an empty text.
        for (int i = 1; i < stops.size() - 1; i++) {
            middle = Utilities.FormatStringWithFirstSecondSeparate(middle, Adapter_Add_Stop.getDescription(stops.get(i)), "\n");
        }
        String passengers = "";
        for (BS_Passenger passenger : reservation.getPassenger_List()) {
            passengers = Utilities.FormatStringWithFirstSecondSeparate(passengers, passenger.getName(), ", ");
        }
        PaymentHistory payment = reservation.getPaymentHistory();
        btnPUDateTime.setText(reservation.getPUDateTime());
        btnPickup.setText(Adapter_Add_Stop.getDescription(stops.get(0)));
        btnStops.setText(middle);
        btnDropoff.setText(Adapter_Add_Stop.getDescription(stops.get(stops.size() - 1)));
        btnPassenger.setText(passengers);
        tvVehicleType.setText(reservation.getVehicleType().getVehicle_type_desc());
        btnPayment.setText(Utilities.FormatStringWithFirstSecondSeparate(payment.getPayType(), payment.getAcctName(), "  "));
        btnInstructions.setText(reservation.getNotes());
    }

    @Override
    public void onClick(View v) {
        // The drop-off is whatever stop is last at click time, since the stops step may have added
        // or removed stops.
        int last = reservation().getPUDO_List().size() - 1;
        if (v == btnPUDateTime) {
            pickTime();
        } else if (v == btnPickup || v == btnDropoff) {
            openLocation(v == btnPickup ? 0 : last);
        } else if (v == btnStops) {
            openStep(STEP_STOPS, false);
        } else if (v == btnPassenger) {
            openStep(STEP_PASSENGER, false);
        } else if (v == btnPayment) {
            openStep(STEP_PAYMENT, false);
        } else if (v == btnInstructions) {
            openStep(STEP_INSTRUCTIONS, false);
        } else if (v == btnBack_) {
            onBackPressed();
        } else if (v == btnCancel_Order_) {
            NOTE.DialogCancelOrder(this, BookType);
        } else if (v == btnBook_) {
            book();
        }
    }

    /** The stop's location chooser: the pickup (0) or the drop-off (the last stop). */
    private void openLocation(int position) {
        Intent intent = new Intent(this, BS_2_Add_Edit_Location_Main.class);
        intent.putExtra("Position", position);
        // AddressType 0 marks the pickup and 2 the drop-off, the value the airport editor reads as
        // its departure side.
        intent.putExtra("AddressType", position == 0 ? 0 : 2);
        startActivityForResult(intent, LOCATION);
    }

    /**
     * The step constant is passed as the request code, which is what lets onActivityResult chain
     * to the next step; isNoPaymentDefault is true only when book() found no pay method.
     */
    private void openStep(int step, boolean isNoPaymentDefault) {
        Intent intent = new Intent();
        if (step == STEP_STOPS) {
            intent.setClass(this, BS_2_Add_Stop.class);
        } else if (step == STEP_PASSENGER) {
            ArrayList<BS_Passenger> passengers = reservation().getPassenger_List();
            intent.setClass(this, BS_3_Passenger_History.class);
            // The chooser receives the first passenger's name, or an empty one when none is chosen
            // yet.
            intent.putExtra("PassengerName", passengers.isEmpty() ? "" : passengers.get(0).getName());
        } else if (step == STEP_PAYMENT) {
            intent.setClass(this, BS_5_Payment_Type.class);
            intent.putExtra("isNoPaymentDefault", isNoPaymentDefault);
        } else {
            intent.setClass(this, BS_6_Reservation_Instructions.class);
        }
        startActivityForResult(intent, step);
    }

    /** The pick-up time on the date and time wheels; Done keeps it. */
    private void pickTime() {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bs_2_add_edit_location_airport_flight_time);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("Pickup Date/Time");
        dialog.findViewById(R.id.btnClear).setVisibility(View.GONE);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_top_1);
        Button btnDone = (Button) dialog.findViewById(R.id.btn_top_2);
        btnCancel.setText("Cancel");
        btnDone.setText("Done");
        // An unshown EditText holding the time text the wheel edits, in FORMAT_SEND; Done converts
        // it back to FORMAT, while Cancel drops it and leaves the reservation unchanged.
        final EditText time = new EditText(this);
        time.setText(NOTE.convertStringDateToStringDateNewFormat(reservation().getPUDateTime(), FORMAT, FORMAT_SEND));
        ((LinearLayout) dialog.findViewById(R.id.lnloPicker)).addView(U001_Wheel_Date.DateTime(this, time, FORMAT_SEND));
        btnCancel.setOnClickListener(view -> dialog.cancel());
        btnDone.setOnClickListener(view -> {
            reservation().setPUDateTime(NOTE.convertStringDateToStringDateNewFormat(time.getText().toString(), FORMAT_SEND, FORMAT));
            show();
            dialog.cancel();
        });
        dialog.show();
    }

    /** Books once the stops, the pick-up time and a payment are there, and the time is far enough ahead (HELP.checkPUDateTime). */
    private void book() {
        Reservation_BS reservation = reservation();
        ArrayList<BS_Pudo> stops = reservation.getPUDO_List();
        // The checks run in this order and stop at the first failure, so a blank drop-off is
        // reported before a missing time.
        if (Adapter_Add_Stop.getDescription(stops.get(0)).equals("") || Adapter_Add_Stop.getDescription(stops.get(stops.size() - 1)).equals("")) {
            NOTE.creatMsgBox(this, "", "Pickup and Dropoff location can not be blank!", "OK");
        } else if (reservation.getPUDateTime().equals("")) {
            NOTE.creatMsgBox(this, "", "Please select the Pickup Date/Time!", "OK");
        } else if (reservation.getPaymentHistory().getPayMethod().equals("")) {
            // With no pay method the payment step opens instead of booking, and its RESULT_OK then
            // chains to Instructions; Book must be pressed again afterwards.
            openStep(STEP_PAYMENT, true);
        } else {
            new TaskProcess(this, this).execute(CHECK_TIME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyApp myApp = (MyApp) getApplicationContext();
        Reservation_BS reservation = myApp.getReservation_BS();
        // A null reservation closes this screen with 1 whatever the step returned; for types 5 and
        // 6 the chooser's own result is passed up.
        if (reservation == null || BookType == 5 || BookType == 6) {
            // the order was cancelled on a step, or the Get Rate location was chosen (or not)
            if (reservation != null && resultCode == RESULT_OK) {
                Reservation_BS backup = new Reservation_BS();
                // Each stop is cloned into a new reservation instead of being shared with the live
                // one, and only when the chooser returned RESULT_OK.
                for (BS_Pudo stop : reservation.getPUDO_List()) {
                    backup.getPUDO_List().add(stop.clone());
                }
                myApp.setReservation_BS_Backup_For_GetRate(backup);
            }
            setResult(reservation == null ? 1 : resultCode);
            finish();
            return;
        }
        if (requestCode == NEW_CARD && resultCode == RESULT_OK) {
            // The card just added is taken to be the last in the profile's list.
            ArrayList<PaymentHistory> cards = myApp.getProfile().getArrPaymentHistory();
            reservation.setPaymentHistory(cards.get(cards.size() - 1));
        } else if (requestCode == STEP_PASSENGER && resultCode == RESULT_OK) {
            BS_PassengerHistory chosen = data.getParcelableExtra("sDataItem");
            BS_Passenger passenger = new BS_Passenger();
            passenger.setCustomerID(chosen.getCustomerID());
            passenger.setName(Adapter_Passenger_History.getName(chosen));
            // The chosen passenger replaces the whole list, so the reservation holds one passenger
            // after this step.
            reservation.getPassenger_List().clear();
            reservation.getPassenger_List().add(passenger);
        } else if (requestCode == STEP_PAYMENT && resultCode == RESULT_OK) {
            if (data.getIntExtra("Pos", -1) < 0) {
                // A negative Pos means adding a new card; returning here skips the redraw and the
                // chain, and the NEW_CARD result later sets the payment, though NEW_CARD, not
                // being in STEPS, chains to nothing.
                startActivityForResult(new Intent(this, A5_Profile_Payment_Add_Edit.class), NEW_CARD);
                return;
            }
            HashMap<String, Object> extras = new HashMap<String, Object>();
            // Every extra of the reply is copied into a map and read through a JSONObject by
            // Parse.fill, so the payment's fields come straight from the extras' keys.
            for (String key : data.getExtras().keySet()) {
                extras.put(key, data.getExtras().get(key));
            }
            reservation.setPaymentHistory(Parse.fill(new PaymentHistory(), new JSONObject(extras)));
        }
        show();
        // The chain runs only on RESULT_OK; a request code not in STEPS, such as LOCATION, matches
        // no entry and opens nothing.
        for (int i = 0; resultCode == RESULT_OK && i < STEPS.length - 1; i++) {
            if (STEPS[i] == requestCode) {
                openStep(STEPS[i + 1], false);
            }
        }
    }

    @Override
    public String _doInBackground(int myCASE) {
        MyApp myApp = (MyApp) getApplicationContext();
        Reservation_BS reservation = myApp.getReservation_BS();
        ArrayList<BS_Pudo> stops = reservation.getPUDO_List();
        // Returns the pickup's current time as epoch milliseconds in text, which _onPostExecute
        // parses back with Long.parseLong.
        if (myCASE == CHECK_TIME) {
            // the time now where the pickup is
            BS_Pudo pickup = stops.get(0);
            // A stop without a street gives an empty address rather than one made of commas.
            String address = pickup.getStreet().equals("") ? "" : pickup.getStreet() + ", " + pickup.getCity() + ", " + pickup.getState() + " " + pickup.getZipCode();
            return String.valueOf(HELP.getDateTimeByAddress(this, address).getTime());
        }
        String passengers = "";
        for (BS_Passenger passenger : reservation.getPassenger_List()) {
            // Passenger customer ids go to the server separated by "[$]".
            passengers = Utilities.FormatStringWithFirstSecondSeparate(passengers, passenger.getCustomerID(), "[$]");
        }
        String route = "";
        for (BS_Pudo stop : stops) {
            // Non-airport stops get two empty airport fields, so every stop always has ten
            // "[!]"-separated fields; two stops give ten fields, then "[$]", then ten more.
            String[] airport = stop.isAirportAddress() ? Adapter_Add_Stop.getAirport(stop) : new String[]{"", ""};
            route += (route.equals("") ? "" : "[$]") + TextUtils.join("[!]", new String[]{stop.getLandMark(), stop.getStreet(), stop.getCity(),
                    stop.getState(), stop.getZipCode(), airport[0], airport[1], stop.getAirlineCode(), stop.getFlightNum(), stop.getIterationTime()});
        }
        PaymentHistory payment = reservation.getPaymentHistory();
        // MinHours is sent as the text of a double, for example "0.0" when no quote gave hours.
        return A5_Profile.callEN(this, "processReservationEN", myApp.getsUIUD(), myApp.getsUserID(), myApp.getsCustomerID(), TripID,
                NOTE.convertStringDateToStringDateNewFormat(reservation.getPUDateTime(), FORMAT, FORMAT_SEND), passengers, route,
                payment.getPayMethod(), payment.getCustomerAcct(), payment.getAcctName(), "" + reservation.getVehicleType().getVehicle_type(),
                reservation.getVehicleType().getVehicle_type_desc(), "" + MinHours, reservation.getNotes());
    }

    @Override
    public void _onPostExecute(int myCASE, String strResult) {
        if (myCASE == CHECK_TIME) {
            Date pickup = NOTE.convertStringToDate(reservation().getPUDateTime(), FORMAT);
            // Booking starts only after the pickup time passes this check against the time where
            // the pickup is; otherwise nothing more is sent.
            if (HELP.checkPUDateTime(this, pickup, new Date(Long.parseLong(strResult)))) {
                new TaskProcess(this, this).execute(BOOK_EN);
            }
            return;
        }
        Result result = Parse.Result(strResult);
        // Result 0 means booked; the reservation is cleared so the next onCreate starts a new one,
        // and the server's message is shown as a toast.
        if (result != null && result.getResult() == 0) {
            ((MyApp) getApplicationContext()).setReservation_BS(null);
            Toast.makeText(getApplicationContext(), result.getErrorMessage(), Toast.LENGTH_LONG).show();
            setResult(NOTE.BOOK_SUCCESSFULLY);
            finish();
        } else {
            // When the reply cannot be parsed into a Result, the raw reply text is shown instead
            // of a message.
            NOTE.creatMsgBox(this, "Error", result == null ? strResult : result.getErrorMessage(), "OK");
        }
    }

    @Override
    public void onBackPressed() {
        // A Get Rate booking tells its caller to return to the rates; any other type gives
        // RESULT_CANCELED.
        setResult(BookType == 4 ? NOTE.RESULT_BACK_GET_RATE : RESULT_CANCELED);
        finish();
    }

    /** Opened by the menu (which closed itself), the screen goes back to it as the menu's other screens do. */
    @Override
    public void finish() {
        // Overriding finish means every way out, whether back, booking, cancelling or a location
        // result, reopens the menu when this screen came from it, with CLEAR_TOP so the menu
        // already in the stack comes to the front.
        if (isFromMenu) {
            Intent intent = new Intent();
            intent.setClass(this, A3_menu.class);
            intent.putExtra("openAnimation", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }
}
