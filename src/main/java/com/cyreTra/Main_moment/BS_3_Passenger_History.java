/*
 * Lets the user pick a passenger and hands the choice back to the calling screen as an activity
 * result. In onCreate, the character at index 4 of the login's web option string picks one of two
 * modes. In list mode the passenger list is fetched from the web service and shown in lv1. In
 * search mode the customer list for the current user comes from the local Customer table, or is
 * fetched and cached there. The Search button then filters it locally into lv2, and tapping a
 * result fetches that customer's club-number list into lv3. Every web call runs through
 * TaskProcess, which tags its result with the task id so onPostExecute can route it.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Passenger_History;
import com.cyreTra.Adapter.Adapter_Passenger_Location;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.BS_PassengerHistory;
import com.cyreTra.Object.CustomerNumber;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for choosing a passenger. Some fields (arrTemp, jsonCustomer, sCustomerSelected) are
 * written by the background task's completion and read later by the click handlers, so they may
 * still be null or empty if the user acts before a fetch finishes.
 */
public class BS_3_Passenger_History extends A0_Activity_Setting implements OnClickListener
{
	private ListView lv1, lv2, lv3;
	private TextView tvTitle, tvMessError;
	private Button btnRefresh;
	private Adapter_Passenger_History adapterPassenger, adapterSearch;
	private Adapter_Passenger_Location adapterLocation;
	/**
	 * arrPassenger backs lv1 in list mode, arrSearch holds the filtered hits shown in lv2, and
	 * arrTemp is the full customer list that the search filters from.
	 */
	private ArrayList<BS_PassengerHistory> arrPassenger, arrSearch, arrTemp;
	private ArrayList<CustomerNumber>arrLocation;
	private Button btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnSearch;
	
	private EditText edtSearch;
	private LinearLayout llSearch, llNormal;
	private RadioButton rbCardNumber, rbCardName;
	private RadioGroup rgSearch;
	
	// TASK
	private int PASSENGER_LIST = 1, LOAD_PROFILE = 2,
			HOTEL_LIST =3, CLUB_NUMBER_LIST =4,
			
			PASSENGER_LIST_EN = 5, HOTEL_LIST_EN = 6, 
			CLUB_NUMBER_LIST_EN = 7, LOAD_PROFILE_EN = 8;
	
	//Data
		private String PassengerName,sCustomerSelected;
		private int BookType;
		/**
		 * Raw customer JSON cached for the current user; an empty string means no cached row was
		 * found, which makes onCreate fetch it.
		 */
		private String jsonCustomer = "";
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// getIntentData runs before the views exist, and getCompoment must run before the
			// visibility changes below, since those use the fields it assigns.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bs_3_passenger_history);
	
			// Animation Open page
			getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
			// Animation Open page-END
	
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			MyApp application = (MyApp) getApplicationContext();
			BookType = application.getBookType();
			
			// Get Data From Intent
			getIntentData();
	
			// ReferenceUI
			getCompoment();
			
			
			// CALL WEBSERVICE
			if(application.getLoginP().getiLivery_WebOption().substring(4, 5).equals("1"))
			{
				btnRefresh.setVisibility(View.GONE);
				llSearch.setVisibility(View.GONE);
				llNormal.setVisibility(View.VISIBLE);
				
				// The cached row is dropped in list mode, so a later visit in search mode
				// refetches instead of reusing old data.
				this.deleteData();
				new TaskProcess().execute(PASSENGER_LIST_EN);
			}
			else
			{
				btnRefresh.setVisibility(View.VISIBLE);
				llSearch.setVisibility(View.VISIBLE);
				llNormal.setVisibility(View.GONE);
				
				this.getDataFromDB();
				// With no cached JSON, arrTemp stays null until the HOTEL_LIST_EN task completes,
				// so an earlier search finds nothing.
				if(jsonCustomer.equals("")) 
				{
					new TaskProcess().execute(HOTEL_LIST_EN);
				}
				else
				{
					arrTemp = Parse.PassengerHistory(jsonCustomer);
				}
				
				// The character at index 5 hides the card-number/name choice, leaving the search
				// in whatever mode the radio group starts in.
				if(application.getLoginP().getiLivery_WebOption().substring(5, 6).equals("1")) 
				{
					rgSearch.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Fills jsonCustomer from the Customer table by scanning every row and comparing user
		 * names case-insensitively. If several rows match, the last one read wins; on an empty
		 * table the loop body never runs and jsonCustomer keeps its previous value.
		 */
		private void getDataFromDB()
		{
			MyApp application = (MyApp) getApplicationContext();
			Database db = Database.getDBAdapterInstance(this);
			db.openDataBase();
			Cursor c = db.selectRecordsFromDB("select * from Customer", null);
			c.moveToFirst();
			while(!c.isAfterLast())
			{	
				String UserName = c.getString(c.getColumnIndex("UserName"));
				String Json = c.getString(c.getColumnIndex("Json"));
				
				if(UserName.toUpperCase().equals(application.getsUserID().toUpperCase()))
				{
					jsonCustomer = Json;
				}
				
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		
		/**
		 * Adds one Customer row holding the current user id and jsonCustomer. It does not replace
		 * an existing row, so callers delete first to keep a single row per user.
		 */
		private void insertData()
		{
			MyApp application = (MyApp) getApplicationContext();
			Database db = Database.getDBAdapterInstance(this);
			db.openDataBase();
			
			ContentValues values = new ContentValues();
			values.put("UserName", application.getsUserID());
			values.put("Json", jsonCustomer);
			db.insertRecordInDB("Customer", values);
			
			db.close();
		}
		
		/**
		 * Removes the Customer rows whose UserName equals the current user id, using a bound
		 * argument rather than string concatenation.
		 */
		private void deleteData()
		{
			MyApp application = (MyApp) getApplicationContext();
			Database db = Database.getDBAdapterInstance(this);
			db.openDataBase();
			
			db.deleteRecordInDB("Customer", "UserName = ?", new String[] { String.valueOf(application.getsUserID()) });
			
			db.close();
		}

	/**
	 * Requests the profile only when the application has none yet, so it is fetched at most once
	 * while it stays set.
	 */
	private void LoadProfile() {
		// Profile
		MyApp application = (MyApp) getApplicationContext();
		 if(application.getProfile() == null)
			 new TaskProcess().execute(LOAD_PROFILE_EN);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the passenger list and detaches lv1's adapter when the screen is torn down.
		adapterPassenger = null;
		arrPassenger = null;
		lv1.setAdapter(null);
		finish();
	}
	
	
	private void getCompoment() {
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText("Passengers");
		
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv3 = (ListView) findViewById(R.id.lv3);
		tvMessError = (TextView) findViewById(R.id.tvMessError);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnRefresh = (Button) findViewById(R.id.btn_top_2);
		btnRefresh.setText("Refresh");
		tvMessError.setVisibility(View.GONE);
		
		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);

		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		llNormal  = (LinearLayout) findViewById(R.id.llNormal);
		rbCardNumber = (RadioButton) findViewById(R.id.rbCardNumber);
		rbCardName = (RadioButton) findViewById(R.id.rbCardName);
		rgSearch = (RadioGroup) findViewById(R.id.rgSearch);
		// Switching between card-number and name search only changes the hint; the matching rule
		// is read from rbCardNumber when Search is pressed.
		rgSearch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbCardNumber.isChecked()) {
					edtSearch.setHint("Enter Player Card Number");
				} else {
					edtSearch.setHint("Enter Card Name");
				}
			}
		});
		
		btnBack_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		
		lv1.setDividerHeight(0);
		lv1.setCacheColorHint(Color.TRANSPARENT);
		lv1.setTextFilterEnabled(true);
		lv1.setItemsCanFocus(true);
		
		// Selection in lv1 is held by the adapter (by customer id, card number and location id),
		// and Next later reads it back from there.
		lv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BS_PassengerHistory data = adapterPassenger.getItem(position);
				adapterPassenger.setItemSelected(data.getCustomerID(), data.getHotelCardNumber(), data.getLocationID());
			}
		});
		
		lv2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BS_PassengerHistory data = adapterSearch.getItem(position);
				// sCustomerSelected must be set before the task starts, because doInBackground
				// reads it to build the club-number request.
				sCustomerSelected = data.getCustomerID();
				adapterSearch.setItemSelected(data.getCustomerID(), data.getHotelCardNumber(), data.getLocationID());
				new TaskProcess().execute(CLUB_NUMBER_LIST_EN);
			}
		});
		NOTE.setTextFont(
			this, 
			Color.BLACK, 
			btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnSearch);
		
		// For these branded builds the radio button labels are forced to black.
		if(NOTE.isABC(this) || NOTE.isTristar(this) || NOTE.isBoston(this) || NOTE.isGreene(this)) {
			NOTE.setTextColorForListControl(Color.BLACK, rbCardNumber, rbCardName);
		}
	}
	

	private void getIntentData() {
		PassengerName = getIntent().getStringExtra("PassengerName");	
	}
	

	@Override
	public void onClick(View v) {
		if (v == btnBack_) {
			finish();
		} else if (v == btnNext_) {
			try {
				// The visible layout decides which adapter holds the relevant selection: the
				// search list in search mode, the passenger list otherwise. Either way, the chosen
				// item goes back under the extra "sDataItem".
				if (llSearch.getVisibility() == View.VISIBLE) {
					if (adapterSearch != null && adapterSearch.getItemSelected() != null) {
						Intent returnData = new Intent();
						returnData.putExtra("sDataItem", adapterSearch.getItemSelected());
						setResult(Activity.RESULT_OK, returnData);
						finish();
					} else {
						NOTE.creatMsgBox(this, "", "Please select a passenger!", "OK");
					}
				} else {
					if (adapterPassenger != null && adapterPassenger.getItemSelected() != null) {
						Intent returnData = new Intent();
						returnData.putExtra("sDataItem", adapterPassenger.getItemSelected());
						setResult(Activity.RESULT_OK, returnData);
						finish();
					} else {
						NOTE.creatMsgBox(this, "", "Please select a passenger!", "OK");
					}
				}
			} catch (Exception e) {
				Log.e("BS_3_Passenger_History - onClick", e.toString());
			}
			
		} else if (v == btnSummary_) {
			// RESULT_FIRST_USER with no data tells the caller the user jumped to the summary
			// rather than picking a passenger.
			this.setResult(RESULT_FIRST_USER);
			finish();

		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(this, BookType);
		}  else if (v == btnSearch) {
			MyApp application = (MyApp) getApplicationContext();
			arrSearch = new ArrayList<BS_PassengerHistory>();
			// Both the key and the login location are trimmed and upper-cased so matching ignores
			// case. For example, typing " smi " becomes "SMI", which matches a last name "Smith"
			// in name mode.
			String key = edtSearch.getText().toString().trim().toUpperCase();
			String sLocation = application.getLoginP().getLocationName().trim().toUpperCase();
			// An empty key, or no customer list loaded yet, leaves arrSearch empty, which shows
			// the error message below.
			if(!key.equals("") && arrTemp != null)
			{
				for (BS_PassengerHistory temp : arrTemp) {
					if(rbCardNumber.isChecked()) {
						// Card-number mode needs an exact (case-insensitive) card match. When the
						// login has a location name, the entry's location must also equal it.
						if(sLocation.equals("")) {
							if(temp.getHotelCardNumber().toUpperCase().equals(key))
								arrSearch.add(temp);
						} else {
							if(temp.getHotelCardNumber().toUpperCase().equals(key) && temp.getLocationName().toUpperCase().equals(sLocation))
								arrSearch.add(temp);
						}
					} else {
						// Name mode accepts a substring hit in first name, last name or contact
						// name, again narrowed by location when the login has one.
						if(sLocation.equals("")) {
							if(temp.getFirst_Name().toUpperCase().contains(key)
								|| temp.getLast_Name().toUpperCase().contains(key)
								|| temp.getContactname().toUpperCase().contains(key)) {
								arrSearch.add(temp);
							}
						} else {
							if((temp.getFirst_Name().toUpperCase().contains(key)
								|| temp.getLast_Name().toUpperCase().contains(key)
								|| temp.getContactname().toUpperCase().contains(key))
								&& temp.getLocationName().toUpperCase().equals(sLocation)) {
								arrSearch.add(temp);
							}
						}
					}
					
				}
			}
			if(arrSearch.size() == 0)
				tvMessError.setVisibility(View.VISIBLE);
			else 
				tvMessError.setVisibility(View.GONE);
			// Rebuilding the search list also clears the previous selection and the club-number
			// list.
			initListViewSearch();
		} else if (v == btnRefresh) {
			 // Refresh refetches the customer list; completion replaces the cached row and arrTemp
			 // but does not rerun the current search.
			 new TaskProcess().execute(HOTEL_LIST_EN);
		}
	}
	
	
	private void initListViewPassenger() {
		this.adapterPassenger = new Adapter_Passenger_History(this, R.layout.bs_3_passenger_history_item, arrPassenger, true);
		lv1.setAdapter(adapterPassenger);
	}
	/**
	 * Creates a new adapter each time, so any earlier selection in lv2 is dropped. lv3 is emptied
	 * because its rows belonged to the previously selected customer.
	 */
	private void initListViewSearch() {
		this.adapterSearch = new Adapter_Passenger_History(this, R.layout.bs_3_passenger_history_item, arrSearch, false);
		lv2.setAdapter(adapterSearch);
		adapterSearch.clearItemSelected();
		lv3.setAdapter(null);
	}
	private void initListViewLocation() {
		this.adapterLocation = new Adapter_Passenger_Location(this, R.layout.bs_3_passenger_customer_item, arrLocation);
		lv3.setAdapter(adapterLocation);
	}
	
	
	// ====================AsyncTask
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		
		private MyProcessBar ProgressBar;
		
		protected void onPreExecute() {
			// Without a network the task cancels itself here; doInBackground then does not run and
			// onCancelled dismisses the progress bar created just below.
			if (!NOTE.isNetworkAvailable(BS_3_Passenger_History.this)) {
				cancel(true);
			}
			ProgressBar = new MyProcessBar(BS_3_Passenger_History.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		protected void onCancelled() {
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... params) {
			MyApp application = (MyApp) getApplicationContext();
			String sUIUD = application.getsUIUD();
			String sUserID = application.getsUserID();
			String sWebService = application.getURL(BS_3_Passenger_History.this);
			int CustomerID = application.getLoginP().getCustomerID();
			String sMethod = "";
			
			HashMap<String, String> pairs = new HashMap<String, String>();
			
			// LOAD PROFILE
			if (params[0] == LOAD_PROFILE_EN) {
				// Encrypted requests join their fields with a trailing "[[ENCRYPT]]" after each
				// one. For the profile, that is customer id, device id and user id, in that order,
				// before encryption and the "102_" prefix.
				String sTokenizedParams = CustomerID+"[[ENCRYPT]]";
				sTokenizedParams +=sUIUD+"[[ENCRYPT]]";
				sTokenizedParams +=sUserID+"[[ENCRYPT]]";
				
				sTokenizedParams = "102_" + NOTE.encryptEN(sTokenizedParams);
				
				pairs.put("TokenizedParams", sTokenizedParams);
				
				sMethod = "getCustomerProfileOnPhoneEN";
			} else if (params[0] == PASSENGER_LIST_EN) {
				// The passenger list request sends device id, "CUSTOMERLIST", user id and customer
				// id.
				String sTokenizedParams = sUIUD +"[[ENCRYPT]]";
				sTokenizedParams +="CUSTOMERLIST" +"[[ENCRYPT]]";
				sTokenizedParams +=sUserID +"[[ENCRYPT]]";
				sTokenizedParams +=CustomerID +"[[ENCRYPT]]";
				
				sTokenizedParams = "102_" + NOTE.encryptEN(sTokenizedParams);
				
				pairs.put("TokenizedParams", sTokenizedParams);
				
				sMethod = "getDataListForEN";
			} else if (params[0] == HOTEL_LIST_EN) {
				// The customer list for search mode is scoped by the login's location name after
				// "SEARCHBYHOTELLIST::::".
				String sTokenizedParams = sUIUD +"[[ENCRYPT]]";
				sTokenizedParams +="CUSTOMERLIST" +"[[ENCRYPT]]";
				sTokenizedParams +=sUserID +"[[ENCRYPT]]";
				sTokenizedParams +="SEARCHBYHOTELLIST::::"
					+application.getLoginP().getLocationName() +"[[ENCRYPT]]";
				
				sTokenizedParams = "102_" + NOTE.encryptEN(sTokenizedParams);
				
				pairs.put("TokenizedParams", sTokenizedParams);
				
				sMethod = "getDataListForEN";
			} else if (params[0] == CLUB_NUMBER_LIST) {
				// The unencrypted club-number request sends plain named fields instead of one
				// tokenized value.
				pairs.put("sUIUD", sUIUD);
				pairs.put("sUserID", sUserID);
				pairs.put("sRequestType", "CUSTOMERLIST");
				pairs.put("sValue", "SEARCHBYCLUBNUMBERTRIPLIST::" +sCustomerSelected);
				sMethod = "getDataListFor";
			} else if (params[0] == CLUB_NUMBER_LIST_EN) {
				String sTokenizedParams = sUIUD +"[[ENCRYPT]]";
				sTokenizedParams +="CUSTOMERLIST" +"[[ENCRYPT]]";
				sTokenizedParams +=sUserID +"[[ENCRYPT]]";
				// The value carries the selected customer id and the login location, separated by
				// "::".
				sTokenizedParams +="SEARCHBYCLUBNUMBERTRIPLIST::"
					+sCustomerSelected + "::"
					+application.getLoginP().getLocationName() +"[[ENCRYPT]]";
				
				sTokenizedParams = "102_" + NOTE.encryptEN(sTokenizedParams);
				
				pairs.put("TokenizedParams", sTokenizedParams);
				
				sMethod = "getDataListForEN";
			}

			return params[0] + "\ufffd" + Connect.WebService(sWebService, sMethod, pairs);
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();

			// The result is split on the same separator that doInBackground added. A missing or
			// empty response part leaves the screen unchanged, apart from the dismissed progress
			// bar.
			String[] arrItem = result.split("\ufffd");
			
			if (arrItem.length > 1) {
				if (!arrItem[1].equals("")) {

					if (arrItem[0].equals("" + LOAD_PROFILE)) {
						MyApp application = (MyApp) getApplicationContext();
						application.setProfile(Parse.Profile(arrItem[1]));
					} else if (arrItem[0].equals("" + LOAD_PROFILE_EN)) {
						MyApp application = (MyApp) getApplicationContext();
						application.setProfile(Parse.Profile(arrItem[1]));
					} else if (arrItem[0].equals("" + PASSENGER_LIST)) {
						arrPassenger = Parse.PassengerHistory(arrItem[1]);
						
						if(arrPassenger != null && arrPassenger.size() > 0)
						{
							// When the caller passed a passenger name, the first entry whose
							// joined first and last name, or whose contact name, equals it
							// ignoring case is preselected; break stops after that first match.
							if(PassengerName != null && !PassengerName.equals(""))
							{
								for (BS_PassengerHistory passenger : arrPassenger) {
									String fullName = Utilities.FormatStringWithFirstSecondSeparate("", passenger.getFirst_Name(), " ");
									fullName =Utilities.FormatStringWithFirstSecondSeparate(fullName, passenger.getLast_Name(), " ");
									fullName =Utilities.FormatStringWithFirstSecondSeparate(fullName, "", " ");
									if(PassengerName.equalsIgnoreCase(fullName) || PassengerName.equalsIgnoreCase(passenger.getContactname()))
									{
										passenger.setSelected(true);
										break;
									}
								}
							}
						}
								
						// The list is shown first, then the profile is requested if the
						// application does not hold one yet.
						initListViewPassenger();
						
						// Profile
						LoadProfile();
					} else if (arrItem[0].equals("" + PASSENGER_LIST_EN)) {
						arrPassenger = Parse.PassengerHistory(arrItem[1]);
						
						if(arrPassenger != null && arrPassenger.size() > 0)
						{
							if(PassengerName != null && !PassengerName.equals(""))
							{
								for (BS_PassengerHistory passenger : arrPassenger) {
									String fullName = Utilities.FormatStringWithFirstSecondSeparate("", passenger.getFirst_Name(), " ");
									fullName =Utilities.FormatStringWithFirstSecondSeparate(fullName, passenger.getLast_Name(), " ");
									fullName =Utilities.FormatStringWithFirstSecondSeparate(fullName, "", " ");
									if(PassengerName.equalsIgnoreCase(fullName) || PassengerName.equalsIgnoreCase(passenger.getContactname()))
									{
										passenger.setSelected(true);
										break;
									}
								}
							}
						}
								
						initListViewPassenger();
						
						// Profile
						LoadProfile();
					} else if (arrItem[0].equals("" + HOTEL_LIST)) {
						jsonCustomer = arrItem[1];
						deleteData();
						insertData();
						arrTemp = Parse.PassengerHistory(arrItem[1]);
					} else if (arrItem[0].equals("" + HOTEL_LIST_EN)) {
						// The fresh response replaces the user's cached row (delete, then insert)
						// and becomes the list that Search filters.
						jsonCustomer = arrItem[1];
						deleteData();
						insertData();
						arrTemp = Parse.PassengerHistory(arrItem[1]);
					} else if (arrItem[0].equals("" + CLUB_NUMBER_LIST)) {
						arrLocation = Parse.GetCustomerNumber(arrItem[1]);
						initListViewLocation();
					} else if (arrItem[0].equals("" + CLUB_NUMBER_LIST_EN)) {
						// The club-number list for the customer tapped in lv2 is parsed and shown
						// in lv3.
						arrLocation = Parse.GetCustomerNumber(arrItem[1]);
						initListViewLocation();
					}
				}//END - if (!arrItem[1].equals(""))
			}//// END - if (arrItem.length > 1)
		}//// END - onPostExecute

	}// END - TaskProcess
}
