/*
 * Shows the address history stored in the application's customer profile and lets the user open an
 * add or edit screen or delete checked entries. The list is a filtered copy of the profile's
 * history, and each row's position indexes into that copy. Add and edit run in another activity
 * for a result, and RESULT_OK rebuilds the list from the profile. Delete sends the checked rows'
 * history keys to a web service on a background task. On success it fetches the profile again,
 * stores it in MyApp and rebuilds the list.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Profile_Address_History;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.AddressHistory;
import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class A5_Profile_Address_History extends A0_Activity_Setting implements View.OnClickListener {

    private TextView tvTitle;
    private ListView lsvAddressHistory;
    private Button btnDelete, btnBack, btnAddNew;

    private Adapter_Profile_Address_History adapter;
    /**
     * Codes that pick which request TaskProcess builds. The code travels with the reply so
     * onPostExecute can tell which answer it has.
     */
    private int LOAD_PROFILE = 0, LOAD_PROFILE_EN = 5;
    /**
     * EDIT_ADDRESS and ADD_ADDRESS are activity request codes. onActivityResult acts only on the
     * result code, so both are handled the same way.
     */
    private int EDIT_ADDRESS = 1, ADD_ADDRESS = 2, DELETE_ADDRESS = 3, DELETE_ADDRESS_EN = 4;
    /**
     * Set when an add or edit screen is being opened, so a double tap cannot start two.
     * onActivityResult and the delete dialog's cancel clear it.
     */
    private boolean isBusy = false;
    /**
     * Row positions from the adapter index into this list, and the delete request reads history
     * keys through them. LoadData replaces it and always builds a new adapter on the new list, so
     * the two stay in step.
     */
    private ArrayList<AddressHistory> arrAddress = new ArrayList<AddressHistory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a5_profile_address_history);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getComponent();
        LoadData();
    }

    /**
     * Rebuilds the list from the profile held in MyApp. Home and work entries without a history
     * key are left out, and the list is empty when the profile has no history (a reply without the
     * list leaves no profile, as Parse.Profile gives none for it).
     */
    private void LoadData() {
        MyApp myApp = (MyApp) getApplicationContext();
        this.arrAddress = new ArrayList<AddressHistory>();
        if (myApp.getProfile() != null && myApp.getProfile().getArrAddressHistory() != null) {
            this.arrAddress = myApp.getProfile().cloneList(myApp.getProfile().getArrAddressHistory());

            // Remove the home and work addresses that have no history key
            for (int i = 0; i < arrAddress.size(); i++) {
                if ((arrAddress.get(i).getHistKey() == null || arrAddress.get(i).getHistKey().equals(""))
                        && (arrAddress.get(i).getLandMark().equals("Home Address") || arrAddress.get(i).getLandMark().equals("Work Address"))) {
                    arrAddress.remove(i);
                    // Steps back after a removal so the element that shifted into slot i is also
                    // checked. With two keyless home entries at 0 and 1, both are dropped.
                    i--;
                }
            }
        }
        initListData();
    }

    /*
     * Component
     */
    private void getComponent() {
        Button btnTop_1, btnTop_2, btnBottom_2, btnBottom_4;

        // The layout shares a bar of generic top and bottom buttons. Unused slots are hidden, and
        // top_2 becomes the delete button.
        btnBottom_2 = (Button) findViewById(R.id.btn_bottom_2);
        btnBottom_4 = (Button) findViewById(R.id.btn_bottom_4);
        btnBottom_2.setVisibility(View.INVISIBLE);
        btnBottom_4.setVisibility(View.GONE);

        btnTop_1 = (Button) findViewById(R.id.btn_top_1);
        btnTop_1.setVisibility(View.INVISIBLE);

        btnDelete = (Button) findViewById(R.id.btn_top_2);
        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setBackgroundResource(R.drawable.btn_trash);
        // Delete starts disabled and is turned on only when the adapter reports at least one
        // checked row.
        btnDelete.setEnabled(false);
        btnDelete.setText("");

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Address History");

        btnBack = (Button) findViewById(R.id.btn_bottom_1);
        btnAddNew = (Button) findViewById(R.id.btn_bottom_3);
        btnAddNew.setText("Add New");
        btnAddNew.setBackgroundResource(R.drawable.button_blue_light);

        // Weight 0 with wrap_content sizes Add New to its text instead of giving it a share of the
        // bar's leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        btnAddNew.setLayoutParams(params);

        btnBack.setOnClickListener(this);
        btnAddNew.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        lsvAddressHistory = (ListView) findViewById(R.id.lsvAddressHistory);
        lsvAddressHistory.setTextFilterEnabled(false);
        lsvAddressHistory.setItemsCanFocus(false);

        NOTE.setTextFont(this, Color.BLACK, btnBack, btnAddNew);
    }

    private void initListData() {
        adapter = new Adapter_Profile_Address_History(this, R.layout.a5_profile_address_history_item, arrAddress);
        lsvAddressHistory.setAdapter(adapter);
    }

    /*
     * Button
     */

    @Override
    public void onClick(View v) {
        // Back finishes but does not return. The later branches compare v against other buttons,
        // so nothing more happens for it.
        if (v == btnBack) {
            this.OnFinishActivity();
        }
        // Every action other than back needs a network connection. Without one the tap does
        // nothing further.
        if (!NOTE.isNetworkAvailable(this)) {
            return;
        }

        if (v == btnAddNew) {
            if (!isBusy) {
                isBusy = true;
                Intent intent = new Intent();
                intent.setClass(v.getContext(), A5_Profile_Address_Add_Edit.class);
                startActivityForResult(intent, ADD_ADDRESS);
            }

        } else if (v == btnDelete) {
            // Asks for confirmation first. NO and a cancel clear isBusy. YES disables delete,
            // starts the encrypted delete task and cancels the dialog, which also fires the cancel
            // listener.
            NOTE.MsgBox_Chuan(this, Gravity.CENTER, "Confirmation",
                    Gravity.CENTER, "Continue to delete?", "NO", "YES",
                    new OnEventDialogInterface() {

                        @Override
                        public void returnDialong_ButtonLeftRight(
                                final Dialog dialog, Button buttonLeft,
                                Button buttonRight) {
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isBusy = false;
                                }
                            });
                            buttonLeft.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    isBusy = false;
                                    dialog.cancel();
                                }
                            });
                            buttonRight.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    btnDelete.setEnabled(false);
                                    new TaskProcess().execute(DELETE_ADDRESS_EN);
                                    dialog.cancel();
                                }
                            });
                        }
                    });
        }
    }

    private void OnFinishActivity() {
        lsvAddressHistory.setAdapter(null);
        this.finish();
    }

    public void onClickShowDelete(View v) {
        if (!NOTE.isNetworkAvailable(this)) {
            return;
        }
        // The view's tag holds the row position as text. A tag of "3" refers to arrAddress entry
        // 3.
        int pos = Integer.valueOf(((CheckBox) v).getTag().toString());
        this.adapter.showButtonDelete(pos);
        // After the adapter updates that row, the delete button is enabled only while the
        // adapter's delete list is non-empty.
        if (this.adapter.getListItemDelete().size() > 0) {
            btnDelete.setEnabled(true);
        } else {
            btnDelete.setEnabled(false);
        }
    }

    public void onClickEditItem(View v){
        if (!NOTE.isNetworkAvailable(this)) {
            return;
        }

        if (!isBusy) {
            isBusy = true;
            int pos = Integer.valueOf(((FrameLayout) v).getTag().toString());
            Intent intent = new Intent();
            // The chosen address, an edit flag and its position go to the add/edit screen. The
            // reply is handled in onActivityResult under EDIT_ADDRESS.
            intent.putExtra("Address", arrAddress.get(pos));
            intent.putExtra("isEdit", true);
            intent.putExtra("Position", pos);
            intent.setClass(v.getContext(), A5_Profile_Address_Add_Edit.class);
            startActivityForResult(intent, EDIT_ADDRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add/edit screen frees the guard, whatever the result.
        isBusy = false;
        if (resultCode == RESULT_OK) {
            // A successful add or edit reloads from MyApp's profile and builds a new adapter,
            // which starts with no checked rows, so delete is disabled to match.
            btnDelete.setEnabled(false);
            LoadData();
        } else if (resultCode == RESULT_FIRST_USER) {
            // RESULT_FIRST_USER from the child is passed on to this screen's caller, and this
            // screen closes too.
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    /*
     * Thread Work
     */
    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;
        @Override
        protected void onPreExecute() {
            // Without a network the task is cancelled here. The progress bar is still created, and
            // onCancelled dismisses it.
            if (!NOTE.isNetworkAvailable(A5_Profile_Address_History.this)) {
                cancel(true);
            }

            ProgressBar = new MyProcessBar(A5_Profile_Address_History.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            // A cancelable bar lets the user dismiss it with back while the call is running.
            ProgressBar.setCancelable(true);
            ProgressBar.show();
        }

        @Override
        protected void onCancelled() {
            ProgressBar.dismiss();
            cancel(true);
            MyLog.w("TASK CANCEL", "Error ............................");
        }

        @Override
        protected String doInBackground(Integer... params) {
            MyApp myApp = (MyApp) getApplicationContext();
            String params_sUIUD = myApp.getsUIUD();
            String params_sUserID = myApp.getsUserID();
            String params_sCustomerID = myApp.getsCustomerID();

            String URL = myApp.getURL(A5_Profile_Address_History.this);
            String METHOD_NAME = "";
            HashMap<String, String> parameters = new HashMap<String, String>();

            if (params[0] == LOAD_PROFILE) {
                METHOD_NAME = "getCustomerProfileOnPhone";

                parameters.put("sUIUD", params_sUIUD);
                parameters.put("sUserID", params_sUserID);
                parameters.put("sCustomerID", params_sCustomerID);
            } else if (params[0] == LOAD_PROFILE_EN) {
                METHOD_NAME = "getCustomerProfileOnPhoneEN";

                // The encrypted variants join the values with "[[ENCRYPT]]" into one string. That
                // string is sent encrypted as the single TokenizedParams field.
                String s = params_sCustomerID + "[[ENCRYPT]]" + params_sUIUD + "[[ENCRYPT]]";
                s += params_sUserID + "[[ENCRYPT]]";
                parameters.put("TokenizedParams", "102_" + NOTE.encryptEN(s));
            } else if (params[0] == DELETE_ADDRESS) {
                METHOD_NAME = "processPUDOAddresses";

                // The checked positions map to history keys joined by commas. Keys "A1" and "B2"
                // give "A1,B2" once the trailing comma is cut. The list is non-empty because
                // delete is enabled only when rows are checked; an empty list would make
                // substring(0, -1) throw.
                ArrayList<Integer> listPos = adapter.getListItemDelete();
                String s = "";
                for (int i = 0; i < listPos.size(); i++) {
                    s += arrAddress.get(listPos.get(i)).getHistKey() + ",";
                }
                s = s.substring(0, s.length() - 1);

                parameters.put("sUIUD", params_sUIUD);
                parameters.put("sUserID", params_sUserID);
                parameters.put("sTripID", s);
                parameters.put("sSequence", "0");
                parameters.put("sRequestType", "PUDOHISTDELETE");
                parameters.put("sData", "");
            } else if (params[0] == DELETE_ADDRESS_EN) {
                METHOD_NAME = "processPUDOAddressesEN";

                ArrayList<Integer> listPos = adapter.getListItemDelete();
                String s = "";
                for (int i = 0; i < listPos.size(); i++) {
                    s += arrAddress.get(listPos.get(i)).getHistKey() + ",";
                }
                s = s.substring(0, s.length() - 1);

                // With the keys above, the plain text is
                // uiud[[ENCRYPT]]user[[ENCRYPT]]A1,B2[[ENCRYPT]]PUDOHISTDELETE[[ENCRYPT]][[ENCRYPT]]
                // before encryption.
                s = params_sUIUD + "[[ENCRYPT]]" + params_sUserID + "[[ENCRYPT]]"
                        + s + "[[ENCRYPT]]" + "PUDOHISTDELETE" + "[[ENCRYPT]]" + "[[ENCRYPT]]";

                parameters.put("TokenizedParams", "102_" + NOTE.encryptEN(s));
            }
            return params[0] + "\ufffd" + Connect.WebService(URL, METHOD_NAME, parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();

            try {
                String[] s = result.split("\ufffd");
                // A missing or empty reply is ignored. The bar is gone, and delete stays as it was
                // after the tap, which is disabled.
                if (s.length > 1 && !s[1].equals("")) {

                    // LoadProfile
                    if (s[0].equals(LOAD_PROFILE + "")) {
                        ((MyApp) getApplicationContext()).setProfile(Parse.Profile(s[1]));
                        // Stores the freshly parsed profile in MyApp, then rebuilds the list and
                        // adapter from it.
                        LoadData();
                    } else if (s[0].equals(LOAD_PROFILE_EN + "")) {
                        ((MyApp) getApplicationContext()).setProfile(Parse.Profile(s[1]));
                        LoadData();
                    }

                    // Delete Address
                    else if (s[0].equals(DELETE_ADDRESS + "")) {
                        // The plain delete reply goes through parserProfilePaymentMessage. A
                        // result ID of 0 is treated as success.
                        ResultObject obj = pull_parse.parserProfilePaymentMessage(s[1]);
                        if (obj.getResultID() == 0) {
                            // After a successful delete, the profile is fetched again with
                            // LOAD_PROFILE_EN. Its reply rebuilds the list without the deleted
                            // rows.
                            new TaskProcess().execute(LOAD_PROFILE_EN);
                            NOTE.creatMsgBox(A5_Profile_Address_History.this, "", "Successfully Deleted!", "OK");
                        } else {
                            NOTE.creatMsgBox(A5_Profile_Address_History.this, "Error", obj.getResultDes(), "OK");
                            // The checked rows stay checked, so the delete can be tried again.
                            btnDelete.setEnabled(adapter.getListItemDelete().size() > 0);
                        }
                    }
                    // Delete Address EN
                    else if (s[0].equals(DELETE_ADDRESS_EN + "")) {
                        // The encrypted delete reply goes through parserProfileAddressMessage. As
                        // above, result ID 0 triggers a profile reload and the success message.
                        ResultObject obj = pull_parse.parserProfileAddressMessage(s[1]);
                        if (obj.getResultID() == 0) {
                            new TaskProcess().execute(LOAD_PROFILE_EN);
                            NOTE.creatMsgBox(A5_Profile_Address_History.this, "", "Successfully Deleted!", "OK");
                        } else {
                            NOTE.creatMsgBox(A5_Profile_Address_History.this, "Error", obj.getResultDes(), "OK");
                            // The checked rows stay checked, so the delete can be tried again.
                            btnDelete.setEnabled(adapter.getListItemDelete().size() > 0);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or display failure is only logged. The screen keeps its current list and
                // button state.
                MyLog.e("error :", e.toString());
            }
        }
    }
}
