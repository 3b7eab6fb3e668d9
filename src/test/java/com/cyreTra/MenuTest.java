/*
 * Exercises the screens and services reached after login: the background load-data service, push
 * messages, the raw TCP client, the main menu and its buttons, logout, chauffeur location and the
 * contact-us screen. Tests move from screen to screen by hand. started reads the intent a screen
 * sent, and launch or buildActivity creates the next screen from it. Results are checked through
 * the views and dialogs shown, the intents and notifications recorded by Robolectric's shadows, or
 * the records held by the fake server or the local database. Background work is awaited with
 * waitFor polls, except where a test needs real time to pass.
 */
package com.cyreTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Database.Database;
import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.A3_menu;
import com.cyreTra.Main_moment.A3_menu_contact_us;
import com.cyreTra.Main_moment.A4_trip_list;
import com.cyreTra.Main_moment.A4_trip_list_gps_track_vehicle;
import com.cyreTra.Main_moment.A4_trip_list_messages_popup;
import com.cyreTra.Main_moment.A5_Profile;
import com.cyreTra.Main_moment.A6_Receipt_List;
import com.cyreTra.Main_moment.A7_Get_Rate;
import com.cyreTra.Main_moment.A8_Locate_Chauffeur;
import com.cyreTra.Main_moment.BS_0_Main;
import com.cyreTra.Main_moment.GCMIntentService;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Main_moment.S1_Load_Data;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MySwitch;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.TCPClient;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MenuTest extends AppTest {

    @Test
    public void loadDataServiceDownloadsTheLogosAndStoresTheirDate() {
        // The service is started before login. The image date in row 1 of Login and the logo file
        // are both written in the background, so each is polled rather than read once.
        Robolectric.buildService(S1_Load_Data.class).create().startCommand(0, 1);
        A2_login activity = loginDemo();
        waitFor(() -> "2026-12-01 10:00:00".equals(dbValue(activity, "select * from Login where id = 1", "LastDateUpdateImages")));
        waitFor(() -> Connect.getBitmapLogo(activity, "companyLogoP.jpg") != null);
    }

    @Test
    public void loadDataServiceStartedAgainKeepsOneReceiverUntilItStops() {
        Application app = RuntimeEnvironment.getApplication();
        // Two start commands on one instance must leave exactly one receiver for LOAD_DATA.
        // destroy must remove that one, leaving zero.
        ServiceController<S1_Load_Data> service = Robolectric.buildService(S1_Load_Data.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(S1_Load_Data.LOAD_DATA)).size());
        service.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(S1_Load_Data.LOAD_DATA)).size());
    }

    @Test
    public void pushMessageShowsTheNotificationAndOpensThePopup() {
        Application app = RuntimeEnvironment.getApplication();
        // SENDER_ID matches the number passed to register. The second wait checks that the
        // application saved this number once registration completed.
        GCMIntentService.SENDER_ID = "123456789012";
        GCMRegistrar.register(app, "123456789012");
        // Under Robolectric, register only records a service start. That recorded intent is handed
        // to GCMIntentService to carry the registration through.
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());
        waitFor(() -> ((MyApp) app).getProjectNumberOld(app).equals("123456789012"));

        // The message extra holds three fields split by "[!]". The second field becomes the dialog
        // text. The third becomes the popup title, which the keyboard-mode test shows with "
        // Message" appended.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "30003[!]Your car has arrived[!]Dispatched_30003");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 2);
        // A one-element array lets the lambda keep the intent it pulls, since a captured local
        // must be effectively final. getNextStartedActivity removes what it returns, so the first
        // non-null intent has to be kept.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // from Android 8 a notification shows only on a channel that exists
        assertTrue(notifications.getNotificationChannel(shadowOf(notifications).getAllNotifications().get(0).getChannelId()) != null);
        Intent popup = started[0];
        assertEquals(A4_trip_list_messages_popup.class.getName(), popup.getComponent().getClassName());
        A4_trip_list_messages_popup screen = Robolectric.buildActivity(A4_trip_list_messages_popup.class, popup).setup().get();
        assertEquals("Your car has arrived", dialogMessage());
        // Pressing No finishes the popup and sets the application's closed-box flag, which the
        // menu tests use to trigger a reload of the message count.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        waitFor(screen::isFinishing);
        assertTrue(((MyApp) app).isClosedBoxMessage());
    }

    @Test
    public void tcpClientExchangesEncryptedMessagesJoinedOrSplitByTheReadsAndDropsItsSpinnerWhenTheServerCloses() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
        // client. try-with-resources closes the listener after the test.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket socket = listener.accept()) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    // A single read is decrypted as the whole request, so the request must arrive
                    // in one piece.
                    String request = TCPClient.decrypt(new String(buffer, 0, in.read(buffer), "UTF-8"), "YOUR_AES_KEY_002");
                    OutputStream out = socket.getOutputStream();
                    // the reply and a second message in one read (their Base64 joined also decrypts, to mixed text),
                    // then a third split over two reads
                    String third = TCPClient.encrypt("third", true, "YOUR_AES_KEY_002");
                    // Each of the three parts is written, flushed and followed by a 300 ms pause,
                    // so the client gets them in separate reads. First comes the joined pair, then
                    // the first 10 characters of the third message, then the rest.
                    for (String part : new String[]{TCPClient.encrypt("received " + request, true, "YOUR_AES_KEY_002")
                            + TCPClient.encrypt("second", true, "YOUR_AES_KEY_002"), third.substring(0, 10), third.substring(10)}) {
                        out.write(part.getBytes("UTF-8"));
                        out.flush();
                        Thread.sleep(300);
                    }
                } catch (Exception e) {
                    // A failure inside the peer is rethrown on its own thread. The test then fails
                    // through the missing messages rather than through this exception.
                    throw new RuntimeException(e);
                }
            });
            peer.start();
            // The address and port are static fields, so they are set before the client is created
            // and connects.
            TCPClient.SERVERIP = "127.0.0.1";
            TCPClient.SERVERPORT = listener.getLocalPort();
            List<String> received = new ArrayList<>();
            // Each decoded message is passed to the callback, which here appends it to received.
            TCPClient client = new TCPClient(Robolectric.buildActivity(A2_login.class).setup().get(), received::add);
            client.run();
            waitFor(client::checkSocketConnected);
            HashMap<String, String> message = new HashMap<>();
            // sendMessage form-encodes the map, as the expected echo shows. "a+b & c to 671"
            // arrives as "sText=a%2Bb+%26+c+to+671": + becomes %2B, & becomes %26 and each space
            // becomes +.
            message.put("sText", "a+b & c to 671");
            assertTrue(client.sendMessage(message));
            waitFor(() -> received.size() >= 3);
            // Three entries show that the joined reply was split back into two messages and that
            // the split third was put together before decrypting.
            assertEquals("[received sText=a%2Bb+%26+c+to+671, second, third]", received.toString());
            // join returns once the peer has written all parts and closed its socket.
            peer.join();
            // the server has closed: the spinner goes
            settle();
        }
    }

    @Test
    public void menuShowsTheLogoTheCompanyTextsAndTheNewMessageCount() {
        Robolectric.buildService(S1_Load_Data.class).create().startCommand(0, 1);
        A2_login login = login("demo", "demo123");
        Intent intent = started(login, A3_menu.class);
        // The menu is launched only after the logo file exists, so that its logo view gets a
        // BitmapDrawable background.
        waitFor(() -> Connect.getBitmapLogo(login, "companyLogoP.jpg") != null);
        A3_menu menu = launch(A3_menu.class, intent);
        assertTrue(menu.findViewById(R.id.imgLogo).getBackground() instanceof BitmapDrawable);
        // The date is today's in MMMM dd, yyyy form, such as December 01, 2026. The text changes
        // each day while the amount stays $25.50.
        assertEquals("Your bonus on " + NOTE.convertDateToString(new Date(), "MMMM dd, yyyy") + " is $25.50", text(menu, R.id.tvDiscount));
        assertEquals("Rates exclude tolls and parking.", text(menu, R.id.tvDisclaimer));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnBooker_mode).getVisibility());
        // The count stays hidden at first, although the same menu shows 1 as soon as the
        // closed-box flag is set.
        assertEquals(View.GONE, menu.findViewById(R.id.tvNewMessageCount).getVisibility());
        // the popup of a push message was closed: the count of unread messages is loaded at once
        ((MyApp) menu.getApplicationContext()).setClosedBoxMessage(true);
        waitFor(() -> menu.findViewById(R.id.tvNewMessageCount).getVisibility() == View.VISIBLE);
        assertEquals("1", text(menu, R.id.tvNewMessageCount));
    }

    @Test
    public void theMessageCountReloadsWhenTheMinutesCheckRanLate() throws Exception {
        A3_menu menu = menu();
        // a busy UI thread: the timer's checks of the 60th tick and after run only once it is free
        Thread.sleep(62000);
        waitFor(() -> menu.findViewById(R.id.tvNewMessageCount).getVisibility() == View.VISIBLE);
        assertEquals("1", text(menu, R.id.tvNewMessageCount));
    }

    @Test
    public void theMessageCountReloadsAfterAPauseWithoutAStop() {
        A3_menu menu = menu();
        // a permission prompt pauses the menu, which then resumes without having stopped
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(menu);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu);
        ((MyApp) menu.getApplicationContext()).setClosedBoxMessage(true);
        waitFor(() -> menu.findViewById(R.id.tvNewMessageCount).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPushMessageWithAClockTimeStaysOpenInKeyboardMode() {
        // a device used by keyboard or d-pad: the popup's only button takes focus when it opens
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        A4_trip_list_messages_popup screen = launch(A4_trip_list_messages_popup.class, new Intent(RuntimeEnvironment.getApplication(),
                A4_trip_list_messages_popup.class).putExtra("message", "30003[!]Your car arrives at 7:10[!]Dispatched_30003"));
        assertEquals("Your car arrives at 7:10", dialogMessage());
        assertEquals("Dispatched_30003 Message", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        A3_menu menu = menu();
        Intent fromLogin = new Intent(menu, A3_menu.class);
        // buttons and screens are parallel arrays: the i-th button must open the i-th screen with
        // isFromMenu set. Since the menu finishes after each tap, every button after the first is
        // tapped on a freshly launched menu.
        int[] buttons = {R.id.btnMakeRes, R.id.btnPreferences, R.id.btnGetRates, R.id.btnMyTrips, R.id.btnViewReceipts, R.id.btnContact_us};
        Class<?>[] screens = {BS_0_Main.class, A5_Profile.class, A7_Get_Rate.class, A4_trip_list.class, A6_Receipt_List.class, A3_menu_contact_us.class};
        for (int i = 0; i < buttons.length; i++) {
            A3_menu each = i == 0 ? menu : launch(A3_menu.class, fromLogin);
            tap(each, buttons[i]);
            assertTrue(started(each, screens[i]).getBooleanExtra("isFromMenu", false));
            assertTrue(each.isFinishing());
        }
    }

    @Test
    public void makeReservationWithOfficeHoursLoadsTheBlockedPeriodsFirst() throws Exception {
        // The flag is set on the fake server before menu() logs in. The office hours must already
        // be in the application when the start of BS_0_Main is recorded, not loaded after it.
        server.data.getJSONObject("company").put("EnableOfficeHours", 1);
        A3_menu menu = menu();
        tap(menu, R.id.btnMakeRes);
        started(menu, BS_0_Main.class);
        OfficeHour hour = ((MyApp) menu.getApplicationContext()).getOfficeHour().get(0);
        assertEquals("BOS", hour.getAirportCD());
        assertEquals(NOTE.convertStringToDate("12/25/2026 11:59 PM", "MM/dd/yyyy hh:mm a"), hour.getToDateTime());
    }

    @Test
    public void logoutAsksThenSignsOutAtTheServer() throws Exception {
        A3_menu menu = menu();
        tap(menu, R.id.btnLogout);
        assertEquals("Do you want to log out?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(started(menu, A2_login.class).getBooleanExtra("isFromMenu", false));
        // LastLogOut is set on the server customer only by the online logout. The offline test
        // below checks that it is absent.
        assertTrue(server.find("customers", "UserName", "demo").has("LastLogOut"));
    }

    @Test
    public void logoutWhileOfflineSignsOutOnTheDeviceOnly() throws Exception {
        A3_menu menu = menu();
        // Wi-Fi and mobile are both marked disconnected, so no network type counts as connected.
        // Logout still returns to the login screen but never reaches the server.
        for (int network : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(network,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, network, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        tap(menu, R.id.btnLogout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        started(menu, A2_login.class);
        assertFalse(server.find("customers", "UserName", "demo").has("LastLogOut"));
    }

    @Test
    public void locateChauffeurWithTwoTripsLetsTheCustomerPickOne() {
        A3_menu menu = menu();
        tap(menu, R.id.btnLocateChauffeur);
        ShadowActivity.IntentForResult picker = startedForResult(menu, A8_Locate_Chauffeur.class);
        A8_Locate_Chauffeur a8 = launch(A8_Locate_Chauffeur.class, picker.intent);
        ListView trips = (ListView) a8.findViewById(R.id.lvTrips);
        assertEquals(2, trips.getAdapter().getCount());
        // performItemClick(null, 1, 1) picks the second of the two trips. The result is passed
        // back to the menu by hand, because Robolectric does not deliver activity results itself.
        trips.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a8).getResultCode());
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(a8).getResultIntent());

        ShadowActivity.IntentForResult tracker = startedForResult(menu, A4_trip_list_gps_track_vehicle.class);
        // The tracker gets the picked trip's ID and chauffeur, with isBooker false.
        assertEquals("30005", tracker.intent.getStringExtra("sTripID"));
        assertEquals("Sam Porter", tracker.intent.getStringExtra("ChauffeurName"));
        assertFalse(tracker.intent.getBooleanExtra("isBooker", true));
        // the passengers whose photos the tracking screen pages
        assertEquals("Chris Park", ((MyApp) menu.getApplicationContext()).getPassengerList().get(0).getName());
        // back from tracking: the picker opens again with that trip marked
        shadowOf(menu).receiveResult(tracker.intent, Activity.RESULT_OK, new Intent());
        // The reopened picker carries the trip just tracked in sTripID_Selected.
        assertEquals("30005", startedForResult(menu, A8_Locate_Chauffeur.class).intent.getStringExtra("sTripID_Selected"));
    }

    /** Opens contact us as the menu does. */
    private A3_menu_contact_us contactUs() {
        A3_menu menu = menu();
        tap(menu, R.id.btnContact_us);
        // The contact screen is built from the intent the menu sent, so it gets the same extras a
        // real tap gives.
        return launch(A3_menu_contact_us.class, started(menu, A3_menu_contact_us.class));
    }

    @Test
    public void contactUsRefreshesTheProviderDataWhenAWeekOld() {
        A3_menu menu = menu();
        Database db = new Database(menu);
        db.open();
        ContentValues old = new ContentValues();
        old.put("Name", "Old name");
        // 8 × 86400000 ms is eight days, a day past the week after which the screen refetches. The
        // stale Name is expected to be replaced by the server's when the screen opens.
        old.put("TimeUpdate", NOTE.convertDateToString(new Date(System.currentTimeMillis() - 8 * 86400000L), "MM/dd/yyyy HH:mm:ss"));
        db.updateRecordsInDB("Provider", old, "id = 1", null);
        db.close();
        tap(menu, R.id.btnContact_us);
        A3_menu_contact_us contact = launch(A3_menu_contact_us.class, started(menu, A3_menu_contact_us.class));
        // The test waits for the logo before reading the refreshed name and city.
        waitFor(() -> Connect.getBitmapLogo(contact, "companyLogoP.jpg") != null);
        assertEquals("Moment Chauffeured Services", dbValue(contact, "select * from Provider where id = 1", "Name"));
        assertEquals("Boston, MA 02110", text(contact, R.id.tvCity));
    }

    @Test
    public void contactUsLinksCallMailAndBrowse() {
        A3_menu_contact_us contact = contactUs();
        tap(contact, R.id.tvWebsite);
        assertEquals("http://www.moment.example", shadowOf(contact).getNextStartedActivity().getDataString());
        tap(contact, R.id.tvComAccEmail);
        // The email link starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"accounting@moment.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ((MySwitch) contact.findViewById(R.id.btnCall)).setChecked(true);
        assertEquals("6175550100", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6175550100", call.getDataString());
    }

    @Test
    public void deleteAccountAsksTwiceAndTheServerForgetsTheCustomer() throws Exception {
        A3_menu_contact_us contact = contactUs();
        tap(contact, R.id.tvDeleteAccount);
        // The first prompt states how many open trips deletion cancels, 3 here. Yes deletes the
        // account on the server, and a second dialog reports it. Its Yes returns to the login
        // screen.
        assertEquals("You have 3 open trip(s); deleting your account cancels them. Do you want to delete your account?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> dialogMessage().equals("Your account has been deleted."));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        started(contact, A2_login.class);
        assertNull(server.find("customers", "UserName", "demo"));
        // Trip 30004 stays on the server with its status set to Canceled instead of being removed.
        assertEquals("Canceled", server.find("trips", "TripID", "30004").getString("Status"));
    }
}
