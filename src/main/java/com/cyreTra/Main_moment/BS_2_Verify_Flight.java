/*
 * Looks up flights that match the airline, flight number and airport passed in the intent, lets
 * the user tick one, and writes it into the shared reservation's pickup/drop-off list. onCreate
 * reads the reservation's pickup date, wires the views, reads the intent extras and calls
 * Load_Data. Load_Data builds the query URL and starts TaskProcess, whose onPostExecute parses the
 * reply and fills the list through InitDataForListView. The Next handler copies the chosen flight
 * into a new BS_Pudo with SaveDataFlight and swaps it into the list at Position. Depending on the
 * address type and the existing pickup date, it may first ask whether the pickup time should
 * follow the flight.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class BS_2_Verify_Flight extends A0_Activity_Setting implements View.OnClickListener{

	/**
	 * Set true once a next-day search has run; back and summary then write backupPuDoDate to the
	 * reservation again.
	 */
	private boolean isChangPUDate = false;
	/**
	 * getIntentData sets this true, so the late-hour check in InitDataForListView runs only on the
	 * first result list.
	 */
	private boolean isFirstLoad = false;
	private Adapter_Verify_Flight adapter;

	private Button btnBack_, btnSummary_, btnCancel_Order_, btnNext_, btnSearchOnNextDay;
	private int Position, BookType, AddressType;
	private String FlightTime, AirportCode, AirlineCode, MeetingValue, MeetingText, FlightNum, url;
	private BS_Pudo pudoItem;
	/**
	 * backupPuDoDate holds the reservation's pickup date as read at creation. tempPuDoDate is the
	 * date actually queried, in "EEE MMMM dd, yyyy hh:mm a" form, and a next-day search moves it
	 * forward.
	 */
	private String backupPuDoDate = "", tempPuDoDate = "";
	private ListView lvVerifyFlight;
	private TextView tvMessage, tvTitle;
	private BS_VerifyFlight flightDataSel;
	private ArrayList<BS_VerifyFlight> arrVerifyFlight;
	private LinearLayout linearSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_2_verify_flight);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		isFirstLoad = false;
		url = "";
		MyApp app = (MyApp) getApplicationContext();
		BookType = app.getBookType();

		backupPuDoDate = app.getReservation_BS().getPUDateTime();
		tempPuDoDate = app.getReservation_BS().getPUDateTime();

		getComponent();
		// getIntentData must come before the FlightTime check, because it turns a missing extra
		// into "" and the equals call would fail on null.
		getIntentData();

		if (!FlightTime.equals(""))
		{
			// A flight time passed in the intent, given as "MM/dd/yyyy hh:mm a", replaces the
			// reservation date as the date to search, after conversion to the format Load_Data
			// parses.
			tempPuDoDate = NOTE.convertStringDateToStringDateNewFormat(FlightTime, "MM/dd/yyyy hh:mm a", "EEE MMMM dd, yyyy hh:mm a");
		}
		Load_Data();
	}

	private void getComponent()
	{
		lvVerifyFlight = (ListView) findViewById(R.id.lvVerifyFlight);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("Flight Verification");
		tvMessage = (TextView) findViewById (R.id.tvMessage);

		linearSearch = (LinearLayout)findViewById(R.id.linearSearch);
		// The search panel starts hidden and later becomes the list's empty view, so it only
		// appears when a lookup returns no rows.
		linearSearch.setVisibility(View.GONE);
		btnSearchOnNextDay = (Button)findViewById(R.id.btnSearchOnNextDay);
		btnSearchOnNextDay.setVisibility(View.INVISIBLE);

		btnBack_ = (Button) findViewById (R.id.btn_bottom_1);
		btnSummary_ = (Button) findViewById (R.id.btn_bottom_2);
		btnCancel_Order_ = (Button) findViewById (R.id.btn_bottom_3);
		btnNext_ = (Button) findViewById (R.id.btn_bottom_4);

		TextView tvFlightNum = (TextView)findViewById(R.id.textView2);
		TextView tvDepInfo = (TextView)findViewById(R.id.textView3);
		TextView tvLayover = (TextView)findViewById(R.id.textView4);
		TextView tvArrInfo = (TextView)findViewById(R.id.textView5);
		TextView tvConfirmation = (TextView)findViewById(R.id.textView6);

		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_, tvFlightNum, tvDepInfo, tvLayover, tvArrInfo, tvConfirmation);

		if (NOTE.isPremier(this))
			NOTE.setBackgroundColorForListControl(Color.rgb(255, 199, 0), tvFlightNum, tvDepInfo, tvLayover, tvArrInfo, tvConfirmation);
		else if (NOTE.isPontarelli(this) || NOTE.isGreene(this) || NOTE.isLimoLivery(this) || NOTE.isLaCosta(this)
				|| NOTE.isConcierge(this) || NOTE.isAmerican(this) || NOTE.isGrandAvenue(this) || NOTE.isILimo(this)
				|| NOTE.isCTA(this)|| NOTE.isGlobalLimo(this))
			NOTE.setTextColorForListControl(Color.WHITE, tvFlightNum, tvDepInfo, tvLayover, tvArrInfo, tvConfirmation);
		else if (NOTE.isABC(this))
			NOTE.setTextColorForListControl(Color.BLACK, tvMessage);
		else if (NOTE.isHY(this) || NOTE.isTristar(this) || NOTE.isBoston(this)) {
			NOTE.setTextColorForListControl(Color.WHITE, tvFlightNum, tvDepInfo, tvLayover, tvArrInfo, tvConfirmation);
			NOTE.setTextColorForListControl(Color.BLACK, tvMessage);
		}

		// Next stays disabled until checkChooseFlight records a selection.
		btnNext_.setEnabled(false);
		btnNext_.setOnClickListener(this);
		btnBack_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);

		lvVerifyFlight.setDividerHeight(0);
		lvVerifyFlight.setEmptyView(linearSearch);
		// Row taps do nothing; selection goes through checkChooseFlight, which reads the row index
		// from the checkbox tag.
		lvVerifyFlight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			}
		});
	}

	private void getIntentData()
	{
		Intent i = getIntent();
		AirportCode = i.getStringExtra("AirportCode");
		AirlineCode = i.getStringExtra("AirlineCode");
		MeetingValue = i.getStringExtra("MeetingValue");
		MeetingText = i.getStringExtra("MeetingText");
		FlightNum = i.getStringExtra("FlightNum");
		FlightTime = i.getStringExtra("FlightTime");
		if (FlightTime == null)
			FlightTime = "";
		// AddressType 2 queries by departure airport and date and stores the departure time; any
		// other value queries by arrival. Both extras default to -1 when absent.
		AddressType = i.getIntExtra("AddressType", -1);
		Position = i.getIntExtra("Position", -1);
		isFirstLoad = true;
	}

	private void Load_Data()
	{
		MyApp app = (MyApp) getApplicationContext();
		// For airline "XY", flight "123", airport "ABC" and AddressType 2, the URL becomes base +
		// "ACID=XY123&DEPAP=ABC&DEPDATE=" + yyyyMMdd + "&dateTimeType=Local&scheduleDateTime=On".
		url = app.getLoginP().getFlightViewVerifyURL();
		url += "ACID=" + AirlineCode + FlightNum;
		Date maxDate = new Date();
		maxDate.setTime(maxDate.getTime()
				+ app.getLoginP().getAllowToBook() * 60 * 60 * 1000);
		Date dateFlight = NOTE.convertStringToDate(tempPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
		if (AddressType==2)
			url += "&DEPAP=" + AirportCode + "&DEPDATE=" + NOTE.convertDateToString(dateFlight, "yyyyMMdd");
		else
			url += "&ARRAP=" + AirportCode + "&ARRDATE=" + NOTE.convertDateToString(dateFlight, "yyyyMMdd");
		url += "&dateTimeType=Local&scheduleDateTime=On";
		// Removes every whitespace character, so a flight entered as "XY 123" is sent as "XY123".
		url = url.replaceAll("\\s","");
		MyLog.w("Url :", url);
		// The request runs off the UI thread; the list is filled only when onPostExecute runs.
		new TaskProcess().execute();
	}

	private void onClickButtonSearchOnNextDay()
	{
		// Only tempPuDoDate moves here; the reservation's own pickup date is left alone.
		isChangPUDate = true;
		Date dateFlight = new Date();
		dateFlight = NOTE.convertStringToDate(tempPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
		// Adds 24 hours, so the query moves to the next day: 09:00 AM Friday becomes 09:00 AM
		// Saturday.
		dateFlight.setTime(dateFlight.getTime() + (24 * 60 * 60 * 1000));
		tempPuDoDate = NOTE.convertDateToString(dateFlight, "EEE MMMM dd, yyyy hh:mm a");
		Load_Data();
	}

	public void onClickButtonSearchOnNextDay(View v)
	{
		// The previous selection belongs to the old list, so Next is locked until a flight from
		// the new result is ticked.
		btnNext_.setEnabled(false);
		onClickButtonSearchOnNextDay();
	}

	public void checkChooseFlight(View v)
	{
		// The checkbox tag carries the row index as text. A negative index is ignored, and the
		// adapter and flightDataSel both use the same index into arrVerifyFlight.
		int index = Integer.valueOf(((CheckBox) v).getTag().toString());
		if (index >= 0)
		{
			adapter.CheckDataIndex(index);
			flightDataSel = arrVerifyFlight.get(index);
			btnNext_.setEnabled(true);
		}
	}

	private void InitDataForListView() {
		if (!backupPuDoDate.equals("") && isFirstLoad)
		{
			isFirstLoad = false;
			Date temp = NOTE.convertStringToDate(backupPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
			// Date.getHours gives the hour in the device's local time zone.
			int hourFlight = temp.getHours();
			// When the original pickup hour is 21 or later, an empty BS_VerifyFlight is appended
			// after the parsed flights. If parsing returned null, the add throws and the catch in
			// onPostExecute says the reply could not be read.
			if (hourFlight >= 21)
			{
				arrVerifyFlight.add(new BS_VerifyFlight());
			}
		}
		if (!arrVerifyFlight.isEmpty())
			Log.e("AirportCode + AirlineCode", AirportCode+ "/" + AirlineCode + "/" + arrVerifyFlight.get(0).getArrAirportCode());
		// A new adapter is built for each reply, so the rows always reflect the latest
		// arrVerifyFlight.
		adapter = new Adapter_Verify_Flight(this, R.layout.bs_2_verify_flight_item, arrVerifyFlight, AddressType);
		lvVerifyFlight.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// Puts back the original pickup date if a next-day search happened, then reports
		// RESULT_CANCELED to the caller.
		if (isChangPUDate)
		{
			MyApp app = (MyApp) getApplicationContext();
			app.getReservation_BS().setPUDateTime(backupPuDoDate);
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		final MyApp app = (MyApp) getApplicationContext();

		if (v == btnNext_)
		{
			if (flightDataSel != null)
			{
				// With no existing pickup date there is nothing to confirm. Arrivals take the
				// flight's arrival time as the pickup time, and departures leave it empty.
				if (backupPuDoDate.equals(""))
				{
					if (AddressType != 2)
						app.getReservation_BS().setPUDateTime(flightDataSel.getArrAirportDateTime());
					SaveDataFlight();
					// Removing and re-adding at Position replaces the entry in place. Position
					// must be a valid index, or the list throws IndexOutOfBoundsException.
					app.getReservation_BS().getPUDO_List().remove(Position);
					app.getReservation_BS().getPUDO_List().add(Position, pudoItem);
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					// "Yes" adopts the flight's arrival time as the pickup time before saving;
					// "No" saves the flight but keeps the existing pickup time.
					View.OnClickListener yesListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							app.getReservation_BS().setPUDateTime(flightDataSel.getArrAirportDateTime());
							SaveDataFlight();
							app.getReservation_BS().getPUDO_List().remove(Position);
							app.getReservation_BS().getPUDO_List().add(Position, pudoItem);
							setResult(RESULT_OK);
							finish();
						}
					};

					View.OnClickListener noListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SaveDataFlight();
							app.getReservation_BS().getPUDO_List().remove(Position);
							app.getReservation_BS().getPUDO_List().add(Position, pudoItem);
							setResult(RESULT_OK);
							finish();
						}
					};

					// Only AddressType 0 compares times and may prompt; other types save without
					// touching the pickup time.
					if (AddressType == 0)
					{
						Date dateDB = NOTE.convertStringToDate(backupPuDoDate, "EEE MMMM dd, yyyy hh:mm a");
						// An exact string match needs no prompt and no date change.
						if (backupPuDoDate.equals(flightDataSel.getArrAirportDateTime()))
						{
							SaveDataFlight();
							app.getReservation_BS().getPUDO_List().remove(Position);
							app.getReservation_BS().getPUDO_List().add(Position, pudoItem);
							setResult(RESULT_OK);
							finish();
						}
						else
						{
							// Both times are reformatted to "MM/dd/yyyy hh:mm a" so that equal
							// minutes written differently still match. A match adopts the flight's
							// string silently; a mismatch asks the user.
							String stringDBPUDateSingle = NOTE.convertDateToString(dateDB, "MM/dd/yyyy hh:mm a");
							String stringFlightArrDateSingle = NOTE.convertStringDateToStringDateNewFormat(flightDataSel.getArrAirportDateTime(), "EEE MMMM dd, yyyy hh:mm a", "MM/dd/yyyy hh:mm a");
							if (stringDBPUDateSingle.equals(stringFlightArrDateSingle))
							{
								app.getReservation_BS().setPUDateTime(flightDataSel.getArrAirportDateTime());
								SaveDataFlight();
								app.getReservation_BS().getPUDO_List().remove(Position);
								app.getReservation_BS().getPUDO_List().add(Position, pudoItem);
								setResult(RESULT_OK);
								finish();
							}
							else
							{
								NOTE.creatMsgBoxYesNo1(this, "", "Do you want the Pickup Date/Time ("+stringDBPUDateSingle+") changed to match the Flight DateTime ("+stringFlightArrDateSingle+")?", "No",noListener, "Yes", yesListener);
							}
						}
					}
					else
					{
						SaveDataFlight();
						app.getReservation_BS().getPUDO_List().remove(Position);
						app.getReservation_BS().getPUDO_List().add(Position, pudoItem);
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			else
			{
				// Reached when Next is pressed before any flight is selected.
				NOTE.creatMsgBox(this, "", "Please select a flight !", "OK");
			}
		}
		else if (v == btnBack_)
		{
			this.onBackPressed();
		}
		else if (v == btnSummary_)
		{
			if (isChangPUDate)
			{
				app.getReservation_BS().setPUDateTime(backupPuDoDate);
			}
			// RESULT_FIRST_USER tells the caller to go to the summary instead of treating the
			// screen as cancelled.
			setResult(RESULT_FIRST_USER);
			finish();
		}
		else if (v == btnCancel_Order_)
		{
			NOTE.DialogCancelOrder(this, BookType);
		}
	}

	/**
	 * Builds a fresh BS_Pudo from flightDataSel plus the intent's flight number and meeting
	 * values. It sets only the departure or arrival date-time according to AddressType, clears the
	 * landmark and marks the flight as verified. With no selection it returns and leaves pudoItem
	 * unchanged.
	 */
	private void SaveDataFlight()
	{
		if (flightDataSel == null)
		{
			return;
		}

		pudoItem = new BS_Pudo();
		pudoItem.setPudoType(AddressType);
		pudoItem.setPos(Position);
		pudoItem.setFlightNum(FlightNum);
		if (AddressType == 2)
			pudoItem.setDepAirportDateTime(flightDataSel.getDepAirportDateTime());
		else
			pudoItem.setArrAirportDateTime(flightDataSel.getArrAirportDateTime());

		pudoItem.setAirlineCode(flightDataSel.getAirlineCode());
		pudoItem.setAirlineName(flightDataSel.getAirlineName());
		pudoItem.setDepAirportCode(flightDataSel.getDepAirportCode());
		pudoItem.setDepAirportName(flightDataSel.getDepAirportName());
		pudoItem.setDepAirportCityCode(flightDataSel.getDepAirportCityCode());
		pudoItem.setDepAirpottCityName(flightDataSel.getDepAirpottCityName());
		pudoItem.setDepAirportStateCode(flightDataSel.getDepAirportStateCode());
		pudoItem.setDepAirportDate(flightDataSel.getDepAirportDate());
		pudoItem.setDepAirportTime(flightDataSel.getDepAirportTime());

		pudoItem.setArrAirportCode(flightDataSel.getArrAirportCode());
		pudoItem.setArrAirportName(flightDataSel.getArrAirportName());
		pudoItem.setArrAirportCityCode(flightDataSel.getArrAirportCityCode());
		pudoItem.setArrAirpottCityName(flightDataSel.getArrAirpottCityName());
		pudoItem.setArrAirportStateCode(flightDataSel.getArrAirportStateCode());
		pudoItem.setArrAirportDate(flightDataSel.getArrAirportDate());
		pudoItem.setArrAirportTime(flightDataSel.getArrAirportTime());


		pudoItem.setMeet_greet(MeetingValue);
		pudoItem.setMeetingProc(MeetingText);
		pudoItem.setLandMark("");
		pudoItem.setAirportVerifyFlight(true);
	}

	private class TaskProcess extends AsyncTask<Integer, String, String>
	{
		private MyProcessBar ProgressBar;

		@Override
		protected void onPreExecute()
		{
			// Cancelling here does not stop the dialog from showing. AsyncTask then calls
			// onCancelled instead of onPostExecute, and onCancelled dismisses the dialog.
			if (!NOTE.isNetworkAvailable(BS_2_Verify_Flight.this))
				this.cancel(true);

			ProgressBar = new MyProcessBar(BS_2_Verify_Flight.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled()
		{
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... params)
		{
			// Blocking network call on the worker thread; its string result is handed to
			// onPostExecute.
			return Connect.Connect(url);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it also closes when the reply turns out
			// to be unreadable.
			if (ProgressBar.isShowing())
				ProgressBar.dismiss();

			// A reply that can't be read as flights leaves the list as it was and says so.
			try
			{
				MyLog.w("Result x: ", result);
				// The parsed list replaces arrVerifyFlight entirely, so any earlier result and its
				// selection index no longer apply.
				arrVerifyFlight = ParserDOM_XML.getFlightData(result);
				InitDataForListView();
				int count = 0;
				if (arrVerifyFlight != null)
				{
					count = arrVerifyFlight.size();
				}
			}
			catch (Exception e)
			{
				NOTE.creatMsgBox(BS_2_Verify_Flight.this, "", "No service is available.\nPlease try again later!", "OK");
			}
		}
	}
}
