/*
 * Builds a payment form from either a blank PaymentHistory or the profile entry chosen by the
 * caller. On Save it joins the trimmed fields into one "[!]"-separated string kept in sData. A
 * TaskProcess run with SAVE_PAYMENT_EN sends that string in the background. A zero result ID
 * starts a second run with LOAD_PROFILE_EN, whose reply replaces MyApp's profile before the screen
 * closes. The payment field must be set before getComponent runs, because the form and the
 * picker's starting choice are read from it.
 */
package com.cyreTra.Main_moment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.PickerItem;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.CommonPicker;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.TaskProcess;

import java.util.ArrayList;

/**
 * Adds a payment to the customer's profile, or, with "isEdit", changes the one at "Position" of
 * the profile's payment list in MyApp. Save sends it (processCustomerDataEN CUSTACCTHISTUPSAVE),
 * reloads the profile into MyApp and returns RESULT_OK; Back returns RESULT_CANCELED.
 */
public class A5_Profile_Payment_Add_Edit extends A0_Activity_Setting implements View.OnClickListener, TaskProcess.ListenerAsyncTask {
    /**
     * Case numbers passed to TaskProcess.execute and handed back to _doInBackground and
     * _onPostExecute, which choose the request by them.
     */
    private static final int SAVE_PAYMENT_EN = 1, LOAD_PROFILE_EN = 2;
    /** The pay methods the form offers: code, then name. */
    private static final String[] PAY_TYPES = {"1", "American Express", "2", "Master Card", "3", "Visa", "6", "Discover", "4", "Account"};

    private Button btnBack, btnSave, btnPayType;
    private EditText edtAcctName, edtCustomerAcct, edtCard_ExpDt, edtCVV, edtCard_Street, edtCard_zip;
    /**
     * Filled once in getComponent from PAY_TYPES, in that order, and given to the picker dialog as
     * its choices.
     */
    private final ArrayList<PickerItem> payTypes = new ArrayList<PickerItem>();
    /**
     * The chosen pay method; its value and text become the second and third fields of the saved
     * string.
     */
    private PickerItem payType;
    /** The payment being edited; a new one has no AcctHistKey and is sent under key "0". */
    private PaymentHistory payment = new PaymentHistory();
    private String sData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a5_profile_payment_add_edit);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            // Edit takes the entry from MyApp's profile list, so the form starts from the stored
            // values; with no Position given, entry 0 is used.
            payment = ((MyApp) getApplicationContext()).getProfile().getArrPaymentHistory().get(getIntent().getIntExtra("Position", 0));
        }
        getComponent(isEdit ? "Edit Payment" : "New Payment");
    }

    private void getComponent(String title) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // Only the first and fourth bottom buttons serve here, as Back and Save.
        findViewById(R.id.btn_bottom_2).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_bottom_3).setVisibility(View.INVISIBLE);
        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnSave = (Button) findViewById(R.id.btn_bottom_4);
        btnPayType = (Button) findViewById(R.id.btnPayType);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnPayType.setOnClickListener(this);

        for (int i = 0; i < PAY_TYPES.length; i += 2) {
            PickerItem item = new PickerItem();
            item.setValue(PAY_TYPES[i]);
            item.setText(PAY_TYPES[i + 1]);
            payTypes.add(item);
            // Visa is taken when nothing is chosen yet, and a code equal to the payment's
            // PayMethod always wins: with PayMethod "4", Visa is taken at the third pair and
            // Account replaces it at the fifth; with PayMethod "1", American Express is taken
            // first and Visa is skipped because payType is already set.
            if (payType == null && item.getText().equals("Visa") || item.getValue().equals(payment.getPayMethod())) {
                payType = item;
            }
        }
        // payType is never null here, because the Visa pair matches when no code does.
        btnPayType.setText(payType.getText());

        edtAcctName = field(R.id.edtAcctName, payment.getAcctName());
        edtCustomerAcct = field(R.id.edtCustomerAcct, payment.getCustomerAcct());
        edtCard_ExpDt = field(R.id.edtCard_ExpDt, payment.getCard_ExpDt());
        edtCVV = field(R.id.edtCVV, payment.getCVV());
        edtCard_Street = field(R.id.edtCard_Street, payment.getCard_Street());
        edtCard_zip = field(R.id.edtCard_zip, payment.getCard_zip());
    }

    /**
     * Finds an EditText and fills it, so each form field is bound and loaded in one step.
     */
    private EditText field(int id, String text) {
        EditText edt = (EditText) findViewById(id);
        edt.setText(text);
        return edt;
    }

    private static String text(EditText edt) {
        // All saved values and the empty-card check use this trimmed text, so a card number made
        // only of spaces counts as empty.
        return edt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == btnPayType) {
            // The dismiss callback takes the picker's choice from the button's tag when one was
            // set, then clears the tag; with no tag, the current choice stays.
            CommonPicker.DialogArrayList(this, "", btnPayType, payTypes, dialog -> {
                if (btnPayType.getTag() != null) {
                    payType = (PickerItem) btnPayType.getTag();
                    btnPayType.setText(payType.getText());
                    btnPayType.setTag(null);
                }
            }, btnPayType.getText().toString());
        } else if (v == btnSave) {
            // Only the card number is required; every other field may be sent empty.
            if (text(edtCustomerAcct).equals("")) {
                NOTE.creatMsgBox(this, "Error", "The Card Number cannot be empty!", "OK");
                return;
            }
            // customer ID[!]PayMethod[!]PayType[!]AcctName[!]CustomerAcct[!]Card_ExpDt[!]Card_Street[!]Card_zip[!]CVV
            sData = ((MyApp) getApplicationContext()).getsCustomerID() + "[!]" + payType.getValue() + "[!]" + payType.getText()
                    + "[!]" + text(edtAcctName) + "[!]" + text(edtCustomerAcct) + "[!]" + text(edtCard_ExpDt)
                    + "[!]" + text(edtCard_Street) + "[!]" + text(edtCard_zip) + "[!]" + text(edtCVV);
            // The string is built on the UI thread before the task starts, so _doInBackground only
            // sends it.
            new TaskProcess(this, this).execute(SAVE_PAYMENT_EN);
        }
    }

    @Override
    public String _doInBackground(int myCASE) {
        if (myCASE == SAVE_PAYMENT_EN) {
            MyApp app = (MyApp) getApplicationContext();
            // A new payment's empty key becomes "0"; an edited payment keeps its own key.
            String key = payment.getAcctHistKey().equals("") ? "0" : payment.getAcctHistKey();
            // Fields as the payment delete sends them: UIUD, user ID, key, request type, data.
            return A5_Profile.callEN(this, "processCustomerDataEN", app.getsUIUD(), app.getsUserID(), key, "CUSTACCTHISTUPSAVE", sData);
        }
        // Any other case, here LOAD_PROFILE_EN, fetches the profile again.
        return A5_Profile.loadProfile(this);
    }

    @Override
    public void _onPostExecute(int myCASE, String strResult) {
        if (myCASE == SAVE_PAYMENT_EN) {
            ResultObject result = pull_parse.parserProfilePaymentMessage(strResult);
            // Result ID 0 counts as saved; any other ID shows the server's description and leaves
            // the form open for another try.
            if (result.getResultID() == 0) {
                new TaskProcess(this, this).execute(LOAD_PROFILE_EN);
            } else {
                NOTE.creatMsgBox(this, "Error", result.getResultDes(), "OK");
            }
        } else {
            ((MyApp) getApplicationContext()).setProfile(Parse.Profile(strResult));
            setResult(RESULT_OK);
            finish();
        }
    }
}
