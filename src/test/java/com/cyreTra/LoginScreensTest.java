/*
 * Tests the login screen's side screens against the AppTest server: account activation, contact
 * us, forgotten password, new customer and password reset. Afterwards the server's customers,
 * messages and emails tables are checked. open taps a button on the shared login screen, reads the
 * intent that screen started and builds the target with it. fill types pairs of view id and text,
 * and tapDialog presses a button on the newest dialog. The tests cover finished jobs, the forms'
 * own input checks that stop before any request, and server replies that keep a form open.
 */
package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.A2_login_activate_online;
import com.cyreTra.Main_moment.A2_login_contact_us;
import com.cyreTra.Main_moment.A2_login_forget_password;
import com.cyreTra.Main_moment.A2_new_customer;
import com.cyreTra.Main_moment.A2_reset_password;
import com.cyreTra.Main_moment.A3_menu;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Util.CustomLinkMovementMethod;
import com.cyreTra.Util.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LoginScreensTest extends AppTest {

    /**
     * Shared by open and by the tests, so one login screen can open several forms. It is set
     * either by signIn or lazily by open.
     */
    private A2_login login;

    private A2_login signIn(String user, String password) {
        login = login(user, password);
        return login;
    }

    /** Taps the login screen's button and starts the screen it asks for, with its intent. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        if (login == null) {
            login = Robolectric.buildActivity(A2_login.class).setup().get();
        }
        tap(login, button);
        // The screen the login started is read off the shadow's queue and checked against the
        // expected class before it is built.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Arguments alternate an Integer view id and its String text. An odd count throws at the last
     * id, and a swapped pair fails its cast.
     */
    private static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(activity, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
    }

    /** Taps the newest dialog's button (btnNo holds OK/NO, btnYes holds YES). */
    private static void tapDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitFor(() -> true);
    }

    private static JSONObject customer(String userName) throws Exception {
        return server.find("customers", "UserName", userName);
    }

    /** A customer of the company who has no online account yet. */
    private static void addInactiveCustomer() throws Exception {
        // The record has no UserName or Password, so customer(...) finds it only after a form has
        // given it a user name.
        server.table("customers").put(new JSONObject().put("CustomerID", 1002).put("FirstName", "Lee")
                .put("LastName", "Park").put("Email", "lee.park@example.com").put("Active", false));
    }

    private static String lastMail() throws Exception {
        // Body of the newest stored email. With no emails, getJSONObject(-1) throws a
        // JSONException.
        return server.table("emails").getJSONObject(server.table("emails").length() - 1).getString("Body");
    }

    // ---- the jobs

    @Test
    public void activateOnlineActivatesTheCustomerWhoThenLogsIn() throws Exception {
        addInactiveCustomer();
        A2_login_activate_online screen = open(R.id.btnActivateOnline, A2_login_activate_online.class);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Enter the name and Email that we have on file"));
        // The email is typed with a capital letter and a trailing space. The reply shows it in
        // lower case and trimmed, and the customer is still matched.
        fill(screen, R.id.edtFirstName, "Lee", R.id.edtLastName, "Park", R.id.edtEmail, "Lee.Park@example.com ",
                R.id.edtUserName, "leepark");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Your account has been activated. Your password has been sent to lee.park@example.com.", dialogMessage());
        tapDialog(R.id.btnNo);
        assertTrue(screen.isFinishing());

        JSONObject customer = customer("leepark");
        assertTrue(customer.getBoolean("Active"));
        // The mailed password is the one the server stored, and logging in with it resolves to
        // customer 1002.
        assertTrue(lastMail().endsWith("Password: " + customer.getString("Password")));
        MyApp app = (MyApp) signIn("leepark", customer.getString("Password")).getApplicationContext();
        waitFor(() -> app.getLoginP() != null);
        assertEquals("1002", app.getsCustomerID());
    }

    @Test
    public void contactUsStoresTheMessageAndLinksThePhone() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        A2_login_contact_us screen = open(R.id.btnContactUs, A2_login_contact_us.class);
        TextView message = screen.findViewById(R.id.tvMessage);
        // The message text carries a tel: URL span and a CustomLinkMovementMethod, so the phone
        // number can be tapped.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("tel:8005550100", links[0].getURL());
        assertTrue(message.getMovementMethod() instanceof CustomLinkMovementMethod);

        fill(screen, R.id.edtContactName, "Ann Lee", R.id.edtCompanyName, "Lee & Co", R.id.edtContactPhone, "6175550123",
                R.id.edtContactEmail, "ann@lee.example", R.id.edtMessage, "Do you serve Logan?\nThanks");
        tap(screen, R.id.btnSend);
        assertEquals("Thank you! Your message has been sent. We will contact you soon.", dialogMessage());
        tapDialog(R.id.btnNo);
        assertTrue(screen.isFinishing());

        JSONObject stored = server.table("messages").getJSONObject(0);
        assertEquals("7:Contact Us", stored.getString("Type"));
        assertEquals("ann@lee.example", stored.getJSONObject("Message").getString("ContactEmail"));
        // The stored message holds the typed line break as a backslash followed by n, not as a
        // real newline.
        assertEquals("Do you serve Logan?\\nThanks", stored.getJSONObject("Message").getString("Message"));
    }

    @Test
    public void forgotPasswordMailsTheKnownCustomer() throws Exception {
        login = Robolectric.buildActivity(A2_login.class).setup().get();
        tap(login, R.id.btnForgetPassword);
        // This screen is started for a result, so its intent is read from the for-result queue and
        // the screen is built directly.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        A2_login_forget_password screen = Robolectric.buildActivity(A2_login_forget_password.class, started.intent).setup().get();
        // The field whose id names a password takes the user ID; formsRefuseAMistakeBeforeSending
        // reports that same field blank as "User ID could not be blank!".
        fill(screen, R.id.forget_password_edit_email, "dana.miller@example.com", R.id.forget_password_edit_password, "demo");
        tap(screen, R.id.forget_password_done);
        assertEquals("Your Password has been sent to dana.miller@example.com\n Please check your Email", dialogMessage());
        assertTrue(lastMail().contains("Password: demo123"));
        tapDialog(R.id.btnNo);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newCustomerRegistersAndLogsIn() throws Exception {
        A2_new_customer screen = open(R.id.btnNewCustomer, A2_new_customer.class);
        fill(screen, R.id.edtFirstName, "Sam", R.id.edtLastName, "Ortiz", R.id.edtEmail, "sam@ortiz.example",
                R.id.edtMobilePhone, "(617) 555-0142", R.id.edtUserName, "sam", R.id.edtPassword, "secret7",
                R.id.edtPasswordConfirm, "secret7");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Welcome! Your account has been created. You can now log in.", dialogMessage());
        tapDialog(R.id.btnNo);
        assertTrue(screen.isFinishing());
        // The mobile phone is stored as digits only, with its punctuation and spaces removed.
        assertEquals("6175550142", customer("sam").getString("MobilePhone"));

        MyApp app = (MyApp) signIn("sam", "secret7").getApplicationContext();
        waitFor(() -> app.getLoginP() != null);
        assertEquals("sam", app.getsUserID());
    }

    @Test
    public void resetPasswordAfterLogoutChangesIt() throws Exception {
        // A login screen with no earlier login keeps reset password disabled. After logging out
        // from the menu, the login screen it starts has it enabled.
        assertFalse(Robolectric.buildActivity(A2_login.class).setup().get().findViewById(R.id.btnResetPassword).isEnabled());
        A3_menu menu = menu();
        tap(menu, R.id.btnLogout);
        tapDialog(R.id.btnYes);
        login = launch(A2_login.class, started(menu, A2_login.class));
        assertTrue(login.findViewById(R.id.btnResetPassword).isEnabled());
        A2_reset_password screen = open(R.id.btnResetPassword, A2_reset_password.class);
        assertEquals("User ID : demo", ((TextView) screen.findViewById(R.id.tvUserID)).getText().toString());
        fill(screen, R.id.edtOldPassword, "demo123", R.id.edtNewPassword, "fresh99", R.id.edtConfirmPassword, "fresh99");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Your password has been changed.", dialogMessage());
        tapDialog(R.id.btnNo);
        assertTrue(screen.isFinishing());

        // started fails unless the login with the new password leads to the menu.
        started(signIn("demo", "fresh99"), A3_menu.class);
    }

    // ---- the forms' own checks: the mistake is shown and nothing is sent

    @Test
    public void formsRefuseAMistakeBeforeSending() throws Exception {
        // Each form rejects its input on the device. The table counts at the end show that no
        // customer, message or email reached the server.
        A2_login_activate_online activate = open(R.id.btnActivateOnline, A2_login_activate_online.class);
        fill(activate, R.id.edtFirstName, "Lee", R.id.edtLastName, "Park", R.id.edtEmail, "lee.park", R.id.edtUserName, "lp");
        tap(activate, R.id.btn_bottom_4);
        assertEquals("Invalid Email!", dialogMessage());

        A2_new_customer customer = open(R.id.btnNewCustomer, A2_new_customer.class);
        fill(customer, R.id.edtFirstName, "Sam", R.id.edtLastName, "Ortiz", R.id.edtEmail, "sam@ortiz.example",
                R.id.edtUserName, "sam", R.id.edtPassword, "secret7", R.id.edtPasswordConfirm, "secret8");
        tap(customer, R.id.btn_bottom_4);
        assertEquals("Password does not match with confirm password.", dialogMessage());

        A2_login_forget_password forget = open(R.id.btnForgetPassword, A2_login_forget_password.class);
        fill(forget, R.id.forget_password_edit_email, "dana.miller@example.com");
        tap(forget, R.id.forget_password_done);
        assertEquals("User ID could not be blank!", dialogMessage());
        // The blank user ID field also gets the error text "Require".
        assertEquals("Require", ((EditText) forget.findViewById(R.id.forget_password_edit_password)).getError().toString());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        A2_login_contact_us contact = open(R.id.btnContactUs, A2_login_contact_us.class);
        fill(contact, R.id.edtContactName, "Ann", R.id.edtCompanyName, "Lee & Co", R.id.edtContactEmail, "ann@");
        tap(contact, R.id.btnSend);
        assertEquals("Invalid Email!", dialogMessage());

        assertEquals(1, server.table("customers").length());
        assertEquals(0, server.table("messages").length());
        assertEquals(0, server.table("emails").length());
    }

    @Test
    public void resetPasswordChecksTheOldPasswordOnScreenAndOnTheServer() throws Exception {
        signIn("demo", "demo123");
        // Reset password becomes enabled only after the login completes, so the test waits for
        // that.
        waitFor(() -> login.findViewById(R.id.btnResetPassword).isEnabled());
        A2_reset_password screen = open(R.id.btnResetPassword, A2_reset_password.class);
        // An old password that differs from the one used at login is refused on the screen.
        fill(screen, R.id.edtOldPassword, "demo12", R.id.edtNewPassword, "fresh99", R.id.edtConfirmPassword, "fresh99");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Old password is incorrect!", dialogMessage());
        tapDialog(R.id.btnNo);

        // changed elsewhere since this login: the server refuses, and the screen stays for another try
        customer("demo").put("Password", "other55");
        fill(screen, R.id.edtOldPassword, "demo123");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("Old password is incorrect!", dialogMessage());
        tapDialog(R.id.btnNo);
        assertFalse(screen.isFinishing());
        assertEquals("other55", customer("demo").getString("Password"));
    }

    // ---- the server's answers that keep a form open

    @Test
    public void activateOnlineClosedBeforeTheReplyShowsNothingMore() throws Exception {
        addInactiveCustomer();
        A2_login_activate_online screen = open(R.id.btnActivateOnline, A2_login_activate_online.class);
        fill(screen, R.id.edtFirstName, "Lee", R.id.edtLastName, "Park", R.id.edtEmail, "lee.park@example.com",
                R.id.edtUserName, "leepark");
        tap(screen, R.id.btn_bottom_4);
        // the user closes the progress bar, then the screen, before the server answers
        Dialog bar = ShadowDialog.getLatestDialog();
        bar.cancel();
        tap(screen, R.id.btn_bottom_1);
        assertTrue(screen.isFinishing());
        boolean[] answered = {false};
        // SERIAL_EXECUTOR runs tasks in order, so once this no-op has run, the pending activation
        // task has finished. By then no new dialog has appeared, and the server has still
        // activated the customer.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered[0] = true);
        waitFor(() -> answered[0]);
        assertSame(bar, ShadowDialog.getLatestDialog());
        assertTrue(customer("leepark").getBoolean("Active"));
    }

    @Test
    public void activationIsRefusedForUnknownOrActiveCustomersAndTakenNames() throws Exception {
        addInactiveCustomer();
        A2_login_activate_online screen = open(R.id.btnActivateOnline, A2_login_activate_online.class);
        // A last name that does not match any inactive record is refused as unknown.
        fill(screen, R.id.edtFirstName, "Lee", R.id.edtLastName, "Parker", R.id.edtEmail, "lee.park@example.com",
                R.id.edtUserName, "leepark");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("We found no customer with this name and Email. Please check them or contact us.", dialogMessage());
        tapDialog(R.id.btnNo);

        // The right name with the taken user name demo is refused before activation.
        fill(screen, R.id.edtLastName, "Park", R.id.edtUserName, "demo");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("The username demo is not available. Please choose another one.", dialogMessage());
        tapDialog(R.id.btnNo);

        // The demo customer's own name and email are refused as already active. Customer 1002
        // stays inactive through all three refusals.
        fill(screen, R.id.edtFirstName, "Dana", R.id.edtLastName, "Miller", R.id.edtEmail, "dana.miller@example.com");
        tap(screen, R.id.btn_bottom_4);
        assertEquals("This account is already active. Please log in or use Forgot Password.", dialogMessage());
        tapDialog(R.id.btnNo);
        assertFalse(screen.isFinishing());
        assertFalse(server.find("customers", "CustomerID", "1002").getBoolean("Active"));
    }

    @Test
    public void newCustomerWithAnInactiveRecordsEmailConfirmsAndActivatesIt() throws Exception {
        addInactiveCustomer();
        A2_new_customer screen = open(R.id.btnNewCustomer, A2_new_customer.class);
        fill(screen, R.id.edtFirstName, "Lee", R.id.edtLastName, "Park", R.id.edtEmail, "lee.park@example.com",
                R.id.edtUserName, "demo", R.id.edtPassword, "secret7", R.id.edtPasswordConfirm, "secret7");
        tap(screen, R.id.btn_bottom_4);
        // A taken user name is refused first. With a free one, the inactive record's email leads
        // to a question, and Yes attaches the new login to that record.
        assertEquals("The User Name demo is already in use. Please choose another one.", dialogMessage());
        tapDialog(R.id.btnNo);

        fill(screen, R.id.edtUserName, "leepark");
        tap(screen, R.id.btn_bottom_4);
        assertTrue(dialogMessage().startsWith("We already have a customer record with this Email"));
        tapDialog(R.id.btnYes);
        waitFor(screen::isFinishing);
        JSONObject customer = customer("leepark");
        // The existing record 1002 gets the user name, the password and Active, and no new
        // customer is added, so the table keeps two records.
        assertEquals(1002, customer.getInt("CustomerID"));
        assertEquals("secret7", customer.getString("Password"));
        assertTrue(customer.getBoolean("Active"));
        assertEquals(2, server.table("customers").length());
    }

    @Test
    public void forgotPasswordAnswersAnUnknownAddress() throws Exception {
        A2_login_forget_password screen = open(R.id.btnForgetPassword, A2_login_forget_password.class);
        fill(screen, R.id.forget_password_edit_email, "someone@example.com", R.id.forget_password_edit_password, "demo");
        tap(screen, R.id.forget_password_done);
        // An email and user ID pair with no account is answered on screen, and no mail is stored.
        assertEquals("No account has this Email and User ID.", dialogMessage());
        assertEquals(0, server.table("emails").length());
    }

    @Test
    public void contactUsReportsAFailedSendWhenTheServiceIsUnreachable() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        A2_login_contact_us screen = open(R.id.btnContactUs, A2_login_contact_us.class);
        fill(screen, R.id.edtContactName, "Ann", R.id.edtCompanyName, "Lee & Co", R.id.edtContactEmail, "ann@lee.example");
        // The cyretra.server property is pointed at a local port with nothing listening, so the
        // send fails. finally restores the test server's address for the tests that follow.
        System.setProperty("cyretra.server", "http://127.0.0.1:1");
        try {
            tap(screen, R.id.btnSend);
            assertEquals("Your Message has been sent failed! \nPlease try again.", dialogMessage());
        } finally {
            System.setProperty("cyretra.server", server.baseUrl());
        }
    }
}
