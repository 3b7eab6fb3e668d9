/*
 * Robolectric tests drive the trip list screen and the screens it starts (messages, search,
 * cancel, calendar marking, rebook and modify, vehicle tracking, passenger photos and the GPS
 * alert service) against the fixture records held in `server`. Every test first logs in through
 * login(), which sets the list's from-date, then builds the list through tripList(), which returns
 * only once the expandable adapter exists. Screens that keep timers running are built through
 * timed(), which records their controllers so that stopTimers() destroys them after each test. A
 * screen's answer reaches the list through receiveResult with the Intent the list started, and a
 * reload is detected by the adapter being replaced by a new instance. Several tests change server
 * records, such as a trip's Status or TrackingStart, to steer what the screens show next.
 */
package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_trip_list;
import com.cyreTra.Main_moment.A4_trip_list;
import com.cyreTra.Main_moment.A4_trip_list_cancel;
import com.cyreTra.Main_moment.A4_trip_list_gps_track_vehicle;
import com.cyreTra.Main_moment.A4_trip_list_messages;
import com.cyreTra.Main_moment.A4_trip_list_passenger_image;
import com.cyreTra.Main_moment.A4_trip_list_search;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.CustomeExpandListView;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MySwitch;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Tests share login(), tripList() and the helpers below, and each builds the screens it needs
 * inside the test itself.
 */
public class TripTest extends AppTest {
    /**
     * Controllers of screens whose timers must be stopped. JUnit 4 creates a new instance for each
     * test method, so this list only ever holds the current test's controllers.
     */
    private final List<ActivityController<?>> timed = new ArrayList<>();

    /** Sets up a screen that runs a timer; it is destroyed (its timer stopped) after the test. */
    private <T extends Activity> T timed(ActivityController<T> controller) {
        // The controller is recorded before setup, so the @After hook still destroys it when the
        // test fails after this call returns.
        timed.add(controller);
        // setup() takes the activity through create, start, resume and visible, so its timers and
        // first load are already running when it is returned.
        return controller.setup().get();
    }

    /**
     * Runs after every test, passed or failed. Each tracking screen that track() opens adds a
     * controller, so all of them stay alive until this point.
     */
    @After
    public void stopTimers() {
        for (ActivityController<?> controller : timed) {
            controller.destroy();
        }
    }

    /** Logs in with the demo account; the trip list shows trips from the first of 2026 on. */
    private MyApp login() {
        // The application of the logged-in context is cast to MyApp because the list and the tests
        // read their shared state from it.
        MyApp app = (MyApp) loginDemo().getApplicationContext();
        // The fixture trips shown by default are 30001 to 30005; the Jan 2027 search further down
        // leaves out 30001 and 30002, so the default range starts well before that month.
        app.setFromDate("01/01/2026");
        return app;
    }

    /** The trip list as the menu opens it, once its trips are shown. */
    private A4_trip_list tripList(MyApp app, Intent intent) {
        // setClass changes the caller's Intent and returns it, so extras that a test adds, such as
        // isFromVOD, travel with it. The list goes through timed() because it runs a countdown
        // (tvTimer).
        A4_trip_list list = timed(Robolectric.buildActivity(A4_trip_list.class, intent.setClass(app, A4_trip_list.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        // The adapter is still null until the trips arrive, and the tests read the trip rows from
        // it right after this returns.
        waitFor(() -> adapter(list) != null);
        return list;
    }

    private static Adapter_trip_list adapter(A4_trip_list list) {
        // Returns null while the list has no adapter yet, which is the condition tripList() waits
        // on.
        return (Adapter_trip_list) ((CustomeExpandListView) list.findViewById(R.id.ListView)).getExpandableListAdapter();
    }

    /**
     * Lists the group trip IDs in adapter order, separated by single spaces; for example "30001
     * 30002 30003 30004 30005" for the five default trips.
     */
    private static String tripIDs(A4_trip_list list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter(list).getGroupCount(); i++) {
            ids.append(adapter(list).getFullData(i).getTripID()).append(' ');
        }
        // trim drops the trailing space; a list with no groups gives "", which the reversed
        // date-range test relies on.
        return ids.toString().trim();
    }

    /** Taps the trip's row (it expands and is selected) and waits for its detail. */
    private static void select(A4_trip_list list, MyApp app, String tripID) {
        // Every group whose trip ID matches is expanded; the tests expect this to make the list
        // select the trip, collapse the one selected before and load its detail.
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        for (int i = 0; i < adapter(list).getGroupCount(); i++) {
            if (adapter(list).getFullData(i).getTripID().equals(tripID)) {
                listView.expandGroup(i);
            }
        }
        // Detail loading runs in the background, so assertions on the chauffeur, the buttons or
        // the unread count are only valid once the app stops reporting it as loading. If no group
        // matches, nothing is expanded and only this wait happens.
        waitFor(() -> !app.isLoadingTripDetail());
    }

    /**
     * Group indexes count from 0, so 30003, the third row, is index 2 and 30004 is index 3.
     */
    @Test
    public void tripListShowsTheCustomersTripsAndTheSelectedOnesDetail() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        assertEquals("30001 30002 30003 30004 30005", tripIDs(list));
        // The bottom bar with the trip actions stays hidden until a trip is selected.
        assertEquals(View.GONE, list.findViewById(R.id.linearBottom).getVisibility());

        select(list, app, "30003");
        assertEquals(2, app.getIndexSelected_Backup());
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearBottom).getVisibility());
        // The detail of 30003 has one unread message; the messages test below brings this count
        // down to zero.
        assertEquals("1", text(list, R.id.tvNewMessageCount));
        assertEquals("Sam Porter", adapter(list).getFullData(2).getTrip_Detail().getChauffeurName());
        assertTrue(list.findViewById(R.id.btnCancel).isEnabled());

        select(list, app, "30004");
        assertEquals(3, app.getIndexSelected_Backup());
        // Selecting 30004 collapses the group of 30003 that was selected before.
        assertTrue(!((CustomeExpandListView) list.findViewById(R.id.ListView)).isGroupExpanded(2));
        assertTrue(!list.findViewById(R.id.btnCancel).isEnabled());
    }

    @Test
    public void messagesOfATripAreReadAndANewOneIsSent() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        select(list, app, "30003");
        // With the telephony feature present, the message button starts an SMS Intent to the
        // chauffeur instead of the in-app message screen.
        shadowOf(list.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        tap(list, R.id.btnMessage);
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals("smsto:6175550123", sms.getDataString());
        // The SMS body is pre-filled with a reply header built from the trip's passenger and
        // pickup time.
        assertEquals("RE: Dana Miller on 01/15 07:15 AM : ", sms.getStringExtra("sms_body"));
        // Cancelling the SMS result lets the list carry on, so the same button can be tried again
        // without telephony.
        shadowOf(list).receiveResult(sms, Activity.RESULT_CANCELED, null);

        // Without telephony the button starts A4_trip_list_messages, which is then built from the
        // Intent the list started.
        shadowOf(list.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        tap(list, R.id.btnMessage);
        Intent intent = shadowOf(list).getNextStartedActivity();
        A4_trip_list_messages messages = Robolectric.buildActivity(A4_trip_list_messages.class, intent).setup().get();
        ListView lv = messages.findViewById(R.id.lvMessages);
        // Messages load in the background; the trip's one existing message comes first.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Sam Porter (01/14/2027 06:00 PM): I will be at the door at 7:10.", lv.getAdapter().getItem(0));
        type(messages, R.id.edtMessage, "Thanks, see you then.");
        tap(messages, R.id.btnSend);
        // The sent message is appended after the existing one, and its label starts with the
        // booker's name.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertTrue(((String) lv.getAdapter().getItem(1)).startsWith("Dana Miller ("));
        // btn_bottom_1 closes the message screen with RESULT_OK, which the list needs in order to
        // refresh the trip's detail.
        tap(messages, R.id.btn_bottom_1);
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> adapter(list).getFullData(2).getNewMessageCount() == 0 && !app.isLoadingTripDetail());
        assertEquals(View.GONE, list.findViewById(R.id.tvNewMessageCount).getVisibility());
    }

    /** Search with the given dates and switch, as the list opens it; the list once reloaded. */
    private void search(A4_trip_list list, MyApp app, String from, String to, boolean showCancelled) {
        // btn_bottom_4 on the list starts the search screen for a result.
        tap(list, R.id.btn_bottom_4);
        Intent intent = shadowOf(list).getNextStartedActivity();
        A4_trip_list_search search = Robolectric.buildActivity(A4_trip_list_search.class, intent).setup().get();
        tap(search, R.id.tvDateFrom);
        // The date-picker screen is not built; its answer is delivered straight to the search
        // screen as an "sDate" extra.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("sDate", from));
        tap(search, R.id.tvDateTo);
        Intent picker = shadowOf(search).getNextStartedActivity();
        // The "to" date uses the same receipt date picker; the from-date pick above goes through
        // the same path.
        assertEquals("com.cyreTra.Main_moment.A6_Receipt_Date", picker.getComponent().getClassName());
        shadowOf(search).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sDate", to));
        ((MySwitch) search.findViewById(R.id.swShowCanceltrip)).setChecked(showCancelled);
        // btn_bottom_4 on the search screen confirms the search and finishes it with RESULT_OK and
        // its filter in the result Intent.
        tap(search, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The list replaces its adapter when it reloads, so a different adapter instance is the
        // signal that the search result has been applied.
        Adapter_trip_list before = adapter(list);
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> adapter(list) != before);
    }

    /**
     * 30006 is the cancelled trip: it appears only while swShowCanceltrip is on. The Jan 2027
     * range leaves out 30001 and 30002.
     */
    @Test
    public void searchFiltersByDatesAndShowsCancelledTripsBySwitch() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        search(list, app, "01/01/2027", "01/31/2027", true);
        assertEquals("30003 30004 30005 30006", tripIDs(list));

        search(list, app, "01/01/2027", "01/31/2027", false);
        assertEquals("30003 30004 30005", tripIDs(list));
    }

    /**
     * A range from 01/31/2027 back to 01/01/2027 matches no trip, so the list is empty and
     * tvMsgNoTrips is shown.
     */
    @Test
    public void searchWithTheFromDateAfterTheToDateFindsNoTrips() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        search(list, app, "01/31/2027", "01/01/2027", false);
        assertEquals("", tripIDs(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvMsgNoTrips).getVisibility());
    }

    @Test
    public void cancellingATripCancelsItOnTheServerAndTheListHidesIt() throws Exception {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        select(list, app, "30003");
        tap(list, R.id.btnCancel);
        Intent intent = shadowOf(list).getNextStartedActivity();
        A4_trip_list_cancel cancel = Robolectric.buildActivity(A4_trip_list_cancel.class, intent).setup().get();
        // The confirmation text carries the trip ID that the list put in the Intent.
        assertEquals("Do you want to cancel trip # 30003?", text(cancel, R.id.tvTextMessage));
        tap(cancel, R.id.btnYes);
        // The cancel call to the server runs asynchronously; the screen finishes only once it has
        // succeeded.
        waitFor(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        // The server record of 30003 is now "Canceled", checked directly in the fixture table.
        assertEquals("Canceled", server.find("trips", "TripID", "30003").getString("Status"));
        Adapter_trip_list before = adapter(list);
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> adapter(list) != before);
        // The list reloads without cancelled trips, since the default search hides them, so 30003
        // disappears from the IDs.
        assertEquals("30001 30002 30004 30005", tripIDs(list));
    }

    @Test
    public void aTripThatIsCancelledOrUnderWayIsNotCancelledAgain() throws Exception {
        login();
        // The cancel screen is opened directly with only an sTripID extra: 30006 is already
        // cancelled and 30004 is on its way.
        for (String tripID : new String[]{"30006", "30004"}) {
            Intent intent = new Intent().putExtra("sTripID", tripID);
            A4_trip_list_cancel cancel = Robolectric.buildActivity(A4_trip_list_cancel.class, intent).setup().get();
            tap(cancel, R.id.btnYes);
            assertEquals(tripID.equals("30006") ? "Trip # 30006 is already cancelled."
                    : "Trip # 30004 can no longer be cancelled (On The Way).", dialogMessage());
            // Refused cancels show a dialog, keep the screen open and leave its result at the
            // default RESULT_CANCELED.
            assertTrue(!cancel.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        }
        // The refused cancel does not touch the server: 30004 is still "On The Way".
        assertEquals("On The Way", server.find("trips", "TripID", "30004").getString("Status"));
    }

    @Test
    public void aTripIsMarkedInTheCalendarAndRemovedAgain() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        select(list, app, "30003");
        // The first tap inserts a calendar event through the content resolver and turns the button
        // into "Remove Calendar".
        tap(list, R.id.btnMark);
        assertEquals("Remove Calendar", text(list, R.id.btnMark));
        ShadowContentResolver calendar = shadowOf(list.getContentResolver());
        // The first recorded insert is the event for 30003: its title names the trip, the
        // passenger and the chauffeur; its description holds the pickup address and the notes.
        ContentValues event = calendar.getInsertStatements().get(0).getContentValues();
        assertEquals("Reservation # 30003: Dana Miller will be pickup by Sam Porter", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(", 25 Beacon St, Boston, MA 02108\n\nNotes\nDana Miller",
                event.getAsString(CalendarContract.Events.DESCRIPTION));
        // The second tap removes the event, restores the label and clears the trip's calendar flag
        // in the adapter (index 2).
        tap(list, R.id.btnMark);
        assertEquals("Mark Calendar", text(list, R.id.btnMark));
        assertTrue(!adapter(list).getFullData(2).isAddedCalender());
    }

    @Test
    public void rebookAndModifyOpenTheBookingWithTheTripAsDraft() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        select(list, app, "30002");
        // btnRebook opens a "Book Reservation" dialog whose three buttons each start BS_0_Main
        // with a different BookType.
        tap(list, R.id.btnRebook);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Book Reservation", ((TextView) menu.findViewById(R.id.tvTitle)).getText().toString());
        // btnForgot gives BookType 1: all three stops in their order, an empty pickup date, and
        // the trip's passengers and vehicle type.
        menu.findViewById(R.id.btnForgot).performClick();
        Intent booking = shadowOf(list).getNextStartedActivity();
        assertEquals("com.cyreTra.Main_moment.BS_0_Main", booking.getComponent().getClassName());
        assertEquals(1, booking.getIntExtra("BookType", 0));
        Reservation_BS draft = app.getReservation_BS();
        assertEquals("25 Beacon St 4 Jersey St 100 Summer St", streets(draft));
        assertEquals("", draft.getPUDateTime());
        assertEquals(2, draft.getPassenger_List().size());
        assertEquals(2, draft.getVehicleType().getVehicle_type());
        // Result code 1 from the booking makes the list drop the draft from MyApp.
        shadowOf(list).receiveResult(booking, 1, null);
        assertEquals(null, app.getReservation_BS());

        tap(list, R.id.btnRebook);
        // btnChange gives BookType 2 with only the first stop and the trip's pickup date kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChange).performClick();
        booking = shadowOf(list).getNextStartedActivity();
        assertEquals(2, booking.getIntExtra("BookType", 0));
        assertEquals("25 Beacon St", streets(app.getReservation_BS()));
        assertEquals("Sat December 05, 2026 09:00 PM", app.getReservation_BS().getPUDateTime());
        shadowOf(list).receiveResult(booking, Activity.RESULT_CANCELED, null);

        tap(list, R.id.btnRebook);
        // btnContact gives BookType 3 with the stops in reverse order and the stop trip IDs
        // cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContact).performClick();
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("BookType", 0));
        assertEquals("100 Summer St 4 Jersey St 25 Beacon St", streets(app.getReservation_BS()));
        assertEquals("", app.getReservation_BS().getPUDO_List().get(0).getTripID());

        select(list, app, "30001");
        // btnModify on 30001 gives BookType 7: the draft keeps the date, the trip ID on each stop
        // and the airport stop (type 2). The payment type and vehicle are saved in A4_trip_list's
        // static fields.
        tap(list, R.id.btnModify);
        booking = shadowOf(list).getNextStartedActivity();
        assertEquals(7, booking.getIntExtra("BookType", 0));
        draft = app.getReservation_BS();
        assertEquals("Fri November 20, 2026 08:30 AM", draft.getPUDateTime());
        assertEquals("30001", draft.getPUDO_List().get(1).getTripID());
        assertEquals(2, draft.getPUDO_List().get(1).getPudoType());
        assertEquals("BOS", draft.getPUDO_List().get(1).getAirportCode());
        assertEquals("Visa", A4_trip_list.PaymentTypeBackup);
        assertEquals(1, A4_trip_list.VehicleBackup);
        assertEquals("Meet at the curb.", draft.getNotes());
    }

    /**
     * Joins the street of each draft stop, in order, with single spaces; for example three stops
     * give "25 Beacon St 4 Jersey St 100 Summer St".
     */
    private static String streets(Reservation_BS draft) {
        StringBuilder sb = new StringBuilder();
        for (BS_Pudo stop : draft.getPUDO_List()) {
            sb.append(stop.getStreet()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The tracking screen as the list's "My Vehicle" opens it for the trip, once it shows a status. */
    private A4_trip_list_gps_track_vehicle track(A4_trip_list list, MyApp app, String tripID) {
        // After select() the app's selected index points at the trip's group, which is needed to
        // build its child row.
        select(list, app, tripID);
        int index = app.getIndexSelected_Backup();
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        // Child row 0 of the selected group is built fresh (null convertView), and its My Vehicle
        // button is clicked to start tracking.
        adapter(list).getChildView(index, 0, true, null, listView).findViewById(R.id.btnMyVehicle).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(tripID, intent.getStringExtra("sTripID"));
        // Clears the adapter's busy state before tracking opens; the moving-position test calls
        // this helper three times on the same list.
        adapter(list).isBusy(false);
        // The tracking screen polls on a timer, so it goes through timed() and is destroyed after
        // the test.
        A4_trip_list_gps_track_vehicle track = timed(Robolectric.buildActivity(A4_trip_list_gps_track_vehicle.class, intent));
        // A status value appears only after the first poll has answered.
        waitFor(() -> text(track, R.id.tvStatusValue).length() > 0);
        return track;
    }

    /** The miles of the ETA panel's "x.x miles (h:mm:ss)". */
    private static double miles(Activity track) {
        // Takes the text before the first space; "12.3 miles (0:05:10)" gives 12.3.
        return Double.parseDouble(text(track, R.id.tvEstimateValue).split(" ")[0]);
    }

    @Test
    public void trackingShowsTheChauffeurOnTheWayAndHisPositionMovesOverTime() throws Exception {
        MyApp app = login();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.3601);
        here.setLongitude(-71.0589);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        A4_trip_list list = tripList(app, new Intent());
        A4_trip_list_gps_track_vehicle track = track(list, app, "30004");
        assertEquals("On The Way", text(track, R.id.tvStatusValue));
        assertEquals(42.3601, app.getBestMyLocation().getLatitude(), 0.0001);
        assertEquals("ETA Arrival :", text(track, R.id.tvEstimate));
        // The ETA shows miles with one decimal and a time under an hour, e.g. "4.2 miles
        // (0:12:30)".
        assertTrue(text(track, R.id.tvEstimateValue).matches("\\d+\\.\\d miles \\(0:\\d\\d:\\d\\d\\)"));
        // The chauffeur's name can be anywhere on the screen, so the text of the whole window is
        // searched.
        String window = texts(track.getWindow().getDecorView());
        assertTrue(window, window.contains("Ana Lopez"));
        assertEquals(View.VISIBLE, track.findViewById(R.id.btn_bottom_4).getVisibility());
        // the booker switches the passenger picture off, and the server keeps the choice
        JSONObject profile = server.find("profiles", "CustomerID", app.getsCustomerID());
        tap(track, R.id.btn_bottom_4);
        waitFor(() -> profile.optInt("PassengerPicture") == 0);
        // without the phone permission the call button asks for it, and calls once it is granted
        tap(track, R.id.btn_bottom_2);
        ShadowActivity.PermissionsRequest asked = shadowOf(track).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Without the permission, the button only asks for it and starts no ACTION_CALL Intent.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(track).getNextStartedActivity().getAction());
        shadowOf((Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand after granting it, the way the system would
        // answer the request.
        track.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:6175550124", shadowOf(track).getNextStartedActivity().getDataString());
        // The distance at the first poll, used to compare the later positions.
        double start = miles(track);

        JSONObject trip = server.find("trips", "TripID", "30004");
        // Moving TrackingStart 10 minutes (600000 ms) earlier puts the chauffeur further along, so
        // a fresh screen reports under 60% of the starting distance.
        trip.put("TrackingStart", trip.getLong("TrackingStart") - 10 * 60000);
        track = track(list, app, "30004");
        assertTrue(miles(track) < start * 0.6);

        // 15 more minutes (25 in all) bring the chauffeur to the pickup: the status becomes
        // "Arrived" and the ETA reads "Waiting For Passenger(s)".
        trip.put("TrackingStart", trip.getLong("TrackingStart") - 15 * 60000);
        A4_trip_list_gps_track_vehicle arrived = track(list, app, "30004");
        waitFor(() -> text(arrived, R.id.tvEstimateValue).equals("Waiting For Passenger(s)"));
        assertEquals("Arrived", text(arrived, R.id.tvStatusValue));
    }

    /** The tracking screen for trip 30004 as started with the extras, not yet polled. */
    private A4_trip_list_gps_track_vehicle track(MyApp app, Intent extras) {
        // Trip 30004 and its chauffeur's name are always set here; a ChauffeurPhone extra is set
        // only when the caller adds it. setClass changes the caller's Intent.
        return timed(Robolectric.buildActivity(A4_trip_list_gps_track_vehicle.class, extras.setClass(app, A4_trip_list_gps_track_vehicle.class)
                .putExtra("sTripID", "30004").putExtra("ChauffeurName", "Ana Lopez")));
    }

    @Test
    public void trackingWithoutAChauffeurPhoneShowsTheCarWithNoCall() {
        MyApp app = login();
        // No ChauffeurPhone extra is given, so the call button (btn_bottom_2) is disabled while
        // the trip is still shown.
        A4_trip_list_gps_track_vehicle track = track(app, new Intent());
        waitFor(() -> text(track, R.id.tvStatusValue).equals("On The Way"));
        assertTrue(texts(track.getWindow().getDecorView()).contains("Ana Lopez"));
        assertFalse(track.findViewById(R.id.btn_bottom_2).isEnabled());
    }

    @Test
    public void trackingPollsOnceTheNetworkIsBack() {
        MyApp app = login();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] networks = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        // The original NetworkInfo of both types is kept so that the connection can be restored
        // later.
        NetworkInfo[] online = {connectivity.getNetworkInfo(networks[0]), connectivity.getNetworkInfo(networks[1])};
        for (int network : networks) {
            // Both Wi-Fi and mobile report DISCONNECTED while the tracking screen starts and
            // polls.
            shadowOf(connectivity).setNetworkInfo(network,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, network, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        A4_trip_list_gps_track_vehicle track = track(app, new Intent().putExtra("ChauffeurPhone", "6175550124"));
        // Waits 2.5 s of real time while offline, so that at least one poll happens without a
        // network.
        long offline = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > offline);
        shadowOf(connectivity).setNetworkInfo(networks[0], online[0]);
        shadowOf(connectivity).setNetworkInfo(networks[1], online[1]);
        // Once both network types are back, the next poll gets through and shows the status.
        waitFor(() -> text(track, R.id.tvStatusValue).equals("On The Way"));
    }

    /**
     * The de-DE qualifier sets a locale that writes decimals with a comma; the status only shows
     * if the poll carrying the position still succeeds.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void trackingSendsThePositionWithADecimalPointInACommaLocale() {
        MyApp app = login();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.3601);
        here.setLongitude(-71.0589);
        app.setBestMyLocation(here);
        A4_trip_list_gps_track_vehicle track = track(app, new Intent().putExtra("ChauffeurPhone", "6175550124"));
        waitFor(() -> text(track, R.id.tvStatusValue).equals("On The Way"));
    }

    @Test
    public void backAfterTheSpinnerWasClosedLeavesTheList() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        // ProgressBar is the list's public spinner dialog; it is closed before Back is pressed.
        list.ProgressBar.cancel();
        list.onBackPressed();
        // Seven seconds of main-looper time let delayed work posted by the list run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(list.isFinishing());
    }

    @Test
    public void passengerPhotosOfATripWithGuestsArePaged() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        // 30005 is under way with its passenger on board, so the ETA label is "ETA Dropoff :".
        A4_trip_list_gps_track_vehicle track = track(list, app, "30005");
        assertEquals("ETA Dropoff :", text(track, R.id.tvEstimate));
        // On this trip btn_bottom_4 starts the passenger image screen.
        tap(track, R.id.btn_bottom_4);
        Intent intent = shadowOf(track).getNextStartedActivity();
        A4_trip_list_passenger_image photos = Robolectric.buildActivity(A4_trip_list_passenger_image.class, intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.pager);
        // The pager gets its adapter only after the photos have loaded; this trip has one
        // passenger page.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("Chris Park"));
        // The loaded image is stored on the passenger in MyApp's passenger list.
        assertTrue(app.getPassengerList().get(0).getPassengerImage() != null);
    }

    @Test
    public void theGpsAlertIsSwitchedOnWhileTrackingAndOffFromTheList() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        // With no trip set for the GPS alert, btn_bottom_3 on the list is invisible.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_bottom_3).getVisibility());
        A4_trip_list_gps_track_vehicle track = track(list, app, "30004");
        // btn_bottom_3 on the tracking screen stores the trip for the alert and starts
        // S2_Alert_GPS_Tracking.
        tap(track, R.id.btn_bottom_3);
        assertEquals("30004", app.getTripID_For_Service_Alert());
        assertEquals(S2_Alert_GPS_Tracking.class.getName(), lastService(shadowOf(app)::getNextStartedService));

        // Robolectric records started services without running them, so the service is built and
        // started here to check its notification.
        S2_Alert_GPS_Tracking service = Robolectric.buildService(S2_Alert_GPS_Tracking.class).create().startCommand(0, 1).get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        assertEquals("Trip # 30004: On The Way", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The service's own teardown is called by hand to end its work.
        service.onDestroy();

        // A freshly built list shows btn_bottom_3 because the alert trip is still set; tapping it
        // clears the trip and stops the service.
        A4_trip_list list2 = tripList(app, new Intent());
        assertEquals(View.VISIBLE, list2.findViewById(R.id.btn_bottom_3).getVisibility());
        tap(list2, R.id.btn_bottom_3);
        assertEquals("", app.getTripID_For_Service_Alert());
        assertEquals(S2_Alert_GPS_Tracking.class.getName(), lastService(shadowOf(app)::getNextStoppedService));
    }

    /** The class of the last service that was started (or stopped). */
    private static String lastService(Supplier<Intent> next) {
        // Drains the queue of recorded Intents and returns the class of the last one, or null when
        // none was recorded.
        String last = null;
        for (Intent intent = next.get(); intent != null; intent = next.get()) {
            last = intent.getComponent().getClassName();
        }
        return last;
    }

    @Test
    public void afterVehicleOnDemandTheListReopensTheSelectedTripsTracking() {
        MyApp app = login();
        // Index 3 is 30004's group; with isFromVOD the list expands it and starts its tracking by
        // itself.
        app.setIndexSelected_Backup(3);
        A4_trip_list list = tripList(app, new Intent().putExtra("isFromVOD", true));
        assertTrue(((CustomeExpandListView) list.findViewById(R.id.ListView)).isGroupExpanded(3));
        // peek waits for the started Intent without taking it from the queue, so it can be read
        // just after.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(A4_trip_list_gps_track_vehicle.class.getName(), intent.getComponent().getClassName());
        assertEquals("30004", intent.getStringExtra("sTripID"));
        assertEquals("6175550124", intent.getStringExtra("ChauffeurPhone"));
        // The reopened tracking carries the chauffeur's phone and isBooker set to true.
        assertTrue(intent.getBooleanExtra("isBooker", false));
    }

    @Test
    public void theCountdownRunsOnceTheListIsShownEvenWhenItsSpinnerWasClosed() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        // The countdown text is shown as soon as the trips are on screen.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvTimer).getVisibility());
        list.ProgressBar.cancel();
        // Seven seconds of looper time pass with the spinner already closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The countdown still runs: after those seconds it reads 00:04:50 to 00:04:59.
        waitFor(() -> text(list, R.id.tvTimer).matches("00:04:5\\d"));
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        // Seven seconds of main-looper time let delayed work posted by the list run before the
        // pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // A changed status on the server makes the reload visible in the new adapter (index 4 is
        // 30005).
        server.find("trips", "TripID", "30005").put("Status", "Done");
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        Adapter_trip_list before = adapter(list);
        // Touches start 10 px from the list's right edge.
        int x = listView.getWidth() - 10;
        // Down at y=10, move to y=400, up: a pull of 390 px that starts with the list at the top.
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 400, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 400, 0));
        waitFor(() -> adapter(list) != before);
        assertEquals("Done", adapter(list).getFullData(4).getStatus());
    }

    @Test
    public void aPullThatBeginsAwayFromTheTopStartsWhereTheListReachesIt() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        int x = listView.getWidth() - 10;
        // Scrolled to row 2 when the finger goes down at y=200, then scrolled back to the top
        // before the moves.
        listView.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the list is at the top, the pull is counted from where it got there, so moves to
        // 220 and 240 make only a short pull, still below the refresh threshold.
        listView.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 220, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_MOVE, x, 240, 0));
        assertEquals("Pull down to refresh", ((TextView) listView.getChildAt(0).findViewById(R.id.tvMessage)).getText().toString());
        listView.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 240, 0));
        // Releasing that short pull does not start a refresh.
        assertTrue(!listView.isRefreshing());
    }

    @Test
    public void aListWithOnlyALoadMoreListenerLoadsAtTheEndAndAFullPullOnlyClosesTheHeader() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        int[] loads = {0};
        // Only a load-more listener stays on the list; the counter array lets the lambda change
        // it.
        listView.setOnRefreshListener(null);
        listView.setOnLoadMoreListener(() -> loads[0]++);
        // The touch-scroll state and five 300 px scrolls bring the list to its end, which should
        // fire load-more exactly once.
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        for (int i = 0; i < 5; i++) {
            listView.scrollListBy(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        // Load-more is marked as complete before the pull is tried.
        listView.onLoadMoreCompleted();
        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        int x = listView.getWidth() - 10;
        // The same full 390 px pull as in the reload test; with no refresh listener it only closes
        // the header and no refresh starts.
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 400, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(!listView.isRefreshing());
    }
}
