/*
 * On start it puts the default service URL into the Authen table if that table is empty, and
 * starts S1_Load_Data. The login button runs TaskLogin. On success its reply fills MyApp's session
 * and writes the Authen, Provider, Login and SaveDefault rows. It may also ask S1_Load_Data for
 * the company logos, and then opens A3_menu. The other buttons open the forgotten-password,
 * new-customer, activation, contact and reset-password screens; the reset screen gets the stored
 * session's IDs and password. isBusy keeps a second login from starting while one is running.
 */
package com.cyreTra.Main_moment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import org.json.JSONObject;

import java.util.HashMap;

/** The launcher: signs the customer in and stores the session that the other screens read. */
public class A2_login extends A0_Activity_Setting implements View.OnClickListener {

	private EditText edtUserName;
	private EditText edtPassword;
	private Button btnLogin;
	private Button btnForgetPassword, btnNewCustomer, btnActivateOnline, btnContactUs, btnResetPassword;
	/**
	 * Set when a login request starts and cleared when its reply is handled.
	 */
	private boolean isBusy = false;
	/**
	 * Request code passed when opening the forgotten-password screen.
	 */
	private static final int REQUEST_FORGET_PASSWORD = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a2_login);

		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnForgetPassword = (Button) findViewById(R.id.btnForgetPassword);
		btnNewCustomer = (Button) findViewById(R.id.btnNewCustomer);
		btnActivateOnline = (Button) findViewById(R.id.btnActivateOnline);
		btnContactUs = (Button) findViewById(R.id.btnContactUs);
		btnResetPassword = (Button) findViewById(R.id.btnResetPassword);
		for (Button button : new Button[]{btnForgetPassword, btnNewCustomer, btnActivateOnline, btnContactUs, btnResetPassword}) {
			button.setOnClickListener(this);
		}
		// Back from the menu, the session that signed in may reset its password.
		btnResetPassword.setEnabled(((MyApp) getApplicationContext()).getsPassword() != null);
		// The screens reached from here send the device's UIUD before any login.
		((MyApp) getApplicationContext()).setsUIUD(String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));

		// Until a login stores the company's own, the service URL is the default one.
		Database db = new Database(this);
		db.open();
		Cursor cursor = db.selectRecordsFromDB("select * from Authen", null);
		// Only an empty table gets the default row, so a URL stored by an earlier login is kept.
		if (cursor.getCount() == 0) {
			ContentValues authen = new ContentValues();
			authen.put("id", 1);
			// The stored value drops the last character of HELP.URL_Default.
			authen.put("WebService", HELP.URL_Default.substring(0, HELP.URL_Default.length() - 1));
			db.insertRecordInDB("Authen", authen);
		}
		cursor.close();
		db.close();
		// Started on every launch; saveSession later sends it the logo request by broadcast.
		NOTE.startMyService(this, S1_Load_Data.class);
	}

	@Override
	public void onClick(View v) {
		// A blank field or a failed network check stops the request before isBusy is set, so the
		// user can try again at once.
		if (v == btnLogin && !isBusy) {
			String sUserName = edtUserName.getText().toString().trim();
			String sPassword = edtPassword.getText().toString().trim();
			if (sUserName.equals("")) {
				NOTE.creatMsgBox(this, "Error", "User ID could not be blank!", "OK");
			} else if (sPassword.equals("")) {
				NOTE.creatMsgBox(this, "Error", "Password could not be blank!", "OK");
			} else if (NOTE.isNetworkAvailable(this)) {
				isBusy = true;
				new TaskLogin().execute(sUserName, sPassword);
			}
		} else if (v == btnForgetPassword) {
			startActivityForResult(new Intent(this, A2_login_forget_password.class)
					.putExtra("Message", getString(R.string.login_forget_message)), REQUEST_FORGET_PASSWORD);
		} else if (v == btnNewCustomer) {
			startActivity(new Intent(this, A2_new_customer.class));
		} else if (v == btnActivateOnline) {
			startActivity(new Intent(this, A2_login_activate_online.class)
					.putExtra("Message", getString(R.string.login_activate_message)));
		} else if (v == btnContactUs) {
			startActivity(new Intent(this, A2_login_contact_us.class)
					.putExtra("Message", getString(R.string.login_contact_message)));
		} else if (v == btnResetPassword) {
			MyApp myApp = (MyApp) getApplicationContext();
			// The reset screen gets the IDs and password of the last successful login, as kept in
			// MyApp.
			startActivity(new Intent(this, A2_reset_password.class)
					.putExtra("sCustomerID", myApp.getsCustomerID())
					.putExtra("sUserID", myApp.getsUserID())
					.putExtra("sPassword", myApp.getsPassword()));
		}
	}

	/** Sends processCustomerLoginEN (sUIUD, user name, password) and stores the session on success. */
	private class TaskLogin extends AsyncTask<String, String, String> {

		private MyProcessBar ProgressBar;
		private String sUserName;
		private String sPassword;

		@Override
		protected void onPreExecute() {
			ProgressBar = new MyProcessBar(A2_login.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.show();
		}

		@Override
		protected String doInBackground(String... params) {
			sUserName = params[0];
			sPassword = params[1];
			MyApp myApp = (MyApp) getApplicationContext();
			// The fields go in this order, each closed by "[[ENCRYPT]]". The whole string is then
			// encrypted and sent as TokenizedParams with the "102_" prefix.
			String sParams = myApp.getsUIUD() + "[[ENCRYPT]]";
			sParams += sUserName + "[[ENCRYPT]]";
			sParams += sPassword + "[[ENCRYPT]]";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TokenizedParams", "102_" + NOTE.encryptEN(sParams));

			// The "LOGIN" tag and the U+FFFD separator put the server's reply at str[1] after the
			// split in onPostExecute.
			return "LOGIN\ufffd" + Connect.WebService(myApp.getURL_Default(), "processCustomerLoginEN", map);
		}

		@Override
		protected void onPostExecute(String s) {
			ProgressBar.dismiss();
			isBusy = false;
			String[] str = s.split("\ufffd");
			Result result = str.length > 1 ? Parse.Result(str[1]) : null;
			if (result == null) {
				NOTE.creatMsgBox(A2_login.this, "Error", "Request Time Out. Please try again.", "OK");
			} else if (result.getResult() != 0) {
				NOTE.creatMsgBox(A2_login.this, "Error", result.getErrorMessage(), "OK");
			} else {
				// saveSession gets the raw JSON reply. It reads the reply both as LoginP and
				// directly for EntityType, AuthenCode, WebServiceURL and TollFree.
				saveSession(str[1]);
			}
		}

		private void saveSession(String reply) {
			try {
				JSONObject json = new JSONObject(reply);
				LoginP loginP = Parse.LoginP(reply);
				MyApp myApp = (MyApp) getApplicationContext();
				myApp.setLoginP(loginP);
				myApp.setsUserID(loginP.getUserID());
				myApp.setsCustomerID(String.valueOf(loginP.getCustomerID()));
				myApp.setEntityType(json.optString("EntityType"));
				myApp.setAuthenCode(json.optString("AuthenCode"));
				// The password typed here is kept for the reset-password screen, which is why the
				// reset button is enabled from this point.
				myApp.setsPassword(sPassword);
				btnResetPassword.setEnabled(true);

				Database db = new Database(A2_login.this);
				db.open();
				ContentValues authen = new ContentValues();
				authen.put("id", 1);
				authen.put("WebService", json.optString("WebServiceURL"));
				// Overwrites row 1 with the company's own service URL, replacing the default that
				// onCreate put there.
				db.saveRecordInDB("Authen", authen, "id = 1", null);

				ContentValues provider = new ContentValues();
				provider.put("id", 1);
				provider.put("CustomerID", loginP.getCustomerID());
				provider.put("CustCode", json.optString("AuthenCode"));
				provider.put("WebServiceURL", json.optString("WebServiceURL"));
				provider.put("Name", loginP.getName());
				provider.put("Address", loginP.getAddress());
				provider.put("City", loginP.getCity());
				provider.put("State", loginP.getState());
				provider.put("Zip", loginP.getZip());
				provider.put("TollFree", json.optString("TollFree"));
				provider.put("Email", loginP.getEmail());
				provider.put("Phone", loginP.getMyCompanyPhone());
				provider.put("WebSite", loginP.getWebsite());
				// TimeUpdate records when this login last refreshed the provider row.
				provider.put("TimeUpdate", NOTE.convertDateToString(new java.util.Date(), "MM/dd/yyyy HH:mm:ss"));
				db.saveRecordInDB("Provider", provider, "id = 1", null);

				// S1_Load_Data stores LastDateUpdateImages once it has the logos of that date.
				Cursor row = db.selectRecordsFromDB("select * from Login where id = 1", null);
				// The Login save below leaves LastDateUpdateImages untouched. New logos are
				// therefore requested when no row exists, when the column is still null, or when
				// its date differs from the login's.
				boolean newImages = !row.moveToFirst() || !loginP.getLastDateUpdateImages().equals(row.getString(row.getColumnIndex("LastDateUpdateImages")));
				row.close();
				ContentValues login = new ContentValues();
				login.put("id", 1);
				login.put("UserName", loginP.getUserID());
				login.put("AirportUpdateLastTime", loginP.getAirportUpdateLastTime());
				db.saveRecordInDB("Login", login, "id = 1", null);

				ContentValues saveDefault = new ContentValues();
				saveDefault.put("id", 1);
				saveDefault.put("isCheck", "0");
				Cursor cursor = db.selectRecordsFromDB("select * from SaveDefault", null);
				// isCheck starts at "0" only on the first login; an existing row keeps its value.
				if (cursor.getCount() == 0) {
					db.insertRecordInDB("SaveDefault", saveDefault);
				}
				cursor.close();
				db.close();

				if (newImages) {
					Intent load = new Intent(S1_Load_Data.LOAD_DATA).setPackage(getPackageName());
					load.putExtra("METHOD", "getCompanyLogos");
					// JSONObject.quote escapes the code into a JSON string, e.g. code AB1 gives
					// {"sCustCode":"AB1"}.
					load.putExtra("JSON", "{\"sCustCode\":" + JSONObject.quote(myApp.getAuthenCode()) + "}");
					load.putExtra("CASE", S1_Load_Data.DOWN_COMPANY_LOGO);
					sendBroadcast(load);
				}
				startActivity(new Intent(A2_login.this, A3_menu.class));
			} catch (Exception e) {
				MyLog.e("A2_login.saveSession", e.toString());
			}
		}
	}
}
