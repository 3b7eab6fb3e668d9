/*
 * Shows the provider's contact details and lets the user call, email or browse to the company, or
 * delete their account. onCreate picks a theme, then getCompoment binds the views, sizes the
 * stored logo and wires the listeners. LoadData then fills the labels from the logged-in profile,
 * and starts a TaskProcess refresh when the Provider table's TimeUpdate stamp is missing or older
 * than seven days. TaskProcess sends one request on a worker thread and prefixes the reply with
 * its request code, so onPostExecute can either save provider data and download the logo, or drive
 * account deletion. Deletion takes two requests: the DELETE_ACCOUNT reply sets type and opens a
 * confirm dialog, whose Yes sends DELETE_ACCOUNT_ACCEPT carrying that type.
 */
package com.cyreTra.Main_moment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.Provider;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.MySwitch;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener for the email, website, accounting email and back button, and the
 * permission callback so the call can still be placed once CALL_PHONE is granted.
 */
public class A3_menu_contact_us extends A0_Activity_Setting implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    static final String CALL_PHONE = "android.permission.CALL_PHONE";
    private TextView tvCity, tvVersion, tvAddress, tvCompanyName, tvEmailContact, tvWebsite, tvDeleteAccount, tvComAccEmail;
    private Button btn_bottom_1;
    private MySwitch btnCall;
    /**
     * Filled by LoadData from the logged-in profile and read later by the call dialog, the
     * permission callback and the email and website handlers, so LoadData must run before any of
     * these fire.
     */
    private String Phone, Email, WebSite;
    /**
     * Shared by the call switch and TaskProcess: set while a call dialog is open, cleared when
     * that dialog is cancelled, when a permission request is made, and in onPostExecute of every
     * task that finishes.
     */
    private boolean isBusy;
    /**
     * Root layout handed to NOTE.unbindDrawables when leaving or destroying the activity.
     */
    private RelativeLayout background;
    /**
     * AUTHEN_CODE, DELETE_ACCOUNT, DELETE_ACCOUNT_ACCEPT and LOAD_CUSTOMER_INFO select the request
     * in TaskProcess and come back as the prefix of its result, so they must stay distinct;
     * ACTION_CALL, ACTION_BROWSE and ACTION_SEND_EMAIL are only passed as startActivityForResult
     * request codes.
     */
    private int AUTHEN_CODE = 0,
            ACTION_CALL = 1,
            ACTION_BROWSE = 2,
            ACTION_SEND_EMAIL = 3,
            DELETE_ACCOUNT_ACCEPT = 11,
            DELETE_ACCOUNT = 10,
            LOAD_CUSTOMER_INFO = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the app theme
        if (NOTE.isPremier(this) || NOTE.isELC(this) || NOTE.isVipLimos(this) || NOTE.isGlobal(this) || NOTE.isSignature(this) || NOTE.isZBest(this)) {
            // The theme is set before setContentView so views inflated from the layout, including
            // the MySwitch, take its text colour.
            setTheme(R.style.Theme_TextColorMySwitch_Black);
        } else if (NOTE.isHY(this)) {
            setTheme(R.style.Theme_TextColorMySwitch_Gold);
        } else {
            setTheme(R.style.Theme_TextColorMySwitch_White);
        }

        // Android requires window features to be requested before setContentView, so this line
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a3_menu_contact_us);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Apply animation when start activity
        this.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        ((MyApp) getApplicationContext()).setNeedProfile(true);

        // getCompoment must run first, because LoadData writes into the TextViews and the MySwitch
        // that it looks up.
        getCompoment();
        LoadData();
    }

    /**
     * Labels come from the logged-in profile held by MyApp; the Provider table is read only for
     * its TimeUpdate stamp, so it is expected to hold at least one row.
     */
    private void LoadData() {
        Database db = new Database(this);
        db.open();

        Cursor c = db.selectRecordsFromDB("select * from Provider", null);
        // Only the first row's TimeUpdate is used, matching the single row with id 1 that
        // onPostExecute updates.
        c.moveToFirst();

        MyApp appState = (MyApp) getApplicationContext();
        Phone = appState.getLoginP().getMyCompanyPhone();
        String name = appState.getLoginP().getName();
        String address = appState.getLoginP().getAddress();
        String city = appState.getLoginP().getCity();
        String mState = appState.getLoginP().getState();
        String zip = appState.getLoginP().getZip();
        String timeUpdate = c.getString(c.getColumnIndex("TimeUpdate"));
        Email = appState.getLoginP().getEmail();
        WebSite = appState.getLoginP().getWebsite();
        c.close();

        db.close();

        tvCompanyName.setText(name);
        tvAddress.setText(address);
        tvCity.setText(city + ", " + mState + " " + zip);
        tvEmailContact.setText(Email);
        tvWebsite.setText(WebSite);
        // The switch shows the phone number while off and "Calling ..." while on.
        btnCall.setTextOff("" + Phone);
        btnCall.setTextOn("Calling ...");

        // Load data from server
        if (timeUpdate != null && !timeUpdate.equals("")) {
            // The same pattern is used when onPostExecute writes TimeUpdate, so a stamp written
            // there parses back here.
            Date dateUpd = NOTE.convertStringToDate(timeUpdate, "MM/dd/yyyy HH:mm:ss");
            long diff = new Date().getTime() - dateUpd.getTime();
            // The limit is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int.
            // Example: a stamp 8 days old gives a diff of 691,200,000 ms, so the refresh runs; at
            // 6 days (518,400,000 ms) it is skipped.
            if (diff > 7 * 24 * 60 * 60 * 1000) // 7 days in mili sec
            {
                new TaskProcess().execute(AUTHEN_CODE);
            }
        } else {
            new TaskProcess().execute(AUTHEN_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to A3_menu with FLAG_ACTIVITY_CLEAR_TOP, so an existing A3_menu instance comes
        // forward and activities above it are removed; openAnimation is passed as false for that
        // screen.
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, A3_menu.class);
        mainIntent.putExtra("openAnimation", false);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Drawables are released before leaving; onDestroy repeats this for when the activity ends
        // another way.
        NOTE.unbindDrawables(background);
        System.gc();
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NOTE.unbindDrawables(background);
        System.gc();
    }

    /**
     * Maps the check result to a boolean; any value other than granted or denied ends in
     * IllegalStateException.
     */
    public boolean isPermissionGranted(String permissionName) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permissionName);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (permissionCheck == PackageManager.PERMISSION_DENIED){
            return false;
        } else {
            throw new IllegalStateException("Cannot check permission " + permissionName);
        }
    }

    private void getCompoment() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("");

        // get Logo
        ImageView imgBackground = (ImageView) findViewById(R.id.ivCompanyLogo);
        // Reads the logo file that onPostExecute downloads under the same name; when it is absent
        // bmp is null and the logo view keeps its layout size.
        Bitmap bmp = Connect.getBitmapLogo(this, "companyLogoP.jpg");
        // The logo is capped at 130 dp tall, converted to pixels for this screen.
        int height = (int) NOTE.convertDpToPixel(130, this);
        int heightScreen = 0;

        if (bmp != null) {
            Drawable imgLogo = new BitmapDrawable(bmp);

            int heightOri = imgLogo.getMinimumHeight();
            int widthOri = imgLogo.getMinimumWidth();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            int width = size.x;
            heightScreen = size.y;

            // temp is the height the logo would have if stretched to the full screen width.
            // Example: screen width 1080, logo 400 x 200, cap 390 px gives temp = 540 > 390, so
            // width becomes 1080 * 390 / 540 = 780 and the logo is 780 x 390, still 2:1. A 400 x
            // 50 logo gives temp 135 and is drawn 1080 x 135.
            int temp = width * heightOri / widthOri;
            if (temp > height) {
                width = width * height / temp;
            } else {
                height = temp;
            }

            imgBackground.setBackgroundDrawable(imgLogo);
            imgBackground.getLayoutParams().height = height;
            imgBackground.getLayoutParams().width = width;
            imgBackground.requestLayout();
        }

        LinearLayout linearTop_include = (LinearLayout) findViewById(R.id.linearTop_include);
        // heightScreen stays 0 when there is no logo bitmap, so the top section is then always
        // hidden; otherwise it shows only on screens at least 430 dp tall.
        if (heightScreen < NOTE.convertDpToPixel(430, this)) {
            linearTop_include.setVisibility(View.GONE);
        } else {
            linearTop_include.setVisibility(View.VISIBLE);
        }

        background = (RelativeLayout) findViewById(R.id.background);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvEmailContact = (TextView) findViewById(R.id.tvEmailContact);
        tvWebsite = (TextView) findViewById(R.id.tvWebsite);
        tvDeleteAccount = (TextView)findViewById(R.id.tvDeleteAccount);
        // Starts the first step of account deletion; the server reply decides the confirm dialog
        // shown in onPostExecute.
        tvDeleteAccount.setOnClickListener(v -> new TaskProcess().execute(DELETE_ACCOUNT));

        MyApp appState = (MyApp) getApplicationContext();
        // The delete link appears only when getNewCustomerDisable is exactly "0".
        if(appState.getLoginP().getNewCustomerDisable().equals("0")) {
            tvDeleteAccount.setVisibility(View.VISIBLE);
        } else {
            tvDeleteAccount.setVisibility(View.GONE);
        }

        tvVersion = (TextView)findViewById(R.id.tvVersion);
        tvVersion.setText(HELP.getVersionApp(this));

        tvComAccEmail = (TextView)findViewById(R.id.tvComAccEmail);
        // "0" marks no accounting email; any other value is shown and can be tapped.
        if(!appState.getLoginP().getCompany_AccountingEmail().equals("0")) {
            tvComAccEmail.setVisibility(View.VISIBLE);
        } else {
            tvComAccEmail.setVisibility(View.GONE);
        }

        tvComAccEmail.setText(appState.getLoginP().getCompany_AccountingEmail());

        btn_bottom_1 = (Button) findViewById(R.id.btn_bottom_1);
        Button btn_bottom_2 = (Button) findViewById(R.id.btn_bottom_2);
        Button btn_bottom_3 = (Button) findViewById(R.id.btn_bottom_3);
        Button btn_bottom_4 = (Button) findViewById(R.id.btn_bottom_4);
        // Only the first bottom button stays visible, and onClick uses it as a back button.
        btn_bottom_2.setVisibility(View.GONE);
        btn_bottom_3.setVisibility(View.GONE);
        btn_bottom_4.setVisibility(View.GONE);

        btnCall = (MySwitch) findViewById(R.id.btnCall);

        NOTE.setTextFont(this, Color.BLACK, btnCall, tvEmailContact, tvWebsite, btn_bottom_1, tvVersion);

        btnCall.setChecked(false);
        // Only a change to checked opens the dialog; unchecking, which the dialog's cancel
        // listener does, changes nothing here.
        btnCall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                OnEventDialogInterface eventMsgBoxConfirm = (dialog, btnNo, btnYes) -> {
                    // Every way out of the dialog goes through cancel, so this resets isBusy and
                    // turns the switch back off for the next tap.
                    dialog.setOnCancelListener(dialog1 -> {
                        isBusy = false;
                        btnCall.setChecked(false);
                    });
                    // One listener serves both buttons: only Yes places or prepares the call, and
                    // both then cancel the dialog.
                    View.OnClickListener onClickListener = v -> {
                        if (v == btnYes) {
                            if(!isPermissionGranted(Manifest.permission.CALL_PHONE)){
                                isBusy = false;
                                // Request code 205 is matched in onRequestPermissionsResult, which
                                // places the call if the user grants the permission.
                                ActivityCompat.requestPermissions(A3_menu_contact_us.this, new String[]{Manifest.permission.CALL_PHONE}, 205);
                            } else {
                                // With the permission already held, ACTION_CALL starts the call at
                                // once, without the dialer asking again.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(Phone)));
                                startActivityForResult(intent, ACTION_CALL);
                            }
                        }
                        dialog.cancel();
                    };
                    btnNo.setOnClickListener(onClickListener);
                    btnYes.setOnClickListener(onClickListener);
                };
                // isBusy stops a second dialog from opening while one is still showing.
                if (!isBusy) {
                    isBusy = true;
                    NOTE.MsgBox_Chuan(A3_menu_contact_us.this, Gravity.NO_GRAVITY, "", Gravity.CENTER | Gravity.CENTER_HORIZONTAL,
                            NOTE.un_PhoneFormat(Phone), "Cancel", "Call", eventMsgBoxConfirm);
                }
            }
        });

        btn_bottom_1.setOnClickListener(this);
        tvEmailContact.setOnClickListener(this);
        tvWebsite.setOnClickListener(this);
        tvComAccEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The method does not return after going back, so it falls through to the network check,
        // where no other branch matches this view.
        if (v == btn_bottom_1) {
            onBackPressed();
        }

        // Without a network, taps on the email, website and accounting email are ignored silently.
        if (!NOTE.isNetworkAvailable(A3_menu_contact_us.this)) {
            return;
        }

        if (v == tvEmailContact) {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Email});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            startActivityForResult(Intent.createChooser(emailIntent, "Chooser Email"), ACTION_SEND_EMAIL);
        } else if (v == tvWebsite) {
            String url = WebSite;
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + WebSite;
            }

            if (!WebSite.equals("")) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)), ACTION_BROWSE);
            }
        } else if (v == tvComAccEmail) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            // Uses the address shown in the view, which getCompoment set from the accounting
            // email.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{tvComAccEmail.getText().toString()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivityForResult(Intent.createChooser(emailIntent, "Chooser Email"), ACTION_SEND_EMAIL);
        }
    }

    /**
     * Final step after a successful deletion: shows the server message with a single OK button
     * that opens A2_login with isFromMenu set and FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void creatMsgBoxOK(String message) {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_order);
        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
        TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);
        Button btn_bottom_1 = (Button) dialog.findViewById(R.id.btnNo);
        Button btn_bottom_2 = (Button) dialog.findViewById(R.id.btnYes);
        btn_bottom_2.setText("OK");

        tvTitle.setText("");
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setVisibility(View.GONE);
        tvTextMessage.setText(message);

        btn_bottom_1.setOnClickListener(v -> dialog.cancel());
        // With No hidden, OK and the back key are the only ways to close the dialog.
        btn_bottom_1.setVisibility(View.GONE);
        btn_bottom_2.setOnClickListener(v -> {
            dialog.cancel();
            // Go to the login screen
            Intent mainIntent = new Intent();
            mainIntent.putExtra("isFromMenu", true);
            mainIntent.setClass(this, A2_login.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        });
        tvLine1.setVisibility(View.GONE);

        // Bat su kien nhan nut Return
        dialog.setOnKeyListener((dialog12, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dialog.cancel();
            }
            return false;
        });
        dialog.show();
    }

    /**
     * Confirm dialog for account deletion: Yes sends DELETE_ACCOUNT_ACCEPT carrying the current
     * type, while No or the back key only close it.
     */
    public void creatMsgBox(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_order);
        dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
        TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);
        Button btn_bottom_1 = (Button) dialog.findViewById(R.id.btnNo);
        Button btn_bottom_2 = (Button) dialog.findViewById(R.id.btnYes);

        tvTitle.setText("");
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setVisibility(View.GONE);
        tvTextMessage.setText(message);

        btn_bottom_1.setOnClickListener(v -> dialog.cancel());
        btn_bottom_2.setOnClickListener(v -> {
            dialog.cancel();
            new TaskProcess().execute(DELETE_ACCOUNT_ACCEPT);
        });
        tvLine1.setVisibility(View.GONE);

        // Bat su kien nhan nut Return
        dialog.setOnKeyListener((dialog12, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dialog.cancel();
            }
            return false;
        });
        dialog.show();
    }

    /**
     * Set from the DELETE_ACCOUNT reply (1 when resultID is 0, 2 when it is 1) and sent as the
     * third token of DELETE_ACCOUNT_ACCEPT; as a field, it is shared by the task and the confirm
     * dialog.
     */
    private int type = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 205:
                // On denial, or an interrupted request with empty results, nothing happens; the
                // switch was already reset when the dialog was cancelled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NOTE.un_PhoneFormat(Phone)));
                    startActivityForResult(intent, ACTION_CALL);
                }
                break;
        }
    }

    /**
     * Runs one server request per execute, chosen by its single Integer code; AsyncTask allows
     * each instance to run only once, so callers create a new one every time.
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            // Cancelling here still lets the progress bar below be created and shown; AsyncTask
            // then calls onCancelled instead of onPostExecute, and that dismisses it.
            if (!NOTE.isNetworkAvailable(A3_menu_contact_us.this))
                cancel(true);

            ProgressBar = new MyProcessBar(A3_menu_contact_us.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.setCancelable(true);
            ProgressBar.show();

        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(final Integer... CODE) {

            MyApp appState = ((MyApp) getApplicationContext());
            Map<String, String> params = new HashMap<>();

            // Every request except AUTHEN_CODE goes to the URL from appState.getURL; the
            // authentication request swaps in the default URL.
            String URL = appState.getURL(A3_menu_contact_us.this);
            String UIUD = appState.getUIUD();
            String sUserID = appState.getsUserID();

            if (CODE[0] == AUTHEN_CODE) {
                URL = appState.getURL_Default();

                params.put("sAuthCode", appState.getAuthenCode());
                params.put("sUIUD", UIUD);
                params.put("sIPADID", "Customer");
                params.put("sOptionRequest", "0001");           // 0001 is Provider
                params.put("sCustCode", appState.getAuthenCode());


                // The request code is joined to the reply with U+FFFD so onPostExecute can tell
                // which request the reply belongs to.
                return CODE[0] + "\ufffd" + Connect.WebService(URL, "getAuthenticationCode", params);
            }

            String temp = "";
            String WebMethod = "";

            if (CODE[0] == LOAD_CUSTOMER_INFO) {
                // The token is a list of fields, each followed by "[[ENCRYPT]]", encrypted by
                // NOTE.encryptEN and sent as TokenizedParams with the "102_" prefix; both delete
                // requests below build it the same way.
                temp = appState.getsUIUD() + "[[ENCRYPT]]";
                temp += "LIVERYCOACHCUSTOMERS" + "[[ENCRYPT]]";
                temp += appState.getAuthenCode() + "[[ENCRYPT]]";
                temp += "Validate" + "[[ENCRYPT]]";

                params.put("TokenizedParams", "102_" + NOTE.encryptEN(temp));
                WebMethod = "getDataListForEN";
            } else if (CODE[0] == DELETE_ACCOUNT) {
                temp = UIUD + "[[ENCRYPT]]";
                temp += sUserID + "[[ENCRYPT]]";
                // The first delete request always sends "0" in the third field, where the accept
                // request sends type.
                temp += "0" + "[[ENCRYPT]]";

                params.put("TokenizedParams", "102_" + NOTE.encryptEN(temp));
                WebMethod = "processDeleteCustomerDataEN";
                return CODE[0] + "\ufffd" + Connect.WebService(URL, WebMethod, params);
            } else if (CODE[0] == DELETE_ACCOUNT_ACCEPT) {
                temp = UIUD + "[[ENCRYPT]]";
                temp += sUserID + "[[ENCRYPT]]";
                temp += type + "[[ENCRYPT]]";

                params.put("TokenizedParams", "102_" + NOTE.encryptEN(temp));
                WebMethod = "processDeleteCustomerDataEN";
                return CODE[0] + "\ufffd" + Connect.WebService(URL, WebMethod, params);
            }

            // Reached by LOAD_CUSTOMER_INFO, or with an empty method name by any code not handled
            // above.
            return CODE[0] + "\ufffd" + Connect.WebService(URL, WebMethod, params);
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final String strData) {
            ProgressBar.dismiss();
            // isBusy is cleared for every request that finishes, whatever its outcome.
            isBusy = false;

            String[] temp = strData.split("\ufffd");

            // A reply with no part after the separator, or an empty one, is treated as a timeout
            // and nothing else is done.
            if (temp.length < 2 || temp[1].trim().equals("")) {
                Toast.makeText(A3_menu_contact_us.this, "Request Time Out.", Toast.LENGTH_LONG).show();
                return;
            }

            if (temp[0].equals("" + AUTHEN_CODE)) {
                MyApp appState = (MyApp) getApplicationContext();
                Provider p = Parse.Provider(temp[1], appState.getAuthenCode());

                // With an empty WebServiceURL nothing is saved and TimeUpdate is not refreshed, so
                // the next LoadData tries again.
                if (p.getWebServiceURL().equals("")) {
                    return;
                }

                Database db = new Database(A3_menu_contact_us.this);
                db.open();

                ContentValues initialValues = new ContentValues();
                initialValues.put("CustomerID", p.getCustomerID());
                initialValues.put("CustCode", p.getCustCode());
                initialValues.put("WebServiceURL", p.getWebServiceURL());
                initialValues.put("Name", p.getName());
                initialValues.put("Address", p.getAddress());
                initialValues.put("City", p.getCity());
                initialValues.put("State", p.getState());
                initialValues.put("Zip", p.getZip());
                initialValues.put("TollFree", p.getTollFree());
                initialValues.put("Email", p.getEmail());
                initialValues.put("Phone", p.getPhone());
                initialValues.put("WebSite", p.getWebsite());

                // update last time this function was call to DB
                initialValues.put("TimeUpdate", NOTE.convertDateToString(new Date(), "MM/dd/yyyy HH:mm:ss"));

                // Only the row with id 1 is targeted, the same single row LoadData reads.
                db.updateRecordsInDB("Provider", initialValues, "id = 1", null);
                db.close();

                // Load Logo image
                NOTE.OnTaskCompleted ev = isSuccess -> {
                    // TimeUpdate was just set to now, so the LoadData call below finds it fresh
                    // and does not start another AUTHEN_CODE request; this keeps the refresh from
                    // looping.
                    if (isSuccess) {
                        // Update to layout: the new logo (drawn by getCompoment) and the labels
                        getCompoment();
                        LoadData();
                    }
                };

                Map<String, String> params = new HashMap<>();
                // The key is the file name the image is saved under, the same name getCompoment
                // reads back.
                params.put("companyLogoP.jpg", p.getURL_Image_P());

                Connect.DownLoad_Image(A3_menu_contact_us.this, params, ev, "cyreTraCompanyLogo");
            } else if (temp[0].equals("" + DELETE_ACCOUNT)) {
                // A resultID of 0 or 1 both lead to the confirm dialog with the server text and
                // differ only in the type sent next; anything else, including an unparsable reply,
                // shows "Fail".
                ResultObject result = pull_parse.parserLoadNewCustomer(temp[1]);
                if(result != null && result.getResultID() == 0) {
                    type = 1;
                    creatMsgBox(A3_menu_contact_us.this, result.getResultDes());
                }else if (result != null && result.getResultID() == 1) {
                    type = 2;
                    creatMsgBox(A3_menu_contact_us.this, result.getResultDes());
                }else {
                    HELP.MsgBox(A3_menu_contact_us.this, "", "Fail", "OK");
                }
            } else if (temp[0].equals("" + DELETE_ACCOUNT_ACCEPT)) {
                // For the accept reply, resultID 0 leads to the login screen through creatMsgBoxOK
                // and 1 shows "Fail"; any other outcome shows nothing.
                ResultObject result = pull_parse.parserLoadNewCustomer(temp[1]);
                if(result != null && result.getResultID() == 0) {
                    creatMsgBoxOK(result.getResultDes());
                }else if (result != null && result.getResultID() == 1) {
                    HELP.MsgBox(A3_menu_contact_us.this, "", "Fail", "OK");
                }
            }
        }
    }
}
