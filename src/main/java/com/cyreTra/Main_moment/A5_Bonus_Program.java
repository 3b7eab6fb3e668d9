package com.cyreTra.Main_moment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreTra.Adapter.Adapter_Profile_Bonus_Program;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BonusProgram;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class A5_Bonus_Program extends A0_Activity_Setting implements OnClickListener {
	
	// COMPONENT
	private TextView tvTitle;
	private TextView tvPrice;
	private Button btnBack;
	private Button btnSummary;
	private Button btnCancelOrder;
	private Button btnNext;
	private ListView lvBonusProgram;
	// object
	private Adapter_Profile_Bonus_Program adapter;
	// type
	private int LOAD_DATA = 0;
	private int LOAD_DATA_EN = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a5_bonus_program);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		getComponent();
		LoadData();
	}

	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Bonus Program");
		btnBack = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary = (Button) findViewById(R.id.btn_bottom_2);
		btnCancelOrder = (Button) findViewById(R.id.btn_bottom_3);
		btnNext = (Button) findViewById(R.id.btn_bottom_4);
		
		btnBack.setOnClickListener(this);
		btnSummary.setVisibility(View.INVISIBLE);
		btnCancelOrder.setVisibility(View.INVISIBLE);
		btnNext.setVisibility(View.INVISIBLE);
		
		tvPrice = (TextView)findViewById(R.id.tvPrice);
		// Placeholder total. It stays if the request is cancelled or returns nothing.
		tvPrice.setText("Grand Total Bonus: $ 0.0");
		lvBonusProgram = (ListView)findViewById(R.id.lvBonusProgram);
		
		if(NOTE.isPontarelli(this) || NOTE.isConcierge(this) || NOTE.isGlobalLimo(this)){
			NOTE.setTextUpperCaseForListControl(btnBack);
		}
	}
	
	private void LoadData() {
		new TaskProcess().execute(LOAD_DATA_EN);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}
	
	private void initDataForListView(ArrayList<BonusProgram> arrBonusProgram) {
		adapter = new Adapter_Profile_Bonus_Program(this, R.layout.a5_bonus_program_item, arrBonusProgram);
		lvBonusProgram.setAdapter(adapter);
		
		// set sum price
		tvPrice.setText("Grand Total Bonus: $ " + String.format("%.2f", adapter.sumBonus()));
	}
	
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		
		private MyProcessBar ProgressBar;
		
		@Override
		protected void onPreExecute() {
			// Without a network the task is cancelled, so onCancelled runs instead of
			// onPostExecute and the list stays empty.
			if (!NOTE.isNetworkAvailable(A5_Bonus_Program.this)) cancel(true);
			ProgressBar = new MyProcessBar(A5_Bonus_Program.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... params) {
			
			MyApp myapp = ((MyApp)getApplicationContext());
			String UUID = myapp.getsUIUD();
			String URL = myapp.getURL(A5_Bonus_Program.this);
			String CustomerID = myapp.getsCustomerID();
			HashMap<String, String> request = new HashMap<String, String>();
			// The method name stays empty for any tag other than the two handled below.
			String METHOD = "";
			if (params[0] == LOAD_DATA){
				// KEY & DATA 
				request.put("customerID", CustomerID );
				request.put("sUIUD", UUID );
				// METHOD 
				METHOD = "processGetListBonusProgramByCustomerID";
			}else if(params[0] == LOAD_DATA_EN){
				// The plain token is UUID + "[[ENCRYPT]]" + CustomerID + "[[ENCRYPT]]", such as
				// "u[[ENCRYPT]]7[[ENCRYPT]]". After encryptEN it is sent as "102_" followed by the
				// encrypted text.
				String token = UUID + "[[ENCRYPT]]"+CustomerID + "[[ENCRYPT]]";
				token = NOTE.encryptEN(token);
				request.put("TokenizedParams", "102" + "_" + token );
				// METHOD 
				METHOD = "processGetListBonusProgramByCustomerIDEN";
			}
			
			String RESULT = Connect.WebService(URL, METHOD, request);
			
			return params[0] + "\ufffd" + RESULT;
		}

		protected void onPostExecute(String result) {
			ProgressBar.dismiss();
			String[] s = result.split("\ufffd");
			// A result with no response part, or a blank one, is reported to the user as a
			// timeout.
			if (s.length > 1 && !s[1].trim().equals("")) {
				// Both branches parse the response the same way. The tag only recorded which
				// request form was sent.
				if (s[0].equals(LOAD_DATA + ""))
				{
					initDataForListView(Parse.BonusProgramList(s[1]));
				}else if (s[0].equals(LOAD_DATA_EN + ""))
				{
					initDataForListView(Parse.BonusProgramList(s[1]));
				}
			} else {
				Toast.makeText(A5_Bonus_Program.this, "Request Time Out.", Toast.LENGTH_LONG).show();
			}
		}
	}

}
