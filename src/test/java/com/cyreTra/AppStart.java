/*
 * Runs the app under Robolectric from the login screen to the screen that the login opens, and
 * captures each one. It fills in the demo account and taps login. It waits until MyApp holds the
 * session, then builds the started activity from its intent. Each screen's visible texts go to
 * standard output and its drawing goes to a PNG file.
 */
package com.cyreTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyreTra.Main_moment.A2_login;
import com.cyreTra.Main_moment.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the app under Robolectric (its host) against the replacement
 * server. It logs in with the seeded demo account, prints each screen's texts and writes PNGs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // visible() attaches the window, so the decor view has a size to draw.
        Activity activity = Robolectric.buildActivity(A2_login.class).setup().visible().get();
        show(activity, "target/screen-1-login.png");
        type(activity, R.id.edtUserName, "demo");
        type(activity, R.id.edtPassword, "demo123");
        tap(activity, R.id.btnLogin);
        com.cyreTra.Util.MyApp app = (com.cyreTra.Util.MyApp) activity.getApplicationContext();
        // The login finishes off the main thread, and waitFor keeps idling the main looper until
        // the session is set.
        waitFor(() -> app.getLoginP() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If the login started no screen, the second PNG shows the login screen again.
        if (next != null) {
            // Passing the recorded intent keeps its extras for the new screen.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
        }
        show(activity, "target/screen-2-after-login.png");
    }

    private static void show(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + file + ")\n" + texts(view));
        // Bitmap.createBitmap rejects a width or height of 0, which a view that was never laid out
        // reports, hence the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
