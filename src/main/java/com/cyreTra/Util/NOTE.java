package com.cyreTra.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared across screens: brand flags, dialogs, formats, JSON and view helpers.
 * HELP extends it.
 */
public class NOTE {
    /** Result codes handed between the booking screens. */
    public static final int BOOK_SUCCESSFULLY = 100;
    public static final int RESULT_BACK_GET_RATE = 101;
    public static final int RESULT_BACK_ONLY = 102;

    /** Key of the "...EN" web calls; the server decrypts with the same key. */
    public static final String KEY_EN = "YOUR_AES_KEY_001";

    public interface OnTaskCompleted {
        void onTaskCompleted(boolean isSuccess);
    }

    /** Separator between a task's case number and its reply. */
    public static String SymbolSplit() {
        return "\ufffd";
    }

    // ---- Brand flags: the build's brand is the package name's suffix after the last "_".

    private static boolean isBrand(Context context, String brand) {
        return context.getPackageName().toLowerCase(Locale.US).endsWith("_" + brand.toLowerCase(Locale.US));
    }

    public static boolean isABC(Context context) { return isBrand(context, "ABC"); }
    public static boolean isAJL(Context context) { return isBrand(context, "AJL"); }
    public static boolean isAOT(Context context) { return isBrand(context, "AOT"); }
    public static boolean isAmerican(Context context) { return isBrand(context, "American"); }
    public static boolean isBBZ(Context context) { return isBrand(context, "BBZ"); }
    public static boolean isBCW(Context context) { return isBrand(context, "BCW"); }
    public static boolean isBoston(Context context) { return isBrand(context, "Boston"); }
    public static boolean isCTA(Context context) { return isBrand(context, "CTA"); }
    public static boolean isCWW(Context context) { return isBrand(context, "CWW"); }
    public static boolean isCarDiff(Context context) { return isBrand(context, "CarDiff"); }
    public static boolean isCarey(Context context) { return isBrand(context, "Carey"); }
    public static boolean isCelebrity(Context context) { return isBrand(context, "Celebrity"); }
    public static boolean isConcierge(Context context) { return isBrand(context, "Concierge"); }
    public static boolean isDolphin(Context context) { return isBrand(context, "Dolphin"); }
    public static boolean isELC(Context context) { return isBrand(context, "ELC"); }
    public static boolean isESS_Mobile(Context context) { return isBrand(context, "ESS_Mobile"); }
    public static boolean isEagle(Context context) { return isBrand(context, "Eagle"); }
    public static boolean isElite(Context context) { return isBrand(context, "Elite"); }
    public static boolean isFleetwood(Context context) { return isBrand(context, "Fleetwood"); }
    public static boolean isGHLWorldwide(Context context) { return isBrand(context, "GHLWorldwide"); }
    public static boolean isGlobal(Context context) { return isBrand(context, "Global"); }
    public static boolean isGlobalLimo(Context context) { return isBrand(context, "GlobalLimo"); }
    public static boolean isGrandAvenue(Context context) { return isBrand(context, "GrandAvenue"); }
    public static boolean isGreene(Context context) { return isBrand(context, "Greene"); }
    public static boolean isHY(Context context) { return isBrand(context, "HY"); }
    public static boolean isILimo(Context context) { return isBrand(context, "ILimo"); }
    public static boolean isKLS(Context context) { return isBrand(context, "KLS"); }
    public static boolean isLaCosta(Context context) { return isBrand(context, "LaCosta"); }
    public static boolean isLimoLivery(Context context) { return isBrand(context, "LimoLivery"); }
    public static boolean isMetroCars(Context context) { return isBrand(context, "MetroCars"); }
    public static boolean isMetropolis(Context context) { return isBrand(context, "Metropolis"); }
    public static boolean isMoment(Context context) { return isBrand(context, "Moment"); }
    public static boolean isMyA1(Context context) { return isBrand(context, "MyA1"); }
    public static boolean isPRESTIGE(Context context) { return isBrand(context, "PRESTIGE"); }
    public static boolean isPontarelli(Context context) { return isBrand(context, "Pontarelli"); }
    public static boolean isPremier(Context context) { return isBrand(context, "Premier"); }
    public static boolean isPremierLimo(Context context) { return isBrand(context, "PremierLimo"); }
    public static boolean isSentinelLimo(Context context) { return isBrand(context, "SentinelLimo"); }
    public static boolean isSignature(Context context) { return isBrand(context, "Signature"); }
    public static boolean isThink(Context context) { return isBrand(context, "Think"); }
    public static boolean isTristar(Context context) { return isBrand(context, "Tristar"); }
    public static boolean isUPC(Context context) { return isBrand(context, "UPC"); }
    public static boolean isVipLimos(Context context) { return isBrand(context, "VipLimos"); }
    public static boolean isZBest(Context context) { return isBrand(context, "ZBest"); }

    // ---- Network and system

    private static boolean isConnected(Context context) {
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
        return false;
    }

    /** HELP's check, which shows the offline box. */
    public static boolean isNetworkAvailable(Context context) {
        return HELP.isNetworkAvailable(context);
    }

    /** The same check without a message, for timers. */
    public static boolean isNetworkAvailable_NoSMS(Context context) {
        return isConnected(context);
    }

    public static void startMyService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }

    public static void stopMyService(Context context, Class<?> service) {
        context.stopService(new Intent(context, service));
    }

    /** Stops the tracking and location services (on logout). */
    public static void stopAllMyService(Context context) {
        context.stopService(new Intent().setClassName(context, "com.cyreTra.Service.S2_Alert_GPS_Tracking"));
        context.stopService(new Intent().setClassName(context, "com.cyreTra.Service.BestLocation"));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Releases the drawables of a view tree so a closed screen's bitmaps can be collected. */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /** Text of an asset file, "" when it cannot be read. */
    public static String getAssets(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            MyLog.e("NOTE.getAssets", e.toString());
            return "";
        }
    }

    /** Saves the bitmap as JPEG in the app's external files folder, else its internal one. */
    public static boolean Save_Picture_to_SDCard(Context context, String fileName, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved;
        } catch (Exception e) {
            MyLog.e("NOTE.Save_Picture_to_SDCard", e.toString());
            return false;
        }
    }

    /** which 0 gives the screen width in pixels, any other value its height. */
    public static int getScreenSize(Context context, int which) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return which == 0 ? metrics.widthPixels : metrics.heightPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int convertFromDipsToPixel(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- Strings and formats

    /**
     * Encrypts the "[[ENCRYPT]]"-joined fields of an "...EN" call with KEY_EN, in the scheme of
     * TCPClient.encrypt.
     */
    public static String encryptEN(String text) {
        return TCPClient.encrypt(text, true, KEY_EN);
    }

    /** Digits only. */
    public static String un_PhoneFormat(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    /** "(123) 456-7890" for ten digits, else the digits alone. */
    public static String PhoneFormat(String phone) {
        String digits = un_PhoneFormat(phone);
        if (digits.length() != 10) {
            return digits;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    public static String pad(int c) {
        return String.format(Locale.US, "%02d", c);
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static final String[] STATES = {
            "Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
            "Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
            "Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
            "Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
            "Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI", "Minnesota", "MN",
            "Mississippi", "MS", "Missouri", "MO", "Montana", "MT", "Nebraska", "NE", "Nevada", "NV",
            "New Hampshire", "NH", "New Jersey", "NJ", "New Mexico", "NM", "New York", "NY",
            "North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR",
            "Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD",
            "Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA",
            "Washington", "WA", "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY"};

    /** A US state name becomes its 2-letter code; a code or an unknown text is returned as is. */
    public static String getState(String state) {
        for (int i = 0; i < STATES.length; i += 2) {
            if (STATES[i].equalsIgnoreCase(state)) {
                return STATES[i + 1];
            }
        }
        return state;
    }

    /** The part shown after an airport or airline code: " - name", or "" without a name. */
    public static String getFixStringAirport(String name) {
        return (name == null || name.equals("")) ? "" : " - " + name;
    }

    // ---- Dates (Locale.US, callers use English patterns)

    public static String convertDateToString(Date date, String format) {
        return HELP.convertDateToString(date, format);
    }

    public static Date convertStringToDate(String date, String format) {
        return HELP.convertStringToDate(date, format);
    }

    public static String convertStringDateToStringDateNewFormat(String sDate, String curFormat, String newFormat) {
        return HELP.convertStringDateToStringDateNewFormat(sDate, curFormat, newFormat);
    }

    public static Date getDateFromCurrentDate_AddMinutes(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    // ---- JSON

    /** Bad text gives an empty object. */
    public static JSONObject convertStringToJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A missing key gives an empty array. */
    public static JSONArray convertJsonObjToJsonArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    public static JSONObject convertJsonArrayToJsonObj(JSONArray array, int index) {
        JSONObject json = array.optJSONObject(index);
        return json != null ? json : new JSONObject();
    }

    /** Bad text gives an empty array. */
    public static JSONArray convertJsonStringToJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** "" when the key is missing or null; an object or array value gives its JSON text. */
    public static String getNullString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.opt(key).toString();
    }

    public static double getNullDouble(JSONObject json, String key) {
        return json.optDouble(key, 0);
    }

    // ---- View styling

    public static void setTextFont(Context context, int color, TextView... views) {
        setTextColorForListControl(color, views);
    }

    public static void setTextColorForListControl(int color, TextView... views) {
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    public static void setBackgroundColorForListControl(int color, TextView... views) {
        for (TextView view : views) {
            view.setBackgroundColor(color);
        }
    }

    public static void setTextUpperCaseForListControl(TextView... views) {
        for (TextView view : views) {
            view.setText(view.getText().toString().toUpperCase(Locale.US));
        }
    }

    // ---- Dialogs, all on R.layout.dialog_cancel_order: btnNo is the left button, btnYes the right

    private static Dialog newDialog(Context context, String title, String msg) {
        Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_order);
        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (title == null) {
            title = "";
        }
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setVisibility(title.equals("") ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tvTextMessage)).setText(msg);
        return dialog;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.equals("");
    }

    /** Hides the chosen buttons, and the line between them when one is hidden. */
    private static void hideButtons(Dialog dialog, boolean hideLeft, boolean hideRight) {
        dialog.findViewById(R.id.btnNo).setVisibility(hideLeft ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.btnYes).setVisibility(hideRight ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.tvLine1).setVisibility(hideLeft || hideRight ? View.GONE : View.VISIBLE);
    }

    /** One-button box; the button closes it. The gravity applies to the title and the message. */
    public static void creatMsgBox(Context context, int gravity, String title, String msg, String button, DialogInterface.OnShowListener onShow) {
        final Dialog dialog = newDialog(context, title, msg);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setGravity(gravity);
        ((TextView) dialog.findViewById(R.id.tvTextMessage)).setGravity(gravity);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnNo.setText(button);
        btnNo.setOnClickListener(v -> dialog.cancel());
        hideButtons(dialog, false, true);
        dialog.setOnShowListener(onShow);
        dialog.show();
    }

    public static void creatMsgBox(Context context, String title, String msg, String button) {
        creatMsgBox(context, Gravity.CENTER, title, msg, button, null);
    }

    public static void MsgBox(Context context, String title, String msg, String button) {
        creatMsgBox(context, Gravity.CENTER, title, msg, button, null);
    }

    public static void MsgBox_Simple(Context context, String sTitle, String sMsg, String b) {
        HELP.MsgBox_Simple(context, sTitle, sMsg, b);
    }

    /**
     * Two-button box; a null or "" text hides that button. The caller gets the dialog and both
     * buttons and sets every listener itself.
     */
    public static void MsgBox_Chuan(Context context, int titleGravity, String title, int msgGravity, String msg,
                                    String left, String right, OnEventDialogInterface event) {
        Dialog dialog = newDialog(context, title, msg);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setGravity(titleGravity);
        ((TextView) dialog.findViewById(R.id.tvTextMessage)).setGravity(msgGravity);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo.setText(left);
        btnYes.setText(right);
        hideButtons(dialog, isEmpty(left), isEmpty(right));
        event.returnDialong_ButtonLeftRight(dialog, btnNo, btnYes);
        dialog.show();
    }

    /**
     * Yes/no box. A "" text with a null listener hides that button; a null listener on a shown
     * button closes the box; a caller's listener is set as it is and closes the box itself,
     * through the dialog handed to returnDialog before the box shows.
     */
    public static void creatMsgBoxYesNo1(Context context, String title, String msg,
                                         String left, View.OnClickListener leftListener,
                                         String right, View.OnClickListener rightListener,
                                         OnClickYesNoDialogInterface returnDialog) {
        final Dialog dialog = newDialog(context, title, msg);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo.setText(left);
        btnYes.setText(right);
        btnNo.setOnClickListener(leftListener != null ? leftListener : v -> dialog.cancel());
        btnYes.setOnClickListener(rightListener != null ? rightListener : v -> dialog.cancel());
        hideButtons(dialog, isEmpty(left) && leftListener == null, isEmpty(right) && rightListener == null);
        returnDialog.returnDialog(dialog);
        dialog.show();
    }

    /** Yes/no box whose buttons run their listener, if any, and then close it. */
    public static void creatMsgBoxYesNo1(Context context, String title, String msg,
                                         String left, final View.OnClickListener leftListener,
                                         String right, final View.OnClickListener rightListener) {
        final Dialog dialog = newDialog(context, title, msg);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo.setText(left);
        btnYes.setText(right);
        btnNo.setOnClickListener(v -> {
            if (leftListener != null) {
                leftListener.onClick(v);
            }
            dialog.cancel();
        });
        btnYes.setOnClickListener(v -> {
            if (rightListener != null) {
                rightListener.onClick(v);
            }
            dialog.cancel();
        });
        dialog.show();
    }

    /** Shows a picture (the chauffeur's photo); back or a touch outside closes it. */
    public static void MsgBoxImage1(Context context, Drawable image, DialogInterface.OnCancelListener onCancel) {
        Dialog dialog = newDialog(context, "", "");
        ((TextView) dialog.findViewById(R.id.tvTextMessage)).setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
        hideButtons(dialog, true, true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
    }

    /**
     * Whether a saved payment can be taken on the phone, for a booking or a profile edit: the cards
     * (1 American Express, 2 Master Card, 3 Visa, 6 Discover) and the account (4) can; cash (5),
     * check (7), bonus (9) and the others (13) are arranged with the office, so they are refused
     * with a message.
     */
    public static boolean checkPaymethodRestriction(Context context, String payMethod) {
        if (java.util.Arrays.asList("1", "2", "3", "4", "6").contains(payMethod)) {
            return true;
        }
        creatMsgBox(context, "Payment Method", "This payment method can only be arranged with our office. Please choose another one.", "OK");
        return false;
    }

    /**
     * Cancel Order on a scheduled-booking screen: asks first. Yes drops the reservation being
     * built (MyApp's Reservation_BS becomes null), marks the booking flow as left, and closes the
     * screen with result 1. Each screen of the flow passes result 1 up and closes while the
     * reservation is null, so the flow closes down to the screen that started it, which discards
     * the draft on 1.
     */
    public static void DialogCancelOrder(final Activity activity, int BookType) {
        creatMsgBoxYesNo1(activity, "Cancel Order", "Do you want to cancel this order?", "NO", null, "YES", v -> {
            MyApp myApp = (MyApp) activity.getApplicationContext();
            myApp.setReservation_BS(null);
            myApp.setExitMakeReservation(true);
            activity.setResult(1);
            activity.finish();
        });
    }

    /**
     * Cancel Order on a vehicle-on-demand screen: asks first. Yes drops the on-demand reservation
     * (MyApp's Reservation_BN becomes null) and closes the screen with result 1. Each BN screen
     * passes result 1 up and closes while that reservation is null, down to BN_0_Main, which has
     * the request cancelled.
     */
    public static void DialogCancelOrder_VOD(final Activity activity, int BookType) {
        creatMsgBoxYesNo1(activity, "Cancel Order", "Do you want to cancel this order?", "NO", null, "YES", v -> {
            ((MyApp) activity.getApplicationContext()).setReservation_BN(null);
            activity.setResult(1);
            activity.finish();
        });
    }
}
