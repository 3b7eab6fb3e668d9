/*
 * Shows the reservation's notes for editing and returns to the caller with a result code chosen by
 * the button pressed. Load_Data reads the booking type and current notes from the application
 * object's reservation, so getComponent must bind edtNotes first. Only Next writes the trimmed
 * text back to the reservation before returning RESULT_OK; Summary returns RESULT_FIRST_USER and
 * Back returns NOTE.RESULT_BACK_ONLY, both leaving the stored notes unchanged.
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

public class BN_6_Reservation_Instructions extends A0_Activity_Setting implements OnClickListener {

    private TextView tvTitle;
    private Button btnBack_, btnNext_, btnSummary_, btnCancel_Order_;
    private EditText edtNotes;

    private int BookType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn_6_reservation_instructions);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getComponent has to run first, since Load_Data writes into edtNotes.
        getComponent();
        Load_Data();
    }

    private void Load_Data() {
        MyApp myApp = (MyApp) getApplicationContext();
        BookType = myApp.getBookType();
        // getReservation_BN must be non-null when this screen opens.
        edtNotes.setText(myApp.getReservation_BN().getNotes());


    }

    private void getComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Reservation Instructions");
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
        NOTE.setTextFont(BN_6_Reservation_Instructions.this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);

        btnBack_.setOnClickListener(this);
        btnNext_.setOnClickListener(this);
        btnSummary_.setOnClickListener(this);
        btnCancel_Order_.setOnClickListener(this);

        edtNotes = (EditText) findViewById(R.id.edtNotes);

    }

    @Override
    public void onBackPressed() {
        setResult(NOTE.RESULT_BACK_ONLY);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack_) {
            onBackPressed();
        } else if (v == btnNext_) {
            MyApp myApp = (MyApp) getApplicationContext();
            // Trimming means whitespace-only input is stored as an empty string.
            myApp.getReservation_BN().setNotes(edtNotes.getText().toString().trim());
            setResult(RESULT_OK); // -1
            finish();
        } else if (v == btnSummary_) {
            // Text typed here is dropped when leaving by Summary.
            setResult(RESULT_FIRST_USER);
            finish();
        } else if (v == btnCancel_Order_) {
            NOTE.DialogCancelOrder_VOD(BN_6_Reservation_Instructions.this, BookType);

        }
    }


}
