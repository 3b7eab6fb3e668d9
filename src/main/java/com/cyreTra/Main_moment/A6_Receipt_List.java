/*
 * Lists the customer's receipts between the date filter held in MyApp, showing each one as a
 * two-line text row. LoadData copies the filter dates to the two date labels and starts the inner
 * TaskProcess. That task sends the encrypted request and replaces the receipts list with the
 * parsed reply, and row positions index into that list. Tapping a date label opens a picker for
 * that side, and onActivityResult checks the order of the range, stores it in the filter and loads
 * again. isBusy keeps a second picker from opening while one is showing.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.ReceiptTable;
import com.cyreTra.Object.Receipt_VR;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The customer's receipts between two dates (MM/dd/yyyy, picked with A6_Receipt_Date and kept in
 * MyApp's Receipt_VR; an empty date leaves that side open). A row opens its receipt in
 * A6_Receipt_View. A3_menu's View Receipts button opens this screen; Back returns to the menu.
 */
public class A6_Receipt_List extends A0_Activity_Setting implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request codes for the date picker; onActivityResult uses them to tell which side of the
	 * range came back.
	 */
	private final int DATE_FROM = 0;
	private final int DATE_TO = 1;

	private TextView tvTitle, tvDateFrom, tvDateTo;
	private Button btnBack;
	private ListView lvReceipt;
	/**
	 * Replaced whole by each load; rows are built from it in the same order, so a row's position
	 * is its receipt's index.
	 */
	private ArrayList<ReceiptTable> receipts = new ArrayList<ReceiptTable>();
	/**
	 * Set when a date picker opens and cleared on any result, so a double tap opens only one
	 * picker.
	 */
	private boolean isBusy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a6_receipt_list);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getComponent();
		LoadData();
	}

	private Receipt_VR getFilter() {
		MyApp myApp = (MyApp) getApplicationContext();
		// The filter is created on first use and kept in MyApp, so the chosen range remains when
		// this screen is opened again.
		if (myApp.getReceipt_VR() == null) myApp.setReceipt_VR(new Receipt_VR());
		return myApp.getReceipt_VR();
	}

	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Receipts");
		findViewById(R.id.btn_bottom_2).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_bottom_3).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_bottom_4).setVisibility(View.INVISIBLE);
		btnBack = (Button) findViewById(R.id.btn_bottom_1);
		btnBack.setBackgroundResource(R.drawable.btn_blue);
		tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) findViewById(R.id.tvDateTo);
		lvReceipt = (ListView) findViewById(R.id.lvReceipt);

		btnBack.setOnClickListener(this);
		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);
		lvReceipt.setOnItemClickListener(this);
		NOTE.setTextFont(this, Color.BLACK, btnBack, tvDateFrom, tvDateTo);
	}

	/** Shows the filter's dates and loads the receipts between them. */
	private void LoadData() {
		tvDateFrom.setText(getFilter().getDateFrom());
		tvDateTo.setText(getFilter().getDateTo());
		new TaskProcess().execute();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if ((v == tvDateFrom || v == tvDateTo) && !isBusy) {
			isBusy = true;
			Intent intent = new Intent(this, A6_Receipt_Date.class);
			// Only the From picker gets isDateFrom; the To picker is sent without it.
			if (v == tvDateFrom) intent.putExtra("isDateFrom", true);
			// Passes that side's current date text, which may be empty.
			intent.putExtra("sDate", ((TextView) v).getText().toString());
			startActivityForResult(intent, v == tvDateFrom ? DATE_FROM : DATE_TO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isBusy = false;
		// Back keeps the old date; Clear ("") opens that side of the range.
		if (resultCode != RESULT_OK) return;
		// The side that came back takes the new date, and the other side keeps the stored one.
		String from = requestCode == DATE_FROM ? data.getStringExtra("sDate") : getFilter().getDateFrom();
		String to = requestCode == DATE_TO ? data.getStringExtra("sDate") : getFilter().getDateTo();
		// The check needs both dates; when From is later than To, the error shows and the filter
		// and list stay as they were.
		if (!from.equals("") && !to.equals("")
				&& NOTE.convertStringToDate(from, "MM/dd/yyyy").after(NOTE.convertStringToDate(to, "MM/dd/yyyy"))) {
			NOTE.creatMsgBox(this, "Error", "Date From cannot be after Date To.", "OK");
			return;
		}
		getFilter().setDateFrom(from);
		getFilter().setDateTo(to);
		// The new range is saved before LoadData, which reads it back from the filter.
		LoadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, A6_Receipt_View.class);
		// Only the TripID of the tapped row's receipt is passed on.
		intent.putExtra("TripID", receipts.get(position).getTripID());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, A3_menu.class);
		intent.putExtra("openAnimation", false);
		// CLEAR_TOP brings back the menu already on the stack and drops the screens above it;
		// openAnimation false is passed to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** processGetReceiptEN with processType "0": the receipts between the filter's dates. */
	private class TaskProcess extends AsyncTask<Void, Void, String> {

		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute() {
			// With no network the task is cancelled; AsyncTask then calls onCancelled instead of
			// onPostExecute, which is why the progress bar is still created here and dismissed
			// there.
			if (!NOTE.isNetworkAvailable(A6_Receipt_List.this)) cancel(true);
			ProgressBar = new MyProcessBar(A6_Receipt_List.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
		}

		@Override
		protected String doInBackground(Void... params) {
			MyApp myApp = (MyApp) getApplicationContext();
			// sUIUD, sUserID, customerID, processType, dateFrom, dateTo, passengerName, groupName, tripID
			String info = myApp.getsUIUD() + "[[ENCRYPT]]" + myApp.getsUserID() + "[[ENCRYPT]]" + myApp.getsCustomerID() + "[[ENCRYPT]]"
					+ "0" + "[[ENCRYPT]]" + getFilter().getDateFrom() + "[[ENCRYPT]]" + getFilter().getDateTo() + "[[ENCRYPT]]"
					+ "[[ENCRYPT]]" + "[[ENCRYPT]]" + "[[ENCRYPT]]";
			HashMap<String, String> list = new HashMap<String, String>();
			// The joined string is encrypted and sent, with a "102_" prefix, as the single
			// TokenizedParams value.
			list.put("TokenizedParams", "102_" + NOTE.encryptEN(info));
			return Connect.WebService(myApp.getURL(A6_Receipt_List.this), "processGetReceiptEN", list);
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();
			// An empty reply is treated as a timeout, and the previous list stays on screen.
			if (result.equals("")) {
				Toast.makeText(A6_Receipt_List.this, "Request Time Out.", Toast.LENGTH_LONG).show();
				return;
			}
			// The new list replaces the old one before the rows are built, which keeps positions
			// and receipts aligned for onItemClick.
			receipts = pull_parse.parseReceiptList(result);
			ArrayList<String> rows = new ArrayList<String>();
			for (ReceiptTable receipt : receipts) {
				rows.add("Trip # " + receipt.getTripID() + "   " + NOTE.convertDateToString(receipt.getPickupDate(), "MM/dd/yyyy hh:mm a")
						+ "\n" + receipt.getVehicleTypeDesc() + "   $ " + String.format("%.02f", receipt.getTripTotal()));
			}
			lvReceipt.setAdapter(new ArrayAdapter<String>(A6_Receipt_List.this, android.R.layout.simple_list_item_1, rows));
		}
	}
}
