package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_trip_list;
import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.A4_trip_list;
import com.cyreTra.Main_moment.A4_trip_list_cancel;
import com.cyreTra.Main_moment.A4_trip_list_gps_track_vehicle;
import com.cyreTra.Main_moment.A4_trip_list_messages;
import com.cyreTra.Main_moment.A4_trip_list_search;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Util.CustomeExpandListView;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MySwitch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TripTest extends AppTest {

    /** Logs in with the demo account; the trip list shows trips from the first of 2026 on. */
    private MyApp login() {
        A2_login activity = Robolectric.buildActivity(A2_login.class).setup().get();
        type(activity, R.id.edtUserName, "demo");
        type(activity, R.id.edtPassword, "demo123");
        tap(activity, R.id.btnLogin);
        MyApp app = (MyApp) activity.getApplicationContext();
        waitFor(() -> app.getLoginP() != null);
        app.setFromDate("01/01/2026");
        return app;
    }

    /** The trip list as the menu opens it, once its trips are shown. */
    private A4_trip_list tripList(MyApp app, Intent intent) {
        A4_trip_list list = Robolectric.buildActivity(A4_trip_list.class, intent.setClass(app, A4_trip_list.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        waitFor(() -> adapter(list) != null);
        return list;
    }

    private static Adapter_trip_list adapter(A4_trip_list list) {
        return (Adapter_trip_list) ((CustomeExpandListView) list.findViewById(R.id.ListView)).getExpandableListAdapter();
    }

    private static String tripIDs(A4_trip_list list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter(list).getGroupCount(); i++) {
            ids.append(adapter(list).getFullData(i).getTripID()).append(' ');
        }
        return ids.toString().trim();
    }

    /** Taps the trip's row (it expands and is selected) and waits for its detail. */
    private static void select(A4_trip_list list, MyApp app, String tripID) {
        CustomeExpandListView listView = list.findViewById(R.id.ListView);
        for (int i = 0; i < adapter(list).getGroupCount(); i++) {
            if (adapter(list).getFullData(i).getTripID().equals(tripID)) {
                listView.expandGroup(i);
            }
        }
        waitFor(() -> !app.isLoadingTripDetail());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tripListShowsTheCustomersTripsAndTheSelectedOnesDetail() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        assertEquals("30001 30002 30003 30004 30005", tripIDs(list));
        assertEquals(View.GONE, list.findViewById(R.id.linearBottom).getVisibility());

        select(list, app, "30003");
        assertEquals(2, app.getIndexSelected_Backup());
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearBottom).getVisibility());
        assertEquals("1", text(list, R.id.tvNewMessageCount));
        assertEquals("Sam Porter", adapter(list).getFullData(2).getTrip_Detail().getChauffeurName());
        assertTrue(list.findViewById(R.id.btnCancel).isEnabled());

        select(list, app, "30004");
        assertEquals(3, app.getIndexSelected_Backup());
        assertTrue(!((CustomeExpandListView) list.findViewById(R.id.ListView)).isGroupExpanded(2));
        assertTrue(!list.findViewById(R.id.btnCancel).isEnabled());
    }

    @Test
    public void messagesOfATripAreReadAndANewOneIsSent() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        select(list, app, "30003");
        tap(list, R.id.btnMessage);
        Intent intent = shadowOf(list).getNextStartedActivity();
        A4_trip_list_messages messages = Robolectric.buildActivity(A4_trip_list_messages.class, intent).setup().get();
        ListView lv = messages.findViewById(R.id.lvMessages);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Sam Porter (01/14/2027 06:00 PM): I will be at the door at 7:10.", lv.getAdapter().getItem(0));
        type(messages, R.id.edtMessage, "Thanks, see you then.");
        tap(messages, R.id.btnSend);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertTrue(((String) lv.getAdapter().getItem(1)).startsWith("Dana Miller ("));
        tap(messages, R.id.btn_bottom_1);
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> adapter(list).getFullData(2).getNewMessageCount() == 0 && !app.isLoadingTripDetail());
        assertEquals(View.GONE, list.findViewById(R.id.tvNewMessageCount).getVisibility());
    }

    /** Search with the given dates and switch, as the list opens it; the list once reloaded. */
    private void search(A4_trip_list list, MyApp app, String from, String to, boolean showCancelled) {
        tap(list, R.id.btn_bottom_4);
        Intent intent = shadowOf(list).getNextStartedActivity();
        A4_trip_list_search search = Robolectric.buildActivity(A4_trip_list_search.class, intent).setup().get();
        tap(search, R.id.tvDateFrom);
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("sDate", from));
        tap(search, R.id.tvDateTo);
        Intent picker = shadowOf(search).getNextStartedActivity();
        assertEquals("com.cyreTra.Main_moment.A6_Receipt_Date", picker.getComponent().getClassName());
        shadowOf(search).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sDate", to));
        ((MySwitch) search.findViewById(R.id.swShowCanceltrip)).setChecked(showCancelled);
        tap(search, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Adapter_trip_list before = adapter(list);
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> adapter(list) != before);
    }

    @Test
    public void searchFiltersByDatesAndShowsCancelledTripsBySwitch() {
        MyApp app = login();
        A4_trip_list list = tripList(app, new Intent());
        search(list, app, "01/01/2027", "01/31/2027", true);
        assertEquals("30003 30004 30005 30006", tripIDs(list));

        search(list, app, "01/01/2027", "01/31/2027", false);
        assertEquals("30003 30004 30005", tripIDs(list));
    }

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
        assertEquals("Do you want to cancel trip # 30003?", text(cancel, R.id.tvTextMessage));
        tap(cancel, R.id.btnYes);
        waitFor(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals("Canceled", server.find("trips", "TripID", "30003").getString("Status"));
        Adapter_trip_list before = adapter(list);
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> adapter(list) != before);
        assertEquals("30001 30002 30004 30005", tripIDs(list));
    }

    @Test
    public void aTripThatIsCancelledOrUnderWayIsNotCancelledAgain() throws Exception {
        login();
        for (String tripID : new String[]{"30006", "30004"}) {
            Intent intent = new Intent().putExtra("sTripID", tripID);
            A4_trip_list_cancel cancel = Robolectric.buildActivity(A4_trip_list_cancel.class, intent).setup().get();
            tap(cancel, R.id.btnYes);
            assertEquals(tripID.equals("30006") ? "Trip # 30006 is already cancelled."
                    : "Trip # 30004 can no longer be cancelled (On The Way).", dialogMessage());
            assertTrue(!cancel.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        }
        assertEquals("On The Way", server.find("trips", "TripID", "30004").getString("Status"));
    }
}
