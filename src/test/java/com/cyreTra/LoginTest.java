/*
 * Drives the login screen through the base test's login helper and checks what each outcome leaves
 * behind. A good login fills the session fields on the application object and writes rows to the
 * local Authen and Login tables. A refused login shows a dialog and stores nothing.
 */
package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Util.MyApp;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void seededAccountLogsInAndStoresTheSession() {
        A2_login activity = login("demo", "demo123");
        MyApp app = (MyApp) activity.getApplicationContext();
        // The session is filled in the background, so the test waits for getLoginP before it reads
        // any other field.
        waitFor(() -> app.getLoginP() != null);
        assertEquals("demo", app.getsUserID());
        assertEquals("1001", app.getsCustomerID());
        assertEquals("MOMENT", app.getAuthenCode());
        assertEquals("Moment Chauffeured Services", app.getLoginP().getName());
        assertEquals(2, app.getLoginP().getAllowToBook());
        assertEquals("https://service.example/service.svc", dbValue(activity, "select * from Authen", "WebService"));
        assertEquals("demo", dbValue(activity, "select * from Login", "UserName"));
        // getURL returns the stored web service address with a trailing slash added.
        assertEquals("https://service.example/service.svc/", app.getURL(activity));
    }

    @Test
    public void wrongPasswordAndEmptyUserAreRefused() {
        A2_login activity = login("demo", "wrong");
        assertEquals("Invalid User ID or Password.", dialogMessage());
        assertNull(((MyApp) activity.getApplicationContext()).getLoginP());
        // A refused login writes no Login row, so dbValue gives null.
        assertNull(dbValue(activity, "select * from Login", "UserName"));

        login("", "demo123");
        assertEquals("User ID could not be blank!", dialogMessage());
    }

    @Test
    public void encryptedFieldsReachTheServerWhole() throws Exception {
        // The extra customer's name and password mix +, &, =, spaces and non-ASCII letters, which
        // form or Base64 handling could alter. CustomerID 1002 comes back only if the server
        // matched both fields.
        server.table("customers").put(new JSONObject()
                .put("CustomerID", 1002).put("UserName", "zoë").put("Password", "a+b&c=d ü€"));
        A2_login activity = login("zoë", "a+b&c=d ü€");
        MyApp app = (MyApp) activity.getApplicationContext();
        waitFor(() -> app.getLoginP() != null);
        assertEquals("1002", app.getsCustomerID());
    }
}
