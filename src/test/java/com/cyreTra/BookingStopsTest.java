/*
 * Drives the scheduled booking's stop screens under Robolectric and checks what each one writes
 * into the reservation held by MyApp. signIn builds a fresh two-stop reservation before every
 * test, and stops() reads and seeds that same list, so a screen's effect is checked as changes to
 * the list rather than as data in result intents. When a screen would start another screen, the
 * test checks the intent it queued and feeds a reply back with receiveResult, writing any edit the
 * child would have made straight into the shared stops. Server tables, the local database, network
 * state, office hours and login settings are changed per test to reach offline, stale and blocked
 * paths.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyreTra.Main_moment.BS_2_Add_Edit_Location_Airport;
import com.cyreTra.Main_moment.BS_2_Add_Edit_Location_Detail;
import com.cyreTra.Main_moment.BS_2_Add_Edit_Location_Main;
import com.cyreTra.Main_moment.BS_2_Add_Edit_Location_Some_Where_Else;
import com.cyreTra.Main_moment.BS_2_Add_Stop;
import com.cyreTra.Main_moment.BS_2_Recently_Used_Addresses;
import com.cyreTra.Main_moment.BS_2_Verify_Flight;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

/** The scheduled booking's stop screens, each started as its caller starts it, on MyApp's reservation. */
public class BookingStopsTest extends AppTest {
    /**
     * The application as MyApp, set again before each test; every screen opened here reads and
     * writes its reservation, so it is the only channel the tests use to see results.
     */
    private MyApp app;

    /** Logs in and starts a reservation Home -> blank drop-off. */
    @Before
    public void signIn() throws Exception {
        // loginDemo returns a context whose application is cast here, so the tests work on the
        // same MyApp instance the screens get.
        app = (MyApp) loginDemo().getApplicationContext();
        // A new reservation per test keeps stops added or deleted by one test out of the next.
        Reservation_BS reservation = new Reservation_BS();
        reservation.getPUDO_List().add(address(0, "Home", "25 Beacon St"));
        // The drop-off starts blank, with type 2, an empty landmark and an empty street, so the
        // editors open it with nothing filled in.
        reservation.getPUDO_List().add(address(2, "", ""));
        app.setReservation_BS(reservation);
        // Book type 0 matches the BookType extra the search screen is given in the tests below.
        app.setBookType(0);
    }

    /**
     * Re-reads the reservation on every call, so it follows any reservation a screen puts in
     * place, and it returns the live list: adding to it or editing an entry changes what the next
     * screen shows.
     */
    private ArrayList<BS_Pudo> stops() {
        return app.getReservation_BS().getPUDO_List();
    }

    // ---- Airport

    @Test
    public void airportPickupStoresTheFlight() {
        // The pickup time is set in the long form the reservation stores, and the flight-time
        // button is expected to show it in the short form.
        app.getReservation_BS().setPUDateTime("Fri November 20, 2026 08:35 AM");
        BS_2_Add_Edit_Location_Airport screen = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 0).putExtra("AddressType", 0));
        // The flight-time button starts at the pickup time, so the wheel below is moved from that
        // value.
        assertEquals("11/20/2026 08:35 AM", ((android.widget.TextView) screen.findViewById(R.id.btnFlightTime)).getText().toString());
        type(screen, R.id.edtAirport, "BOS - Logan International Airport");
        type(screen, R.id.edtAirline, "DL - Delta Air Lines");
        type(screen, R.id.edtFlight, "1235");
        tap(screen, R.id.btnFlightTime);
        Dialog wheel = ShadowDialog.getLatestDialog();
        com.cyreTra.Util.WheelView hour = (com.cyreTra.Util.WheelView) wheel.findViewById(R.id.hour);
        // Moving the hour wheel one item forward turns 08:35 AM into 09:35 AM, which the prompt
        // below then offers as the new pickup time.
        hour.setCurrentItem(hour.getCurrentItem() + 1);
        // btn_top_2 confirms the wheel dialog and writes the chosen time back to the screen.
        wheel.findViewById(R.id.btn_top_2).performClick();
        tap(screen, R.id.btn_bottom_4);
        // Because the flight time now differs from the pickup time, saving asks whether to move
        // the pickup time instead of finishing at once.
        assertEquals("Do you want the Pickup Date/Time (11/20/2026 08:35 AM) changed to match the Flight DateTime (11/20/2026 09:35 AM)?",
                dialogMessage());
        yes();
        assertEquals(Activity.RESULT_OK, result(screen));
        // Accepting the prompt rewrites the reservation's pickup time in its long form, one hour
        // later than before.
        assertEquals("Fri November 20, 2026 09:35 AM", app.getReservation_BS().getPUDateTime());
        BS_Pudo pickup = stops().get(0);
        // The typed text is split at the separator: the part before it becomes the code and the
        // part after it becomes the name, for the airport and for the airline alike.
        assertEquals("BOS", pickup.getArrAirportCode());
        assertEquals("Logan International Airport", pickup.getArrAirportName());
        assertEquals("DL", pickup.getAirlineCode());
        assertEquals("1235", pickup.getFlightNum());
        // The flight time is stored apart from the pickup time as an ISO date and a 24-hour time
        // with seconds, so 09:35 AM becomes 09:35:00.
        assertEquals("2026-11-20", pickup.getArrAirportDate());
        assertEquals("09:35:00", pickup.getArrAirportTime());
    }

    // ---- Add Stop, and the location chooser it opens

    @Test
    public void addStopInsertsAStopBeforeTheDropoffAndOpensTheChooser() {
        BS_2_Add_Stop screen = open(BS_2_Add_Stop.class, new Intent());
        // Row 2 lies past the two stops set up in signIn, and its type button adds a stop and
        // opens the location chooser for it.
        listRow(screen, R.id.lvPassenger, 2).findViewById(R.id.btnAddrType).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BS_2_Add_Edit_Location_Main.class.getName(), chooser.getComponent().getClassName());
        // The new stop takes position 1 and type 1, between the pickup at 0 and the drop-off,
        // which moves down to 2.
        assertEquals(1, chooser.getIntExtra("Position", -1));
        assertEquals(1, chooser.getIntExtra("AddressType", -1));
        // While the chooser is open the list holds four entries, but only three remain after the
        // screen closes.
        assertEquals(4, stops().size());
        // The chooser never runs here, so the test writes its edit into the shared stop and
        // replies with no data, as the real chooser would.
        stops().get(1).setLandMark("Fenway Park");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        tap(screen, R.id.btnClose);
        assertEquals(Activity.RESULT_OK, result(screen));
        assertEquals(3, stops().size());
        assertEquals("Fenway Park", stops().get(1).getLandMark());
        // After closing, each stop's type is the type of its place: 0 first, 1 in the middle and 2
        // last.
        assertEquals(0, stops().get(0).getPudoType());
        assertEquals(1, stops().get(1).getPudoType());
        assertEquals(2, stops().get(2).getPudoType());
    }

    /** Drags the list's row onto another row. */
    private static void drag(Activity screen, int from, int to) {
        // Both rows' tops are read before any event is sent, so the drop point is the target row's
        // place before the drag moves anything.
        int fromTop = listRow(screen, R.id.lvPassenger, from).getTop();
        int toTop = listRow(screen, R.id.lvPassenger, to).getTop();
        ListView list = (ListView) screen.findViewById(R.id.lvPassenger);
        long now = SystemClock.uptimeMillis();
        // The press and the release go to the same x and land 5 pixels below each row's top,
        // inside the row. The release is stamped 300 ms after the press, and no move events are
        // sent between them.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromTop + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, toTop + 5, 0));
    }

    /**
     * Two middle stops are put in first, so dragging one over the other and moving the pickup into
     * the middle can both be checked.
     */
    @Test
    public void stopsAreReorderedByDragAndDeleted() {
        stops().add(1, address(1, "Fenway Park", "4 Jersey St"));
        stops().add(2, address(1, "Harvard Square", "1350 Massachusetts Ave"));
        BS_2_Add_Stop screen = open(BS_2_Add_Stop.class, new Intent());
        // Dropping row 1 onto row 2 swaps the two middle stops in the shared list itself, not only
        // on the screen.
        drag(screen, 1, 2);
        assertEquals("Harvard Square", stops().get(1).getLandMark());
        assertEquals("Fenway Park", stops().get(2).getLandMark());
        // the pick-up dragged into the middle and back: each stop takes the type of its place
        drag(screen, 0, 1);
        drag(screen, 1, 0);
        // After the two drags the order is back to pickup, both stops, drop-off, and the types are
        // reassigned by place as 0, 1, 1, 2.
        for (int i = 0; i < 4; i++) {
            assertEquals(new int[]{0, 1, 1, 2}[i], stops().get(i).getPudoType());
        }

        // Row 1's box must be ticked before its delete button removes it. Here that row is the
        // stop now second in the list, so the other stop moves up to row 1.
        listRow(screen, R.id.lvPassenger, 1).findViewById(R.id.cbDelete).performClick();
        listRow(screen, R.id.lvPassenger, 1).findViewById(R.id.btnDelete).performClick();
        tap(screen, R.id.btnClose);
        assertEquals(Activity.RESULT_OK, result(screen));
        assertEquals(3, stops().size());
        assertEquals("Fenway Park", stops().get(1).getLandMark());
        assertEquals(2, stops().get(2).getPudoType());
    }

    /**
     * The chooser forwards its own Position and AddressType extras to whichever editor is picked,
     * and passes that editor's outcome on as its own.
     */
    @Test
    public void chooserOpensTheChosenEditorAndPassesItsResultUp() {
        BS_2_Add_Edit_Location_Main screen = open(BS_2_Add_Edit_Location_Main.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        tap(screen, R.id.btnSomeWhereElse);
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BS_2_Add_Edit_Location_Some_Where_Else.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("Position", -1));
        assertEquals(2, search.getIntExtra("AddressType", -1));
        // A cancelled reply from the search screen leaves the chooser open so another kind of
        // location can be picked.
        shadowOf(screen).receiveResult(search, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        tap(screen, R.id.btnAirport);
        Intent airport = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BS_2_Add_Edit_Location_Airport.class.getName(), airport.getComponent().getClassName());
        // An OK reply from the airport editor finishes the chooser with OK; no data is needed,
        // since the stop was written to the shared reservation.
        shadowOf(screen).receiveResult(airport, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, result(screen));
    }

    // ---- Detail

    @Test
    public void detailWritesTheTypedAddressIntoTheStop() {
        // isSomeWhereElse and an empty sIterationTime are the extras the search screen sends with
        // a picked place; here the fields are typed by hand instead.
        BS_2_Add_Edit_Location_Detail screen = open(BS_2_Add_Edit_Location_Detail.class, new Intent().putExtra("AddressType", 2)
                .putExtra("Position", 1).putExtra("isSomeWhereElse", true).putExtra("sIterationTime", ""));
        type(screen, R.id.edtLandmark, "Office");
        type(screen, R.id.edtStreet, "1 Federal St");
        type(screen, R.id.edtCity, "Boston");
        type(screen, R.id.edtState, "MA");
        // btn_bottom_4 saves: the typed fields go into the stop at Position, and the drop-off
        // keeps type 2.
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, result(screen));
        assertEquals("1 Federal St", stops().get(1).getStreet());
        assertEquals("Boston", stops().get(1).getCity());
        assertEquals(2, stops().get(1).getPudoType());
    }

    // ---- Somewhere else

    @Test
    public void searchFindsLandmarksAndPlacesAndThePickedPlaceFillsTheStop() {
        BS_2_Add_Edit_Location_Some_Where_Else screen = open(BS_2_Add_Edit_Location_Some_Where_Else.class, new Intent()
                .putExtra("Position", 1).putExtra("AddressType", 2).putExtra("BookType", 0).putExtra("sIterationTime", ""));
        // The search runs when the cancel-search button is tapped while the search field has
        // focus, so focus is set first.
        type(screen, R.id.edtSearch, "harbor");
        screen.findViewById(R.id.edtSearch).requestFocus();
        tap(screen, R.id.btnCancelSearch);
        ListView list = (ListView) screen.findViewById(R.id.lvAddress);
        // Results arrive asynchronously. With a map key the list holds four rows; with no key (the
        // end of placeSearchRules) it holds two, so two rows come from the company's landmarks and
        // two from the place search.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Moment Office", texts(listRow(screen, R.id.lvAddress, 0)).trim());
        assertEquals("Boston Harbor Hotel, 70 Rowes Wharf, Boston, MA 02110, USA", texts(listRow(screen, R.id.lvAddress, 3)).trim());
        // Position and id are both 3, the last row, which comes from the place search.
        list.performItemClick(listRow(screen, R.id.lvAddress, 3), 3, 3);
        // The save button turns on only once the picked place has been fetched and written into
        // the stop, so the assertions below wait for it.
        waitFor(() -> screen.findViewById(R.id.btn_bottom_4).isEnabled());
        BS_Pudo dropoff = stops().get(1);
        assertEquals("70 Rowes Wharf", dropoff.getStreet());
        assertEquals("02110", dropoff.getZipCode());
        // The map's views carry the picked place's name, so a marker or label for it is on the
        // map.
        assertTrue(texts(screen.findViewById(R.id.pickupMap)).contains("Boston Harbor Hotel"));
        // A non-airport place goes on to the detail editor, with the street passed along as an
        // extra so it can be refined.
        tap(screen, R.id.btn_bottom_4);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BS_2_Add_Edit_Location_Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("70 Rowes Wharf", detail.getStringExtra("sStreet"));
    }

    // ---- Recently used addresses

    @Test
    public void aRecentTripRebuildsTheStops() {
        BS_2_Recently_Used_Addresses screen = open(BS_2_Recently_Used_Addresses.class, new Intent());
        // rowStarting finds the row whose text begins with the trip's header line, so the test
        // does not depend on where the list puts the trip.
        listRow(screen, R.id.lvData, rowStarting(screen, R.id.lvData, "Trip #30001\n")).performClick();
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, result(screen));
        // The trip's addresses replace the seeded stops, each typed by its place: the home pickup
        // first and the airport drop-off last.
        assertEquals(2, stops().size());
        assertEquals("25 Beacon St", stops().get(0).getStreet());
        assertEquals(0, stops().get(0).getPudoType());
        assertEquals("BOS", stops().get(1).getDepAirportCode());
        assertEquals(2, stops().get(1).getPudoType());
    }

    // ---- Verify flight

    @Test
    public void aVerifiedFlightFillsTheStopAndMovesThePickupTime() {
        app.getReservation_BS().setPUDateTime("Fri November 20, 2026 08:00 AM");
        // The screen gets the flight to look up and the meeting choice from its extras; the pickup
        // is set 35 minutes before the flight time so that saving asks to move it.
        BS_2_Verify_Flight screen = open(BS_2_Verify_Flight.class, new Intent().putExtra("AirportCode", "BOS")
                .putExtra("AirportName", "Logan International Airport").putExtra("AirlineCode", "DL").putExtra("AirlineName", "Delta Air Lines")
                .putExtra("FlightNum", "1235").putExtra("FlightTime", "11/20/2026 08:35 AM").putExtra("AddressType", 0)
                .putExtra("Position", 0).putExtra("MeetingValue", "B").putExtra("MeetingText", "Baggage Claim"));
        // A flight must be ticked before saving; row 0 is the first flight found.
        listRow(screen, R.id.lvVerifyFlight, 0).findViewById(R.id.cbFlight).performClick();
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Do you want the Pickup Date/Time (11/20/2026 08:00 AM) changed to match the Flight DateTime (11/20/2026 08:35 AM)?",
                dialogMessage());
        yes();
        assertEquals(Activity.RESULT_OK, result(screen));
        BS_Pudo pickup = stops().get(0);
        assertTrue(pickup.isAirportVerifyFlight());
        // The departure airport is not among the extras, so it comes from the verified flight's
        // data, while the arrival airport is the one requested.
        assertEquals("ATL", pickup.getDepAirportCode());
        assertEquals("BOS", pickup.getArrAirportCode());
        assertEquals("B", pickup.getMeet_greet());
        // The moved pickup time is written with an unpadded hour, unlike the padded hour it
        // replaced.
        assertEquals("Fri November 20, 2026 8:35 AM", app.getReservation_BS().getPUDateTime());
    }

    // ---- Cancel order

    @Test
    public void cancelOrderDropsTheReservationAndClosesTheFlow() {
        BS_2_Add_Stop stops = open(BS_2_Add_Stop.class, new Intent());
        // Opening the pickup row's detail from Add Stop yields the exact intent the detail screen
        // is then built with.
        listRow(stops, R.id.lvPassenger, 0).findViewById(R.id.llDetail).performClick();
        Intent edit = shadowOf(stops).getNextStartedActivityForResult().intent;
        BS_2_Add_Edit_Location_Detail detail = open(BS_2_Add_Edit_Location_Detail.class, edit);
        tap(detail, R.id.btn_bottom_3);
        assertEquals("Do you want to cancel this order?", dialogMessage());
        yes();
        // Cancelling the order finishes with result code 1, the first user-defined code, which is
        // neither OK nor CANCELED, clears the reservation and sets the exit flag.
        assertEquals(1, result(detail));
        assertNull(app.getReservation_BS());
        assertTrue(app.isExitMakeReservation());
        // Add Stop finishes with the same code 1, so each screen in the stack is expected to close
        // in turn.
        shadowOf(stops).receiveResult(edit, 1, null);
        assertEquals(1, result(stops));
    }

    // ---- Rules and mistakes of the forms

    @Test
    public void eachFormRefusesItsMistakes() {
        BS_2_Add_Edit_Location_Airport airport = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 0).putExtra("AddressType", 0));
        type(airport, R.id.edtAirport, "BOS - Logan International Airport");
        tap(airport, R.id.btn_bottom_4);
        assertEquals("Please select an Airline!", dialogMessage());
        assertFalse(airport.isFinishing());

        // The detail editor is opened with only a position; a stop time that does not parse as a
        // time is refused before anything is saved.
        BS_2_Add_Edit_Location_Detail detail = open(BS_2_Add_Edit_Location_Detail.class, new Intent().putExtra("Position", 1));
        type(detail, R.id.edtStreet, "1 Federal St");
        type(detail, R.id.edtTime, "tomorrow");
        tap(detail, R.id.btn_bottom_4);
        assertEquals("Please check your Stop Time data!", dialogMessage());

        BS_2_Recently_Used_Addresses recent = open(BS_2_Recently_Used_Addresses.class, new Intent());
        tap(recent, R.id.btn_bottom_4);
        assertEquals("Please select a recent pickup/dropoff address!", dialogMessage());

        // Times that run backwards, with the pickup at 10:00 and the drop-off at 9:30, make Add
        // Stop refuse to close.
        stops().get(0).setIterationTime("11/20/2026 10:00 AM");
        stops().get(1).setIterationTime("11/20/2026 09:30 AM");
        BS_2_Add_Stop addStop = open(BS_2_Add_Stop.class, new Intent());
        tap(addStop, R.id.btnClose);
        assertEquals("Please check your Stop Time data!", dialogMessage());
        assertFalse(addStop.isFinishing());

        BS_2_Verify_Flight verify = open(BS_2_Verify_Flight.class, new Intent().putExtra("AirportCode", "BOS")
                .putExtra("AirlineCode", "DL").putExtra("FlightNum", "9999").putExtra("FlightTime", "11/20/2026 08:35 AM")
                .putExtra("AddressType", 0).putExtra("Position", 0));
        // The click handler is called directly with the save button's view, with no flight row
        // ticked, so it reports that no flight was chosen.
        verify.onClick(verify.findViewById(R.id.btn_bottom_4));
        assertEquals("Please select a flight !", dialogMessage());
    }

    @Test
    public void addStopRowsOpenTheirEditorAndChangeType() {
        // The list becomes pickup, plain stop, airport stop at index 2, then a blank entry with
        // type -1. Index 2 is then marked as a middle stop, so the editors can be checked for a
        // plain address, an airport and an empty entry.
        stops().add(1, address(1, "Fenway Park", "4 Jersey St"));
        stops().get(2).setDepAirportCode("BOS");
        stops().add(address(-1, "", ""));
        stops().get(2).setPudoType(1);
        BS_2_Add_Stop screen = open(BS_2_Add_Stop.class, new Intent());
        String[] editors = {BS_2_Add_Edit_Location_Detail.class.getName(), BS_2_Add_Edit_Location_Airport.class.getName(),
                BS_2_Add_Edit_Location_Main.class.getName()};
        // Rows 1 to 3 open the detail editor, the airport editor and the chooser in that order.
        // Only the two filled rows are opened for editing, and each cancelled reply leaves the
        // list as it was.
        for (int i = 1; i <= 3; i++) {
            listRow(screen, R.id.lvPassenger, i).findViewById(R.id.llDetail).performClick();
            Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(editors[i - 1], editor.getComponent().getClassName());
            assertEquals(i, editor.getIntExtra("Position", -1));
            assertEquals(i < 3, editor.getBooleanExtra("isEdit", false));
            shadowOf(screen).receiveResult(editor, Activity.RESULT_CANCELED, null);
        }
        // The trailing entry that began with type -1 now has type 2, since Add Stop types each
        // entry by its place.
        assertEquals(2, stops().get(3).getPudoType());
        listRow(screen, R.id.lvPassenger, 1).findViewById(R.id.btnAddrType).performClick();
        // The type dialog's first choice makes row 1's stop a pickup, type 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio0).performClick();
        assertEquals(0, stops().get(1).getPudoType());
    }

    @Test
    public void privateAviationNeedsAnFboWhichBecomesTheStop() {
        BS_2_Add_Edit_Location_Airport screen = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        // Airline N makes the first save show the FBO field instead of saving; settle waits for
        // the FBO list to load.
        type(screen, R.id.edtAirport, "TEB - Teterboro Airport");
        type(screen, R.id.edtAirline, "N - Private Aviation");
        tap(screen, R.id.btn_bottom_4);
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frameFBO).getVisibility());
        tap(screen, R.id.btn_bottom_4);
        // Once the field is shown, a blank FBO is refused.
        assertEquals("FBO could not be blank!", dialogMessage());
        com.cyreTra.Util.CustomAutoComplete fbo = (com.cyreTra.Util.CustomAutoComplete) screen.findViewById(R.id.edtFBO);
        fbo.performClick();
        // Choosing the first FBO copies its landmark and street into the stop, as the assertions
        // below show.
        pick(fbo, 0);
        tap(screen, R.id.btn_bottom_4);
        // Missing flight details still trigger a prompt; answering No saves what is there and
        // finishes with OK.
        assertEquals("Some flight information is missing. Do you want to continue filling in the missing information?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(Activity.RESULT_OK, result(screen));
        BS_Pudo dropoff = stops().get(1);
        assertEquals("Atlantic Aviation TEB", dropoff.getLandMark());
        assertEquals("90 Moonachie Ave", dropoff.getStreet());
        assertEquals("TEB", dropoff.getDepAirportCode());
        assertEquals("N", dropoff.getAirlineCode());
    }

    @Test
    public void privateAviationWithoutAnFboListCanStillBeSaved() {
        BS_2_Add_Edit_Location_Airport screen = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        type(screen, R.id.edtAirport, "TEB - Teterboro Airport");
        type(screen, R.id.edtAirline, "N - Private Aviation");
        // Both Wi-Fi and mobile are marked disconnected, so the device has no network and no FBO
        // list can be loaded.
        for (int network : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(network,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, network, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        tap(screen, R.id.btn_bottom_4);
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frameFBO).getVisibility());
        // With no list to pick from, typed free text is accepted as the FBO and the stop is saved.
        type(screen, R.id.edtFBO, "Hangar 5");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Some flight information is missing. Do you want to continue filling in the missing information?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(Activity.RESULT_OK, result(screen));
        assertEquals("TEB", stops().get(1).getDepAirportCode());
    }

    /** Picks the drop-down's entry as a tap on it does. */
    private static void pick(android.widget.AutoCompleteTextView field, int position) {
        // The item listener needs an AdapterView as its parent, so a throwaway ListView backed by
        // the field's own adapter stands in for the drop-down. The text is set first because a
        // real pick fills the field before the listener runs.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.setText(field.getAdapter().getItem(position).toString());
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    /** The meeting list: the company's procedures plus the airport's notes for the airline, no blank entry. */
    @Test
    public void meetingProceduresOfferTheAirportNotesForTheAirline() {
        BS_2_Add_Edit_Location_Airport screen = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 0).putExtra("AddressType", 0));
        type(screen, R.id.edtAirport, "JFK - John F Kennedy International Airport");
        type(screen, R.id.edtAirline, "AA - American Airlines");
        // For this airport and airline only the two company procedures appear; for the second pair
        // a third entry is added.
        assertEquals("[Curbside, Baggage Claim]", meetings(screen));
        type(screen, R.id.edtAirport, "BOS - Logan International Airport");
        type(screen, R.id.edtAirline, "DL - Delta Air Lines");
        assertEquals("[Curbside, Baggage Claim, Meet at door 3, terminal A]", meetings(screen));

        // In edit mode the list is built from the stored stop's airport and airline rather than
        // the typed fields, so airline ZZ at the same airport gets a different note.
        stops().get(0).setArrAirportCode("BOS");
        stops().get(0).setAirlineCode("ZZ");
        BS_2_Add_Edit_Location_Airport edit = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 0).putExtra("AddressType", 0).putExtra("isEdit", true));
        assertEquals("[Curbside, Baggage Claim, Meet at the baggage claim]", meetings(edit));
    }

    private static String meetings(Activity screen) {
        android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) screen.findViewById(R.id.edtMeetingProcedures);
        // The click fills the drop-down's adapter, which is then read entry by entry; the list
        // prints as bracketed, comma-separated text.
        field.performClick();
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            texts.add(field.getAdapter().getItem(i).toString());
        }
        return texts.toString();
    }

    @Test
    public void airportListsFollowTheServerAndSurviveAFailedRefresh() throws Exception {
        // ORD exists only on the server, so the screen can resolve it only after it refreshes its
        // local airport lists.
        server.table("airports").put(new JSONObject().put("AirportCd", "ORD").put("Name", "O'Hare International Airport")
                .put("City", "Chicago").put("State", "IL").put("Country", "US"));
        // Marking the local lists as old makes the screen refresh them when it opens.
        staleAirportLists();
        BS_2_Add_Edit_Location_Airport screen = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2));
        type(screen, R.id.edtAirport, "ORD");
        tap(screen, R.id.btn_bottom_4);
        // Answering No to the missing-information prompt saves, and the stored name shows that the
        // bare code ORD was resolved through the refreshed list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals("O'Hare International Airport", stops().get(1).getDepAirportName());

        // The lists are marked old again with no network, so the refresh fails; the screen must
        // still open and fall back to its plain hint.
        staleAirportLists();
        for (int network : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(network,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, network, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        BS_2_Add_Edit_Location_Airport offline = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 0).putExtra("AddressType", 0));
        type(offline, R.id.edtAirport, "LGA - LaGuardia Airport");
        assertEquals("Airport", ((android.widget.TextView) offline.findViewById(R.id.tvAirportHint)).getText().toString());
    }

    /** The local copy of the airport lists is older than the server's. */
    private void staleAirportLists() {
        // The database is opened and closed around the one update, so the screen opened next reads
        // the changed row.
        com.cyreTra.Database.Database db = new com.cyreTra.Database.Database(app);
        db.open();
        android.content.ContentValues values = new android.content.ContentValues();
        // Any timestamp older than the server's lists marks them stale; row id 1 of the login
        // table holds that timestamp.
        values.put("AirportUpdateLastTime", "2020-01-01 00:00:00");
        db.updateRecordsInDB("Login", values, "id = 1", null);
        db.close();
    }

    @Test
    public void officeHoursBlockTheDropoffEditedFromAddStop() throws Exception {
        // Office hours are checked only when the company setting turns them on.
        app.setLoginP(new com.cyreTra.Object.LoginP(server.data.getJSONObject("company").put("EnableOfficeHours", 1)));
        com.cyreTra.Object.OfficeHour closed = new com.cyreTra.Object.OfficeHour();
        closed.setType(9);
        closed.setAirportCD("BOS");
        closed.setCity("");
        closed.setVehicleType(-1);
        // The block runs from the epoch to the largest Date, so any pickup time falls inside it.
        closed.setFromDateTime(new java.util.Date(0));
        closed.setToDateTime(new java.util.Date(Long.MAX_VALUE));
        closed.setMessage("Logan is closed for bookings at this time.");
        app.setOfficeHour(new ArrayList<>(java.util.Collections.singletonList(closed)));
        app.getReservation_BS().setPUDateTime("Fri November 20, 2026 08:35 AM");
        // The drop-off's airport matches the block's airport, so saving it is refused with the
        // block's message.
        stops().get(1).setDepAirportCode("BOS");
        BS_2_Add_Stop addStop = open(BS_2_Add_Stop.class, new Intent());
        // The editor is built from the intent Add Stop queued, so it runs in the mode Add Stop
        // gives it.
        listRow(addStop, R.id.lvPassenger, 1).findViewById(R.id.llDetail).performClick();
        BS_2_Add_Edit_Location_Airport screen = open(BS_2_Add_Edit_Location_Airport.class,
                shadowOf(addStop).getNextStartedActivityForResult().intent);
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Logan is closed for bookings at this time.", dialogMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void airportDeleteRemovesAMiddleStopAndBlanksTheEnds() {
        // A middle airport stop is added at position 1 and opened for editing.
        stops().add(1, address(1, "", ""));
        stops().get(1).setArrAirportCode("BOS");
        BS_2_Add_Edit_Location_Airport stop = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 1).putExtra("isEdit", true));
        // Deleting a middle stop removes it from the list, leaving just the two ends.
        tap(stop, R.id.btnDelete);
        assertEquals("Are you sure you want to delete this Stopat location?", dialogMessage());
        yes();
        assertEquals(Activity.RESULT_OK, result(stop));
        assertEquals(2, stops().size());
        stops().get(1).setDepAirportCode("BOS");
        BS_2_Add_Edit_Location_Airport dropoff = open(BS_2_Add_Edit_Location_Airport.class,
                new Intent().putExtra("Position", 1).putExtra("AddressType", 2).putExtra("isEdit", true));
        // Deleting the drop-off keeps its entry but clears it: it is no longer an airport address
        // and keeps type 2.
        tap(dropoff, R.id.btnDelete);
        yes();
        assertEquals(2, stops().size());
        assertFalse(stops().get(1).isAirportAddress());
        assertEquals(2, stops().get(1).getPudoType());
    }

    @Test
    public void placeSearchRules() throws Exception {
        BS_2_Add_Edit_Location_Some_Where_Else screen = open(BS_2_Add_Edit_Location_Some_Where_Else.class, new Intent()
                .putExtra("Position", 0).putExtra("AddressType", 0).putExtra("BookType", 0));
        ListView list = (ListView) screen.findViewById(R.id.lvAddress);
        type(screen, R.id.edtSearch, "harbor");
        screen.findViewById(R.id.edtSearch).requestFocus();
        tap(screen, R.id.btnCancelSearch);
        // The first search has focus, so it uses the device's position and returns four rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // a second search (no position known) shows its own place, not the first one's list
        type(screen, R.id.edtSearch, "logan");
        tap(screen, R.id.btnCancelSearch);
        waitFor(() -> list.getAdapter().getCount() == 1 && texts(listRow(screen, R.id.lvAddress, 0)).startsWith("Logan International Airport"));
        tap(screen, R.id.btnClear);
        type(screen, R.id.edtSearch, "logan");
        screen.findViewById(R.id.edtSearch).requestFocus();
        // After clearing, the same query run with focus also returns one row, which is then
        // picked.
        tap(screen, R.id.btnCancelSearch);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(listRow(screen, R.id.lvAddress, 0), 0, 0);
        waitFor(() -> screen.findViewById(R.id.btn_bottom_4).isEnabled());
        // A place that is an airport gets its airport code from the place data.
        assertEquals("BOS", stops().get(0).getAirportCode());
        tap(screen, R.id.btn_bottom_4);
        // For an airport place, save opens the airport editor instead of the detail editor used
        // for ordinary places.
        assertEquals(BS_2_Add_Edit_Location_Airport.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // an airport whose name is not plain ASCII takes the code of the entry of that exact name
        server.table("places").put(new JSONObject().put("id", "p5").put("name", "Aéroport Montréal-Trudeau").put("vicinity", "Dorval")
                .put("address", "975 Roméo-Vachon Blvd N, Dorval, QC H4Y 1H1, Canada").put("street_number", "975").put("route", "Roméo-Vachon Blvd N")
                .put("locality", "Dorval").put("state", "QC").put("postal_code", "H4Y 1H1").put("country", "CA").put("lat", 45.4706).put("lng", -73.7408)
                .put("types", new JSONArray().put("airport")));
        // The second airport's name starts with the first one's, so only an exact name match
        // yields YUL rather than YHU.
        server.table("airports").put(new JSONObject().put("AirportCd", "YUL").put("Name", "Aéroport Montréal-Trudeau"))
                .put(new JSONObject().put("AirportCd", "YHU").put("Name", "Aéroport Montréal-Trudeau Héliport"));
        BS_2_Add_Edit_Location_Some_Where_Else montreal = open(BS_2_Add_Edit_Location_Some_Where_Else.class, new Intent()
                .putExtra("Position", 0).putExtra("AddressType", 0).putExtra("BookType", 0));
        ListView found = (ListView) montreal.findViewById(R.id.lvAddress);
        type(montreal, R.id.edtSearch, "trudeau");
        montreal.findViewById(R.id.edtSearch).requestFocus();
        tap(montreal, R.id.btnCancelSearch);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(listRow(montreal, R.id.lvAddress, 0), 0, 0);
        waitFor(() -> montreal.findViewById(R.id.btn_bottom_4).isEnabled());
        assertEquals("YUL", stops().get(0).getAirportCode());

        // An empty map key makes the search warn that a map licence is needed.
        app.setLoginP(new com.cyreTra.Object.LoginP(server.data.getJSONObject("company").put("GopakvKpkM1EUECciMfsYYL", "")));
        BS_2_Add_Edit_Location_Some_Where_Else noKey = open(BS_2_Add_Edit_Location_Some_Where_Else.class, new Intent()
                .putExtra("Position", 0).putExtra("AddressType", 0).putExtra("BookType", 0));
        type(noKey, R.id.edtSearch, "harbor");
        noKey.findViewById(R.id.edtSearch).requestFocus();
        tap(noKey, R.id.btnCancelSearch);
        assertTrue(dialogMessage().startsWith("A Google Maps license is required for this feature"));
        ListView companyOnly = (ListView) noKey.findViewById(R.id.lvAddress);
        // Without a key the list holds only the two company rows and no place results.
        waitFor(() -> companyOnly.getAdapter() != null && companyOnly.getAdapter().getCount() == 2);
    }

    /** The device's position is marked when the map is ready; a later focus leaves the picked place in view. */
    @Test
    public void thePickedPlaceStaysInViewWhenTheWindowRegainsFocus() {
        android.location.Location here = new android.location.Location("gps");
        here.setLatitude(42.3601);
        here.setLongitude(-71.0589);
        // The device position set here is where the map is expected to be centred once it is
        // ready.
        app.setBestMyLocation(here);
        org.robolectric.android.controller.ActivityController<BS_2_Add_Edit_Location_Some_Where_Else> controller =
                org.robolectric.Robolectric.buildActivity(BS_2_Add_Edit_Location_Some_Where_Else.class, new Intent(app,
                        BS_2_Add_Edit_Location_Some_Where_Else.class).putExtra("Position", 1).putExtra("AddressType", 2).putExtra("BookType", 0));
        // the window can take focus before the map is handed over
        BS_2_Add_Edit_Location_Some_Where_Else screen = controller.create().get();
        // Focus arrives before start and resume, so the screen must handle focus before its map
        // exists.
        screen.onWindowFocusChanged(true);
        controller.start().resume().visible();
        settle();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pickupMap)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        // When the map is ready the camera is at the device's latitude.
        assertEquals(42.3601, map[0].getCameraPosition().target.latitude, 1e-9);

        type(screen, R.id.edtSearch, "harbor");
        screen.findViewById(R.id.edtSearch).requestFocus();
        tap(screen, R.id.btnCancelSearch);
        ListView list = (ListView) screen.findViewById(R.id.lvAddress);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(listRow(screen, R.id.lvAddress, 3), 3, 3);
        waitFor(() -> screen.findViewById(R.id.btn_bottom_4).isEnabled());
        settle();
        // Losing and regaining focus must not pull the camera back to the device; its latitude
        // still differs from the device's, which the test expects to be the picked place.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(42.3566, map[0].getCameraPosition().target.latitude, 1e-9);
        controller.destroy();
    }

    @Test
    public void aSingleRecentDropoffKeepsABlankPickup() {
        BS_2_Recently_Used_Addresses screen = open(BS_2_Recently_Used_Addresses.class, new Intent());
        int trip = rowStarting(screen, R.id.lvData, "Trip #30001\n");
        listRow(screen, R.id.lvData, trip).performClick();
        ((android.view.ViewGroup) listRow(screen, R.id.lvData, trip).findViewById(R.id.llAddresses)).getChildAt(0).performClick();
        tap(screen, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, result(screen));
        assertEquals(2, stops().size());
        // The pickup entry is kept but blank, so its description is empty, and the airport goes to
        // the drop-off.
        assertEquals("", com.cyreTra.Adapter.Adapter_Add_Stop.getDescription(stops().get(0)));
        assertEquals("BOS", stops().get(1).getDepAirportCode());
    }

    @Test
    public void aLatePickupOffersTheNextDaysFlightsAndBackKeepsThePickupTime() {
        // The pickup is late in the evening, after the 6:55 AM flight the first row shows for the
        // same day.
        app.getReservation_BS().setPUDateTime("Fri November 20, 2026 09:00 PM");
        BS_2_Verify_Flight screen = open(BS_2_Verify_Flight.class, new Intent().putExtra("AirportCode", "BOS")
                .putExtra("AirlineCode", "B6").putExtra("FlightNum", "1700").putExtra("AddressType", 0).putExtra("Position", 0));
        assertTrue(texts(listRow(screen, R.id.lvVerifyFlight, 0)).contains("Fri November 20, 2026 6:55 AM"));
        // Row 1 carries the next-day button, which loads the next day's flights into row 0.
        listRow(screen, R.id.lvVerifyFlight, 1).findViewById(R.id.btnNextDay).performClick();
        settle();
        assertTrue(texts(listRow(screen, R.id.lvVerifyFlight, 0)).contains("Sat November 21, 2026 6:55 AM"));
        // Going back cancels, and the reservation's pickup time stays as it was.
        tap(screen, R.id.btn_bottom_1);
        assertEquals(Activity.RESULT_CANCELED, result(screen));
        assertEquals("Fri November 20, 2026 09:00 PM", app.getReservation_BS().getPUDateTime());
    }
}
