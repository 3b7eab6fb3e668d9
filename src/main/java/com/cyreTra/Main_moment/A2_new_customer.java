/*
 * Lets a user fill in a new-customer form, checks it on the device, then submits it to a web
 * service on a background task and reacts to the server's answer with dialogs. onCreate sets up
 * the window and getComponent wires the two bottom buttons. getComponent also gives each input a
 * hint label that moves aside once text is entered. Tapping Register runs checkDataShowNOTE, which
 * shows the first failing rule or, when every rule passes, starts TaskProcess with the encrypted
 * first-step request code. The shared isBusy flag blocks a second submission until a dialog is
 * dismissed or the task posts its result. A server result ID of "3" can lead to a follow-up
 * submission with process type 2.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.HashMap;

/**
 * Handles clicks for both used bottom buttons itself; the other two bottom slots are hidden in
 * getComponent.
 */
public class A2_new_customer extends A0_Activity_Setting implements
		OnClickListener {
	private Button btnCancel;
	private Button btnApply;
	private TextView tvTitle;
	private EditText edtFirstName;
	private EditText edtLastName;
	private EditText edtEmail;
	private EditText edtMobilePhone;
	private EditText edtWorkPhone;
	private EditText edtUserName;
	private EditText edtPassword;
	private EditText edtPasswordConfirm;

	/**
	 * Set when Register is accepted and cleared when the validation dialog closes or TaskProcess
	 * posts its result, so repeated taps cannot start overlapping submissions.
	 */
	private boolean isBusy;

	private Dialog dialogTemp;

	/**
	 * Left padding in pixels, from 100dp, applied to an input once it holds text so the typed
	 * value starts right of the hint label that has moved to the left edge.
	 */
	private float PaddingLeft;
	
	/**
	 * Request codes passed to TaskProcess: 1 and 3 send process type 0, 2 and 4 send process type
	 * 2, and 3 and 4 pack the data into one encrypted token instead of separate fields. The code
	 * comes back in the task's result so onPostExecute can choose the parser and dialog.
	 */
	private int REGISTER = 1;
	private int REGISTER_EN = 3;
	private int REGISTER_2 = 2;
	private int REGISTER_2EN = 4;
	
	/**
	 * Labels laid over each input; OnClickEditText switches each between a centered position and
	 * the left edge.
	 */
	private TextView tvFirstNameHint;
	private TextView tvLastNameHint;
	private TextView tvEmailHint;
	private TextView tvMobilePhoneHint;
	private TextView tvWorkPhoneHint;
	private TextView tvUserNameHint;
	private TextView tvPasswordHint;
	private TextView tvPasswordConfirmHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.windowAnimations = R.style.RightToCenter;
		setContentView(R.layout.a2_new_customer);
		
		// Computed once the Activity context exists, because the listeners installed in
		// getComponent read it on every text or focus change.
		PaddingLeft = NOTE.convertDpToPixel(100, this);
		getComponent();
	}
	
	private void getComponent(){

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("New Customer");
		
		// Only the first and fourth bottom buttons are used; INVISIBLE keeps the hidden buttons'
		// space in the layout.
		Button btnBottomV2 = (Button) findViewById(R.id.btn_bottom_2);
		Button btnBottomV3 = (Button) findViewById(R.id.btn_bottom_3);
		btnBottomV2.setVisibility(View.INVISIBLE);
		btnBottomV3.setVisibility(View.INVISIBLE);
		
		btnCancel = (Button) findViewById(R.id.btn_bottom_1);
		btnCancel.setText("Cancel");
		// Icons are removed and the width set to wrap content so the button is sized by its text
		// alone.
		btnCancel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		btnCancel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		btnApply = (Button) findViewById(R.id.btn_bottom_4);
		btnApply.setText("Register");
		btnApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		btnApply.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);

		edtFirstName = (EditText) findViewById(R.id.edtFirstName);
		edtLastName = (EditText) findViewById(R.id.edtLastName);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtMobilePhone = (EditText) findViewById(R.id.edtMobilePhone);
		edtWorkPhone = (EditText) findViewById(R.id.edtWorkPhone);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPasswordConfirm = (EditText) findViewById(R.id.edtPasswordConfirm);

		tvFirstNameHint = (TextView) findViewById(R.id.tvFirstNameHint);
		tvLastNameHint = (TextView) findViewById(R.id.tvLastNameHint);
		tvEmailHint = (TextView) findViewById(R.id.tvEmailHint);
		tvMobilePhoneHint = (TextView) findViewById(R.id.tvMobilePhoneHint);
		tvWorkPhoneHint = (TextView) findViewById(R.id.tvWorkPhoneHint);
		tvUserNameHint = (TextView) findViewById(R.id.tvUserNameHint);
		tvPasswordHint = (TextView) findViewById(R.id.tvPasswordHint);
		tvPasswordConfirmHint = (TextView) findViewById(R.id.tvPasswordConfirmHint);
		NOTE.setTextFont(this, Color.BLACK, btnCancel, btnApply, tvFirstNameHint, tvLastNameHint, tvEmailHint, tvMobilePhoneHint, tvWorkPhoneHint,tvUserNameHint,tvPasswordHint,tvPasswordConfirmHint);
		// Each input is paired with its own label; the same listener pair is installed for all
		// eight.
		OnClickEditText(edtFirstName, tvFirstNameHint);
		OnClickEditText(edtLastName, tvLastNameHint);
		OnClickEditText(edtEmail, tvEmailHint);
		OnClickEditText(edtMobilePhone, tvMobilePhoneHint);
		OnClickEditText(edtWorkPhone, tvWorkPhoneHint);
		OnClickEditText(edtUserName, tvUserNameHint);
		OnClickEditText(edtPassword, tvPasswordHint);
		OnClickEditText(edtPasswordConfirm, tvPasswordConfirmHint);
	}
	
	/**
	 * Installs two listeners that move the hint label tv between two places: centered across the
	 * field while edt is empty, or at its left edge with the field padded by PaddingLeft once it
	 * has text. The text watcher only moves the label aside; moving it back happens on a later
	 * focus change while the field is empty. For the two phone inputs the focus listener also
	 * switches the text between display form and bare form.
	 */
	private void OnClickEditText(final EditText edt,final TextView tv) {
		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls the focus listener below
				// makes on phone fields.
				if(!edt.getText().toString().equals("")){
					final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL);
					tv.setLayoutParams(params);
					edt.setPadding((int)PaddingLeft, 0, 10, 0);
					// The full confirm label is shortened while it sits in the narrow left area;
					// the focus listener restores it when the field is empty again.
					if(tv.getText().toString().equals("Confirm Password")){
						tv.setText("Confirm");
					}
				}
			}
		});
		
		edt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Compares the raw text, so a field holding only spaces counts as filled and keeps
				// its label at the left.
				if(edt.getText().toString().equals("")){
					final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
					tv.setLayoutParams(params);
					edt.setPadding(10, 0, 10, 0);
					if(tv.getText().toString().equals("Confirm")){
						tv.setText("Confirm Password");
					}
				}
				// Losing focus shows the number through NOTE.PhoneFormat; gaining focus replaces
				// it with NOTE.un_PhoneFormat so the user edits the bare form. Each setText here
				// fires the text watcher above.
				if(!hasFocus && (view == edtMobilePhone || view == edtWorkPhone)){
					EditText edt = (EditText) view;
					edt.setText(NOTE.PhoneFormat(edt.getText().toString().trim()));
				}else if(view == edtMobilePhone || view == edtWorkPhone){
					EditText edt = (EditText) view;
					edt.setText(NOTE.un_PhoneFormat(edt.getText().toString().trim()));
				}
			}
		});
		
	}

	@Override
	public void onClick(View view) {

		if (view == btnCancel) {
			finish();
		}

		// Checked before Register is handled, so a tap while offline leaves isBusy and the form
		// untouched.
		if(!NOTE.isNetworkAvailable(this)){
    		return;
    	}
		
		if (view == btnApply) {
			// Clearing focus fires the phone fields' focus listeners with hasFocus false, so both
			// numbers are in display form before they are checked and read.
			edtWorkPhone.clearFocus();
			edtMobilePhone.clearFocus();
			// kiem tra rang buoc
			if (isBusy) {
				return;
			}
			isBusy = true;
			checkDataShowNOTE();
		}
	}

	/**
	 * Tests the fields in a fixed order and keeps only the first failing rule's message; an empty
	 * message means every rule passed. Otherwise the message is shown in a one-button dialog, and
	 * isBusy is cleared whether the user taps OK or cancels it, so Register works again.
	 */
	private void checkDataShowNOTE() {
		String sTitle = "";
		String sMessage = "";
		if (edtFirstName.getText().toString().trim().equals("")) {
			sMessage = "First Name could not be blank!";
		} else if (edtLastName.getText().toString().trim().equals("")) {
			sMessage = "Last Name could not be blank!";
		} else if (edtEmail.getText().toString().trim().equals("")) {
			sMessage = "Email could not be blank!";
		} else if (!NOTE.isEmailValid(edtEmail.getText().toString().trim())) {
			sMessage = "Invalid Email!";
		} else if (((!edtMobilePhone.getText().toString().trim().equals("")
				&& !edtMobilePhone.getText().toString().trim().substring(0, 1).equals("0")) &&
				NOTE.un_PhoneFormat(edtMobilePhone.getText().toString()).length() != 10) ||
				((!edtWorkPhone.getText().toString().trim().equals("")
				&& !edtWorkPhone.getText().toString().trim().substring(0, 1).equals("0")) &&
				NOTE.un_PhoneFormat(edtWorkPhone.getText().toString()).length() != 10)) {
			// Reached when either phone fails: a non-empty value not starting with '0' must be
			// exactly 10 characters after NOTE.un_PhoneFormat. A value starting with '0', such as
			// "012", passes at any length, and an empty phone is allowed. This is the only rule
			// that sets a dialog title.
			sMessage = "Phone number must be 10 digits or start with '0'!";
			sTitle = "Error";
		} else if (edtUserName.getText().toString().trim().equals("")) {
			sMessage = "User Name could not be blank!";
		} else if (edtPassword.getText().toString().trim().equals("")) {
			sMessage = "Password could not be blank!";
			// The password is sent trimmed, so it is checked trimmed.
		} else if (!(edtPassword.getText().toString().trim().length() >= 6 &&
				edtPassword.getText().toString().trim().length() <= 30)) {
			// Lengths are counted after trimming: "  abc12  " trims to 5 characters and fails,
			// while "abc123" passes.
			sMessage = "Password must be between 6 and 30 characters.";
		} else if (edtPasswordConfirm.getText().toString().trim().equals("")) {
			sMessage = "Confirm Password could not be blank!";
		} else if (!edtPasswordConfirm.getText().toString().trim().equals(edtPassword.getText().toString().trim())) {
			// Both sides are trimmed before comparing, so "secret1 " matches "secret1".
			sMessage = "Password does not match with confirm password.";
		}
		
		if (sMessage.equals("")) {
			// Registration starts with the encrypted first-step request; any follow-up code is
			// chosen from the server's answer in onPostExecute.
			new TaskProcess().execute(REGISTER_EN);
		} else {
			NOTE.MsgBox_Chuan(this,
					Gravity.CENTER, sTitle,
					Gravity.CENTER, sMessage, "OK", null,
					new OnEventDialogInterface() {
						@Override
						public void returnDialong_ButtonLeftRight(
								final Dialog dialog, Button btnLeft,
								Button btnRight) {
							// Closing the dialog by back or outside touch must also clear isBusy,
							// or Register would stay blocked.
							dialog.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									isBusy = false;
								}
							});
							btnLeft.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									isBusy = false;
								}
							});
						}
					});
		}
	}
	/**
	 * Runs one registration request. params[0] is a request code; doInBackground builds the POST
	 * data for it and calls Connect.WebService, and onPostExecute reads the code back from the
	 * result to decide how to react. myDialog holds the dialog handed back through
	 * OnClickYesNoDialogInterface so the button listeners can close it.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {

		protected Dialog myDialog;
		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute() {
			// cancel(true) does not return from this method, so the progress bar below is still
			// created and shown; onCancelled dismisses it.
			if (!NOTE.isNetworkAvailable(A2_new_customer.this)) {
				cancel(true);
			}
			ProgressBar = new MyProcessBar(A2_new_customer.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled() {

			// Closes the progress bar shown in onPreExecute; no server result is handled on this
			// path.
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Create parameters list
			HashMap<String, String> paramsPOST = new HashMap<String, String>();
			// Runs off the main thread; the service URL and device identifier come from the
			// application object.
			MyApp myApp = (MyApp) getApplicationContext();
			String sURL = myApp.getURL(A2_new_customer.this);
			String sUIUD = myApp.getsUIUD();
			// Stays empty if params[0] matches none of the four codes.
			String methodName = "";
			// Plain form: sUIUD, processType "0" and the form as JSON in sData are separate POST
			// fields.
			if(params[0] == REGISTER){
				methodName = "processNewCustomer";
				paramsPOST.put("sUIUD", sUIUD);
				paramsPOST.put("processType", "0");
				
				HashMap<String, String> myParams = new HashMap<String, String>();
				// WorkPhoneExt is always sent empty, and phone numbers go in the bare form from
				// NOTE.un_PhoneFormat.
				myParams.put("WorkPhoneExt", "");
				myParams.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				myParams.put("UserName", edtUserName.getText().toString().trim());
				myParams.put("FirstName", edtFirstName.getText().toString().trim());
				myParams.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				myParams.put("LastName", edtLastName.getText().toString().trim());
				myParams.put("Email", edtEmail.getText().toString().trim());
				myParams.put("Password", edtPassword.getText().toString().trim());
				
				paramsPOST.put("sData", Connect.buildParameterJSON(myParams));
			}else if(params[0] == REGISTER_EN){//EN
				methodName = "processNewCustomerEN";
				// Encrypted form: identifier, process type and JSON are joined, each followed by
				// the [[ENCRYPT]] marker, as in id[[ENCRYPT]]0[[ENCRYPT]]{json}[[ENCRYPT]]. The
				// whole string is encrypted by NOTE.encryptEN and sent with the prefix "102_" as
				// the single field TokenizedParams.
				String param = sUIUD+"[[ENCRYPT]]"+"0"+"[[ENCRYPT]]";
				HashMap<String, String> myParams = new HashMap<String, String>();
				myParams.put("WorkPhoneExt", "");
				myParams.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				myParams.put("UserName", edtUserName.getText().toString().trim());
				myParams.put("FirstName", edtFirstName.getText().toString().trim());
				myParams.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				myParams.put("LastName", edtLastName.getText().toString().trim());
				myParams.put("Email", edtEmail.getText().toString().trim());
				myParams.put("Password", edtPassword.getText().toString().trim());
				
				param = param + Connect.buildParameterJSON(myParams)+"[[ENCRYPT]]";
				paramsPOST.put("TokenizedParams", "102"+"_" + NOTE.encryptEN(param));
			}else if(params[0] == REGISTER_2){
				methodName = "processNewCustomer";
				paramsPOST.put("sUIUD", sUIUD);
				paramsPOST.put("processType", "2");
				
				HashMap<String, String> myParams = new HashMap<String, String>();
				myParams.put("WorkPhoneExt", "");
				myParams.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				myParams.put("UserName", edtUserName.getText().toString().trim());
				myParams.put("FirstName", edtFirstName.getText().toString().trim());
				myParams.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				myParams.put("LastName", edtLastName.getText().toString().trim());
				myParams.put("Email", edtEmail.getText().toString().trim());
				myParams.put("Password", edtPassword.getText().toString().trim());
				
				paramsPOST.put("sData", Connect.buildParameterJSON(myParams));
			}
			else if(params[0] == REGISTER_2EN){//EN
				methodName = "processNewCustomerEN";
				// Same token layout as the first encrypted request, with process type 2.
				String param = sUIUD+"[[ENCRYPT]]"+"2"+"[[ENCRYPT]]";
				HashMap<String, String> myParams = new HashMap<String, String>();
				myParams.put("WorkPhoneExt", "");
				myParams.put("MobilePhone", NOTE.un_PhoneFormat(edtMobilePhone.getText().toString().trim()));
				myParams.put("UserName", edtUserName.getText().toString().trim());
				myParams.put("FirstName", edtFirstName.getText().toString().trim());
				myParams.put("WorkPhone", NOTE.un_PhoneFormat(edtWorkPhone.getText().toString().trim()));
				myParams.put("LastName", edtLastName.getText().toString().trim());
				myParams.put("Email", edtEmail.getText().toString().trim());
				myParams.put("Password", edtPassword.getText().toString().trim());
				
				param = param + Connect.buildParameterJSON(myParams)+"[[ENCRYPT]]";
				paramsPOST.put("TokenizedParams", "102"+"_" + NOTE.encryptEN(param));
			}
			
			return params[0] + "" + "\ufffd"
					+ Connect.WebService(sURL, methodName, paramsPOST);
		}

		@Override
		protected void onPostExecute(final String result) {
			ProgressBar.dismiss();
			// Cleared here, so Register works again whatever the server answered.
			isBusy = false;
			// Parse Result from data server was return
			String[] sp = result.split("\ufffd");
			if (sp == null || sp.length <= 1) {
				return;
			}
			String outPut = sp[1];
			if (outPut == null || outPut.trim().equals("")) {
				return;
			}

			// First-step answers are parsed as Result_Step_2 and branched on the result ID; IDs
			// other than 0 to 4 show nothing.
			if (sp[0].equals(""+REGISTER)) {
				com.cyreTra.Object.Result_Step_2 mResult_Step_Return = Parse
						.Result_Step_2(sp[1]);
				// IDs "0" and "4" show the server's description, and closing that dialog by any
				// route finishes this screen.
				if (mResult_Step_Return.getResultID().equals("0") || mResult_Step_Return.getResultID().equals("4")) {
					// show notify 2
					OnClickListener oOnclickLeft = new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
							finish();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {

						@Override
						public void returnDialog(Dialog myDialogPas) {
							// Stored so the OK listener can cancel this dialog; the cancel
							// listener then finishes the screen.
							myDialog = myDialogPas;
							myDialog
									.setOnCancelListener(new OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialogInterface) {
											finish();
										}
									});
						}
					};

					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult_Step_Return.getResultDescription(),
							"OK", oOnclickLeft, "", null,
							oReturnDialog1);
					
				} else if (mResult_Step_Return.getResultID()
						.equals("1") || mResult_Step_Return.getResultID()
								.equals("2")) {
					// show notify 1
					OnClickListener oOnclickLeft = new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {

						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
						}
					};

					// IDs "1" and "2" show the description; OK only closes the dialog and the form
					// stays open for edits.
					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult_Step_Return.getResultDescription(),
							"OK", oOnclickLeft, "", null,
							oReturnDialog1);

				} else if (mResult_Step_Return.getResultID()
						.equals("3")) {
					// show notify 3
					OnClickListener oOnclickLeft = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// YES sends the same form again as the process-type-2 follow-up in a
							// new TaskProcess, then closes this dialog.
							new TaskProcess().execute(REGISTER_2);
							myDialog.cancel();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {
						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
						}
					};

					// The follow-up listener is bound to the second button, labelled YES; the
					// first button, NO, gets no listener here.
					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult_Step_Return.getResultDescription(),
							"NO", null, "YES", oOnclickLeft,
							oReturnDialog1);
				}
			}
			else if (sp[0].equals(""+REGISTER_EN)) {
				// Same handling as the plain first step, except that YES on ID "3" sends the
				// encrypted follow-up REGISTER_2EN.
				com.cyreTra.Object.Result_Step_2 mResult_Step_Return = Parse
						.Result_Step_2(sp[1]);
				if (mResult_Step_Return.getResultID().equals("0") || mResult_Step_Return.getResultID().equals("4")) {
					// show notify 2
					OnClickListener oOnclickLeft = new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
							finish();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {

						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
							myDialog
									.setOnCancelListener(new OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialogInterface) {
											finish();
										}
									});
						}
					};

					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult_Step_Return.getResultDescription(),
							"OK", oOnclickLeft, "", null,
							oReturnDialog1);
					
				} else if (mResult_Step_Return.getResultID()
						.equals("1") || mResult_Step_Return.getResultID()
								.equals("2")) {
					// show notify 1
					OnClickListener oOnclickLeft = new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {

						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
						}
					};

					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult_Step_Return.getResultDescription(),
							"OK", oOnclickLeft, "", null,
							oReturnDialog1);

				} else if (mResult_Step_Return.getResultID()
						.equals("3")) {
					// show notify 3
					OnClickListener oOnclickLeft = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Starts a new task instance with its own myDialog; this task's dialog
							// is closed right after.
							new TaskProcess().execute(REGISTER_2EN);
							myDialog.cancel();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {
						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
						}
					};

					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult_Step_Return.getResultDescription(),
							"NO", null, "YES", oOnclickLeft,
							oReturnDialog1);
				}
			}
			else if (sp[0].equals("" + REGISTER_2)) {
				// Follow-up answers are parsed as Result: 0 closes the screen at once, and any
				// other value shows the server's error message and keeps the form.
				com.cyreTra.Object.Result mResult = Parse.Result(sp[1]);
				if (mResult.getResult() == 0) {
					finish();
				} else {
					// show notify
					OnClickListener oOnclickLeft = new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {

						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
						}
					};

					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult.getErrorMessage(), "OK", oOnclickLeft,
							"", null, oReturnDialog1);
				}
			}
			else if (sp[0].equals("" + REGISTER_2EN)) {
				// Same handling as the plain follow-up branch, for the encrypted request.
				com.cyreTra.Object.Result mResult = Parse.Result(sp[1]);
				if (mResult.getResult() == 0) {
					finish();
				} else {
					// show notify
					OnClickListener oOnclickLeft = new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};
					OnClickYesNoDialogInterface oReturnDialog1 = new OnClickYesNoDialogInterface() {

						@Override
						public void returnDialog(Dialog myDialogPas) {
							myDialog = myDialogPas;
						}
					};

					NOTE.creatMsgBoxYesNo1(
							A2_new_customer.this, "",
							mResult.getErrorMessage(), "OK", oOnclickLeft,
							"", null, oReturnDialog1);
				}
			}
		}
	}
}
