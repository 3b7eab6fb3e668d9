/*
 * Edits the trip-list filter: a from/to date range and a show-cancelled-trips switch. getData
 * fills the date fields from MyApp and the switch from the first SaveDefault row. Tapping a date
 * opens A6_Receipt_Date for a result, and onActivityResult writes the chosen date back into its
 * field. Apply stores the dates on MyApp, saves the switch to SaveDefault row id 1 and returns
 * RESULT_OK. Back returns RESULT_CANCELED without saving anything.
 */
package com.cyreTra.Main_moment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MySwitch;
import com.cyreTra.Util.NOTE;

public class A4_trip_list_search extends A0_Activity_Setting implements OnClickListener {
	/**
	 * Request codes that tell onActivityResult which date field the picker's answer belongs to.
	 */
	private int DATE_FROM = 0;
	private int DATE_TO = 1;
	
	private TextView tvTitle;
	private Button btnBack;
	private Button btnApply;
	private TextView tvDateFrom;
	private TextView tvDateTo;
	private MySwitch swShowCancel;
	/**
	 * Set when a picker is launched and cleared in onActivityResult whatever the result, so a
	 * second tap cannot open two pickers.
	 */
	private boolean isBusy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a4_trip_list_search);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.RightToCenter;
		
		getComponent();
		getData();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	private void getData() {
		MyApp myapp = ((MyApp)getApplicationContext());
		// A null date on MyApp is shown as empty text, and Apply would then store that empty
		// string back.
		String sDateFrom = (myapp.getFromDate() != null) ? myapp.getFromDate() : "";
		String sDateTo = (myapp.getToDate() != null) ? myapp.getToDate() : "";
		
		tvDateFrom.setText(sDateFrom);
		tvDateTo.setText(sDateTo);
		
		Database db = new Database(this);
		db.open();
		Cursor c = db.selectRecordsFromDB("select * from SaveDefault", null);
		// SaveDefault must hold at least one row here. The switch is on only when isCheck is the
		// string "1".
		c.moveToFirst();
		String sShowCancel = c.getString(c.getColumnIndex("isCheck"));
		c.close(); 
		db.close();
		swShowCancel.setChecked((sShowCancel.equals("1") ? true : false));
	}
	
	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Search Option");
		
		Button btnBottom2 = (Button) findViewById(R.id.btn_bottom_2);
		Button btnBottom3 = (Button) findViewById(R.id.btn_bottom_3);
		btnBottom2.setVisibility(View.INVISIBLE);
		btnBottom3.setVisibility(View.GONE);
		btnBack = (Button) findViewById(R.id.btn_bottom_1);
		btnApply = (Button) findViewById(R.id.btn_bottom_4);
		
		// Clears the button's icons and makes it only as wide as its text, full height.
		btnApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		swShowCancel = (MySwitch) findViewById(R.id.swShowCanceltrip);
		btnApply.setText(" Apply Filter ");
		LayoutParams mLayoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		btnApply.setLayoutParams(mLayoutParams2);
		tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) findViewById(R.id.tvDateTo);
		btnBack.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);
		
		NOTE.setTextFont(this, Color.BLACK, btnBack, btnApply, tvDateFrom, tvDateTo);
		
	}
	
	private void Savefault() {
		Database db = new Database(this);
		db.open();
		
		ContentValues values = new ContentValues();
		values.put("isCheck", (swShowCancel.isChecked() ? "1" : "0"));
		
		// Only the row with id 1 is updated. The switch state reaches the database only through
		// Apply.
		db.updateRecordsInDB("SaveDefault", values, "id = 1", null);
		db.close();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			setResult(RESULT_CANCELED);
			onBackPressed();
		} else if (v == btnApply) {
			MyApp myapp = ((MyApp)getApplicationContext());
			myapp.setFromDate(tvDateFrom.getText().toString());
			myapp.setToDate(tvDateTo.getText().toString());
			
			Savefault();
			
			// The launching intent is returned unchanged. The chosen filter travels through MyApp
			// and the database, not through extras.
			setResult(RESULT_OK, getIntent());
			finish();
		} else if (v == tvDateFrom) {
			if (isBusy) return;
			isBusy = true;
			
			Intent intent = new Intent();
			// Only the from-date request sets isDateFrom, which is how the same picker tells the
			// two requests apart.
			intent.putExtra("isDateFrom", true);
			intent.putExtra("sDate", tvDateFrom.getText().toString());
			intent.setClass(this, A6_Receipt_Date.class);
			
			startActivityForResult(intent, DATE_FROM);
		} else if (v == tvDateTo) {
			if (isBusy) return;
			isBusy = true;
			
			Intent intent = new Intent();
			intent.putExtra("sDate", tvDateTo.getText().toString());
			intent.setClass(this, A6_Receipt_Date.class);
			startActivityForResult(intent, DATE_TO);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isBusy = false;
		
		// A cancelled picker leaves the field unchanged. data is read only when the result is
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == DATE_FROM) {
				tvDateFrom.setText(data.getStringExtra("sDate"));
			} else if (requestCode == DATE_TO) {
				tvDateTo.setText(data.getStringExtra("sDate"));
			}
		}
	}
	
}
