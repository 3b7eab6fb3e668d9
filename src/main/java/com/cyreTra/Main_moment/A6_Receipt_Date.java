/*
 * Lets the user pick a receipt date on a day, month and year wheel and returns it to the caller in
 * the sDate extra. The caller's isDateFrom extra only picks the title, and its sDate extra seeds
 * the wheel in MM/dd/yyyy form. Apply returns RESULT_OK with the picked date, Clear returns
 * RESULT_OK with an empty sDate, and Back returns RESULT_CANCELED with no data.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.U002_Wheel_Date;
import com.cyreTra.Util.WheelView;

public class A6_Receipt_Date extends A0_Activity_Setting implements View.OnClickListener {

    private TextView    tvTitle;
    private Button      btnBack, btnApply, btnClear;
    private LinearLayout linearPicker;

    private String      sDate           = "";
    private boolean     isDateFrom      = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a6_receipt_date);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        // Intent data must be read first because getComponent seeds the wheel with sDate, and
        // LoadData needs tvTitle, which getComponent finds.
        getIntentData();
        getComponent();
        LoadData();
    }

    private void getIntentData(){
        Intent data     = this.getIntent();
        isDateFrom      = data.getBooleanExtra("isDateFrom", false);
        // getStringExtra gives null when the caller sends no sDate.
        sDate           = data.getStringExtra("sDate");
    }

    private void LoadData(){
        if(isDateFrom){
            tvTitle.setText("Date From");
        }else{
            tvTitle.setText("Date To");
        }
    }

    /* ---------- LAYOUT ---------- */
    private void getComponent(){
        tvTitle     = (TextView)findViewById(R.id.tvTitle);
        Button btnBottom2, btnBottom3;
        btnBottom2 	= (Button) findViewById(R.id.btn_bottom_2);
        btnBottom3 	= (Button) findViewById(R.id.btn_bottom_3);
        btnBottom2.setVisibility(View.GONE);
        btnBottom3.setVisibility(View.INVISIBLE);

        btnClear    = (Button)findViewById(R.id.btnClear);

        btnBack     = (Button) findViewById(R.id.btn_bottom_1);
        btnApply    = (Button) findViewById(R.id.btn_bottom_4);
        btnBack.setBackgroundResource(R.drawable.btn_blue);
        btnApply.setBackgroundResource(R.drawable.btn_blue);
        btnApply.setText("Apply");
        // Removes any compound drawables so Apply shows only its text.
        btnApply.setCompoundDrawables(null, null, null, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        btnApply.setLayoutParams(params);

        btnBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        /* SET FONT */
        NOTE.setTextFont(this, Color.BLACK, btnBack, btnApply, btnClear);
        /* SET FONT */

        linearPicker    = (LinearLayout)findViewById(R.id.linearPicker);
        // onClick later looks up the day, month and year wheels by id from the activity's views.
        linearPicker.addView(U002_Wheel_Date.DateTime(A6_Receipt_Date.this, sDate, "MM/dd/yyyy"));
    }
    /* ---------- LAYOUT ---------- */

    @Override
    public void onClick(View view) {
        // Back skips the network check and returns early, so it always closes the screen.
        if(view  == btnBack){
            setResult(RESULT_CANCELED);
            this.finish();
            return;
        }

        // Apply and Clear do nothing when no network is available.
        if (! NOTE.isNetworkAvailable(this)) return;

        if(view == btnApply){
            WheelView day   = (WheelView) findViewById(R.id.day);
            WheelView month = (WheelView) findViewById(R.id.month);
            WheelView year  = (WheelView) findViewById(R.id.year);

            // Wheel indices start at zero, hence the +1 for month and day; month index 2 and day
            // index 4 give NOTE.pad(3) and NOTE.pad(5) with slashes, then the year wheel's current
            // item is appended unchanged.
            String a        = NOTE.pad(month.getCurrentItem() + 1) + "/";
            String b        = a + NOTE.pad(day.getCurrentItem() + 1) + "/";
            String result   = b + year.getCurrentItem();

            Intent intent   = new Intent();
            intent.putExtra("sDate", result);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }else if(view == btnClear){
            Intent intent   = new Intent();
            // An empty date with RESULT_OK lets the caller tell a cleared date apart from Back,
            // which sends RESULT_CANCELED.
            intent.putExtra("sDate", "");
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }
}
