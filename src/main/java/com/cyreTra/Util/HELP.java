/*
 * Static helpers shared across the app's screens: a web-service base URL read once from the local
 * Authen table and then cached, a double-tap guard, font replacement over view trees, a one-button
 * dialog and an online check that uses it, date and string conversion, push-message handling that
 * posts a notification and opens a popup, pickup-time validation, screen metrics, and builders for
 * "[$]"-separated rate request strings. Several helpers cast the application context to MyApp to
 * reach shared state (login settings, the current reservations, a handled-message id), so the
 * context must belong to this application. Message text passes through getTextCallPhone before
 * MsgBox_Simple shows it.
 */
package com.cyreTra.Util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.cyreTra.BroadcastReceiver.I_ReceiverC2DM;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Database.Database;
import com.cyreTra.Main_moment.A4_trip_list_messages_popup;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.Reservation_BS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HELP extends NOTE {
    /**
     * Time of the previous isClicked call; null until the first call.
     */
    private static Date dateBackup;
    /**
     * Cache for URL_Api; the empty string means the database has not been read yet.
     */
    private static String URL_Api = "";

    /**
     * Reads the WebService column of the first Authen row only on the first call, then returns the
     * cached value for the process lifetime, so later database changes are not picked up.
     */
    public static String URL_Api(Context context) {
        if (URL_Api.equals("")) {
            Database db = Database.getDBAdapterInstance(context);
            db.open();
            String sql = "Select * from Authen";
            Cursor rs = db.selectRecordsFromDB(sql, null);
            rs.moveToFirst();
            if (rs != null) {
                // Newlines are stripped and a slash appended, so a stored "abc\n" becomes "abc/".
                URL_Api = rs.getString(rs.getColumnIndex("WebService")).replace("\n", "") + "/";
            }
            rs.close();
            db.close();
        }
        return URL_Api;
    }

    public static String URL_Default = "https://service.example/service.svc/";
    /**
     * The first call stores the current time and returns false. Later calls return true only
     * within 1500 ms of the previous call, whose time each call stores.
     */
    public static boolean isClicked() {
        if (dateBackup == null) {
            dateBackup = new Date();
            return false;
        } else {
            long tClicked = new Date().getTime() - dateBackup.getTime();
            dateBackup = new Date();
            return tClicked <= 1500;
        }

    }
    /**
     * Maps the two style flags to one of four Roboto assets and loads a new Typeface on each call.
     */
    private static Typeface getTypeface(Context context, boolean isBold, boolean isItalic) {
        String ttfTypeface;
        if (isBold && isItalic) {
            ttfTypeface = "fonts/Roboto-BoldItalic.ttf";
        } else if (isBold) {
            ttfTypeface = "fonts/Roboto-Bold.ttf";
        } else if (isItalic) {
            ttfTypeface = "fonts/Roboto-Italic.ttf";
        } else {
            ttfTypeface = "fonts/Roboto-Regular.ttf";
        }
        return Typeface.createFromAsset(context.getAssets(), ttfTypeface);
    }

    /**
     * Walks the tree depth-first, giving each text-bearing child the Roboto face that matches its
     * current bold and italic flags, and recurses into nested ViewGroups.
     */
    public static void setFonts(Context ctx, ViewGroup rootFrame){
        if(rootFrame != null) {

            for (int i = 0; i < rootFrame.getChildCount(); i++) {
                View child = rootFrame.getChildAt(i);
                if (child != null) {
                    try {
                        if (child instanceof TextView) {
                            ((TextView) child).setTypeface(getTypeface(ctx, ((TextView) child).getTypeface().isBold(), ((TextView) child).getTypeface().isItalic()));
                        } else if (child instanceof Button) {
                            ((Button) child).setTypeface(getTypeface(ctx, ((Button) child).getTypeface().isBold(), ((Button) child).getTypeface().isItalic()));
                        } else if (child instanceof EditText) {
                            ((EditText) child).setTypeface(getTypeface(ctx, ((EditText) child).getTypeface().isBold(), ((EditText) child).getTypeface().isItalic()));
                        } else if (child instanceof CheckBox) {
                            ((CheckBox) child).setTypeface(getTypeface(ctx, ((CheckBox) child).getTypeface().isBold(), ((CheckBox) child).getTypeface().isItalic()));
                        } else if (child instanceof RadioButton) {
                            ((RadioButton) child).setTypeface(getTypeface(ctx, ((RadioButton) child).getTypeface().isBold(), ((RadioButton) child).getTypeface().isItalic()));
                        } else if (child instanceof ViewGroup) {
                            setFonts(ctx, ((ViewGroup) child));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        // Only the false path has a side effect: it shows the offline dialog, so the context must
        // be able to host a Dialog.
        MsgBox_Simple(context, "Error", "The Internet connection appears to be offline.", "OK");
        return false;
    }

    /**
     * Reuses the two-button dialog_cancel_order layout as a one-button box: btnNo carries label b
     * and closes the dialog, while btnYes and its divider are hidden.
     */
    public static void MsgBox_Simple(Context context, String sTitle, String sMsg, String b) {
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_order);
        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
        TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);

        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

        if (sTitle == null) {
            sTitle = "";
        }
        tvTitle.setText(sTitle);
        // A null or empty title hides the title view entirely.
        tvTitle.setVisibility(sTitle.equals("") ? View.GONE : View.VISIBLE);

        new CustomLinkMovementMethod(context);
        tvTextMessage.setMovementMethod(CustomLinkMovementMethod.getInstance());
        if (sMsg != null) {
            // Markers in the message are turned into tappable tel: links by getTextCallPhone.
            tvTextMessage.setText(getTextCallPhone(sMsg));
        }

        btnNo.setText(b);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tvLine1.setVisibility(View.GONE);
        btnYes.setVisibility(View.GONE);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                }
                // Returning false leaves the back event to default handling as well.
                return false;
            }
        });
        dialog.show();
    }

    public static String UDID(Context mCon) {
        // Reads the device's Android ID string.
        return Settings.System.getString(mCon.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Case-insensitive extension check against five types; "photo.Jpg" passes. nameFile must be
     * non-null.
     */
    public static boolean isFile(String nameFile) {
        return nameFile.toUpperCase().endsWith(".JPG") || nameFile.toUpperCase().endsWith(".JPEG")
                || nameFile.toUpperCase().endsWith(".PNG") || nameFile.toUpperCase().endsWith(".APK")
                || nameFile.toUpperCase().endsWith(".TXT");
    }

    /**
     * Line breaks are dropped, so "a\nb" becomes "ab". On an IOException the text read so far is
     * returned, and the stream is closed in every case.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String convertDateToString(Date date, String format) {
        // Locale.US keeps month and AM/PM names in English whatever the device locale is.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }


    /**
     * Returns null when parsing fails or date is null, because every exception is swallowed.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
     */
    public static Date convertStringToDate(String date, String format) {
        SimpleDateFormat _format = new SimpleDateFormat(format, Locale.US);
        Date _Date = null;

        try {
            _Date = _format.parse(date);

        } catch (Exception e) {
        }
        return _Date;
    }


    /**
     * An empty sDate, or one that does not match curFormat, gives "". sDate must be non-null.
     */
    public static String convertStringDateToStringDateNewFormat(String sDate, String curFormat, String newFormat) {
        String res = "";
        if (!sDate.equals("")) {
            Date date = convertStringToDate(sDate, curFormat);
            if (date != null)
                res = convertDateToString(date, newFormat);
        }
        return res;
    }

    /**
     * Returns {red, green, blue}, each 0 to 255, and drops alpha; 0xFF336699 gives {51, 102, 153}.
     */
    public static int[] getColor(int oldColor) {
        int red = Color.red(oldColor);
        int green = Color.green(oldColor);
        int blue = Color.blue(oldColor);
        return new int[]{red, green, blue};
    }

    public static void setBackground(Button button, StateListDrawable d) {
        button.setBackground(d);
    }

    /**
     * The "message" extra drives both the notification and the popup. A missing extra makes
     * displayNotification throw before the popup starts.
     */
    public static void ReceiverC2DM(final Context context, Intent intent) {
        Log.d("HELP.ReceiverC2DM", "Handling C2DM notification");
        String msgMessage = intent.getStringExtra("message");

        displayNotification(msgMessage, context);

        Intent iPopUp = new Intent();

        iPopUp.putExtra("message", msgMessage);

        iPopUp.setClass(context, A4_trip_list_messages_popup.class);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        iPopUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(iPopUp);
    }

    /**
     * A fixed id, so each new message replaces the previous notification instead of stacking.
     */
    private static int NOTIFICATION_ID = 999;

    /**
     * Besides posting, this extracts an id from the message: "[!]" becomes ":", the text is split
     * on ":", and the third piece is split on "_", whose second part goes to MyApp. For
     * "a:b:c_123" that id is "123". message must be non-null.
     */
    public static void displayNotification(String message, Context context) {
        String msg = message.replace("[!]", ":");

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            String[] _msg = msg.split(":");
            _msg = _msg[2].split("_");
            MyApp app = (MyApp) context.getApplicationContext();
            app.setHandleMessage(_msg[1]);
        } catch (Exception e) {
            MyLog.e("Error Set TripID to HandleMessage", e.toString());
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = null;
        intent = new Intent(context, I_ReceiverC2DM.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String title = context.getResources().getString(R.string.app_name);

        // From Android 8 a notification is shown only on a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed, so this runs on every call.
            mNM.createNotificationChannel(new android.app.NotificationChannel("messages", title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "messages");
        // Tapping opens I_ReceiverC2DM; the text shown is the message with "[!]" already replaced
        // by ":".
        Notification notification = builder.setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher_main).setTicker(msg).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentText(msg).build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNM.notify(NOTIFICATION_ID, notification);
    }

    /**
     * True when the device reports the telephony feature.
     */
    public static boolean isTelephone(Context context) {

        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marker character that stands in for "[$]" while phone numbers are located in
     * getTextCallPhone.
     */
    public static String SymbolApp = "\uFFFD";

    public static Spanned getTextCallPhone(String textMessage) {

        String text = textMessage.replace("[$]", SymbolApp);
        char[] _textMessage = text.toCharArray();
        boolean check = false;
        String phone = "";
        String res = text;
        for (int i = 0; i < _textMessage.length; i++) {
            char c = _textMessage[i];
            if (c == SymbolApp.charAt(0)) {
                check = !check;
                // each marked number is linked as its closing marker is reached
                if (!check) {
                    phone += SymbolApp;
                    res = res.replace(phone, String.format("<a href='tel:%s'>%s</a>", un_PhoneFormat(phone), phone));
                    phone = "";
                }
            }
            // Checked after the toggle, so the opening marker is collected but the closing one is
            // not added twice.
            if (check) {
                phone += c;
            }
        }

        res = res.replace(SymbolApp, "");

        Log.w("PHONE NUMBER HTML", res);
        // The result is parsed as HTML, so any markup already in the message is interpreted too.
        return Html.fromHtml(res);
    }

    /**
     * A null or blank address gives the device's current time; otherwise the time for that address
     * comes from Connect.getTimeZone.
     */
    public static Date getDateTimeByAddress(Context context, String Address) {
        if (Address == null || Address.trim().equals("")) {
            return new Date();
        }
        return Connect.getTimeZone(Address, context);
    }

    @SuppressLint("DefaultLocale")
    public static boolean checkPUDateTime(Context context, Date PU, Date SystemTime) {
        MyApp app = (MyApp) context.getApplicationContext();

        // Milliseconds from now until pickup; negative when the pickup is in the past.
        long t = PU.getTime() - SystemTime.getTime();

        // AllowToBook is in hours and is scaled to milliseconds. With 2 the limit is 7,200,000 ms,
        // so a pickup 90 minutes ahead (5,400,000 ms) is rejected with an error box.
        if (t < app.getLoginP().getAllowToBook() * 60 * 60 * 1000) {
            // Server-supplied text has "@Hours@" turned into %s; when it is empty, a built-in
            // singular or plural sentence is used.
            String msg = app.getLoginP().getiLivery_PickupDateIsNotAllowingMessage().replace("@Hours@", "%s");
            if (msg.equals("")) {
                if (app.getLoginP().getAllowToBook() == 1) {
                    msg = "Pickup DateTime must be more than %s hour from now.";
                } else {
                    msg = "Pickup DateTime must be more than %s hours from now.";
                }

            }
            msg = String.format(msg, app.getLoginP().getAllowToBook());
            creatMsgBox(context, "Error", msg, "OK");
            return false;
        }
        return true;
    }

    /**
     * Returns "Version " plus versionName, or just "Version " if the package lookup fails.
     */
    public static String getVersionApp(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("cyreTra", e.toString());
        }
        return "Version " + version;
    }

    /**
     * Same lookup as getVersionApp but without the prefix; the result is "" on failure.
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("cyreTra", e.toString());
        }
        return version;
    }


    /**
     * The context is ignored; the pattern is 12-hour with an AM/PM marker.
     */
    public static String getFormatDateTime(Context context) {
        return "MM/dd/yyyy hh:mm a";
    }

    /**
     * Values already ending in AM or PM (any case) are returned unchanged; others are treated as
     * 24-hour "MM/dd/yyyy HH:mm" and passed to NOTE's converter for the 12-hour pattern.
     */
    public static String setIterationTime(String momentDate) {
        String Am_Bm = momentDate.toUpperCase();
        if (!Am_Bm.endsWith("AM") && !Am_Bm.endsWith("PM"))
            return NOTE.convertStringDateToStringDateNewFormat(momentDate, "MM/dd/yyyy HH:mm", "MM/dd/yyyy hh:mm a");
        return momentDate;
    }

    @SuppressLint("NewApi")
    public static int getWidth(Context ctx) {
        Point size = new Point();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        // Width in pixels of the default display as reported by getSize.
        return size.x;
    }

    @SuppressLint("NewApi")
    public static int getHeight(Context ctx) {
        Point size = new Point();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Physical diagonal in inches from pixel size and dpi. At 1080x1920 px and 420 dpi both ways,
     * the sides are 2.571 and 4.571 in, giving sqrt(6.612+20.898), about 5.25 in.
     */
    public static float isInches(Context ctx) {
        float height = (float) getHeight(ctx) / ctx.getResources().getDisplayMetrics().ydpi;
        float width = (float) getWidth(ctx) / ctx.getResources().getDisplayMetrics().xdpi;
        float size_inche = (float) Math.sqrt((height * height) + (width * width));
        Log.w("SCREEN Inches :", size_inche + " inches ");
        return size_inche;
    }

    public static int dayOfTheWeek(Date PU) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(PU);
        // Calendar numbering runs from 1 for Sunday to 7 for Saturday, in the default time zone.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Builds 13 fields joined by "[$]" from the current reservation: the first passenger's
     * customer id or "0", the app customer id, the customer account only when the pay method is
     * "4", the vehicle type, the first stop's arrival airport, city, state and zip, the last
     * stop's departure airport, city, state and zip, and the pickup time. With one stop, first and
     * last are the same entry; the stop list must not be empty.
     */
    public static String dataZoneRates(Context context) {
        MyApp app = (MyApp) context.getApplicationContext();
        Reservation_BS reservation_bs = app.getReservation_BS();

        String str = "";
        if (reservation_bs.getPassenger_List().size() > 0)
            str += reservation_bs.getPassenger_List().get(0).getCustomerID() + "[$]";
        else
            str += "0" + "[$]";
        str += app.getsCustomerID() + "[$]";
        str += (reservation_bs.getPaymentHistory().getPayMethod().equals("4") ? reservation_bs.getPaymentHistory().getCustomerAcct() : "") + "[$]";
        str += reservation_bs.getVehicleType().getVehicle_type() + "[$]";

        str += reservation_bs.getPUDO_List().get(0).getArrAirportCode() + "[$]";
        str += reservation_bs.getPUDO_List().get(0).getCity() + "[$]";
        str += reservation_bs.getPUDO_List().get(0).getState() + "[$]";
        str += reservation_bs.getPUDO_List().get(0).getZipCode() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getDepAirportCode() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getCity() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getState() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getZipCode() + "[$]";
        str += reservation_bs.getPUDateTime();

        return str;
    }

    /**
     * Same fields as dataZoneRates but read from getReservation_BN, with an empty first field when
     * there are no passengers and no trailing pickup time, so it has 12 fields.
     */
    public static String dataZoneRatesBN(Context context) {
        MyApp app = (MyApp) context.getApplicationContext();
        Reservation_BS reservation_bs = app.getReservation_BN();

        String str = "";

        if (reservation_bs.getPassenger_List().size() > 0)
            str += reservation_bs.getPassenger_List().get(0).getCustomerID() + "[$]";
        else
            str += "[$]";

        str += app.getsCustomerID() + "[$]";
        str += (reservation_bs.getPaymentHistory().getPayMethod().equals("4") ? reservation_bs.getPaymentHistory().getCustomerAcct() : "") + "[$]";
        str += reservation_bs.getVehicleType().getVehicle_type() + "[$]";

        str += reservation_bs.getPUDO_List().get(0).getArrAirportCode() + "[$]";
        str += reservation_bs.getPUDO_List().get(0).getCity() + "[$]";
        str += reservation_bs.getPUDO_List().get(0).getState() + "[$]";
        str += reservation_bs.getPUDO_List().get(0).getZipCode() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getDepAirportCode() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getCity() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getState() + "[$]";
        str += reservation_bs.getPUDO_List().get(reservation_bs.getPUDO_List().size() - 1).getZipCode();
        return str;
    }
}
