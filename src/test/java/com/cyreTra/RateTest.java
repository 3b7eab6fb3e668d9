/*
 * Tests for the Get Rates screen (A7_Get_Rate), run under Robolectric against the shared demo
 * session that AppTest's loginDemo sets up. Each test opens the screen in openGetRates. It then
 * picks stops through pick(), which walks the same chain of started activities a user would: Get
 * Rates, then BS_0_Main, then its location chooser. pick() writes the stop fields straight into
 * the application's current reservation and passes each result back up the chain. The tests then
 * read the rate list's adapter rows, the dialogs and the trips stored by AppTest's server to check
 * rates, hourly mode, booking, errors, stale quotes and the call button.
 */
package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Main_moment.A7_Get_Rate;
import com.cyreTra.Main_moment.BS_0_Main;
import com.cyreTra.Main_moment.BS_2_Add_Edit_Location_Main;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.ZoneProfileList;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Get Rates (A7_Get_Rate), started as the menu starts it after a login, its stops chosen through BS_0_Main. */
public class RateTest extends AppTest {
    /**
     * Application of the logged-in session; pick() edits its current reservation, and the tests
     * read its Get Rates backup reservation, hourly flag and quote time.
     */
    private MyApp app;
    private A7_Get_Rate screen;

    @Before
    public void openGetRates() {
        // The application context of whatever loginDemo returns is cast to MyApp, so the login
        // must leave that context in place.
        app = (MyApp) loginDemo().getApplicationContext();
        // The isFromMenu extra and CLEAR_TOP flag match how the menu starts this screen.
        Intent intent = new Intent(app, A7_Get_Rate.class).putExtra("isFromMenu", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup() takes the activity through create, start and resume, so its views and list
        // adapter exist before the first tap.
        screen = Robolectric.buildActivity(A7_Get_Rate.class, intent).setup().get();
        settle();
    }

    /**
     * Taps the pick-up (or drop-off) line; the booking screen it opens opens its location chooser,
     * which fills the stop (as the stop screens do) and closes with OK.
     */
    private Intent pick(int line, String landmark, String street, String zip) {
        tap(screen, line);
        // getNextStartedActivityForResult consumes the queued start, so each call sees the intent
        // that this tap started and not one from an earlier pick.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // BS_0_Main is built from the very intent Get Rates sent, so it sees the BookType and
        // isFromGateRate extras that the first test checks.
        BS_0_Main main = Robolectric.buildActivity(BS_0_Main.class, picker).setup().get();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser's Position extra indexes the PUDO list of the shared reservation, so the
        // stop filled here is the one BS_0_Main asked the chooser to edit.
        BS_Pudo stop = app.getReservation_BS().getPUDO_List().get(chooser.getIntExtra("Position", -1));
        stop.setLandMark(landmark);
        stop.setStreet(street);
        stop.setCity("Boston");
        stop.setState("MA");
        stop.setZipCode(zip);
        // Order matters: BS_0_Main must first get the chooser's OK and set its own result code,
        // and only then is that code forwarded to Get Rates.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(picker, shadowOf(main).getResultCode(), null);
        // Returned so a test can inspect the extras Get Rates put on the BS_0_Main intent.
        return picker;
    }

    private void pickRoute() {
        // Pick-up first, then drop-off; tests that expect the first stop to be Rowes Wharf rely on
        // this order.
        pick(R.id.linearPickup, "Boston Harbor Hotel", "Rowes Wharf", "02110");
        pick(R.id.linearDropoff, "Logan Airport", "Harborside Dr", "02128");
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.lvGetRate);
    }

    private ZoneProfileList row(int position) {
        return (ZoneProfileList) list().getAdapter().getItem(position);
    }

    /** The row's view as the list shows it. */
    private View rowView(int position) {
        // Passing null as the convert view builds a fresh row view each time, so it reflects the
        // row's current rate and the current hourly mode.
        return list().getAdapter().getView(position, null, list());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void getRates() {
        tap(screen, R.id.btnGetRate);
        // An empty zone rate means no rate has arrived yet, so this waits until the third row has
        // one; the tests that read rates afterwards depend on that wait.
        waitFor(() -> !row(2).getZoneRate().equals(""));
        settle();
    }

    @Test
    public void chosenStopsAreShownAndKeptInTheGetRateReservation() {
        Intent pickup = pick(R.id.linearPickup, "Boston Harbor Hotel", "Rowes Wharf", "02110");
        // BookType 5 marks the pick-up pick and 6 the drop-off pick, as the two asserts show.
        assertEquals(5, pickup.getIntExtra("BookType", 0));
        assertTrue(pickup.getBooleanExtra("isFromGateRate", false));
        assertEquals("Boston Harbor Hotel", text(R.id.tvPickup3));
        // Before a drop-off is picked, its landmark line stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tvDropoff3).getVisibility());

        Intent dropoff = pick(R.id.linearDropoff, "Logan Airport", "Harborside Dr", "02128");
        assertEquals(6, dropoff.getIntExtra("BookType", 0));
        assertEquals("Logan Airport", text(R.id.tvDropoff3));
        Reservation_BS backup = app.getReservation_BS_Backup_For_GetRate();
        assertEquals("Rowes Wharf", backup.getPUDO_List().get(0).getStreet());
        // The backup keeps pick-up as the first stop and drop-off as the last, whatever lies
        // between.
        assertEquals("Harborside Dr", backup.getPUDO_List().get(backup.getPUDO_List().size() - 1).getStreet());
        // the airport screen has nothing to pick for Get Rates: the chooser offers Somewhere else and Recent
        Intent chooser = new Intent(app, BS_2_Add_Edit_Location_Main.class).putExtra("Position", 1).putExtra("AddressType", 2);
        BS_2_Add_Edit_Location_Main locations = Robolectric.buildActivity(BS_2_Add_Edit_Location_Main.class, chooser).setup().get();
        assertEquals(View.GONE, locations.findViewById(R.id.btnAirport).getVisibility());
        assertEquals(View.VISIBLE, locations.findViewById(R.id.btnSomeWhereElse).getVisibility());
    }

    @Test
    public void ratesAreShownPerVehicleAndHourlyShowsTheRateAnHour() throws Exception {
        pickRoute();
        getRates();
        // Row texts appear in order, one per line; in zone mode the Sedan row shows the flat rate
        // and a Book button.
        assertEquals("Sedan\nUp to 3 passengers\n$85.00\nBook\n", texts(rowView(0)));
        assertEquals("Rates are estimates.", text(R.id.tvGetRateNote2));

        // The fourth bottom button switches to hourly: the hourly flag becomes 1 and the Get Rate
        // button is hidden.
        tap(screen, R.id.btn_bottom_4);
        assertEquals(1, app.getHourly_Rate());
        assertEquals(View.GONE, screen.findViewById(R.id.btnGetRate).getVisibility());
        // In hourly mode the row shows the hourly rate together with the vehicle's minimum hours.
        assertEquals("Stretch Limousine\nUp to 8 passengers\n$150.00 / hour, minimum 3 hours\nBook\n", texts(rowView(2)));
    }

    @Test
    public void aQuoteIsBookedAndStoredAsATrip() throws Exception {
        pickRoute();
        getRates();
        // Books the first row, the Sedan, which the earlier test shows at a flat $85.00.
        rowView(0).findViewById(R.id.btnBook).performClick();
        Intent book = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(4, book.getIntExtra("BookType", 0));
        // A MinHours of 0.0 shows that this zone-rate quote carries no hourly minimum.
        assertEquals(0.0, book.getDoubleExtra("MinHours", -1), 0);
        assertEquals(3, book.getIntExtra("MaxPassengers", 0));
        assertEquals(1, book.getIntExtra("VehicleTypeID", 0));

        BS_0_Main main = Robolectric.buildActivity(BS_0_Main.class, book).setup().get();
        assertEquals("Sedan", ((TextView) main.findViewById(R.id.tvVehicleType)).getText().toString());
        // the time and payment steps fill them
        Reservation_BS reservation = app.getReservation_BS();
        // Three days ahead, 3 × 86,400,000 ms, in the date format the booking screen parses.
        reservation.setPUDateTime(NOTE.convertDateToString(new Date(System.currentTimeMillis() + 3 * 86400000L), "EEE MMMM dd, yyyy hh:mm a"));
        reservation.getPaymentHistory().setPayMethod("3");
        // Submits the booking and waits for BS_0_Main to finish before its result code is
        // forwarded.
        tap(main, R.id.btn_bottom_4);
        waitFor(main::isFinishing);
        shadowOf(screen).receiveResult(book, shadowOf(main).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // After the booking result arrives, Get Rates finishes and starts the menu screen.
        assertEquals("com.cyreTra.Main_moment.A3_menu", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        JSONArray trips = server.table("trips");
        // The newly stored trip is the last entry of the server's trips table.
        JSONObject trip = trips.getJSONObject(trips.length() - 1);
        assertEquals("Confirmed", trip.getString("Status"));
        assertEquals(1, trip.getInt("VehicleTypeID"));
        assertEquals("Sedan", trip.getString("VehicleTypeDesc"));
        assertEquals("Rowes Wharf", trip.getJSONArray("Stops").getJSONObject(0).getString("Street"));
        assertEquals("Harborside Dr", trip.getJSONArray("Stops").getJSONObject(1).getString("Street"));
    }

    @Test
    public void getRatesWithoutADropOffAsksForBoth() {
        pick(R.id.linearPickup, "Boston Harbor Hotel", "Rowes Wharf", "02110");
        tap(screen, R.id.btnGetRate);
        // With no drop-off, tapping Get Rate shows an error dialog and leaves every rate empty.
        assertEquals("Pickup and Dropoff location can not be blank!", dialogMessage());
        assertEquals("", row(0).getZoneRate());
    }

    @Test
    public void afterAFailedRateCallTheNextGetRatesStartsFromTheFirstRow() throws Exception {
        pickRoute();
        // JSONObject.remove returns the removed value, which is kept here so the SUV's zone rates
        // can be put back later.
        Object suvRates = server.find("vehicleTypes", "Vehicle_type_desc", "SUV").remove("ZoneRates");
        tap(screen, R.id.btnGetRate);
        // The first row still gets its rate even though the call fails afterwards.
        waitFor(() -> row(0).getZoneRate().equals("85.00"));
        settle();
        // The third row stays empty after the failure.
        assertEquals("", row(2).getZoneRate());

        server.find("vehicleTypes", "Vehicle_type_desc", "SUV").put("ZoneRates", suvRates);
        // An empty zone-rate array for the Sedan makes the next call price it by the hour, which
        // the final assert checks.
        server.find("vehicleTypes", "Vehicle_type_desc", "Sedan").put("ZoneRates", new JSONArray());
        getRates();
        // the Sedan, now without zone rates, by the hour: 75 for its minimum 2 hours
        assertEquals("150.00", row(0).getZoneRate());
    }

    @Test
    public void aRouteOutsideTheZonesHasNoRateAndSwitchesToHourly() {
        pick(R.id.linearPickup, "Fenway Park", "Jersey St", "02215");
        // A drop-off outside the zones gives no flat rate.
        pick(R.id.linearDropoff, "Springfield", "Main St", "01103");
        tap(screen, R.id.btnGetRate);
        assertEquals("Trips with stops are charged by the hour.", dialogMessage());
        // A row with no rate shows "No rate" and no Book button.
        assertEquals("Sedan\nUp to 3 passengers\nNo rate\n", texts(rowView(0)));
        // Choosing Yes in the dialog switches the screen to hourly mode, where the Sedan gets an
        // hourly rate.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> app.getHourly_Rate() == 1);
        assertTrue(texts(rowView(0)).contains("$75.00 / hour"));
    }

    @Test
    public void anOldQuoteIsAskedForAgainBeforeBooking() {
        pickRoute();
        getRates();
        // Moves the quote time 20 minutes back (20 × 60 × 1000 = 1,200,000 ms), so the quote
        // counts as old.
        app.setTimeChooseGetRate(new Date(System.currentTimeMillis() - 20 * 60 * 1000));
        rowView(0).findViewById(R.id.btnBook).performClick();
        assertEquals("Your rate might be change, Please request a new rate", dialogMessage());
        // The stale-quote dialog replaces the booking: no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void theCompanyIsCalledForAQuote() {
        // With CALL_PHONE granted, confirming the dialog starts a call.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(screen, R.id.btn_bottom_2);
        // The confirmation dialog shows the company's number, and the call goes to that same
        // number.
        assertEquals("6175550100", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent call = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6175550100", call.getDataString());
    }
}
