/*
 * Requests that a password be sent for an email and user ID. onCreate binds the form, and a Done
 * click validates it before starting TaskForgetPassword, which calls the web service off the main
 * thread and shows the outcome. The email and userID fields are copied from the inputs just before
 * the task starts and are read by the worker, so they carry the request between threads. Dialogs
 * built by NOTE.creatMsgBoxYesNo1 are handed back through a callback and kept so that their OK
 * button can cancel them; on success, cancelling the dialog closes the screen.
 */
package com.cyreTra.Main_moment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.CustomLinkMovementMethod;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;

import java.util.HashMap;

public class A2_login_forget_password extends A0_Activity_Setting implements View.OnClickListener {

	private Button btCancel;
	private Button btDone;
	/**
	 * Set by the OnClickYesNoDialogInterface callback when the validation-error box is created, so
	 * the box's OK listener can cancel it.
	 */
	private Dialog myDialog;

	private EditText edEmail;
	private EditText edUserID;
	private TextView tvHeader;
	private TextView tvMessage;

	/**
	 * Snapshots of the inputs taken by getDataFromUI; they stay "" until the first Done click.
	 */
	private String email = "";
	private String userID = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		setContentView(R.layout.a2_login_foget_password);
		component();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Same three-way check as the contact screen: GRANTED is true, DENIED is false, and any other
	 * result throws.
	 */
	public boolean isPermissionGranted(String permission) {

		int result = ContextCompat.checkSelfPermission(this, permission);

		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else if (result == PackageManager.PERMISSION_DENIED) {
			return false;
		}else {
			throw new IllegalStateException("Cannot check permission " + permission);
		}
	}
	private void component() {
		btCancel = (Button) findViewById(R.id.forget_password_cancel);
		btCancel.setOnClickListener(this);
		btDone = (Button) findViewById(R.id.forget_password_done);
		btDone.setOnClickListener(this);

		edEmail = (EditText) findViewById(R.id.forget_password_edit_email);
		edUserID = (EditText) findViewById(R.id.forget_password_edit_password);
		tvHeader =(TextView) findViewById(R.id.tv1);

		this.tvMessage = (TextView) findViewById(R.id.tvMessage);
		Intent iT= getIntent();
		String sM = iT.getStringExtra("Message");

		// With no usable "Message" extra, a fixed help text is shown instead and no link handling
		// is set up.
		if (sM == null|| sM.equals("")) {
			this.tvMessage.setText("If you do not remember your Email or User ID, please contact your Provider for assistance.");
		}else {
			// Phone links become clickable only if CALL_PHONE was already granted; this screen
			// never asks for it.
			if (isPermissionGranted(A2_login_contact_us.CALL_PHONE)) {
				new CustomLinkMovementMethod(this);
				tvMessage.setMovementMethod(CustomLinkMovementMethod.getInstance());
			}
			if (sM!=null) {
				tvMessage.setText(HELP.getTextCallPhone(sM));
				tvMessage.setLinkTextColor(Color.WHITE);
			}

		}
		// Five NOTE checks here, one more than on the contact screen, switch the header, the
		// message and its links to black.
		if (NOTE.isGreene(this) || NOTE.isBoston(this) || NOTE.isTristar(this)|| NOTE.isABC(this) || NOTE.isDolphin(this)) {
			NOTE.setTextColorForListControl(Color.BLACK,tvHeader,tvMessage);
			tvMessage.setLinkTextColor(Color.BLACK);
		}
	}

	private void getDataFromUI() {
		email = edEmail.getText().toString();
		userID= edUserID.getText().toString();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// Cancel returns RESULT_CANCELED to the caller.
		if (v == btCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}

		if (v == btDone) {
			getDataFromUI();
			// Only the first problem is reported: a blank email gives "Email could not be blank!"
			// even when the user ID is also blank. Both blank fields still get their own "Require"
			// marker below.
			String sError = "";
			if (email.equals("")) {
				sError = "Email could not be blank!";
			} else if (!NOTE.isEmailValid(email)) {
				sError = "Invalid Email!";
			} else if (userID.equals("")) {
				sError = "User ID could not be blank!";
			}
			if (sError.equals("")) {
				// Inline errors are cleared only when validation passes; on failure, any earlier
				// marker on a field that is no longer blank stays.
				edEmail.setError(null);
				edUserID.setError(null);
				new TaskForgetPassword().execute();
			} else {
				NOTE.creatMsgBoxYesNo1(A2_login_forget_password.this, "", sError,
						"OK", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						myDialog.cancel();
					}
				}, "", null, new OnClickYesNoDialogInterface() {
							@Override
							public void returnDialog(Dialog d) {
								myDialog = d;
							}
						});
			}
			if (this.email.equals(""))
				edEmail.setError("Require");

			if (this.userID.equals(""))
				edUserID.setError("Require");
		}
	}

	// Requests the password to be sent to the entered email
	private class TaskForgetPassword extends AsyncTask<Integer, String, String> {
		private MyProcessBar ProgressBar;
		/**
		 * This field hides the activity's myDialog, so the success dialog's callbacks below store
		 * and cancel the task's own copy.
		 */
		protected Dialog myDialog;
		@Override
		protected void onPreExecute() {

			if (!NOTE.isNetworkAvailable(A2_login_forget_password.this)) {
				this.cancel(true);
			}
			ProgressBar = new MyProcessBar(A2_login_forget_password.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}
		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... arg) {
			MyApp Global = (MyApp) getApplicationContext();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sUIUD", Global.getUIUD());
			map.put("sEmail", email);
			map.put("sUserID", userID);
			String sURL = Global.getURL(A2_login_forget_password.this);
			// Prefixes the reply with "Pass" and U+FFFD, so a non-empty reply ends up at index 1
			// after the split.
			return "Pass" + "\ufffd" + Connect.WebService(sURL, "processCustomerForgotPassword", map);

		}

		@Override
		protected void onPostExecute(String result) {
			String[] arrStr = result.split("\ufffd");
			ProgressBar.dismiss();

			// An empty or blank reply closes the progress bar and shows nothing at all.
			if (arrStr.length <= 1)
				return;
			if ((arrStr[1] == null) || (arrStr[1].trim().equals("")))
				return;

			String sResult = arrStr[1].trim();
			if ((sResult == null) || (sResult.equals("")))
				return;

			Result r = Parse.Result(arrStr[1]);

			// A result of 0 means the request was accepted. The dialog is created through the
			// callback, which stores it and attaches a cancel listener that finishes the activity,
			// so OK both dismisses the dialog and leaves the screen.
			if ((r != null) && (r.getResult() == 0)) {

				final View.OnClickListener btnYes = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
					}
				};
				OnClickYesNoDialogInterface dialog = new OnClickYesNoDialogInterface() {
					@Override
					public void returnDialog(Dialog d) {
						myDialog = d;
						myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
					}
				};
				NOTE.creatMsgBoxYesNo1(A2_login_forget_password.this, "Information", "Your Password has been sent to "
						+ email + "\n Please check your Email", "OK", btnYes, "", null, dialog);
			} else if (r != null) {
				NOTE.creatMsgBox(A2_login_forget_password.this, "Error", r.getErrorMessage(), "OK");
			}
		}
	}
}
