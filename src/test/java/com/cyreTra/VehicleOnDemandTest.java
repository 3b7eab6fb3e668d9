/*
 * Robolectric tests of the vehicle-on-demand flow: the menu's booker-mode button, at a set device
 * position, opens a request and its waiting screen. Then BN_0_Main and its step screens build
 * MyApp's BN reservation and send it. HostGeocoder stands in for the device's geocoder: a
 * longitude east of -70 gives no address, and any other gives one fixed address.
 * requestFromTheMenu runs before each test, so every test starts with an open request in
 * app.getReservationNow() and the `waiting` Intent in hand. Screens are opened directly with
 * hand-built Intents, answers travel back through receiveResult, and outcomes are read from the
 * fixture server's vodRequests, trips and vodVehicles records.
 */
package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyreTra.Main_moment.A3_menu;
import com.cyreTra.Main_moment.A5_Profile_Payment_Add_Edit;
import com.cyreTra.Main_moment.BN_0_Main;
import com.cyreTra.Main_moment.BN_0_Vehicle_On_Demand;
import com.cyreTra.Main_moment.BN_2_Add_Edit_Location_Airport;
import com.cyreTra.Main_moment.BN_2_Add_Edit_Location_Detail;
import com.cyreTra.Main_moment.BN_2_Add_Edit_Location_Main;
import com.cyreTra.Main_moment.BN_2_Add_Edit_Location_Some_Where_Else;
import com.cyreTra.Main_moment.BN_2_Add_Stop;
import com.cyreTra.Main_moment.BN_2_Recently_Used_Addresses;
import com.cyreTra.Main_moment.BN_2_Verify_Flight;
import com.cyreTra.Main_moment.BN_5_Payment_Type;
import com.cyreTra.Main_moment.BN_6_Reservation_Instructions;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Vehicle on demand: A3_menu's Vehicle On Demand at the device's position, and the BN screens
 * started as A3_menu and BN_0_Main start them, on MyApp's BN reservation.
 */
@Config(shadows = VehicleOnDemandTest.HostGeocoder.class)
public class VehicleOnDemandTest extends AppTest {
    /**
     * The device position for the request and for the vod() extras; its longitude -71.0502 is west
     * of -70, so HostGeocoder returns an address.
     */
    private static final double LAT = 42.3566, LNG = -71.0502;
    /**
     * Set in requestFromTheMenu before each test from the menu's application context.
     */
    private MyApp app;
    private A3_menu menu;
    /** The waiting screen that the menu's request opens. */
    private Intent waiting;

    /** The device's geocoder (the host) answering the position with one address. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * maxResults is ignored and at most one address is returned; the test only depends on the
         * presence or absence of an address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // out at sea, east of 70° W, there is no address
            if (longitude > -70) {
                return Collections.emptyList();
            }
            // The address is built for Locale.US, with one address line, locality, admin area,
            // postal code and country.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "70 Rowes Wharf");
            address.setLocality("Boston");
            address.setAdminArea("Massachusetts");
            address.setPostalCode("02110");
            address.setCountryName("United States");
            return Collections.singletonList(address);
        }
    }

    /** The menu's Vehicle On Demand at the device's position opens a request and its waiting screen. */
    @Before
    public void requestFromTheMenu() {
        // A fresh menu for each test; its application is the MyApp that holds the on-demand
        // reservation.
        menu = menu();
        app = (MyApp) menu.getApplicationContext();
        Location here = new Location("gps");
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        // The position must be set before the tap, because the request uses the app's best
        // location.
        app.setBestMyLocation(here);
        tap(menu, R.id.btnBooker_mode);
        // The Intent the menu started for BN_0_Vehicle_On_Demand; tests open that screen with it
        // and send its result back to the menu.
        waiting = startedForResult(menu, BN_0_Vehicle_On_Demand.class).intent;
    }

    /** The request that the menu opened. */
    private String id() {
        // The request ID is kept in the app's current reservation; tests use it to look the
        // request up on the server.
        return app.getReservationNow().getReqCurrID();
    }

    private ArrayList<BS_Pudo> stops() {
        // The live stop list of the BN reservation, so changes made here are what the screens see.
        return app.getReservation_BN().getPUDO_List();
    }

    private JSONObject request(String id) throws Exception {
        return server.find("vodRequests", "ReqCurrID", id);
    }

    private Intent vod(String timeBeginVOD) {
        // The extras a BN screen gets in this flow: the pickup coordinates and the time the
        // on-demand booking began.
        return new Intent().putExtra("PickupLatitude", LAT).putExtra("PickupLongitude", LNG).putExtra("timeBeginVOD", timeBeginVOD);
    }

    /** BN_0_Main as A3_menu starts it, with the card chosen on BN_5_Payment_Type. */
    private BN_0_Main bookingWithTheCard(Intent booking) {
        // The payment button starts BN_5_Payment_Type with isNoPaymentDefault set, and row 0 of
        // its history is the card.
        BN_0_Main main = open(BN_0_Main.class, booking);
        tap(main, R.id.btnPayment);
        Intent payment = startedForResult(main, BN_5_Payment_Type.class).intent;
        assertTrue(payment.getBooleanExtra("isNoPaymentDefault", false));
        BN_5_Payment_Type pay = open(BN_5_Payment_Type.class, payment);
        ((ListView) pay.findViewById(R.id.lvPaymentHistory)).performItemClick(listRow(pay, R.id.lvPaymentHistory, 0), 0, 0);
        assertEquals(Activity.RESULT_OK, result(pay));
        // The choice reaches BN_0_Main only through the result Intent, which then labels the
        // button with the masked card number.
        shadowOf(main).receiveResult(payment, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertEquals("Payment: Visa ****1111", text(main, R.id.btnPayment));
        return main;
    }

    // ---- The job: request, booking, vehicle, cancel

    @Test
    public void anOnDemandBookingWithACardGetsTheNearestFreeVehicleAndItsCancelEndsIt() throws Exception {
        String id = id();
        // A new request is stored with ReqStatus "0".
        assertEquals("0", request(id).getString("ReqStatus"));
        BN_0_Vehicle_On_Demand first = open(BN_0_Vehicle_On_Demand.class, waiting);
        // Book Now appears once the vehicles near the request have been counted; two are free, the
        // nearest two minutes away.
        waitFor(() -> first.findViewById(R.id.btnBookNow).getVisibility() == View.VISIBLE);
        assertEquals("2 vehicle(s) near you, the nearest 2 min away.", text(first, R.id.tvStatus));
        tap(first, R.id.btnBookNow);
        assertEquals(Activity.RESULT_OK, result(first));
        // The menu gets the waiting screen's OK result and then starts BN_0_Main for the booking.
        shadowOf(menu).receiveResult(waiting, Activity.RESULT_OK, shadowOf(first).getResultIntent());

        Intent booking = startedForResult(menu, BN_0_Main.class).intent;
        BN_0_Main main = bookingWithTheCard(booking);
        // The pickup label comes from HostGeocoder's address at the device position.
        assertEquals("Pickup: 70 Rowes Wharf, Boston, 70 Rowes Wharf, Boston MA 02110", text(main, R.id.btnPickup));
        tap(main, R.id.btnSend);
        // settle() is called after Send so the order finishes before its result is read.
        settle();
        assertEquals(Activity.RESULT_OK, result(main));
        shadowOf(menu).receiveResult(booking, Activity.RESULT_OK, shadowOf(main).getResultIntent());

        JSONObject stored = request(id);
        // A sent booking moves the request to ReqStatus "2", keeps the device latitude and links a
        // trip.
        assertEquals("2", stored.getString("ReqStatus"));
        assertEquals(LAT, stored.getDouble("ReqLat"), 1e-9);
        JSONObject trip = server.find("trips", "TripID", stored.getString("TripID"));
        assertEquals("On The Way", trip.getString("Status"));
        assertEquals("Omar Haddad", trip.getString("ChauffeurName"));
        // The trip carries the account of the card chosen on the payment screen.
        assertEquals("4111111111111111", trip.getString("CustomerAcct"));
        assertEquals("70 Rowes Wharf", trip.getJSONArray("Stops").getJSONObject(0).getString("Street"));
        // The nearest vehicle, V21, is assigned and no longer free.
        assertFalse(server.find("vodVehicles", "VehicleID", "V21").getBoolean("Free"));

        // The menu starts the waiting screen again; it now shows the assigned vehicle and a My
        // Trips button.
        Intent reload = startedForResult(menu, BN_0_Vehicle_On_Demand.class).intent;
        BN_0_Vehicle_On_Demand assigned = open(BN_0_Vehicle_On_Demand.class, reload);
        waitFor(() -> assigned.findViewById(R.id.btnMyTrips).getVisibility() == View.VISIBLE);
        assertTrue(text(assigned, R.id.tvVehicle).startsWith("Black Lincoln MKZ\nChauffeur: Omar Haddad"));
        tap(assigned, R.id.btnCancel);
        // Cancel finishes with result 0, and the menu, once given that result, cancels the trip on
        // the server.
        assertEquals(0, result(assigned));
        shadowOf(menu).receiveResult(reload, 0, shadowOf(assigned).getResultIntent());
        waitFor(() -> trip.optString("Status").equals("Canceled"));
        // A cancelled request has ReqStatus "4" and its vehicle is free again.
        assertEquals("4", request(id).getString("ReqStatus"));
        assertTrue(server.find("vodVehicles", "VehicleID", "V21").getBoolean("Free"));
    }

    /** An ordered request waits while no vehicle is free and takes the first that becomes free. */
    @Test
    public void anOrderWaitsForAFreeVehicle() throws Exception {
        // Both fixture vehicles are busy, so the ordered booking cannot get one yet.
        for (String vehicle : new String[]{"V21", "V22"}) {
            server.find("vodVehicles", "VehicleID", vehicle).put("Free", false);
        }

        tap(bookingWithTheCard(vod("11/20/2026 08:00").putExtra("TimeOrder", "11/20/2026 08:00")), R.id.btnSend);
        settle();
        // With isReload the waiting screen shows the open order, which waits for a vehicle.
        BN_0_Vehicle_On_Demand screen = open(BN_0_Vehicle_On_Demand.class, vod("11/20/2026 08:00").putExtra("isReload", true));
        waitFor(() -> text(screen, R.id.tvStatus).equals("Waiting for a vehicle..."));
        server.find("vodVehicles", "VehicleID", "V22").put("Free", true);
        // Ten seconds of looper time let the screen poll again after V22 has become free.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> screen.findViewById(R.id.btnMyTrips).getVisibility() == View.VISIBLE);
        // The order takes V22, so the trip's chauffeur is V22's chauffeur.
        assertEquals("Grace Kim", server.find("trips", "TripID", request(id()).getString("TripID")).getString("ChauffeurName"));
    }

    /** A second request from where the geocoder finds no address asks for the location; the first one's address is not sent. */
    @Test
    public void aRequestFromWhereNoAddressIsFoundIsNotSent() throws Exception {
        // The number of stored requests before the second tap.
        int requests = server.table("vodRequests").length();
        Location sea = new Location("gps");
        sea.setLatitude(42.3);
        // Longitude -69.5 is east of -70, so HostGeocoder returns no address.
        sea.setLongitude(-69.5);
        app.setBestMyLocation(sea);
        tap(menu, R.id.btnBooker_mode);
        assertEquals("Please check your location service to allow cyreTra determine your current location.", dialogMessage());
        // No request is added to the server.
        assertEquals(requests, server.table("vodRequests").length());
    }

    /** The harmless mistake: Send with no pickup says so, and the request stays open. */
    @Test
    public void sendWithoutAPickupIsRefused() throws Exception {
        String id = id();
        // The pickup becomes an address with an empty street.
        stops().set(0, address(0, "", ""));
        BN_0_Main main = open(BN_0_Main.class, vod("11/20/2026 08:00").putExtra("TimeOrder", "11/20/2026 08:00"));
        tap(main, R.id.btnSend);
        assertEquals("Please input the Pickup location!", dialogMessage());
        assertFalse(main.isFinishing());
        // The request stays open with ReqStatus "0".
        assertEquals("0", request(id).getString("ReqStatus"));
    }

    /** Cancel Order on a step drops the BN reservation; each screen passes it up and BN_0_Main gives the request to cancel. */
    @Test
    public void cancelOrderOnAStepEndsTheBooking() {
        String id = id();
        BN_0_Main main = open(BN_0_Main.class, vod("11/20/2026 08:00").putExtra("TimeOrder", "11/20/2026 08:00"));
        tap(main, R.id.btnDropoff);
        Intent chooser = startedForResult(main, BN_2_Add_Edit_Location_Main.class).intent;
        // The search screen is opened directly with the Intent values the chooser would give for
        // the drop-off (Position 1).
        BN_2_Add_Edit_Location_Some_Where_Else search = open(BN_2_Add_Edit_Location_Some_Where_Else.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        tap(search, R.id.btnManuallyInput);
        Intent manual = startedForResult(search, BN_2_Add_Edit_Location_Detail.class).intent;
        BN_2_Add_Edit_Location_Detail detail = open(BN_2_Add_Edit_Location_Detail.class, manual);
        // btn_bottom_3 asks to cancel the whole order; yes() confirms it.
        tap(detail, R.id.btn_bottom_3);
        assertEquals("Do you want to cancel this order?", dialogMessage());
        yes();
        assertEquals(1, result(detail));
        // Confirming drops the BN reservation from MyApp and finishes with result 1.
        assertNull(app.getReservation_BN());
        // Each parent that gets result 1 finishes with 1 in turn, passing the cancel up.
        shadowOf(search).receiveResult(manual, 1, null);
        assertEquals(1, result(search));
        shadowOf(main).receiveResult(chooser, 1, null);
        // BN_0_Main answers 0 and hands back the request ID, so its caller knows which request to
        // cancel.
        assertEquals(0, result(main));
        assertEquals(id, shadowOf(main).getResultIntent().getStringExtra("ReqCurrID"));
    }

    // ---- The step screens, each on the BN reservation

    @Test
    public void addStopAddsAStopAndTheLastRowLeavesTheOthersWorking() {
        BN_0_Main main = open(BN_0_Main.class, vod("11/20/2026 08:00"));
        tap(main, R.id.btnStops);
        BN_2_Add_Stop screen = open(BN_2_Add_Stop.class, startedForResult(main, BN_2_Add_Stop.class).intent);
        // Row 2's detail and type buttons insert a new stop at Position 1 and open the location
        // chooser for it.
        listRow(screen, R.id.lvPassenger, 2).findViewById(R.id.llDetail).performClick();
        listRow(screen, R.id.lvPassenger, 2).findViewById(R.id.btnAddrType).performClick();
        Intent chooser = startedForResult(screen, BN_2_Add_Edit_Location_Main.class).intent;
        assertEquals(1, chooser.getIntExtra("Position", -1));
        // The landmark stands for what the chooser would have filled in before answering OK.
        stops().get(1).setLandMark("Fenway Park");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        listRow(screen, R.id.lvPassenger, 0).findViewById(R.id.llDetail).performClick();
        Intent edit = startedForResult(screen, BN_2_Add_Edit_Location_Detail.class).intent;
        // A RESULT_BACK_ONLY from the editor of row 0 changes nothing.
        shadowOf(screen).receiveResult(edit, NOTE.RESULT_BACK_ONLY, null);
        tap(screen, R.id.btnClose);
        assertEquals(Activity.RESULT_OK, result(screen));
        // Three stops, the new one of type 1; the BS reservation is not touched.
        assertEquals(3, stops().size());
        assertEquals(1, stops().get(1).getPudoType());
        assertNull(app.getReservation_BS());
    }

    @Test
    public void locationChooserOpensTheOnDemandEditors() {
        BN_2_Add_Edit_Location_Main screen = open(BN_2_Add_Edit_Location_Main.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        tap(screen, R.id.btnRecent);
        // A RESULT_BACK_ONLY from recent addresses leaves the chooser open for another choice.
        shadowOf(screen).receiveResult(startedForResult(screen, BN_2_Recently_Used_Addresses.class).intent, NOTE.RESULT_BACK_ONLY, null);
        assertFalse(screen.isFinishing());
        tap(screen, R.id.btnAirport);
        // An OK from the airport editor finishes the chooser with OK.
        shadowOf(screen).receiveResult(startedForResult(screen, BN_2_Add_Edit_Location_Airport.class).intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, result(screen));
        BN_2_Add_Edit_Location_Main back = open(BN_2_Add_Edit_Location_Main.class, new Intent().putExtra("Position", 0));
        // Back with no choice made finishes with RESULT_BACK_ONLY.
        back.onBackPressed();
        assertEquals(NOTE.RESULT_BACK_ONLY, result(back));
    }

    @Test
    public void airportStoresTheFlightOrOpensItsCheck() {
        BN_2_Add_Edit_Location_Airport screen = open(BN_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 0).putExtra("AddressType", 0));
        type(screen, R.id.edtAirport, "BOS - Logan International Airport");
        tap(screen, R.id.btnVerify);
        // Verify with no airline shows a dialog and starts nothing.
        assertEquals("Please select an Airline!", dialogMessage());
        type(screen, R.id.edtAirline, "DL - Delta Air Lines");
        type(screen, R.id.edtFlight, "1235");
        type(screen, R.id.edtFlightTime, "11/20/2026 08:35 AM");
        tap(screen, R.id.btnVerify);
        Intent verify = startedForResult(screen, BN_2_Verify_Flight.class).intent;
        // The airport code is the text before " - ", so "BOS - Logan International Airport" gives
        // "BOS".
        assertEquals("BOS", verify.getStringExtra("AirportCode"));
        assertEquals("11/20/2026 08:35 AM", verify.getStringExtra("FlightTime"));
        // Returning from the check with RESULT_BACK_ONLY still leaves the typed flight to be
        // saved.
        shadowOf(screen).receiveResult(verify, NOTE.RESULT_BACK_ONLY, null);
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, result(screen));
        BS_Pudo pickup = stops().get(0);
        assertEquals("BOS", pickup.getArrAirportCode());
        assertEquals("Logan International Airport", pickup.getArrAirportName());
        // The pickup stores the arrival date as 2026-11-20, taken from 11/20/2026 08:35 AM,
        // together with the airline code and an empty street.
        assertEquals("2026-11-20", pickup.getArrAirportDate());
        assertEquals("DL", pickup.getAirlineCode());
        assertEquals("", pickup.getStreet());
    }

    @Test
    public void somewhereElseFillsTheStopFromThePickedPlace() {
        BN_2_Add_Edit_Location_Some_Where_Else screen = open(BN_2_Add_Edit_Location_Some_Where_Else.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2).putExtra("Latitude", LAT).putExtra("Longitude", LNG));
        type(screen, R.id.edtSearch, "harbor");
        // The search field is focused before btnCancelSearch, which runs the search for the typed
        // text.
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.edtSearch));
        tap(screen, R.id.btnCancelSearch);
        ListView list = (ListView) screen.findViewById(R.id.lvAddress);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The row is found by its text because the order of places is not fixed.
        int hotel = rowStarting(screen, R.id.lvAddress, "Boston Harbor Hotel");
        list.performItemClick(listRow(screen, R.id.lvAddress, hotel), hotel, hotel);
        // Choosing the place fills stop 1's street and then enables btn_bottom_4.
        waitFor(() -> screen.findViewById(R.id.btn_bottom_4).isEnabled());
        assertEquals("70 Rowes Wharf", stops().get(1).getStreet());
        tap(screen, R.id.btn_bottom_4);
        assertEquals("70 Rowes Wharf", startedForResult(screen, BN_2_Add_Edit_Location_Detail.class).intent.getStringExtra("sStreet"));
        screen.onBackPressed();
        assertEquals(NOTE.RESULT_BACK_ONLY, result(screen));
        // Back on this screen finishes with RESULT_BACK_ONLY and clears the street it had filled
        // in.
        assertEquals("", stops().get(1).getStreet());
    }

    /** With no position, each search shows its own places, not the earlier search's list. */
    @Test
    public void aSecondSearchWithoutAPositionFindsItsOwnPlaces() {
        BN_2_Add_Edit_Location_Some_Where_Else screen = open(BN_2_Add_Edit_Location_Some_Where_Else.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        ListView list = (ListView) screen.findViewById(R.id.lvAddress);
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.edtSearch));
        type(screen, R.id.edtSearch, "harbor");
        tap(screen, R.id.btnCancelSearch);
        // "harbor" gives four places; with no position, "logan" must then give one new place and
        // not keep the first list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        type(screen, R.id.edtSearch, "logan");
        tap(screen, R.id.btnCancelSearch);
        waitFor(() -> list.getAdapter().getCount() == 1 && texts(listRow(screen, R.id.lvAddress, 0)).startsWith("Logan International Airport"));
    }

    @Test
    public void aRecentTripRebuildsTheOnDemandStopsAndIsOrderedAtItsPickup() throws Exception {
        BN_0_Main main = bookingWithTheCard(vod("11/20/2026 08:00"));
        BN_2_Recently_Used_Addresses screen = open(BN_2_Recently_Used_Addresses.class, new Intent());
        // The recent-trip row starts with "Trip #30001" and a line break.
        listRow(screen, R.id.lvData, rowStarting(screen, R.id.lvData, "Trip #30001\n")).performClick();
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, result(screen));
        assertEquals(2, stops().size());
        assertEquals("25 Beacon St", stops().get(0).getStreet());
        // The trip becomes two stops: a street pickup and an airport drop-off, whose airport code
        // goes to the departure side.
        assertEquals("BOS", stops().get(1).getDepAirportCode());
        // no longer the menu's address: the order carries the new pick-up's position
        server.table("places").put(new JSONObject().put("address", "25 Beacon St, Boston, MA 02108, USA").put("lat", 42.3577).put("lng", -71.0625));
        tap(main, R.id.btnSend);
        settle();
        assertEquals(42.3577, request(id()).getDouble("ReqLat"), 1e-9);

        BN_2_Recently_Used_Addresses cancel = open(BN_2_Recently_Used_Addresses.class, new Intent());
        // btn_bottom_3 here asks to cancel the order; after yes it finishes with 1 and drops the
        // BN reservation.
        tap(cancel, R.id.btn_bottom_3);
        yes();
        assertEquals(1, result(cancel));
        assertNull(app.getReservation_BN());
    }

    @Test
    public void aVerifiedFlightBecomesTheOnDemandPickup() throws Exception {
        BN_0_Main main = bookingWithTheCard(vod("11/20/2026 08:00"));
        // The pickup time is set to match the flight's date before the flight is checked.
        app.getReservation_BN().setPUDateTime("Fri November 20, 2026 08:00 AM");
        BN_2_Verify_Flight screen = open(BN_2_Verify_Flight.class, new Intent().putExtra("AirportCode", "BOS").putExtra("AirlineCode", "DL")
                .putExtra("FlightNum", "1235").putExtra("FlightTime", "11/20/2026 08:35 AM").putExtra("AddressType", 0)
                .putExtra("Position", 0).putExtra("MeetingValue", "").putExtra("MeetingText", ""));
        // Row 0's checkbox picks a flight from ATL to BOS; confirming it marks stop 0 as a
        // verified flight.
        listRow(screen, R.id.lvVerifyFlight, 0).findViewById(R.id.cbFlight).performClick();
        tap(screen, R.id.btn_bottom_4);
        yes();
        assertEquals(Activity.RESULT_OK, result(screen));
        assertTrue(stops().get(0).isAirportVerifyFlight());
        assertEquals("ATL", stops().get(0).getDepAirportCode());
        assertEquals("BOS", stops().get(0).getArrAirportCode());
        // ordered with the arrival's code and name
        tap(main, R.id.btnSend);
        settle();
        JSONObject pickup = server.find("trips", "TripID", request(id()).getString("TripID")).getJSONArray("Stops").getJSONObject(0);
        // The order sends the arrival airport's code and name as the pickup airport.
        assertEquals("BOS", pickup.getString("AirportCd"));
        assertEquals("Logan International Airport", pickup.getString("AirportName"));
    }

    @Test
    public void paymentTypeNewCardIsAddedThenChosen() {
        BN_0_Main main = open(BN_0_Main.class, vod("11/20/2026 08:00"));
        tap(main, R.id.btnPayment);
        Intent payment = startedForResult(main, BN_5_Payment_Type.class).intent;
        BN_5_Payment_Type screen = open(BN_5_Payment_Type.class, payment);
        tap(screen, R.id.btnNewCreditCard);
        // New credit card returns Pos -1, which makes BN_0_Main start the card editor.
        assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("Pos", 0));
        shadowOf(main).receiveResult(payment, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Intent card = startedForResult(main, A5_Profile_Payment_Add_Edit.class).intent;
        shadowOf(main).receiveResult(card, Activity.RESULT_OK, null);
        // After the card is saved, BN_0_Main opens the payment list again.
        startedForResult(main, BN_5_Payment_Type.class);

        BN_5_Payment_Type cash = open(BN_5_Payment_Type.class, new Intent());
        ((ListView) cash.findViewById(R.id.lvPaymentHistory)).performItemClick(listRow(cash, R.id.lvPaymentHistory, 2), 2, 2);
        // Row 2 is a method that can only be arranged with the office, so it is refused with a
        // dialog.
        assertEquals("This payment method can only be arranged with our office. Please choose another one.", dialogMessage());
        cash.onBackPressed();
        assertEquals(NOTE.RESULT_BACK_ONLY, result(cash));
    }

    @Test
    public void instructionsAreTheBookingsNotes() {
        BN_0_Main main = open(BN_0_Main.class, vod("11/20/2026 08:00"));
        tap(main, R.id.btnNotes);
        Intent notes = startedForResult(main, BN_6_Reservation_Instructions.class).intent;
        BN_6_Reservation_Instructions screen = open(BN_6_Reservation_Instructions.class, notes);
        // The surrounding spaces are trimmed when the notes are stored, so the button reads
        // "Notes: Ring twice.".
        type(screen, R.id.edtNotes, "  Ring twice.  ");
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, result(screen));
        shadowOf(main).receiveResult(notes, Activity.RESULT_OK, null);
        assertEquals("Notes: Ring twice.", text(main, R.id.btnNotes));
    }
}
