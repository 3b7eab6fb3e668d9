package com.cyreTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.A3_menu;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Server;

/** Base of the app's tests: one replacement server for the run, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Server server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("cyretra.server", server.baseUrl());
        }
        server.reset();
        // a phone is used by touch: buttons take no focus when a window opens
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens that the test opened (the menu's timer stops with it). */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Logs in with the demo account (location allowed) and opens the menu that the login starts. */
    public A3_menu menu() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        return launch(A3_menu.class, started(login("demo", "demo123"), A3_menu.class));
    }

    /** Runs the main looper until the condition holds (background tasks finish on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest dialog's message, once one is showing. */
    public static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTextMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvTextMessage)).getText().toString();
    }

    /** The text of the screen's TextView. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** Opens the login screen and signs in with the given values (the task runs on). */
    public static A2_login login(String user, String password) {
        A2_login activity = Robolectric.buildActivity(A2_login.class).setup().get();
        type(activity, R.id.edtUserName, user);
        type(activity, R.id.edtPassword, password);
        tap(activity, R.id.btnLogin);
        return activity;
    }

    /** Signs in with the seeded demo account and waits for the session; the menu that the login opens stays unopened. */
    public static A2_login loginDemo() {
        A2_login activity = login("demo", "demo123");
        waitFor(() -> ((MyApp) activity.getApplicationContext()).getLoginP() != null);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        return activity;
    }

    /** The column of the query's first row in the app's database, or null when there is no row. */
    public static String dbValue(Context context, String sql, String column) {
        Database db = new Database(context);
        db.open();
        Cursor rs = db.selectRecordsFromDB(sql, null);
        String value = rs.moveToFirst() ? rs.getString(rs.getColumnIndex(column)) : null;
        rs.close();
        db.close();
        return value;
    }

    /** Starts the screen with the intent's extras, as its caller starts it, and waits for its web calls. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** Waits until no progress box shows (the screen's web calls are answered). */
    public static void settle() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof MyProcessBar) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Answers YES in the newest dialog. */
    public static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        settle();
    }

    /** The screen that the activity started last, as an intent; it must be of that class. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The newest screen that the activity started for a result, once it is of that class. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The result code of a screen that has closed. */
    public static int result(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    /** The list's row, laid out. */
    public static View listRow(Activity activity, int list, int position) {
        ListView lv = (ListView) activity.findViewById(list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 1600);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** The position of the list's first row whose texts start with the text. */
    public static int rowStarting(Activity activity, int list, String text) {
        ListView lv = (ListView) activity.findViewById(list);
        int position = 0;
        while (!texts(listRow(activity, list, position)).startsWith(text)) {
            lv.setSelection(++position);
        }
        return position;
    }

    /** A stop of the route: its type (0 pickup, 1 stop, 2 drop-off), landmark and street. */
    public static BS_Pudo address(int type, String landmark, String street) {
        BS_Pudo pudo = new BS_Pudo();
        pudo.setPudoType(type);
        pudo.setLandMark(landmark);
        pudo.setStreet(street);
        return pudo;
    }
}
