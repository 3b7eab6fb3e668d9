/*
 * Drives the booking screen through Robolectric against the test server that AppTest provides.
 * Each test signs in with a company web option, starts BS_0_Main with the extras a caller would
 * send, and walks its child screens. The framework does not launch started screens here. opened
 * reads the intent the parent last started for a result and builds that screen. returned hands the
 * finished child's code and data back to the parent, so the two are used in pairs, in that order.
 * A saved booking is read back from the server's trips table and checked field by field.
 */
package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyreTra.Adapter.Adapter_trip_list;
import com.cyreTra.Main_moment.A4_trip_list;
import com.cyreTra.Main_moment.A5_Profile_Payment_Add_Edit;
import com.cyreTra.Main_moment.BS_0_Main;
import com.cyreTra.Main_moment.BS_2_Add_Edit_Location_Main;
import com.cyreTra.Main_moment.BS_2_Recently_Used_Addresses;
import com.cyreTra.Main_moment.BS_3_Passenger_History;
import com.cyreTra.Main_moment.BS_5_Payment_Type;
import com.cyreTra.Main_moment.BS_6_Reservation_Instructions;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_PassengerHistory;
import com.cyreTra.Object.PUDOAddresses;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.CustomeExpandListView;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The booking screen (BS_0_Main) as its callers start it, its passenger, payment and instructions steps, and the stored trip. */
public class BookingTest extends AppTest {
    /**
     * Set by signIn and used by booking as the context for the screen's component, so every test
     * calls signIn before booking or building a screen with app.
     */
    private MyApp app;

    /**
     * The web option string is written into the server's company record before the demo login
     * runs, so that login reads it. The application context of the logged-in screen is kept in app
     * and returned so a test can chain calls on it.
     */
    private MyApp signIn(String webOption) throws Exception {
        server.data.getJSONObject("company").put("iLivery_WebOption", webOption);
        app = (MyApp) loginDemo().getApplicationContext();
        return app;
    }

    /** BS_0_Main started as the caller starts it (the menu: isFromMenu, no BookType). */
    private BS_0_Main booking(Intent intent) {
        // setClass points the caller's intent at BS_0_Main, so a test only supplies extras and
        // flags. setup takes the activity through create, start and resume, and settle runs before
        // the screen is inspected.
        BS_0_Main main = Robolectric.buildActivity(BS_0_Main.class, intent.setClass(app, BS_0_Main.class)).setup().get();
        settle();
        return main;
    }

    /** The screen that `from` started last for a result, opened with its intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so each started
        // screen can be opened only once. The class check fails the test when the parent started a
        // different screen than expected.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The closed screen's result goes back to the one that opened it. */
    private static void returned(Activity from, Activity screen) {
        // The child must already have finished itself. receiveResult then calls the parent's
        // onActivityResult with the child's own intent as the request, plus the code and data the
        // child set.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private static void tapRow(Activity activity, int list, int position) {
        ListView lv = (ListView) activity.findViewById(list);
        // A null view with the position as row id reaches the list's item-click listener without
        // the row being drawn.
        lv.performItemClick(null, position, position);
        settle();
    }

    private static int rows(Activity activity, int list) {
        ListView lv = (ListView) activity.findViewById(list);
        // A list whose adapter is not set yet counts as empty instead of throwing.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** The pick-up time's wheels, moved by the days, then Done. */
    private static void pickTime(BS_0_Main main, int days) {
        // Opens the date/time wheel dialog, moves only the day wheel, and confirms with btn_top_2;
        // with days 0 the preset day is confirmed unchanged.
        tap(main, R.id.btnPUDateTime);
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelView day = (WheelView) wheel.findViewById(R.id.day);
        // Moves the wheel relative to where it opened, so with days 1 it moves one item forward.
        day.setCurrentItem(day.getCurrentItem() + days);
        wheel.findViewById(R.id.btn_top_2).performClick();
    }

    private static JSONObject trip(String tripID) throws Exception {
        // The stored trip record on the server whose TripID matches, used to check what a booking
        // actually saved.
        return server.find("trips", "TripID", tripID);
    }

    @Test
    public void aBookingFromTheMenuIsStoredAsATripAndShowsInTheTripList() throws Exception {
        signIn("0001011");
        BS_0_Main main = booking(new Intent().putExtra("isFromMenu", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // A start from the menu with no BookType extra leaves the app's book type at 0.
        assertEquals(0, app.getBookType());

        // the stops: the pickup's chooser, its recently used addresses, trip 30001's two stops
        tap(main, R.id.btnPickup);
        BS_2_Add_Edit_Location_Main chooser = opened(main, BS_2_Add_Edit_Location_Main.class);
        tap(chooser, R.id.btnRecent);
        BS_2_Recently_Used_Addresses recent = opened(chooser, BS_2_Recently_Used_Addresses.class);
        ListView trips = (ListView) recent.findViewById(R.id.lvData);
        int row = 0;
        // Rows are scanned until the one belonging to trip 30001. The loop's only stop is that
        // match, so this test depends on that trip being in the recently used list.
        while (!((PUDOAddresses) trips.getAdapter().getItem(row)).getTripID().equals("30001")) {
            row++;
        }
        // The choice is made by the row view's own click handler, so the row is built with getView
        // and clicked directly instead of going through the list's item listener.
        trips.getAdapter().getView(row, null, trips).performClick();
        tap(recent, R.id.btn_bottom_4);
        // Results unwind innermost first: the recent list returns to the chooser, then the chooser
        // to the booking screen, which then shows both stops of trip 30001.
        returned(chooser, recent);
        returned(main, chooser);
        assertTrue(text(main, R.id.btnPickup).contains("25 Beacon St, Boston MA 02108"));
        assertEquals("BOS - Logan International Airport DL 1234", text(main, R.id.btnDropoff));

        // the passenger by hotel card, then Next walks on to the payment and the instructions
        tap(main, R.id.btnPassenger);
        BS_3_Passenger_History passengers = opened(main, BS_3_Passenger_History.class);
        // The search field takes a hotel card number, and tapRow then picks the first result.
        type(passengers, R.id.edtSearch, "70001");
        tap(passengers, R.id.btnSearch);
        tapRow(passengers, R.id.lv2, 0);
        tap(passengers, R.id.btn_bottom_4);
        returned(main, passengers);
        assertEquals("Chris Park", text(main, R.id.btnPassenger));
        // No tap opens the payment screen: once the passenger returns, the booking screen starts
        // the payment step by itself. After payment it starts the instructions step the same way.
        BS_5_Payment_Type payment = opened(main, BS_5_Payment_Type.class);
        tapRow(payment, R.id.lvPaymentHistory, 0);
        returned(main, payment);
        assertEquals("Visa  Dana Miller", text(main, R.id.btnPayment));
        BS_6_Reservation_Instructions instructions = opened(main, BS_6_Reservation_Instructions.class);
        type(instructions, R.id.edtNotes, "  Two bags.  ");
        tap(instructions, R.id.btn_bottom_4);
        returned(main, instructions);
        // Nothing more is started once the instructions return, so the automatic chain ends after
        // the third step.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        pickTime(main, 1);
        // Converts the pickup text shown on screen (day name, month name) into the MM/dd/yyyy
        // hh:mm a form that the stored trip is expected to hold.
        String pickup = NOTE.convertStringDateToStringDateNewFormat(app.getReservation_BS().getPUDateTime(), "EEE MMMM dd, yyyy hh:mm a",
                "MM/dd/yyyy hh:mm a");
        assertEquals(app.getReservation_BS().getPUDateTime(), text(main, R.id.btnPUDateTime));
        tap(main, R.id.btn_bottom_4);
        // The save is not complete when tap returns, so the test waits until the screen finishes
        // itself.
        waitFor(main::isFinishing);
        assertEquals(NOTE.BOOK_SUCCESSFULLY, shadowOf(main).getResultCode());
        assertEquals("Trip # 30007 is booked.", ShadowToast.getTextOfLatestToast());
        assertEquals("com.cyreTra.Main_moment.A3_menu", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A successful booking clears the shared reservation, so the next booking starts empty.
        assertNull(app.getReservation_BS());

        JSONObject trip = trip("30007");
        // The booking customer (1001, the signed-in account) and the rider (1003, found by card)
        // are stored separately.
        assertEquals(1001, trip.getInt("CustomerID"));
        assertEquals("Confirmed", trip.getString("Status"));
        assertEquals(pickup, trip.getString("PUDateTime"));
        JSONArray stops = trip.getJSONArray("Stops");
        assertEquals(2, stops.length());
        assertEquals("Address", stops.getJSONObject(0).getString("AddrType"));
        assertEquals("25 Beacon St", stops.getJSONObject(0).getString("Street"));
        assertEquals(42.3577, stops.getJSONObject(0).getDouble("Lat"), 1e-9);
        assertEquals("Airport", stops.getJSONObject(1).getString("AddrType"));
        assertEquals("BOS", stops.getJSONObject(1).getString("AirportCd"));
        assertEquals("DL", stops.getJSONObject(1).getString("Airline"));
        assertEquals("1234", stops.getJSONObject(1).getString("Flight_Nbr"));
        JSONObject rider = trip.getJSONArray("Passengers").getJSONObject(0);
        assertEquals("Chris Park", rider.getString("Name"));
        assertEquals(1003, rider.getInt("CustomerID"));
        assertEquals("3", trip.getString("PayMethod"));
        assertEquals("4111111111111111", trip.getString("CustomerAcct"));
        assertEquals("Dana Miller", trip.getString("AcctName"));
        // The notes are stored trimmed: the spaces typed around them are gone.
        assertEquals("Two bags.", trip.getString("Notes"));

        // A new trip list is opened to check that the saved trip appears in it. destroy at the end
        // releases the controller.
        ActivityController<A4_trip_list> controller = Robolectric.buildActivity(A4_trip_list.class, new Intent(app, A4_trip_list.class)).setup();
        int index = group(controller.get(), "30007");
        CustomeExpandListView listView = controller.get().findViewById(R.id.ListView);
        // getChildView with a null convertView builds a fresh detail row for the trip's group;
        // texts gathers all its text for the contains check.
        String tripRow = texts(listView.getExpandableListAdapter().getChildView(index, 0, true, null, listView));
        assertTrue(tripRow, tripRow.contains("BOS - Logan International Airport"));
        controller.destroy();
    }

    /** The trip's row in the trip list, once the list shows, or -1. */
    private static int group(A4_trip_list list, String tripID) {
        // The list's adapter is set only after startup work, so the method waits for it. It
        // returns the first group whose full data carries tripID, or -1 if none does.
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        waitFor(() -> listView.getExpandableListAdapter() != null);
        Adapter_trip_list adapter = (Adapter_trip_list) listView.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getFullData(i).getTripID().equals(tripID)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDateThatDoesNotMatchItsFormatConvertsToNothing() {
        // A string that does not parse with the source pattern yields an empty string, not an
        // exception.
        assertEquals("", NOTE.convertStringDateToStringDateNewFormat("2026-12-05 21:00", "MM/dd/yyyy hh:mm a", "EEE MMMM dd, yyyy hh:mm a"));
    }

    @Test
    public void aBookingWithoutPickupOrTooSoonIsRefused() throws Exception {
        signIn("0001011");
        BS_0_Main main = booking(new Intent().putExtra("isFromMenu", true));
        // A fresh reservation from the menu has blank stops, so the location check is the first
        // one that fails.
        tap(main, R.id.btn_bottom_4);
        assertEquals("Pickup and Dropoff location can not be blank!", dialogMessage());

        Reservation_BS reservation = app.getReservation_BS();
        // Writing streets straight into the shared reservation's two stops passes the location
        // check without opening the chooser.
        reservation.getPUDO_List().get(0).setStreet("1 Nowhere Rd");
        reservation.getPUDO_List().get(1).setStreet("2 Nowhere Rd");
        tap(main, R.id.btn_bottom_4);
        assertEquals("Please select the Pickup Date/Time!", dialogMessage());

        // no payment yet: the payment step opens; its Back comes back here
        pickTime(main, 0);
        tap(main, R.id.btn_bottom_4);
        BS_5_Payment_Type payment = opened(main, BS_5_Payment_Type.class);
        // btn_bottom_1 is the payment screen's Back. It sets result code 1, and the booking screen
        // starts nothing further after it.
        tap(payment, R.id.btn_bottom_1);
        assertEquals(1, shadowOf(payment).getResultCode());
        returned(main, payment);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Setting a pay method on the shared reservation lets the next Next skip the payment step
        // and reach the advance-time check.
        reservation.getPaymentHistory().setPayMethod("3");
        tap(main, R.id.btn_bottom_4);
        assertEquals("Reservations must be made at least 2 hour(s) in advance.", dialogMessage());
        assertFalse(main.isFinishing());
        // The trips table still holds its six records, so no refused attempt stored anything.
        assertEquals(6, server.table("trips").length());
    }

    @Test
    public void theCallersGetTheirCodesAndAModifyChangesTheStoredTrip() throws Exception {
        signIn("0001011").setFromDate("01/01/2026");
        // the trip list's Modify (BookType 7) of trip 30003
        ActivityController<A4_trip_list> controller = Robolectric.buildActivity(A4_trip_list.class, new Intent(app, A4_trip_list.class)).setup();
        A4_trip_list list = controller.get();
        ((CustomeExpandListView) list.findViewById(R.id.ListView)).expandGroup(group(list, "30003"));
        waitFor(() -> !app.isLoadingTripDetail());
        tap(list, R.id.btnModify);
        // The Modify intent is taken before the list is destroyed, then used to start the booking
        // screen the way the list would.
        Intent modify = shadowOf(list).getNextStartedActivityForResult().intent;
        controller.destroy();
        BS_0_Main main = booking(modify);
        assertEquals(7, app.getBookType());
        tap(main, R.id.btnInstructions);
        BS_6_Reservation_Instructions instructions = opened(main, BS_6_Reservation_Instructions.class);
        type(instructions, R.id.edtNotes, "Gate C.");
        tap(instructions, R.id.btn_bottom_4);
        returned(main, instructions);
        tap(main, R.id.btn_bottom_4);
        waitFor(main::isFinishing);
        assertEquals(NOTE.BOOK_SUCCESSFULLY, shadowOf(main).getResultCode());
        // The modify rewrites trip 30003 in place: only the notes change, the pickup time and
        // passenger stay, and the table keeps six records.
        assertEquals("Gate C.", trip("30003").getString("Notes"));
        assertEquals("01/15/2027 07:15 AM", trip("30003").getString("PUDateTime"));
        assertEquals("Dana Miller", trip("30003").getJSONArray("Passengers").getJSONObject(0).getString("Name"));
        assertEquals(6, server.table("trips").length());

        // a return trip whose order is cancelled on a step
        app.setReservation_BS(new Reservation_BS());
        main = booking(new Intent().putExtra("BookType", 1));
        tap(main, R.id.btnInstructions);
        instructions = opened(main, BS_6_Reservation_Instructions.class);
        // btn_bottom_3 asks to cancel the order, and btnYes confirms. The booking screen then
        // finishes with result code 1.
        tap(instructions, R.id.btn_bottom_3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        returned(main, instructions);
        assertEquals(1, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());

        // Get Rate: a quote's booking goes back to the rates; the pickup picker keeps the chosen stops
        app.setReservation_BS(new Reservation_BS());
        // A Get Rate quote passes its minimum hours and vehicle type as extras. The vehicle type
        // ends up on the reservation, and btn_bottom_3 is disabled.
        main = booking(new Intent().putExtra("BookType", 4).putExtra("MinHours", 3.0).putExtra("VehicleTypeID", 2).putExtra("isFromGateRate", true));
        assertEquals(2, app.getReservation_BS().getVehicleType().getVehicle_type());
        assertFalse(main.findViewById(R.id.btn_bottom_3).isEnabled());
        tap(main, R.id.btn_bottom_1);
        assertEquals(NOTE.RESULT_BACK_GET_RATE, shadowOf(main).getResultCode());

        // With no reservation and BookType 5, the screen starts the location picker at once, for
        // the address type 0 stop.
        app.setReservation_BS(null);
        main = booking(new Intent().putExtra("BookType", 5).putExtra("isFromGateRate", true));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BS_2_Add_Edit_Location_Main.class.getName(), picker.getComponent().getClassName());
        assertEquals(0, picker.getIntExtra("AddressType", -1));
        // The picker's choice is simulated: the street is written into the reservation shared
        // through app, and RESULT_OK is delivered. The screen then passes RESULT_OK on.
        app.getReservation_BS().getPUDO_List().get(0).setStreet("4 Jersey St");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        // The Get Rate backup holds the chosen street and both stops, so the rates screen keeps
        // them.
        assertEquals("4 Jersey St", app.getReservation_BS_Backup_For_GetRate().getPUDO_List().get(0).getStreet());
        assertEquals(2, app.getReservation_BS_Backup_For_GetRate().getPUDO_List().size());

        // BookType 6 opens the picker for stop position 1 with address type 2. A cancelled pick
        // makes the booking screen finish with RESULT_CANCELED.
        main = booking(new Intent().putExtra("BookType", 6).putExtra("isFromGateRate", true));
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, picker.getIntExtra("Position", -1));
        assertEquals(2, picker.getIntExtra("AddressType", -1));
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passengersComeFromTheListOrTheHotelCardSearch() throws Exception {
        // list mode: the customer's passengers, the named one chosen
        signIn("0000100");
        BS_3_Passenger_History screen = Robolectric.buildActivity(BS_3_Passenger_History.class,
                new Intent(app, BS_3_Passenger_History.class).putExtra("PassengerName", "robin hale")).setup().get();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.llSearch).getVisibility());
        assertEquals(4, rows(screen, R.id.lv1));
        tap(screen, R.id.btn_bottom_4);
        // No row is tapped: the PassengerName extra, given in lower case, is enough for Next to
        // return customer 1004 with card 70002.
        BS_PassengerHistory chosen = shadowOf(screen).getResultIntent().getParcelableExtra("sDataItem");
        assertEquals("1004", chosen.getCustomerID());
        assertEquals("70002", chosen.getHotelCardNumber());
        settle();
        // The profile is checked after settle, once the screen's background work has run.
        assertTrue(app.getProfile() != null);

        // search mode, offline: Search before the guest list has come finds nothing
        signIn("0000000");
        // Both network types are marked disconnected so the screen cannot fetch the guest list,
        // and a search then shows the error text.
        for (int network : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(network,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, network, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        screen = Robolectric.buildActivity(BS_3_Passenger_History.class, new Intent(app, BS_3_Passenger_History.class)).setup().get();
        type(screen, R.id.edtSearch, "70001");
        tap(screen, R.id.btnSearch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvMessError).getVisibility());
        // Both networks are connected again, because the shadow connectivity state would otherwise
        // stay offline for the rest of this test.
        for (int network : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(network,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        }

        // online: the location's guests are cached; a name outside the location is not found
        screen = Robolectric.buildActivity(BS_3_Passenger_History.class, new Intent(app, BS_3_Passenger_History.class)).setup().get();
        settle();
        // Opening online stores the location's guests in the local Customer table's Json column,
        // which dbValue reads back.
        assertTrue(dbValue(app, "select * from Customer", "Json").contains("Robin"));
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Please select a passenger!", dialogMessage());
        ((Button) screen.findViewById(R.id.rbCardName)).performClick();
        type(screen, R.id.edtSearch, "kim");
        tap(screen, R.id.btnSearch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvMessError).getVisibility());
        type(screen, R.id.edtSearch, "HALE");
        tap(screen, R.id.btnSearch);
        assertEquals(1, rows(screen, R.id.lv2));
        // the club-number list: the guest's trips
        tapRow(screen, R.id.lv2, 0);
        // Tapping the guest fills the third list with that guest's trips, and Next then returns
        // RESULT_OK.
        assertEquals(1, rows(screen, R.id.lv3));
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void paymentsAreTheProfileCardsAndANewCardIsAdded() throws Exception {
        signIn("0001011");
        // The profile's second stored card is put on hold before the booking screen loads the
        // payments.
        server.find("profiles", "CustomerID", "1001").getJSONArray("PaymentHistory").getJSONObject(1).put("AccountOnHold", "1");
        BS_0_Main main = booking(new Intent().putExtra("isFromMenu", true));
        tap(main, R.id.btnPayment);
        BS_5_Payment_Type payment = opened(main, BS_5_Payment_Type.class);
        assertEquals(3, rows(payment, R.id.lvPaymentHistory));
        // Next stays disabled until a card is chosen. Tapping row 1 does not close the screen, and
        // row 2 is refused with a message.
        assertFalse(payment.findViewById(R.id.btn_bottom_4).isEnabled());
        tapRow(payment, R.id.lvPaymentHistory, 1);
        assertFalse(payment.isFinishing());
        tapRow(payment, R.id.lvPaymentHistory, 2);
        assertEquals("This payment method can only be arranged with our office. Please choose another one.", dialogMessage());
        assertFalse(payment.isFinishing());

        // New credit card closes the payment step. The booking screen then opens the card editor,
        // and the card saved there becomes the reservation's card.
        tap(payment, R.id.btnNewCreditCard);
        returned(main, payment);
        A5_Profile_Payment_Add_Edit card = opened(main, A5_Profile_Payment_Add_Edit.class);
        type(card, R.id.edtAcctName, "Dana Miller");
        type(card, R.id.edtCustomerAcct, "5500000000000004");
        tap(card, R.id.btn_bottom_4);
        waitFor(card::isFinishing);
        returned(main, card);
        assertEquals("5500000000000004", app.getReservation_BS().getPaymentHistory().getCustomerAcct());
        assertEquals("Visa  Dana Miller", text(main, R.id.btnPayment));
    }

    @Test
    public void instructionsAreKeptOnlyOnNext() throws Exception {
        signIn("0001011");
        BS_0_Main main = booking(new Intent().putExtra("isFromMenu", true));
        // Notes set on the shared reservation appear in the instructions editor when it opens.
        app.getReservation_BS().setNotes("Meet at the curb.");
        tap(main, R.id.btnInstructions);
        BS_6_Reservation_Instructions screen = opened(main, BS_6_Reservation_Instructions.class);
        assertEquals("Meet at the curb.", text(screen, R.id.edtNotes));
        type(screen, R.id.edtNotes, "Ring twice.");
        // btn_bottom_2 leaves without keeping the typed text. The booking screen still shows the
        // old notes and starts no further step, unlike Next.
        tap(screen, R.id.btn_bottom_2);
        returned(main, screen);
        assertEquals("Meet at the curb.", text(main, R.id.btnInstructions));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
