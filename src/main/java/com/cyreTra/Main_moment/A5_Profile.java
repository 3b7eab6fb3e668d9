/*
 * _doInBackground and _onPostExecute both take a case number, LOAD_PROFILE_EN or
 * SAVE_CONFIRMATION_EN, which is the number passed to TaskProcess.execute. The first builds the
 * request for that case; the second handles its reply. The profile is loaded on open and again
 * after a successful confirmation save, and is stored in MyApp. The history and confirmation
 * screens read it from there, so they open only once it is present. callEN and loadProfile are
 * package-private statics that take any Context and build the encrypted request themselves.
 */
package com.cyreTra.Main_moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.TaskProcess;

import java.util.HashMap;

/**
 * The Preferences screen, opened by A3_menu: it loads the customer's profile into MyApp, opens
 * the address history, the payment history, the confirmation settings and the bonus program, and
 * saves the settings that A5_Profile_Confirmation hands back ("sSaveData").
 */
public class A5_Profile extends A0_Activity_Setting implements View.OnClickListener, TaskProcess.ListenerAsyncTask {
    /**
     * Case numbers that select the request in _doInBackground and the handling in _onPostExecute.
     */
    private static final int LOAD_PROFILE_EN = 1, SAVE_CONFIRMATION_EN = 2;
    /**
     * Request codes for the opened screens; only CONFIRMATION is acted on when a screen returns.
     */
    private static final int ADDRESS_HISTORY = 10, PAYMENT_HISTORY = 11, CONFIRMATION = 12;

    private Button btnBack, btnAddressHistory, btnPaymentHistory, btnConfirmation, btnBonusProgram;
    /**
     * Holds the settings string from the confirmation screen until the SAVE_CONFIRMATION_EN
     * request sends it.
     */
    private String sSaveData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a5_profile);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getComponent();
        new TaskProcess(this, this).execute(LOAD_PROFILE_EN);
    }

    private void getComponent() {
        ((TextView) findViewById(R.id.tvTitle)).setText("Preferences");
        findViewById(R.id.btn_bottom_2).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_bottom_3).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_bottom_4).setVisibility(View.INVISIBLE);
        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnAddressHistory = (Button) findViewById(R.id.btnAddressHistory);
        btnPaymentHistory = (Button) findViewById(R.id.btnPaymentHistory);
        btnConfirmation = (Button) findViewById(R.id.btnConfirmation);
        btnBonusProgram = (Button) findViewById(R.id.btnBonusProgram);
        for (Button button : new Button[]{btnBack, btnAddressHistory, btnPaymentHistory, btnConfirmation, btnBonusProgram}) {
            button.setOnClickListener(this);
        }
        // The company's ShowBonus "0" hides the bonus program, as it hides the menu's bonus area.
        MyApp app = (MyApp) getApplicationContext();
        // A null LoginP leaves the bonus button visible.
        if (app.getLoginP() != null && app.getLoginP().getShowBonus().equals("0")) {
            btnBonusProgram.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            onBackPressed();
        } else if (v == btnBonusProgram) {
            // Back and the bonus program do not need the profile, so they are handled before the
            // null check.
            startActivity(new Intent(this, A5_Bonus_Program.class));
        } else if (((MyApp) getApplicationContext()).getProfile() == null) {
            // The lists and the settings read the profile in MyApp: it is fetched again first.
            new TaskProcess(this, this).execute(LOAD_PROFILE_EN);
        } else if (v == btnAddressHistory) {
            startActivityForResult(new Intent(this, A5_Profile_Address_History.class), ADDRESS_HISTORY);
        } else if (v == btnPaymentHistory) {
            startActivityForResult(new Intent(this, A5_Profile_Payment_History.class), PAYMENT_HISTORY);
        } else if (v == btnConfirmation) {
            startActivityForResult(new Intent(this, A5_Profile_Confirmation.class), CONFIRMATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A save runs only for an OK result whose "sTrue" extra is true. Results from the other
        // screens are ignored.
        if (requestCode == CONFIRMATION && resultCode == RESULT_OK && data != null && data.getBooleanExtra("sTrue", false)) {
            sSaveData = data.getStringExtra("sSaveData");
            new TaskProcess(this, this).execute(SAVE_CONFIRMATION_EN);
        }
    }

    /** Back to the menu that opened this screen, as the menu's other screens go back. */
    @Override
    public void onBackPressed() {
        // Only a screen opened with "isFromMenu" brings A3_menu back. CLEAR_TOP closes the screens
        // above the menu, and the menu is also passed openAnimation false. Either way, finish
        // closes this screen.
        if (getIntent().getBooleanExtra("isFromMenu", false)) {
            Intent intent = new Intent();
            intent.setClass(this, A3_menu.class);
            intent.putExtra("openAnimation", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public String _doInBackground(int myCASE) {
        MyApp app = (MyApp) getApplicationContext();
        if (myCASE == SAVE_CONFIRMATION_EN) {
            // Fields: UIUD, user ID, request type, customer ID, "AutoSendConf[=]c[!]...".
            return callEN(this, "processCustomerProfileEN", app.getsUIUD(), app.getsUserID(), "CONFIRMATION", app.getsCustomerID(), sSaveData);
        }
        // Every case other than SAVE_CONFIRMATION_EN loads the profile.
        return loadProfile(this);
    }

    @Override
    public void _onPostExecute(int myCASE, String strResult) {
        if (myCASE == SAVE_CONFIRMATION_EN) {
            Result result = Parse.Result(strResult);
            // After a successful save the profile is loaded again, so MyApp holds the settings as
            // the server now has them.
            if (result != null && result.getResult() == 0) {
                new TaskProcess(this, this).execute(LOAD_PROFILE_EN);
            } else {
                // A reply that Parse.Result cannot read is shown as raw text.
                NOTE.creatMsgBox(this, "Error", result == null ? strResult : result.getErrorMessage(), "OK");
            }
        } else {
            Profile profile = Parse.Profile(strResult);
            // A profile that cannot be parsed leaves the one already in MyApp unchanged.
            if (profile != null) {
                ((MyApp) getApplicationContext()).setProfile(profile);
            }
        }
    }

    /** Calls an "...EN" method with the fields, each closed by "[[ENCRYPT]]"; the reply, or "". */
    static String callEN(Context context, String method, String... fields) {
        StringBuilder token = new StringBuilder();
        for (String field : fields) {
            // Example: fields "a" and "b" give "a[[ENCRYPT]]b[[ENCRYPT]]". That string is
            // encrypted and sent as TokenizedParams, with the "102_" prefix, to the URL that MyApp
            // gives for this context.
            token.append(field).append("[[ENCRYPT]]");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TokenizedParams", "102_" + NOTE.encryptEN(token.toString()));
        return Connect.WebService(((MyApp) context.getApplicationContext()).getURL(context), method, params);
    }

    /** The customer's profile as the server sends it (fields: customer ID, UIUD, user ID). */
    static String loadProfile(Context context) {
        MyApp app = (MyApp) context.getApplicationContext();
        return callEN(context, "getCustomerProfileOnPhoneEN", app.getsCustomerID(), app.getsUIUD(), app.getsUserID());
    }
}
