/*
 * Tests the profile area: the profile screen and the screens it opens for addresses, payment
 * methods, confirmation settings and the bonus program, plus their add and edit forms. Screens are
 * chained by hand. A tap records a start, started drains that record, and build checks the target
 * class and creates the screen from the recorded intent. returnResult then passes a finished
 * child's result code and intent back to its parent. Each change is checked twice: in the list a
 * screen shows and in the profile record the fake server keeps for customer 1001. openProfile runs
 * first in every test, because it logs in and sets the shared app field that later checks read.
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
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_moment.A5_Bonus_Program;
import com.cyreTra.Main_moment.A5_Profile;
import com.cyreTra.Main_moment.A5_Profile_Address_Add_Edit;
import com.cyreTra.Main_moment.A5_Profile_Address_History;
import com.cyreTra.Main_moment.A5_Profile_Confirmation;
import com.cyreTra.Main_moment.A5_Profile_Payment_Add_Edit;
import com.cyreTra.Main_moment.A5_Profile_Payment_History;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Util.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {
    /**
     * Set by openProfile and null until it has run.
     */
    private MyApp app;

    /** Logs in as the demo customer and opens the profile screen as the menu's Preferences button does. */
    private A5_Profile openProfile() {
        app = (MyApp) loginDemo().getApplicationContext();
        Intent intent = new Intent(app, A5_Profile.class).putExtra("isFromMenu", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        A5_Profile profile = Robolectric.buildActivity(A5_Profile.class, intent).setup().get();
        waitFor(() -> app.getProfile() != null);
        return profile;
    }

    /** The last start of a screen (both of Robolectric's records of it are taken). */
    private static IntentForResult started(Activity from) {
        // Android's startActivity goes through startActivityForResult with request code -1, so
        // every start is recorded in both of Robolectric's queues. Draining the plain queue here
        // keeps a later peekNextStartedActivity from finding a start that was already handled.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static <T extends Activity> T build(Class<T> screen, IntentForResult next) {
        // Fails at once if the tap opened a different screen than expected, before any extras are
        // read.
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** Taps the button and starts the screen that it asked for, with the intent it sent. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        tap(from, button);
        return build(screen, started(from));
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity child) {
        // The child's own intent identifies the request, because the child was built from the
        // intent the parent started.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static ListAdapter rows(Activity activity, int list) {
        return ((ListView) activity.findViewById(list)).getAdapter();
    }

    private static String row(Activity activity, int list, int position) {
        ListView listView = activity.findViewById(list);
        // The row is inflated fresh with no convertView, so its text reflects the adapter's data
        // at call time. texts gives each text followed by a newline, as the expected strings show.
        return texts(listView.getAdapter().getView(position, null, listView));
    }

    /** Taps a view of the row (its checkbox or its text frame), which calls the screen's XML onClick handler. */
    private static void tapRow(Activity activity, int list, int position, int view) {
        ListView listView = activity.findViewById(list);
        // The fresh view is not attached to the list, so the click reaches the screen only through
        // the handler named in the row layout.
        listView.getAdapter().getView(position, null, listView).findViewById(view).performClick();
    }

    /** Chooses the text in the open picker. */
    private static void pick(String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Every item equal to the text is clicked. If none matches, nothing is clicked and a later
        // assertion fails instead.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        waitFor(() -> true);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    }

    private static JSONArray stored(String list) throws Exception {
        // Returns the array held in the server record itself, so removing from it changes what the
        // server stores. Two tests rely on this.
        return server.find("profiles", "CustomerID", "1001").getJSONArray(list);
    }

    private static String keys(JSONArray rows, String field) throws Exception {
        // For rows whose HistKey values are "" and "5002" this gives ",5002". An empty array gives
        // "".
        String[] keys = new String[rows.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = rows.getJSONObject(i).getString(field);
        }
        return String.join(",", keys);
    }

    private static void waitFinished(Activity activity) {
        waitFor(activity::isFinishing);
    }

    // ---- The jobs

    @Test
    public void profileLoadsAndOpensItsScreens() {
        A5_Profile profile = openProfile();
        assertEquals("dana.miller@example.com", app.getProfile().getEmail());
        assertEquals(3, app.getProfile().getArrAddressHistory().size());
        // Each pair is a button and the request code its start must carry. -1 marks the bonus
        // program, which is started without asking for a result.
        int[][] screens = {{R.id.btnAddressHistory, 10}, {R.id.btnPaymentHistory, 11}, {R.id.btnConfirmation, 12}, {R.id.btnBonusProgram, -1}};
        Class<?>[] classes = {A5_Profile_Address_History.class, A5_Profile_Payment_History.class, A5_Profile_Confirmation.class, A5_Bonus_Program.class};
        for (int i = 0; i < screens.length; i++) {
            tap(profile, screens[i][0]);
            IntentForResult next = started(profile);
            assertEquals(classes[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(screens[i][1], next.requestCode);
        }

        // The bottom bar's first button goes back to the menu with CLEAR_TOP as the only flag and
        // no opening animation, and it finishes the profile.
        tap(profile, R.id.btn_bottom_1);
        Intent menu = started(profile).intent;
        assertEquals("com.cyreTra.Main_moment.A3_menu", menu.getComponent().getClassName());
        assertFalse(menu.getBooleanExtra("openAnimation", true));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void confirmationSettingsAreSavedThroughTheProfile() throws Exception {
        A5_Profile profile = openProfile();
        A5_Profile_Confirmation settings = open(profile, R.id.btnConfirmation, A5_Profile_Confirmation.class);
        assertEquals("Fax", ((TextView) settings.findViewById(R.id.edtConfirmationMethod)).getText().toString());
        assertEquals("Email", ((TextView) settings.findViewById(R.id.edtConfirmationReceipt)).getText().toString());
        CompoundButton cancelNotices = settings.findViewById(R.id.swSendCancel);
        assertTrue(cancelNotices.isChecked());

        // btn_top_2 puts the screen into edit mode. Without it the pickers do not open, as a later
        // test checks.
        tap(settings, R.id.btn_top_2);
        tap(settings, R.id.edtConfirmationMethod);
        pick("Email");
        cancelNotices.setChecked(false);
        tap(settings, R.id.btn_bottom_1);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Each setting is packed as name[=]value, joined by [!]. Picking Email gives AutoSendConf
        // 2, and turning the switch off gives AutoSendCancel 1. The receipt setting, already
        // Email, stays 2.
        assertEquals("AutoSendConf[=]2[!]AutoSendReceipt[=]2[!]AutoSendCancel[=]1",
                shadowOf(settings).getResultIntent().getStringExtra("sSaveData"));

        // Clearing the profile lets the wait below tell when the reload that follows the save has
        // finished.
        app.setProfile(null);
        returnResult(profile, settings);
        waitFor(() -> app.getProfile() != null);
        JSONObject saved = server.find("profiles", "CustomerID", "1001");
        assertEquals(2, saved.getInt("AutoSendConf"));
        assertEquals(1, saved.getInt("AutoSendCancel"));
        assertEquals(2, app.getProfile().getAutoSendConf());
        assertEquals(1, app.getProfile().getAutoSendCancel());
    }

    @Test
    public void addressHistoryDeletesOnTheServerAndInTheList() throws Exception {
        A5_Profile_Address_History history = open(openProfile(), R.id.btnAddressHistory, A5_Profile_Address_History.class);
        // The stored "Home Address" without a key is left out.
        assertEquals(2, rows(history, R.id.lsvAddressHistory).getCount());
        assertEquals("Home\n25 Beacon St, Boston, MA 02108, United States\n", row(history, R.id.lsvAddressHistory, 0));

        // Checking a row's delete box enables the top bar's delete button.
        tapRow(history, R.id.lsvAddressHistory, 0, R.id.chkDelete);
        assertTrue(history.findViewById(R.id.btn_top_2).isEnabled());
        tap(history, R.id.btn_top_2);
        confirm();
        assertEquals("Successfully Deleted!", dialogMessage());
        waitFor(() -> rows(history, R.id.lsvAddressHistory).getCount() == 1);
        assertTrue(row(history, R.id.lsvAddressHistory, 0).startsWith("Office"));
        // The server now holds the keyless entry followed by 5002, so the keyed address shown in
        // row 0 was the one deleted.
        assertEquals(",5002", keys(stored("AddressHistory"), "HistKey"));
    }

    @Test
    public void aReloadWithoutAnAddressListAfterDeletingTheLastOnesEmptiesTheList() throws Exception {
        A5_Profile_Address_History history = open(openProfile(), R.id.btnAddressHistory, A5_Profile_Address_History.class);
        tapRow(history, R.id.lsvAddressHistory, 0, R.id.chkDelete);
        tapRow(history, R.id.lsvAddressHistory, 1, R.id.chkDelete);
        tap(history, R.id.btn_top_2);
        confirm();
        // Polls for at most 500 × 20 ms, ten seconds, until the server list is down to the keyless
        // entry.
        for (int i = 0; i < 500 && stored("AddressHistory").length() > 1; i++) {
            Thread.sleep(20);
        }
        // once the delete is done, the profile comes back without the list, as when none is left
        server.find("profiles", "CustomerID", "1001").remove("AddressHistory");
        assertEquals("Successfully Deleted!", dialogMessage());
        // The list must empty even though the profile arrived without an address list at all.
        waitFor(() -> rows(history, R.id.lsvAddressHistory).getCount() == 0);
    }

    @Test
    public void addedAndEditedAddressesShowInTheList() throws Exception {
        A5_Profile_Address_History history = open(openProfile(), R.id.btnAddressHistory, A5_Profile_Address_History.class);
        A5_Profile_Address_Add_Edit form = open(history, R.id.btn_bottom_3, A5_Profile_Address_Add_Edit.class);
        type(form, R.id.edtDescription, "Airport Hotel");
        type(form, R.id.edtStreet, "1 Harborside Dr");
        type(form, R.id.edtCity, "Boston");
        type(form, R.id.edtState, "Massachusetts");
        type(form, R.id.edtCountry, "United States");
        tap(form, R.id.btn_bottom_4);
        waitFinished(form);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        returnResult(history, form);
        assertEquals(3, rows(history, R.id.lsvAddressHistory).getCount());
        // The state typed as Massachusetts is listed as Ma. The new address is list row 2 but
        // stored entry 3, because the keyless stored entry is not listed.
        assertEquals("Airport Hotel\n1 Harborside Dr, Boston, Ma, United States\n", row(history, R.id.lsvAddressHistory, 2));
        assertEquals("5003", stored("AddressHistory").getJSONObject(3).getString("HistKey"));

        // Tapping a row's text frame opens the form for editing, with request code 1 and isEdit
        // set.
        tapRow(history, R.id.lsvAddressHistory, 1, R.id.frameItem);
        IntentForResult edit = started(history);
        assertEquals(1, edit.requestCode);
        assertTrue(edit.intent.getBooleanExtra("isEdit", false));
        form = build(A5_Profile_Address_Add_Edit.class, edit);
        assertEquals("100 Summer St", ((TextView) form.findViewById(R.id.edtStreet)).getText().toString());
        type(form, R.id.edtStreet, "200 Summer St");
        tap(form, R.id.btn_bottom_4);
        waitFinished(form);
        returnResult(history, form);
        assertTrue(row(history, R.id.lsvAddressHistory, 1).contains("200 Summer St"));
        // List row 1 is stored entry 2, one index higher, for the same reason.
        assertEquals("200 Summer St", stored("AddressHistory").getJSONObject(2).getString("Street"));
    }

    @Test
    public void paymentHistoryDeletesACard() throws Exception {
        A5_Profile_Payment_History payments = open(openProfile(), R.id.btnPaymentHistory, A5_Profile_Payment_History.class);
        // The payment list is filled in the background, so its adapter is null until the load
        // ends.
        waitFor(() -> rows(payments, R.id.lsvPaymentHistory) != null);
        assertEquals(3, rows(payments, R.id.lsvPaymentHistory).getCount());
        // A card shows as its type, then the account name, two spaces and the last four digits, so
        // 5500000000000004 becomes ****0004.
        assertEquals("Visa\nDana Miller  ****1111\n", row(payments, R.id.lsvPaymentHistory, 0));

        tapRow(payments, R.id.lsvPaymentHistory, 0, R.id.chkDelete);
        tap(payments, R.id.btn_top_2);
        confirm();
        assertEquals("Successfully Deleted!", dialogMessage());
        waitFor(() -> rows(payments, R.id.lsvPaymentHistory).getCount() == 2);
        assertEquals("7002,7003", keys(stored("PaymentHistory"), "AcctHistKey"));
    }

    @Test
    public void paymentsAreAddedAndEdited() throws Exception {
        A5_Profile_Payment_History payments = open(openProfile(), R.id.btnPaymentHistory, A5_Profile_Payment_History.class);
        waitFor(() -> rows(payments, R.id.lsvPaymentHistory) != null);
        A5_Profile_Payment_Add_Edit form = open(payments, R.id.btn_bottom_3, A5_Profile_Payment_Add_Edit.class);
        tap(form, R.id.btnPayType);
        pick("Master Card");
        type(form, R.id.edtAcctName, "Dana Miller");
        type(form, R.id.edtCustomerAcct, "5500000000000004");
        type(form, R.id.edtCard_ExpDt, "01/2030");
        tap(form, R.id.btn_bottom_4);
        waitFinished(form);
        // The application's profile already holds the fourth payment before the form's result
        // reaches the list.
        assertEquals(4, app.getProfile().getArrPaymentHistory().size());
        returnResult(payments, form);
        assertEquals("Master Card\nDana Miller  ****0004\n", row(payments, R.id.lsvPaymentHistory, 3));
        JSONObject added = stored("PaymentHistory").getJSONObject(3);
        assertEquals("7004", added.getString("AcctHistKey"));
        // Master Card is stored as PayMethod "2", and the expiry date keeps its MM/yyyy form.
        assertEquals("2", added.getString("PayMethod"));
        assertEquals("01/2030", added.getString("Card_ExpDt"));

        tapRow(payments, R.id.lsvPaymentHistory, 1, R.id.frameItem);
        IntentForResult edit = started(payments);
        // Payment edits use request code 2 and pass the row as Position. Unlike addresses, list
        // row 1 is stored entry 1, since no payment entry is hidden.
        assertEquals(2, edit.requestCode);
        assertEquals(1, edit.intent.getIntExtra("Position", -1));
        form = build(A5_Profile_Payment_Add_Edit.class, edit);
        assertEquals("Account", ((TextView) form.findViewById(R.id.btnPayType)).getText().toString());
        type(form, R.id.edtAcctName, "Miller Consulting LLC");
        tap(form, R.id.btn_bottom_4);
        waitFinished(form);
        assertEquals("Miller Consulting LLC", stored("PaymentHistory").getJSONObject(1).getString("AcctName"));
        // The edit is checked on the server and in the application's profile, with no result
        // handed back first.
        assertEquals("Miller Consulting LLC", app.getProfile().getArrPaymentHistory().get(1).getAcctName());
    }

    @Test
    public void bonusProgramListsTheCustomersBonuses() {
        A5_Profile profile = openProfile();
        A5_Bonus_Program bonus = open(profile, R.id.btnBonusProgram, A5_Bonus_Program.class);
        waitFor(() -> rows(bonus, R.id.lvBonusProgram) != null);
        assertEquals(2, rows(bonus, R.id.lvBonusProgram).getCount());
        // Each row gives the trip number and date, the bonus rule and the amount in dollars.
        assertEquals("Trip # 30001   11/20/2026\n5% of the trip's fare\n$ 4.75\n", row(bonus, R.id.lvBonusProgram, 0));
        assertEquals("Grand Total Bonus: $ 14.75", ((TextView) bonus.findViewById(R.id.tvPrice)).getText().toString());
    }

    // ---- Rules, branches and error paths

    @Test
    public void formsRefuseAMissingRequiredField() throws Exception {
        openProfile();
        // Both forms are built with no intent, so neither gets the isEdit extra.
        A5_Profile_Address_Add_Edit address = Robolectric.buildActivity(A5_Profile_Address_Add_Edit.class).setup().get();
        type(address, R.id.edtStreet, "1 Main St");
        tap(address, R.id.btn_bottom_4);
        assertEquals("The Description cannot be empty!", dialogMessage());

        A5_Profile_Payment_Add_Edit payment = Robolectric.buildActivity(A5_Profile_Payment_Add_Edit.class).setup().get();
        type(payment, R.id.edtAcctName, "Dana Miller");
        tap(payment, R.id.btn_bottom_4);
        assertEquals("The Card Number cannot be empty!", dialogMessage());
        assertFalse(address.isFinishing() || payment.isFinishing());
        // Neither refused form sent anything, so both server lists keep their three entries.
        assertEquals(3, stored("AddressHistory").length());
        assertEquals(3, stored("PaymentHistory").length());
    }

    @Test
    public void aServerRefusalIsShownAndTheFormStaysOpen() throws Exception {
        A5_Profile_Address_History history = open(openProfile(), R.id.btnAddressHistory, A5_Profile_Address_History.class);
        tapRow(history, R.id.lsvAddressHistory, 0, R.id.frameItem);
        A5_Profile_Address_Add_Edit form = build(A5_Profile_Address_Add_Edit.class, started(history));
        // Removing stored entry 1, the address shown in row 0, makes the open edit refer to an
        // address the server no longer has.
        stored("AddressHistory").remove(1);
        tap(form, R.id.btn_bottom_4);
        assertEquals("Address not found.", dialogMessage());
        assertFalse(form.isFinishing());
    }

    @Test
    public void payMethodsOfTheOfficeCannotBeEdited() {
        A5_Profile_Payment_History payments = open(openProfile(), R.id.btnPaymentHistory, A5_Profile_Payment_History.class);
        waitFor(() -> rows(payments, R.id.lsvPaymentHistory) != null);
        tapRow(payments, R.id.lsvPaymentHistory, 2, R.id.frameItem);
        // Row 2 holds a method that only the office can arrange. Tapping it shows this message and
        // records no start.
        assertEquals("This payment method can only be arranged with our office. Please choose another one.", dialogMessage());
        assertNull(shadowOf(payments).peekNextStartedActivity());
    }

    @Test
    public void confirmationWithoutAChangeReturnsNothingAndPickersOpenOnlyInEditMode() {
        A5_Profile profile = openProfile();
        A5_Profile_Confirmation settings = open(profile, R.id.btnConfirmation, A5_Profile_Confirmation.class);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(settings, R.id.edtConfirmationReceipt);
        // The latest dialog is still the same one, because the picker opens only in edit mode.
        assertEquals(before, ShadowDialog.getLatestDialog());
        tap(settings, R.id.btn_bottom_1);
        // With nothing changed, the screen closes with RESULT_CANCELED and no data for the profile
        // to save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void theCountryListIsCachedAndOfferedSortedOnTheNextOpen() {
        openProfile();
        A5_Profile_Address_Add_Edit first = Robolectric.buildActivity(A5_Profile_Address_Add_Edit.class).setup().get();
        // The first form fetches the countries in the background and caches them. JsonCount
        // records how many came back, 9.
        waitFor(() -> cachedCountries(first) != null);
        assertEquals("9", cachedCountries(first));

        A5_Profile_Address_Add_Edit next = Robolectric.buildActivity(A5_Profile_Address_Add_Edit.class).setup().get();
        ListAdapter countries = ((AutoCompleteTextView) next.findViewById(R.id.edtCountry)).getAdapter();
        assertEquals(9, countries.getCount());
        // The second form takes the list from the cache and offers it sorted, Canada first and
        // United States ninth of nine.
        assertEquals("Canada", countries.getItem(0));
        assertEquals("United States", countries.getItem(8));
    }

    private static String cachedCountries(Activity activity) {
        Database db = new Database(activity);
        db.open();
        Cursor rs = db.selectRecordsFromDB("Select JsonCount from JsonCache where JsonName = ?", new String[]{"3"});
        // Gives null until a cache row exists, which the first wait polls past. The cursor and the
        // database are closed on each call.
        String count = rs.moveToFirst() ? rs.getString(0) : null;
        rs.close();
        db.close();
        return count;
    }
}
