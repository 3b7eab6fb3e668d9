package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Util.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private A2_login login(String user, String password) {
        A2_login activity = Robolectric.buildActivity(A2_login.class).setup().get();
        type(activity, R.id.edtUserName, user);
        type(activity, R.id.edtPassword, password);
        tap(activity, R.id.btnLogin);
        return activity;
    }

    /** The first row's column of the table, or null when it has no row. */
    private static String firstRow(A2_login activity, String table, String column) {
        Database db = new Database(activity);
        db.open();
        Cursor rs = db.selectRecordsFromDB("Select * from " + table, null);
        String value = rs.moveToFirst() ? rs.getString(rs.getColumnIndex(column)) : null;
        rs.close();
        db.close();
        return value;
    }

    @Test
    public void seededAccountLogsInAndStoresTheSession() {
        A2_login activity = login("demo", "demo123");
        MyApp app = (MyApp) activity.getApplicationContext();
        waitFor(() -> app.getLoginP() != null);
        assertEquals("demo", app.getsUserID());
        assertEquals("1001", app.getsCustomerID());
        assertEquals("MOMENT", app.getAuthenCode());
        assertEquals("Moment Chauffeured Services", app.getLoginP().getName());
        assertEquals(2, app.getLoginP().getAllowToBook());
        assertEquals("https://service.example/service.svc", firstRow(activity, "Authen", "WebService"));
        assertEquals("demo", firstRow(activity, "Login", "UserName"));
        assertEquals("https://service.example/service.svc/", app.getURL(activity));
    }

    @Test
    public void wrongPasswordAndEmptyUserAreRefused() {
        A2_login activity = login("demo", "wrong");
        assertEquals("Invalid User ID or Password.", dialogMessage());
        assertNull(((MyApp) activity.getApplicationContext()).getLoginP());
        assertNull(firstRow(activity, "Login", "UserName"));

        login("", "demo123");
        assertEquals("User ID could not be blank!", dialogMessage());
    }

    @Test
    public void encryptedFieldsReachTheServerWhole() throws Exception {
        server.table("customers").put(new JSONObject()
                .put("CustomerID", 1002).put("UserName", "zoë").put("Password", "a+b&c=d ü€"));
        A2_login activity = login("zoë", "a+b&c=d ü€");
        MyApp app = (MyApp) activity.getApplicationContext();
        waitFor(() -> app.getLoginP() != null);
        assertEquals("1002", app.getsCustomerID());
    }
}
