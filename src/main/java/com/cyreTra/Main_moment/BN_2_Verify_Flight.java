/*
 * Lists the flights that a flight-lookup web service returns for one airport stop of a
 * reservation, and writes the chosen flight back into the reservation's pickup/drop-off list.
 * onCreate reads the reservation's pickup date and the intent extras, then Load_Data builds the
 * query URL and starts TaskProcess. TaskProcess parses the XML reply and fills the list through
 * InitDataForListView. Ticking a row's checkbox calls checkChooseFlight, which records the flight
 * and enables Next. On Next, onClick copies the flight into a new BS_Pudo through SaveDataFlight
 * and replaces the entry at Position. Back and Summary put the saved pickup date back once a
 * next-day search has moved the working date.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Verify_Flight;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.ParserDOM_XML;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.BS_VerifyFlight;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Date;

public class BN_2_Verify_Flight extends A0_Activity_Setting implements OnClickListener {

	private Button btnCancel_Order_, btnNext_, btnBack_, btnSummary_;
	private Button btnSearchOnNextDay;
	private LinearLayout linearSearch;
	private TextView tvTitle, tvMessage;
	private ListView lvVerifyFlight;
	/**
	 * Load_Data joins AirlineCode and FlightNum into the ACID value and sends AirportCode as DEPAP
	 * or ARRAP, depending on AddressType.
	 */
	private String AirportCode, AirlineCode, MeetingValue, FlightNum, FlightTime;
	/**
	 * AddressType 2 is a drop-off (departure); any other value is handled as an arrival. Position
	 * is the index in the reservation's PUDO list that Next replaces. Both are -1 when the extra
	 * is missing.
	 */
	private int AddressType, Position, BookType;
	private String MeetingText;
	private Adapter_Verify_Flight adapter;
	private ArrayList<BS_VerifyFlight> arrVerifyFlight;
	/**
	 * Set by the next-day search, so that Back and Summary write backupPuDoDate into the
	 * reservation.
	 */
	private boolean isChangPUDate = false;
	/**
	 * Both use the format "EEE MMMM dd, yyyy hh:mm a". backupPuDoDate keeps the reservation's
	 * pickup date as it was on entry; tempPuDoDate is the working date for the query and moves
	 * forward one day per next-day search.
	 */
	private String backupPuDoDate = "", tempPuDoDate = "";
	/**
	 * The flight picked through checkChooseFlight; Next only saves when this is non-null.
	 */
	private BS_VerifyFlight flightDataSel;
	private BS_Pudo pudoItem;
	/**
	 * True only until the first list is built with a non-empty backup date, so the extra
	 * unverified row is added at most once.
	 */
	private boolean isFirstLoad = false;
	/**
	 * Built by Load_Data and read by TaskProcess on its background thread.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bn_2_verify_flight);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		MyApp myApp = ((MyApp) getApplicationContext());
		BookType = myApp.getBookType();
		backupPuDoDate = myApp.getReservation_BN().getPUDateTime();
		tempPuDoDate = myApp.getReservation_BN().getPUDateTime();

		getComponent();
		// This must run before the FlightTime check below, because it turns a missing FlightTime
		// into "".
		getIntentData();

		// A flight time from the caller replaces the reservation date as the search date,
		// converted from "MM/dd/yyyy hh:mm a" into the format the other methods parse.
		if (!FlightTime.equals("")) {
			tempPuDoDate = NOTE.convertStringDateToStringDateNewFormat(
					FlightTime, "MM/dd/yyyy hh:mm a", "EEE MMMM dd, yyyy hh:mm a");
		}
		Load_Data();
	}

	private void getComponent() {
		lvVerifyFlight = (ListView) findViewById(R.id.lvVerifyFlight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Flight Verification");
		tvMessage = (TextView) findViewById(R.id.tvMessage);

		linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
		linearSearch.setVisibility(View.GONE);
		//
		btnSearchOnNextDay = (Button) findViewById(R.id.btnSearchOnNextDay);
		btnSearchOnNextDay.setVisibility(View.INVISIBLE);
		//
		btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById(R.id.btn_bottom_4);

		TextView tv2 = (TextView) findViewById(R.id.textView2);
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		TextView tv4 = (TextView) findViewById(R.id.textView4);
		TextView tv5 = (TextView) findViewById(R.id.textView5);
		TextView tv6 = (TextView) findViewById(R.id.textView6);

		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_,
				btnCancel_Order_, btnNext_, tv2, tv3, tv4, tv5, tv6);

		// Label colours depend on which NOTE check matches. Only the first matching branch
		// applies, and if none matches the colours are left unchanged.
		if (NOTE.isPremier(this))
			NOTE.setBackgroundColorForListControl(Color.rgb(255, 199, 0), tv2,
					tv3, tv4, tv5, tv6);
		else if(NOTE.isPontarelli(this) || NOTE.isGreene(this) || NOTE.isLimoLivery(this) || NOTE.isLaCosta(this) || NOTE.isConcierge(this) || NOTE.isAmerican(this) || NOTE.isGrandAvenue(this)|| NOTE.isILimo(this))
		{
			NOTE.setTextColorForListControl(Color.WHITE, tv2, tv3, tv4, tv5, tv6);
		}
		else if (NOTE.isABC(this))
			NOTE.setTextColorForListControl(Color.BLACK, tvMessage);
		else if (NOTE.isTristar(this) || NOTE.isBoston(this)) {
			NOTE.setTextColorForListControl(Color.WHITE, tv2, tv3, tv4, tv5, tv6);
			NOTE.setTextColorForListControl(Color.BLACK, tvMessage);

		}


		// Next stays disabled until a flight is checked.
		btnNext_.setEnabled(false);
		btnNext_.setOnClickListener(this);
		btnBack_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
		lvVerifyFlight.setDividerHeight(0);
		lvVerifyFlight.setEmptyView(linearSearch);
		// Flights are chosen through each row's checkbox (checkChooseFlight), not by tapping the
		// row.
		lvVerifyFlight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void getIntentData() {
		Intent intent = getIntent();
		AirportCode = intent.getStringExtra("AirportCode");
		AirlineCode = intent.getStringExtra("AirlineCode");
		MeetingValue = intent.getStringExtra("MeetingValue");
		MeetingText = intent.getStringExtra("MeetingText");
		//
		FlightNum = intent.getStringExtra("FlightNum");
		FlightTime = intent.getStringExtra("FlightTime");
		if (FlightTime == null)
			FlightTime = "";
		//
		AddressType = intent.getIntExtra("AddressType", -1); // 1: Pick Up(Arrival), 2: Drop Off (Departure)
		Position = intent.getIntExtra("Position", -1);
		isFirstLoad = true;
	}

	private void Load_Data() {

		MyApp myApp = (MyApp) getApplicationContext();
		url = myApp.getLoginP().getFlightViewVerifyURL();
		// For example, airline "AA" and flight "100" give ACID=AA100.
		url = url + "ACID=" + AirlineCode + FlightNum;

		// Get date to range
		java.util.Date expiredDateToRage = new java.util.Date();
		expiredDateToRage.setTime(expiredDateToRage.getTime() + (myApp.getLoginP().getAllowToBook() * 60 * 60 * 1000));

		// Only the day of tempPuDoDate is sent, as yyyyMMdd; the time of day is dropped.
		Date date = NOTE.convertStringToDate(tempPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
		// A drop-off searches departures from the airport; every other type searches arrivals.
		if (AddressType == 2)
			url = url + "&DEPAP=" + AirportCode + "&DEPDATE=" + NOTE.convertDateToString(date, "yyyyMMdd");
		else
			url = url + "&ARRAP=" + AirportCode + "&ARRDATE=" + NOTE.convertDateToString(date, "yyyyMMdd");

		url = url + "&dateTimeType=Local&scheduleDateTime=On";

		// Removes all whitespace, so a flight number such as "10 0" is sent as 100.
		url = url.replaceAll("\\s", "");
		MyLog.w("Url :", url);

		// Each call starts a new task, and the list is rebuilt when its reply arrives.
		new TaskProcess().execute();


	}

	private void onClickButtonSearchOnNextDay() {
		isChangPUDate = true;
		Date todate = new Date();
		todate = NOTE.convertStringToDate(tempPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
		// The search moves forward by 24 hours. For example, Fri 09:00 AM becomes Sat 09:00 AM.
		todate.setTime(todate.getTime() + (1000 * 60 * 60 * 24));
		tempPuDoDate = NOTE.convertDateToString(todate, "EEE MMMM dd, yyyy hh:mm a");
		Load_Data();
	}

	/**
	 * Public, with a View parameter, so a layout onClick can call it. Next is disabled so that a
	 * flight must be checked again in the new results.
	 */
	public void onClickButtonSearchOnNextDay(View v) {
		btnNext_.setEnabled(false);
		onClickButtonSearchOnNextDay();
	}

	public void checkChooseFlight(View view) {
		// The checkbox tag holds its row index as text; for example, tag "2" selects the third
		// flight.
		int position = Integer.valueOf(((CheckBox) view).getTag().toString());

		if (position >= 0) {
			adapter.CheckDataIndex(position);
			// arrVerifyFlight is the same list the adapter shows, so the index maps straight to
			// the flight.
			flightDataSel = arrVerifyFlight.get(position);
			btnNext_.setEnabled(true);
		}
	}

	private void InitDataForListView() {
		//
		// On first load, add an empty (unverified) item when the pickup time is 21:00 or later
		if (!backupPuDoDate.equals("") && isFirstLoad) {
			// Cleared so that later next-day searches don't append another empty row.
			isFirstLoad = false;
			Date d = NOTE.convertStringToDate(backupPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
			// Hour of day in local time: a pickup at 09:30 PM (21) gets the unverified row, while
			// one at 08:59 PM (20) does not. The row is appended after the parsed flights.
			if( d.getHours() >= 21)
			{
				BS_VerifyFlight emptyItem = new BS_VerifyFlight(); // No Verify
				arrVerifyFlight.add(emptyItem); // No Verify
			}
		}
		//
		adapter = new Adapter_Verify_Flight(this, R.layout.bn_2_verify_flight_item, arrVerifyFlight, AddressType);
		lvVerifyFlight.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		if (isChangPUDate)
			((MyApp) getApplicationContext()).getReservation_BN().setPUDateTime(backupPuDoDate); // Restore puDate
		// RESULT_BACK_ONLY tells the caller that nothing was saved.
		setResult(NOTE.RESULT_BACK_ONLY);
		finish();
	}

	@Override
	public void onClick(View view) {
		MyApp myApp = (MyApp) getApplicationContext();
		// Handle Next ------
		if (view == btnNext_) {
			if (flightDataSel != null) {
				// No pickup date is set yet. For an arrival, the flight's arrival time becomes the
				// pickup date without asking.
				if (backupPuDoDate.equals("")) {
					if (AddressType != 2)
						myApp.getReservation_BN().setPUDateTime(flightDataSel.getArrAirportDateTime());

					// Save to Object
					SaveDataFlight();
					// Remove old pudo and Insert PUDO from VerifyFlight into array
					myApp.getReservation_BN().getPUDO_List().remove(Position);
					myApp.getReservation_BN().getPUDO_List().add(Position, pudoItem);
					// === SUCCESS ===
					setResult(RESULT_OK);
					finish();
				} else // PUDateTime already set
				{
					// "Yes": take the flight's arrival time as the pickup date, then save.
					OnClickListener yesListener = new OnClickListener() {

						@Override
						public void onClick(View view) {
							// ----------
							MyApp myApp = ((MyApp) getApplicationContext());
							myApp.getReservation_BN().setPUDateTime(flightDataSel.getArrAirportDateTime());

							// Save to Object
							SaveDataFlight();
							// Remove old pudo and Insert PUDO from VerifyFlight into array
							myApp.getReservation_BN().getPUDO_List().remove(Position);
							myApp.getReservation_BN().getPUDO_List().add(Position, pudoItem);
							setResult(RESULT_OK);
							finish();
							// ----------
						}
					};
					// "No": keep the existing pickup date and save only the flight.
					OnClickListener ontListener = new OnClickListener() {

						@Override
						public void onClick(View view) {
							// ----------

							MyApp myApp = ((MyApp) getApplicationContext());
							// Save to Object
							SaveDataFlight();
							// Remove old pudo and Insert PUDO from VerifyFlight into array
							myApp.getReservation_BN().getPUDO_List().remove(Position);
							myApp.getReservation_BN().getPUDO_List().add(Position, pudoItem);
							setResult(RESULT_OK);
							finish();
							// ----------
						}
					};
					// A departure never changes the pickup date.
					if (AddressType == 2) {
						SaveDataFlight();
						myApp.getReservation_BN().getPUDO_List().remove(Position);
						myApp.getReservation_BN().getPUDO_List().add(Position, pudoItem);
						setResult(RESULT_OK);
						finish();
					} else {
						Date d = NOTE.convertStringToDate(backupPuDoDate, "EEE MMMM dd, yyyy hh:mm a");

						// The strings match exactly, so the pickup date already equals the flight
						// time and the flight is saved with no question.
						if (backupPuDoDate.equals(flightDataSel.getArrAirportDateTime())) //
						{
							SaveDataFlight();
							myApp.getReservation_BN().getPUDO_List().remove(Position);
							myApp.getReservation_BN().getPUDO_List().add(Position, pudoItem);
							setResult(RESULT_OK);
							finish();
						} else {
							// Both times are rendered as "MM/dd/yyyy hh:mm a", so values that
							// differ only in formatting compare equal. An equal pair adopts the
							// flight's string silently; otherwise the user is asked.
							String valuedateOld = NOTE.convertDateToString(d, "MM/dd/yyyy hh:mm a");
							String valuedateNew = NOTE.convertStringDateToStringDateNewFormat(
									flightDataSel.getArrAirportDateTime(), "EEE MMMM dd, yyyy hh:mm a",
									"MM/dd/yyyy hh:mm a");
							if (valuedateOld.equals(valuedateNew)) {
								myApp.getReservation_BN().setPUDateTime(flightDataSel.getArrAirportDateTime());

								SaveDataFlight();
								myApp.getReservation_BN().getPUDO_List().remove(Position);
								myApp.getReservation_BN().getPUDO_List().add(Position, pudoItem);
								setResult(RESULT_OK);
								finish();
							} else
								NOTE.creatMsgBoxYesNo1(
										this,
										"",
										"Do you want the Pickup Date/Time ("
												+ valuedateOld
												+ ") changed to match the Flight DateTime ("
												+ valuedateNew + ")?",
										"No",
										ontListener,
										"Yes",
										yesListener);
						}
					}
				}
			} else
				NOTE.creatMsgBox(this, "", "Please select a flight !", "OK");
		}
		// Handle Back
		else if (view == btnBack_)
			onBackPressed();
		else if (view == btnSummary_) {
			// Summary also restores the original pickup date and returns RESULT_FIRST_USER instead
			// of a back result.
			if (isChangPUDate)
				myApp.getReservation_BN().setPUDateTime(backupPuDoDate); // Restore PUD
			// ======
			setResult(RESULT_FIRST_USER);
			finish();
		} else if (view == btnCancel_Order_)
			NOTE.DialogCancelOrder_VOD(this, BookType);
	}

	/**
	 * Builds a fresh BS_Pudo from the selected flight and the intent values. When nothing is
	 * selected it returns early and leaves pudoItem as it was, so callers check flightDataSel
	 * first.
	 */
	private void SaveDataFlight() {
		if (flightDataSel == null)
			return;
		//
		pudoItem = new BS_Pudo();
		pudoItem.setPudoType(AddressType);
		pudoItem.setPos(Position);
		pudoItem.setFlightNum(FlightNum);
		// DateTime
		if (AddressType == 2) // 2: Drop off (Dep)
			pudoItem.setDepAirportDateTime(flightDataSel.getDepAirportDateTime());
		else
			// 1: Pick up (Arr)
			pudoItem.setArrAirportDateTime(flightDataSel.getArrAirportDateTime());
		// ----------------------
		pudoItem.setAirlineCode(flightDataSel.getAirlineCode());
		pudoItem.setAirlineName(flightDataSel.getAirlineName());
		// -- Departure --
		pudoItem.setDepAirportCode(flightDataSel.getDepAirportCode());
		pudoItem.setDepAirportName(flightDataSel.getDepAirportName());
		pudoItem.setDepAirportCityCode(flightDataSel.getDepAirportCityCode());
		pudoItem.setDepAirpottCityName(flightDataSel.getDepAirpottCityName());
		pudoItem.setDepAirportStateCode(flightDataSel.getDepAirportStateCode());
		pudoItem.setDepAirportDate(flightDataSel.getDepAirportDate());
		pudoItem.setDepAirportTime(flightDataSel.getDepAirportTime());
		// -- Arrival --
		pudoItem.setArrAirportCode(flightDataSel.getArrAirportCode());
		pudoItem.setArrAirportName(flightDataSel.getArrAirportName());
		pudoItem.setArrAirportCityCode(flightDataSel.getArrAirportCityCode());
		pudoItem.setArrAirpottCityName(flightDataSel.getArrAirpottCityName());
		pudoItem.setArrAirportStateCode(flightDataSel.getArrAirportStateCode());
		pudoItem.setArrAirportDate(flightDataSel.getArrAirportDate());
		pudoItem.setArrAirportTime(flightDataSel.getArrAirportTime());
		// --------------
		pudoItem.setMeet_greet(MeetingValue);
		pudoItem.setMeetingProc(MeetingText);
		pudoItem.setLandMark("");
		// Marks the stop as checked against the flight service.
		pudoItem.setAirportVerifyFlight(true);
	}

	// ==============================================================================
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute or onCancelled.
		 */
		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute() {
			// check network connection: if no connection -> Call Cancel Task
			if (!NOTE.isNetworkAvailable(BN_2_Verify_Flight.this)) {
				this.cancel(true);
			}
			ProgressBar = new MyProcessBar(BN_2_Verify_Flight.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Runs off the main thread and returns the raw reply text for onPostExecute to parse.
			return Connect.Connect(url);
		}

		@Override
		protected void onPostExecute(final String result) {
			if (ProgressBar.isShowing())
				ProgressBar.dismiss();
			try {
				// An empty status means the reply holds flight data to parse. The
				// no-real-time-information status shows nothing and leaves the current list in
				// place. Any other status is shown in a dialog.
				String ResponseStatus = ParserDOM_XML.checkDataFlightData(result);
				MyLog.w("Result : ", result);
				if (ResponseStatus.equals("")) {
					arrVerifyFlight = ParserDOM_XML.getFlightData(result);
					InitDataForListView();
				}else if (!ResponseStatus.equals("No real time information available for this request")) {
					NOTE.creatMsgBox(BN_2_Verify_Flight.this, "",
							ResponseStatus, "OK");
				}

				if (arrVerifyFlight == null || arrVerifyFlight.size() == 0) {
				}

			} catch (Exception ex) {
				// A failed request ("") or a reply that can't be read as flights is said so.
				NOTE.creatMsgBox(BN_2_Verify_Flight.this, "", "No service is available.\nPlease try again later!", "OK");
			}

		}
	}
}
