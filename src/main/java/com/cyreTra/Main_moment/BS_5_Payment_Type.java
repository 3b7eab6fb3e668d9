/*
 * Shows the customer's saved payment methods in a list and returns the picked one, or a request
 * for a new card, to the calling screen as the activity result. onCreate binds the views, reads
 * the isNoPaymentDefault flag and then loads data: from the profile cached in MyApp, or, if none
 * is cached, through TaskProcess. TaskProcess calls the web service off the UI thread, parses the
 * reply into a Profile, stores it in MyApp and fills the list. Each button closes the screen with
 * its own result code, except Cancel Order, which opens a dialog.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Payment_History;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Profile;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class BS_5_Payment_Type extends A0_Activity_Setting implements OnClickListener {
	private TextView tvTitle;
	private Button btnBack_, btnNext_, btnSummary_, btnCancel_Order_;
	/**
	 * Request codes passed to TaskProcess; the code is echoed back as the prefix of the result
	 * string, so onPostExecute can tell which request the reply belongs to.
	 */
	private int LOAD_PROFILE = 1;
	private int LOAD_PROFILE_EN = 2;

	private Adapter_Payment_History adapter;
	private ArrayList<PaymentHistory> arrPaymentHistory;
	private ListView lvPaymentHistory;

	private Button btnNewCreditCard;
	private boolean isNoPaymentDefault;// from the "isNoPaymentDefault" intent extra

	/**
	 * Read from MyApp in Load_Data and handed to the cancel-order dialog.
	 */
	private int BookType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_5_payment_type);
		// [animation]
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// getComponent must run before Load_Data, because initDataForListView needs
		// lvPaymentHistory to be bound already.
		getComponent();
		getIntentData();
		Load_Data();
	}

	private void getIntentData() {
		isNoPaymentDefault = getIntent().getBooleanExtra("isNoPaymentDefault", false);
	}

	/**
	 * Only the encrypted LOAD_PROFILE_EN request is issued from here; a cached profile skips the
	 * network call entirely.
	 */
	private void Load_Data() {
		MyApp mApp = ((MyApp) getApplicationContext());
		BookType = mApp.getBookType();

		if (mApp.getProfile() == null) {
			new TaskProcess().execute(LOAD_PROFILE_EN);
		} else {
			arrPaymentHistory = mApp.getProfile().getArrPaymentHistory();
			initDataForListView();
		}
	}

	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Payment Type Selection");

		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);
		// Next never advances this screen; the user moves on by tapping a list item or New Credit
		// Card instead.
		btnNext_.setEnabled(false);

		btnBack_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);

		btnNewCreditCard = (Button) findViewById(R.id.btnNewCreditCard);
		btnNewCreditCard.setOnClickListener(this);

		lvPaymentHistory = (ListView) findViewById(R.id.lvPaymentHistory);
		lvPaymentHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ACCOUNT ON HOLD: PayMethod=4, AccountOnHold=1
				if ((!arrPaymentHistory.get(position).getPayMethod().equals("4"))|| (!arrPaymentHistory.get(position).getAccountOnHold().equals("1"))) {
					adapter.setItemSelected(position);
					// The row is highlighted even if this restriction check fails; in that case
					// the screen simply stays open.
					if (NOTE.checkPaymethodRestriction(BS_5_Payment_Type.this,arrPaymentHistory.get(position).getPayMethod())) {
						//FINISH JOB AND EXPORT DATA
						Intent myIntent = new Intent();
						// The caller receives the tapped row index here; -1 is sent instead when a
						// new card is requested.
						myIntent.putExtra("Pos", position);
						myIntent.putExtra("isNoPaymentDefault", isNoPaymentDefault);
						myIntent.putExtra("AcctName", arrPaymentHistory.get(position).getAcctName());
						myIntent.putExtra("CustomerAcct", arrPaymentHistory.get(position).getCustomerAcct());
						myIntent.putExtra("Card_Street", arrPaymentHistory.get(position).getCard_Street());
						myIntent.putExtra("PayType", arrPaymentHistory.get(position).getPayType());
						myIntent.putExtra("Card_ExpDt", arrPaymentHistory.get(position).getCard_ExpDt());
						myIntent.putExtra("Card_zip", arrPaymentHistory.get(position).getCard_zip());

						myIntent.putExtra("PayMethod", arrPaymentHistory.get(position).getPayMethod());
						myIntent.putExtra("CVV", arrPaymentHistory.get(position).getCVV());

						myIntent.putExtra("GroupName", arrPaymentHistory.get(position).getGroupName());
						myIntent.putExtra("AccountOnHold", arrPaymentHistory.get(position).getAccountOnHold());

						myIntent.putExtra("eBiz_CustomerToken", arrPaymentHistory.get(position).geteBiz_CustomerToken());
						myIntent.putExtra("eBiz_CustomerInternalId", arrPaymentHistory.get(position).geteBiz_CustomerInternalId());
						myIntent.putExtra("eBiz_Email", arrPaymentHistory.get(position).geteBiz_Email());

						setResult(RESULT_OK, myIntent);// RESULT_OK=-1
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// With no default payment the caller gets RESULT_FIRST_USER rather than RESULT_CANCELED,
		// so it can handle that case differently.
		if (v == btnBack_) {// EDIT AGAIN
			if (adapter != null)
				adapter.clearSelect();
			if (isNoPaymentDefault){
				setResult(RESULT_FIRST_USER);
				finish();
			} else {
				setResult(RESULT_CANCELED); // RESULT_CANCELED=0
				finish();
			}
		} else if (v == btnNext_) {
			// Next is disabled on this screen
		} else if (v == btnSummary_) {
			((MyApp) getApplicationContext()).setHavePayment(true);
			setResult(RESULT_FIRST_USER);
			finish();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);
		} else if (v == btnNewCreditCard) {
			if (adapter != null)
				adapter.clearSelect();
			//FINISH JOB AND EXPORT DATA
			Intent myIntent = new Intent();

			myIntent.putExtra("isNoPaymentDefault", isNoPaymentDefault);
			// No list row is involved, so -1 tells the caller to collect a new card.
			myIntent.putExtra("Pos", -1);
			setResult(RESULT_OK, myIntent); // RESULT_OK=-1
			finish();
		}
	}

	private void initDataForListView() {
		adapter = new Adapter_Payment_History(this, R.layout.bs_5_payment_type_item, arrPaymentHistory);
		lvPaymentHistory.setAdapter(adapter);
	}

	/**
	 * The Integer parameter is the request code; the String result is that code, a separator
	 * character and the raw web service reply.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		private MyProcessBar ProgressBar;

		protected void onPreExecute() {
			// Without a network the task is cancelled, so doInBackground is skipped and
			// onCancelled dismisses the progress bar.
			if (!NOTE.isNetworkAvailable(BS_5_Payment_Type.this)) {
				cancel(true);
			}

			ProgressBar = new MyProcessBar(BS_5_Payment_Type.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		protected void onCancelled() {
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		protected String doInBackground(Integer... param) {
			MyApp myApp = ((MyApp) getApplicationContext());

			String sUIUD = myApp.getsUIUD();
			String sUserID = myApp.getsUserID();
			String sURL = myApp.getURL(BS_5_Payment_Type.this);
			int nCustomerID = myApp.getLoginP().getCustomerID();

			String method = "";
			String sCustomerID = nCustomerID + "";
			HashMap<String, String> paramsC = new HashMap<String, String>();
			if (param[0] == LOAD_PROFILE) {
				paramsC.put("sCustomerID", sCustomerID);
				paramsC.put("sUIUD", sUIUD);
				paramsC.put("sUserID", sUserID);
				method = "getCustomerProfileOnPhone";
			} else if (param[0] == LOAD_PROFILE_EN) {
				String encrypt = "";
				// Customer ID, UIUD and user ID are each followed by the marker. For customer 42,
				// the text starts "42[[ENCRYPT]]" before being passed to NOTE.encryptEN.
				encrypt += sCustomerID + "[[ENCRYPT]]";
				encrypt += sUIUD + "[[ENCRYPT]]";
				encrypt += sUserID + "[[ENCRYPT]]";
				paramsC.put("TokenizedParams", "102_" + NOTE.encryptEN(encrypt));	
			method = "getCustomerProfileOnPhoneEN";
			}

			// Tags the reply with its request code so onPostExecute can branch without keeping
			// extra state.
			return param[0] + "\ufffd" + Connect.WebService(sURL, method, paramsC);
		}

		protected void onPostExecute(String result) {
			ProgressBar.dismiss();// RESULT
			String[] temp = result.split("\ufffd");
			// String.split drops trailing empty parts, so an empty reply for code 2 ("2" plus
			// separator) yields one element and returns here.
			if (temp.length <= 1)//ERROR
				return;
			if (temp[1].equals(""))//ERROR
				return;

			// Both branches handle the reply the same way; they differ only in which request
			// produced it.
			if (temp[0].equals(LOAD_PROFILE + "")) {
				MyApp myApp = ((MyApp) getApplicationContext());
				Profile p = Parse.Profile(temp[1]);
				myApp.setProfile(p);
				// A parse failure is only logged, which leaves the list empty and the screen open.
				try {
					// PROFILE
					arrPaymentHistory = p.getArrPaymentHistory();
					initDataForListView();
				} catch (Exception e) {
					MyLog.e("Error Parse", e.toString());
				}
			} else if (temp[0].equals(LOAD_PROFILE_EN + "")) {
				MyApp myApp = ((MyApp) getApplicationContext());
				Profile p = Parse.Profile(temp[1]);
				myApp.setProfile(p);
				try {
					// PROFILE
					arrPaymentHistory = p.getArrPaymentHistory();
					initDataForListView();
				} catch (Exception e) {
					MyLog.e("Error Parse", e.toString());
				}
			}
		}
	}
}
