/*
 * Lets the user edit free-text reservation notes held in the shared reservation object in MyApp.
 * The field is filled from that object on create and written back, trimmed, only when Next is
 * pressed. Back and Summary close the screen without saving any edits, each with its own result
 * code.
 */
package com.cyreTra.Main_moment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

public class BS_6_Reservation_Instructions extends A0_Activity_Setting implements OnClickListener {
	private TextView tvTitle;
	private Button btnBack_, btnNext_, btnSummary_, btnCancel_Order_;

	private EditText edtNotes;

	/**
	 * Taken from MyApp and passed to the cancel-order dialog.
	 */
	private int BookType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_6_reservation_instructions);
		// [animation]
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		getComponent();
		// Load_Data writes into edtNotes, so getComponent must bind it first.
		Load_Data();
	}

	private void Load_Data() {
		MyApp mApp = ((MyApp) getApplicationContext());
		BookType = mApp.getBookType();
		edtNotes.setText(mApp.getReservation_BS().getNotes());
	}

	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Reservation Instructions");

		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);

		btnBack_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);

		edtNotes = (EditText) findViewById(R.id.edtNotes);
		
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack_) {// EDIT AGAIN
			finish();
		} else if (v == btnNext_) {
			MyApp mApp = ((MyApp) getApplicationContext());
			// Surrounding whitespace is removed before saving, so input made only of spaces is
			// stored as an empty string.
			mApp.getReservation_BS().setNotes(edtNotes.getText().toString().trim());

			// RESULT_OK tells the caller that the notes were saved and the flow can move on.
			setResult(RESULT_OK);
			finish();
		} else if (v == btnSummary_) {
			setResult(RESULT_FIRST_USER);
			finish();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);
		}
	}
}
