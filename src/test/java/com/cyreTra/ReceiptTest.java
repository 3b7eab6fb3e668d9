/*
 * Robolectric tests for the receipt screens after a demo login. The list shows completed trips,
 * newest first, and its From and To dates are picked through A6_Receipt_Date, whose result is fed
 * back into the list. Opening a receipt shows its charges, passengers, stops and payment. Its
 * email button draws the receipt into a JPEG and hands it to a mail app. A further test drives the
 * date and time wheels of U001_Wheel_Date, which rewrite an EditText. The helpers build each
 * activity and wait for its data to load before the tests assert.
 */
package com.cyreTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyreTra.Main_moment.A6_Receipt_Date;
import com.cyreTra.Main_moment.A6_Receipt_List;
import com.cyreTra.Main_moment.A6_Receipt_View;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.U001_Wheel_Date;
import com.cyreTra.Util.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

public class ReceiptTest extends AppTest {

    /** Logs in with the seeded demo account, as the menu's screens find the session. */
    private static MyApp login() {
        // Returns the MyApp of the logged-in session, so tests can read or clear its profile.
        return (MyApp) loginDemo().getApplicationContext();
    }

    private static A6_Receipt_List list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A6_Receipt_List.class).putExtra("isFromMenu", true);
        A6_Receipt_List activity = Robolectric.buildActivity(A6_Receipt_List.class, intent).setup().get();
        // rows() returns null until the list has an adapter, so this waits for the first load.
        waitFor(() -> rows(activity) != null);
        return activity;
    }

    private static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lvReceipt);
        // Null, not an empty string, marks "not loaded yet", so that an empty result can still be
        // told apart.
        if (list.getAdapter() == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is the item's toString; the expected strings show a trip header line and a
            // vehicle-and-total line.
            sb.append(list.getAdapter().getItem(i)).append('\n');
        }
        return sb.toString();
    }

    private static A6_Receipt_View view(String tripID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A6_Receipt_View.class).putExtra("TripID", tripID);
        // visible() also attaches and shows the window, which setup() alone does not; the email
        // test draws this screen into an image.
        A6_Receipt_View activity = Robolectric.buildActivity(A6_Receipt_View.class, intent).setup().visible().get();
        // The trip ID is shown with a leading space. The wait also covers the profile, because
        // email reads the address from it.
        waitFor(() -> text(activity, R.id.tvTripID).equals(" " + tripID) && ((MyApp) activity.getApplicationContext()).getProfile() != null);
        return activity;
    }

    /**
     * Sets the wheel's current item by index; the expected dates show month and day indexes
     * starting at 0.
     */
    private static void turn(View view, int id, int item) {
        ((WheelView) view.findViewById(id)).setCurrentItem(item);
    }

    @Test
    public void listShowsTheCompletedTripsAndTheDateFilterLeavesOne() {
        login();
        A6_Receipt_List list = list();
        // Newest trip first: 30002 on 12/05 comes above 30001 on 11/20.
        assertEquals("Trip # 30002   12/05/2026 06:00 PM\nSUV   $ 344.69\nTrip # 30001   11/20/2026 08:30 AM\nSedan   $ 119.94\n", rows(list));

        // From: 12/01/2026, picked on A6_Receipt_Date's wheels.
        tap(list, R.id.tvDateFrom);
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        // The picker is told whether it sets From or To, and it titles itself from this.
        assertTrue(pick.getBooleanExtra("isDateFrom", false));
        A6_Receipt_Date date = Robolectric.buildActivity(A6_Receipt_Date.class, pick).setup().get();
        assertEquals("Date From", text(date, R.id.tvTitle));
        View wheels = date.findViewById(R.id.linearPicker);
        // Year index 2026, month index 11 and day index 0 give 12/01/2026, as the result checks.
        turn(wheels, R.id.year, 2026);
        turn(wheels, R.id.month, 11);
        turn(wheels, R.id.day, 0);
        tap(date, R.id.btn_bottom_4);
        assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
        assertEquals("12/01/2026", shadowOf(date).getResultIntent().getStringExtra("sDate"));

        // The picker's result intent, with sDate, is forwarded to the list.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(date).getResultIntent());
        // Only 30002, on 12/05, is on or after the 12/01 From date.
        waitFor(() -> rows(list).equals("Trip # 30002   12/05/2026 06:00 PM\nSUV   $ 344.69\n"));
        assertEquals("12/01/2026", text(list, R.id.tvDateFrom));

        ListView rows = list.findViewById(R.id.lvReceipt);
        // Clicking row 0 opens that trip's receipt with its TripID.
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(A6_Receipt_View.class.getName(), open.getComponent().getClassName());
        assertEquals("30002", open.getStringExtra("TripID"));
    }

    @Test
    public void viewShowsTheChargesPassengersAndStopsOfTheChosenTrip() {
        MyApp app = login();
        A6_Receipt_View view = view("30002");
        // Base charge is hours times rate: 3.00 × 85.00 = 255.00.
        assertEquals("3.00 hr(s)", text(view, R.id.tvHours));
        assertEquals("85.00", text(view, R.id.tvHourlyRate));
        assertEquals("255.00", text(view, R.id.tvBaseChargesAmount));
        assertEquals("20.00 % of base", text(view, R.id.tvGratuityPercent));
        // Gratuity is 20% of base: 0.20 × 255.00 = 51.00.
        assertEquals("51.00", text(view, R.id.tvGratuityAmount));
        assertEquals("16.69", text(view, R.id.tvTaxAmount));
        assertEquals("10.00", text(view, R.id.tvSpecialGratuity));
        // Total: 255.00 + 51.00 + 16.69 tax + 10.00 special gratuity + 12.00 parking = 344.69.
        assertEquals("344.69", text(view, R.id.tvTripTotal));
        assertEquals("50.00", text(view, R.id.tvDepositAmount));
        // Balance due is total minus deposit: 344.69 − 50.00 = 294.69.
        assertEquals("294.69", text(view, R.id.tvBalanceDue));
        assertEquals("Parking\n12.00\n", texts(view.findViewById(R.id.linearResCharges)));
        // Passenger names end with a space and are joined by a newline.
        assertEquals("Ms. Dana Miller \nMr. Lee Miller ", text(view, R.id.tvPassengerName));
        assertEquals("Pickup \nOffice 100 Summer St, Boston, MA 02110\nStop \nFenway Park 4 Jersey St, Boston, MA 02215\n"
                + "Dropoff \nHome 25 Beacon St, Boston, MA 02108\n", texts(view.findViewById(R.id.linearPuDo)));
        assertEquals("Account", text(view, R.id.tvCardName));
        // Only the last digits of the account number are shown; the rest are masked as XXXX.
        assertEquals("XXXX1001", text(view, R.id.tvCardNumber));
        assertEquals("dana.miller@example.com", app.getProfile().getEmail());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_bottom_3).getVisibility());
    }

    @Test
    public void anAirportStopShowsItsFlightAndTheCardItsName() throws Exception {
        login();
        // Changing the stored trip's PayMethod to "3" makes the receipt show a card name of Visa.
        server.find("trips", "TripID", "30001").put("PayMethod", "3");
        A6_Receipt_View view = view("30001");
        assertEquals("Visa", text(view, R.id.tvCardName));
        // A trip with no extra charges leaves the charges block empty.
        assertEquals("", texts(view.findViewById(R.id.linearResCharges)));
        // An airport drop-off shows the airport's code and flight number in place of a street
        // address.
        assertEquals("Pickup \nHome 25 Beacon St, Boston, MA 02108\nDropoff \nLogan International Airport BOS DL1234 -->\n",
                texts(view.findViewById(R.id.linearPuDo)));
    }

    @Test
    public void emailHandsTheDrawnReceiptToTheMailApp() {
        login();
        A6_Receipt_View view = view("30002");
        tap(view, R.id.btn_bottom_4);
        Intent mail = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "dana.miller@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Receipt For Reservation # 30002", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is named after the trip ID; on failure, the message shows the actual URI.
        assertTrue(attached.toString(), attached.toString().endsWith("/30002_Receipt_View.jpg"));
        // The drawn receipt was really written, non-empty, to the app's external files directory.
        assertTrue(new File(view.getExternalFilesDir(null), "30002_Receipt_View.jpg").length() > 0);

        // A second tap waits for the mail app's return.
        tap(view, R.id.btn_bottom_4);
        assertEquals(null, shadowOf(view).getNextStartedActivityForResult());
    }

    @Test
    public void emailBeforeTheProfileHasLoadedSaysSoAndCanBeTappedAgain() {
        MyApp app = login();
        A6_Receipt_View view = view("30002");
        // Clearing the profile makes the screen act as if the profile had not loaded yet.
        app.setProfile(null);
        tap(view, R.id.btn_bottom_4);
        assertEquals("The receipt could not be emailed. Please try again.", ShadowToast.getTextOfLatestToast());
        tap(view, R.id.btn_bottom_4);
        // Both taps toast, so a failed attempt does not block the next one.
        assertEquals(2, ShadowToast.shownToastCount());
        // Without a profile, no mail intent is started.
        assertNull(shadowOf(view).getNextStartedActivityForResult());
    }

    @Test
    public void wheelsRewriteTheDate() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText("12/17/2026 06:24 PM");
        View wheels = U001_Wheel_Date.DateTime(RuntimeEnvironment.getApplication(), edit, "MM/dd/yyyy hh:mm a");
        // Measured and laid out at 600 × 120 so the wheels have a size, which the touch drag below
        // needs.
        wheels.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        wheels.layout(0, 0, 600, 120);
        // Building the wheels from the text leaves that text unchanged.
        assertEquals("12/17/2026 06:24 PM", edit.getText().toString());

        // Dragging the minutes wheel up by one row brings the next minute.
        View mins = wheels.findViewById(R.id.mins);
        // A press at y 100 moved up to y 55 and held there before release drags the minutes wheel
        // up.
        mins.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        mins.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 55, 0));
        mins.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_MOVE, 10, 55, 0));
        mins.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 10, 55, 0));
        assertEquals("12/17/2026 06:25 PM", edit.getText().toString());

        turn(wheels, R.id.year, 2027);
        // Turning only the year changes only the year part.
        assertEquals("12/17/2027 06:25 PM", edit.getText().toString());

        // in a daylight-saving zone, a summer date in the hour after midnight keeps its day
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for this check and restored in finally, so later tests keep
        // their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            edit.setText("07/01/2026 12:30 AM");
            U001_Wheel_Date.DateTime(RuntimeEnvironment.getApplication(), edit, "MM/dd/yyyy hh:mm a");
            // The rewrite must not move 00:30 to a different day in New York's summer time.
            assertEquals("07/01/2026 12:30 AM", edit.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateFromAfterDateToIsRefusedAndClearOpensTheRange() {
        login();
        A6_Receipt_List list = list();
        tap(list, R.id.tvDateTo);
        Intent pickTo = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pickTo, Activity.RESULT_OK, new Intent().putExtra("sDate", "11/30/2026"));
        // A To date of 11/30/2026 leaves only trip 30001.
        waitFor(() -> rows(list).equals("Trip # 30001   11/20/2026 08:30 AM\nSedan   $ 119.94\n"));

        tap(list, R.id.tvDateFrom);
        Intent pickFrom = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pickFrom, Activity.RESULT_OK, new Intent().putExtra("sDate", "12/01/2026"));
        // A From of 12/01 after the To of 11/30 is refused with a dialog, and From stays blank.
        assertEquals("Date From cannot be after Date To.", dialogMessage());
        assertEquals("", text(list, R.id.tvDateFrom));
        // The dialog is dismissed so later dialogs are read fresh.
        ShadowDialog.getLatestDialog().dismiss();

        // A6_Receipt_Date's Clear returns "" and Back nothing.
        tap(list, R.id.tvDateTo);
        pickTo = shadowOf(list).getNextStartedActivityForResult().intent;
        // The picker is given the current To date to start from.
        assertEquals("11/30/2026", pickTo.getStringExtra("sDate"));
        A6_Receipt_Date date = Robolectric.buildActivity(A6_Receipt_Date.class, pickTo).setup().get();
        assertEquals("Date To", text(date, R.id.tvTitle));
        tap(date, R.id.btnClear);
        shadowOf(list).receiveResult(pickTo, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        // After Clear empties the To date, 30002 is listed again at the top.
        waitFor(() -> rows(list).startsWith("Trip # 30002"));
        date = Robolectric.buildActivity(A6_Receipt_Date.class, pickTo).setup().get();
        tap(date, R.id.btn_bottom_1);
        // Back on the picker ends it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(date).getResultCode());
    }
}
