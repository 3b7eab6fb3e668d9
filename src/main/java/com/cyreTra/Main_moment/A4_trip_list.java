/*
 * Shows the signed-in customer's reservations in an expandable list and lets the user act on the
 * selected trip. onCreate reads the intent, binds the views, starts the first load and schedules a
 * once-a-second Timer that counts down to an automatic reload. Every load goes through Load_Data
 * into TaskProcess, whose result is a request code and a payload joined by U+FFFD; onPostExecute
 * builds a new adapter in initListView and restores the row whose index MyApp keeps as
 * IndexSelected_Backup. The bottom buttons act on that row by opening booking, cancel, search or
 * message screens for result, and onActivityResult reloads when the returned code reports a
 * change. The stopTimer flag is shared by the task and the timer so the countdown pauses while a
 * load runs.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyreTra.Adapter.Adapter_trip_list;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.CustomeExpandListView;
import com.cyreTra.Util.CustomeExpandListView.OnGroupCollapseListener;
import com.cyreTra.Util.CustomeExpandListView.OnGroupExpandListener;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyCalendar;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class A4_trip_list extends A0_Activity_Setting
{
	/**
	 * TotalSecord is the countdown length in seconds and is replaced in onCreate. Count is the
	 * number of timer ticks since the last reload. myWidth is the display width in pixels and
	 * places the group indicator.
	 */
	private int myWidth, TotalSecord = 300, Count;
	private TextView tvMsgNoTrips, tvTimer, tvNewMessageCount;
	private Timer timer;
	
	/**
	 * Request codes for startActivityForResult that are matched in onActivityResult.
	 * LOAD_TRIP_LIST and LOAD_TRIP_LIST_EN are passed to TaskProcess instead: they pick the web
	 * call and come back at the head of its result string.
	 */
	private int ACTION_CALL = 1;
	private int LOAD_TRIP_LIST = 0;	
	private int LOAD_TRIP_LIST_EN = 11;	
	private int SEARCH = 2;
	private int SIMPLE_BOOK = 3;
	private int SIMPLE_BOOK_MODIFY = 8;
	private int CANCEL_TRIP = 4;
	private int MESSAGES = 5;
	private int MY_VEHICLE = 6;
	
	protected Date BackupDateModify;

	/**
	 * Static, so these values outlive this activity instance. The Modify button fills DateBackup,
	 * VehicleBackup and PaymentTypeBackup from the reservation being edited before the booking
	 * screen opens.
	 */
	public static String DateBackup = "";
	public static String CityBackup = "";
	public static int VehicleBackup = -1;
	public static String PaymentTypeBackup = "";
	public static String PaymentNumberBackup = "";
	
	public MyProcessBar ProgressBar;
	
	private LinearLayout linearBottom;
	private Button btnBack;
	private Button btnRebook, btnModify, btnCancel, btnRefresh, btnSearch, btnMessage, btnCalendar, btnVoiceAlert;
	private CustomeExpandListView listView;
	private Adapter_trip_list adapterTrip;
	
	/**
	 * stopTimer makes the timer task skip its tick. It is true while a load runs and after
	 * onDestroy.
	 */
	private boolean stopTimer;
	/**
	 * Prevents a second load on the first onResume, because onCreate has already loaded.
	 * onActivityResult sets it back to true, so the resume after a child screen reloads only when
	 * that result asked for it.
	 */
	private boolean isFirst = true;
	/**
	 * isBusy blocks repeated taps on the bottom buttons until onActivityResult, or the rebook
	 * dialog's cancel, clears it. isBusy_Menu does the same for the choices inside the rebook
	 * dialogs.
	 */
	private boolean isBusy, isBusy_Menu;
	private String SearchFromDate = "";
	private String sPassengerName;
	private String sLongitude, sLatitude;
	private boolean isFromVOD;
	
	/**
	 * Search range in MM/dd/yyyy. FromDate starts as today and ToDate starts empty. getIntentData
	 * may replace both from MyApp, and so may a successful return from the search screen.
	 */
	private String ToDate = ""; 
	private String FromDate = NOTE.convertDateToString(new Date(), "MM/dd/yyyy");
	/**
	 * sTripID is the trip that initListView or an action button last picked, and it is the trip
	 * the voice alert follows. sTripID_For_Locate_Chauffeur comes from the intent and is used when
	 * no trip has been picked.
	 */
	private String sTripID, sDeviceToken, sTripID_For_Locate_Chauffeur, sChauffeurID;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so the layout inflates with it. These checks
		// choose black, gold or white.
		if (NOTE.isPremier(this) || NOTE.isELC(this) || NOTE.isVipLimos(this) || NOTE.isGlobal(this) || NOTE.isSignature(this) || NOTE.isZBest(this))
		{
			setTheme(R.style.Theme_TextColorMySwitch_Black);
		}
		else if (NOTE.isHY(this))
		{
			setTheme(R.style.Theme_TextColorMySwitch_Gold);
		}
		else
		{
			setTheme(R.style.Theme_TextColorMySwitch_White);
		}
		// requestWindowFeature only works before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		setContentView(R.layout.a4_trip_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Order matters. getIntentData sets the date range before Load_Data sends it, and
		// getCompoment binds tvMsgNoTrips and listView, which Load_Data and the task touch.
		getIntentData();
		getCompoment();
		Load_Data();
		MyApp myApp = (MyApp) getApplicationContext();
		myApp.setMessBookReturnAirport("");
		myApp.setLoadingTripDetail(false);
		myApp.setisBookReturn(true);
		
		// An interval of 5 gives 300 seconds. An interval of 0 turns auto refresh off: the timer
		// text is hidden and every tick returns early.
		TotalSecord = myApp.getRefreshInterval(this) * 60;
		if (TotalSecord == 0)
		{
			tvTimer.setVisibility(View.INVISIBLE);
		}

		// The first tick runs at once, then every 1000 ms on the Timer's own background thread.
		timer = new Timer();
		timer.schedule(new TimerRefresh(timer), 0, 1000);
	} 

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	/**
	 * Returns true when granted and false when denied. Any other result code throws.
	 */
	public boolean isPermissionGranted(String permission) {
		int result = ContextCompat.checkSelfPermission(this, permission);
		if (result == PackageManager.PERMISSION_GRANTED)
			return true;
		if (result != PackageManager.PERMISSION_DENIED)
			throw new IllegalStateException("Cannot check permission " + permission);
		return false;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The countdown runs again every time the screen resumes.
		stopTimer = false;
		MyApp myApp = (MyApp) getApplicationContext();
		if (myApp != null)
		{
			// When the message box was closed, clear that flag and the handler text, and push this
			// screen's date range back into MyApp.
			if (myApp.isClosedBoxMessage())
			{
				myApp.setClosedBoxMessage(false);
				myApp.setHandleMessage("");
				myApp.setFromDate(FromDate);
				myApp.setToDate(ToDate);
			}
		}
		// Brings the alert button and the tracking service in line with MyApp's current alert trip
		// whenever the screen comes back.
		btnVoiceAlert();
		
    	// See isFirst: only resumes after the first one reload the list.
    	if (!isFirst)
		{
			Load_Data();
		}
		else
		{
			isFirst = false;
		}
	}
	
	/**
	 * The button image is picked from the on/off flag as it is on entry. The flag is then forced
	 * to match whether MyApp holds an alert trip ID: with an ID the button shows and the service
	 * starts; with an empty ID the button hides and the service stops.
	 */
	private void btnVoiceAlert()
	{
		MyApp myApp = (MyApp) getApplicationContext();
		if (myApp.getAlertOnOff())
		{
			btnVoiceAlert.setBackgroundResource(R.drawable.btn_alert);
		}
		else
		{
			btnVoiceAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
		}
		if (myApp.getTripID_For_Service_Alert().isEmpty())
		{
			btnVoiceAlert.setVisibility(View.INVISIBLE);
			myApp.setAlertOnOff(false);
			NOTE.stopMyService(this, S2_Alert_GPS_Tracking.class);
		}
		else
		{
			btnVoiceAlert.setVisibility(View.VISIBLE);
			myApp.setAlertOnOff(true);
			NOTE.startMyService(getApplicationContext(), S2_Alert_GPS_Tracking.class);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MyApp myApp = (MyApp) getApplicationContext();
		myApp.setClosedBoxMessage(false);
		myApp.setHandleMessage("");
		// stopTimer is set first so a tick that is already queued returns. The timer is then
		// purged and cancelled, and the progress dialog is dismissed so it does not outlive the
		// window.
		stopTimer = true;
		timer.purge();
		timer.cancel();		
		if (ProgressBar != null && ProgressBar.isShowing())
		{
			ProgressBar.dismiss();
		}
		finish();
	}
	
	/**
	 * Runs once a second on the Timer thread. It skips the tick while stopTimer is set or a trip
	 * detail is loading; otherwise it increments Count and posts the display update or the reload
	 * to the UI thread.
	 */
	private class TimerRefresh extends TimerTask
	{
		public TimerRefresh(Timer timer) 
		{
			
		}

		@Override
		public void run() 
		{
			MyApp myApp = (MyApp) getApplicationContext();
			if (stopTimer)
			{
				return;
			}
			if (myApp.isLoadingTripDetail())
			{
				return;
			}
			
			Count++;
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (TotalSecord == 0)
					{
						return;
					}
					// With TotalSecord at 300, Count 300 shows zero time. The tick that makes
					// Count 301 gives -1: it resets Count and reloads.
					if (TotalSecord - Count < 0)
					{
						Count = 0;
						if (NOTE.isNetworkAvailable_NoSMS(A4_trip_list.this))
						{
							Load_Data();
							MyLog.w("timer", "RELOAD ................................");
						}
						else
						{
							// With no network the reload is skipped, and the countdown starts over
							// from TotalSecord because Count is already 0.
							stopTimer = false;
						}
					}
					else
					{
						// Splits the remaining seconds. For example, 3725 gives 1 hour, 62 - 60 =
						// 2 minutes and 3725 - 3720 = 5 seconds, each passed through NOTE.pad.
						int total = TotalSecord - Count;
						int hours = total / 3600;
						int minutes = (total / 60) - (hours * 60);
						int seconds = total - ((hours * 3600) + (minutes * 60));
						String h = NOTE.pad(Math.abs(hours));
						String m = NOTE.pad(Math.abs(minutes));
						String s = NOTE.pad(Math.abs(seconds));
						
						tvTimer.setText(String.format("%s:%s:%s", h, m, s));
					}
				}
			});
		}
	}
	
	/**
	 * Reads the chauffeur trip ID and the VOD flag from the intent. A non-null date range stored
	 * in MyApp overrides the defaults, so a range from an earlier search carries over to a new
	 * instance.
	 */
	private void getIntentData()
	{
		MyApp myApp = (MyApp) getApplicationContext();
		Intent intent = getIntent();
		sTripID_For_Locate_Chauffeur = intent.getStringExtra("sTripID_For_Locate_Chauffeur");
		isFromVOD = intent.getBooleanExtra("isFromVOD", false);
		if (myApp.getFromDate() != null)
		{
			FromDate = myApp.getFromDate();
		}
		if (myApp.getToDate() != null)
		{
			ToDate = myApp.getToDate();
		}
	}
	
	/**
	 * Hides the no-trips message while loading. This path always asks for the LOAD_TRIP_LIST_EN
	 * variant.
	 */
	private void Load_Data()
	{
		tvMsgNoTrips.setVisibility(View.GONE);
		new TaskProcess().execute(LOAD_TRIP_LIST_EN);
	}
	
	/**
	 * Takes one load code and returns "code" + U+FFFD + payload. It returns an empty string when
	 * no customer is signed in.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String>
	{
		@Override
		 protected void onPreExecute() 
		{
			// This pauses the countdown for the duration of the load. It is set back to false in
			// onCancelled or once the result has been handled.
			stopTimer = true;
			// When offline, the task is cancelled. onCancelled then runs instead of onPostExecute
			// and dismisses the progress bar created just below.
			if (!NOTE.isNetworkAvailable(A4_trip_list.this))
			{
				cancel(true); 
			}
			
			ProgressBar = new MyProcessBar(A4_trip_list.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}
		
		@Override
		protected void onCancelled() 
		{
			// Ends the pull-to-refresh, resumes the countdown and closes the progress bar.
			listView.onRefreshCompleted();
			stopTimer = false;
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}
				
		@Override
		protected String doInBackground(Integer... params) 
		{
			MyApp myApp = (MyApp) getApplicationContext();
			
			String sFunction = "";
			HashMap<String, String> envelope_param = new HashMap<>();
			// With no login, or a customer ID of -1, the task returns "". onPostExecute treats
			// that as no data.
			if (myApp != null && myApp.getLoginP() != null && myApp.getLoginP().getCustomerID() != -1)
			{
				if (params[0] == LOAD_TRIP_LIST)
				{
					// When MyApp still holds a cached list and a selected index, the task returns
					// the marker "true" instead of calling the server. onPostExecute then shows
					// the cached list and clears it, so the next load goes to the server.
					if (myApp.getTrip_List() != null && myApp.getIndexSelected_Backup() > -1)
					{
						return params[0] + "\uFFFDtrue";
					}
					
					envelope_param.put("entityID", "" + myApp.getLoginP().getCustomerID());// (int)customerID,
					envelope_param.put("employeeType", myApp.getEntityType());// (int)employeeType,
					envelope_param.put("iFarmOutIsChauffeur", "0");// (int)iFarmOutIsChauffeur,
					envelope_param.put("sUIUD", myApp.getsUIUD());// (string)sUIUD,
					envelope_param.put("iTripStage", "0");// (string)iTripStage,
					envelope_param.put("sAirportCD", "");// (string)sAirportCD,
					
					if (SearchFromDate.equals(""))
					{
						SearchFromDate = NOTE.convertDateToString(new Date(), "MM/dd/yyyy");
					}
					
					envelope_param.put("sFromDate", FromDate);// (string)FromDate,
					envelope_param.put("sToDate", ToDate);// (string)ToDate,
					envelope_param.put("sExclusiveUser", "0");// (string)sExclusiveUser,
					envelope_param.put("sStatusList", "All");// (string)sStatusList,
					envelope_param.put("sGroupName", "");// (string)sGroupName,
					envelope_param.put("sPassengerName", sPassengerName);// (string)sPassengerName,
					envelope_param.put("iArchiveTrip", "0");// (string)iArchiveTrip,
					envelope_param.put("sLongitude", "" + sLongitude);// (string)sLongitude,
					envelope_param.put("sLatitude", "" + sLatitude);// (string)sLatitude,
					envelope_param.put("sPO", "");// (string)sPO,
					envelope_param.put("sPlacedBy", "");// (string)sPlacedBy
					envelope_param.put("sTripID", "");// (string)sTripID
					sFunction = "GetReservationListOnPhone";
				}
				else if (params[0] == LOAD_TRIP_LIST_EN)
				{
					if (myApp.getTrip_List() != null && myApp.getIndexSelected_Backup() > -1)
					{
						return params[0] + "\uFFFDtrue";
					}
					
					// Builds one string from 18 fields in the order of the trailing notes, with
					// "[[ENCRYPT]]" after each field. The position of each field matters. The
					// whole string is encrypted and sent as the single TokenizedParams value with
					// the prefix "102_".
					String Param = 	"";
					Param += myApp.getLoginP().getCustomerID() + "[[ENCRYPT]]";// (int)customerID
					Param += myApp.getEntityType() + "[[ENCRYPT]]";// (int)employeeType,
					Param += "0" + "[[ENCRYPT]]";// (int)iFarmOutIsChauffeur,
					Param += myApp.getsUIUD() + "[[ENCRYPT]]";// (string)sUIUD,
					Param += "0" + "[[ENCRYPT]]";// (string)iTripStage,
					Param += "" + "[[ENCRYPT]]";// (string)sAirportCD,
					
					// An empty FromDate becomes today, so the server always gets a start date. The
					// field keeps that value for later loads.
					if (FromDate.equals(""))
					{
						FromDate = NOTE.convertDateToString(new Date(), "MM/dd/yyyy");
					}
					
					Param += FromDate + "[[ENCRYPT]]";// (string)FromDate,
					Param += ToDate + "[[ENCRYPT]]";// (string)ToDate,
					Param += "0" + "[[ENCRYPT]]";// (string)sExclusiveUser,
					Param += "All" + "[[ENCRYPT]]";// (string)sStatusList,
					Param += "" + "[[ENCRYPT]]";// (string)sGroupName,
					Param += "" + "[[ENCRYPT]]";// (string)sPassengerName,
					Param += "0" + "[[ENCRYPT]]";// (string)iArchiveTrip,
					Param += "" + "[[ENCRYPT]]";// (string)sLongitude,
					Param += "" + "[[ENCRYPT]]";// (string)sLatitude,
					Param += "" + "[[ENCRYPT]]";// (string)sPO,
					Param += "" + "[[ENCRYPT]]";// (string)sPlacedBy
					Param += "" + "[[ENCRYPT]]";// (string)sTripID

					envelope_param.put("TokenizedParams", "102_" + NOTE.encryptEN(Param));
					
					sFunction = "GetReservationListOnPhoneEN";
				}
					
				// The request code is put in front of the response, giving for example "11" +
				// U+FFFD + response, so onPostExecute can tell which branch produced it.
				return params[0]+"\uFFFD"+Connect.WebService(myApp.getURL(A4_trip_list.this), sFunction, envelope_param);
			}
			else
			{
				return "";
			}
		}
		
		@Override
	    protected void onPostExecute(String result) 
		{
			// An empty result splits into one element, and a blank payload fails the trim check.
			// Both go to the final else, which only ends the refresh.
			String[] split = result.split("\uFFFD");
	    	if(split.length > 1 && !split[1].trim().equals(""))
	    	{
	    		if (split[0].equals("" + LOAD_TRIP_LIST))
	    		{
	    			if (split[1].equals("true"))
	    			{
	    				MyApp myApp = (MyApp)getApplicationContext();
	    				ArrayList<Trip_List_Item_Parent> arrayList = myApp.getTrip_List();
	    				myApp.setTrip_List(null);
	    				initListView(arrayList);
	    			}
	    			else
	    			{
	    				initListView(Parse.Trip_List(A4_trip_list.this, split[1], false));
	    			}
	    			// The progress bar stays up for 6 seconds after the list is built. Then the
	    			// refresh ends, the timer resumes and the adapter, if back has not dropped it, is
	    			// notified, whether or not the bar is still showing.
	    			btnBack.postDelayed(() ->
	                {
	                	if (ProgressBar.isShowing())
	    				{
	    					ProgressBar.dismiss();
						}
	                	listView.onRefreshCompleted();
	                	stopTimer = false;
	                	// Back may have dropped the adapter in the meantime.
	                	if (adapterTrip != null)
	                		adapterTrip.notifyDataSetChanged();
	                }, 6000);
				}
	    		else if (split[0].equals("" + LOAD_TRIP_LIST_EN))
	    		{
	    			MyApp myApp = (MyApp) getApplicationContext();
	    			if (split[1].equals("true"))
	    			{
	    				ArrayList<Trip_List_Item_Parent> arrayList = myApp.getTrip_List();
	    				myApp.setTrip_List(null);
	    				initListView(arrayList);
	    			}
	    			else
	    			{
	    				// Sets the login's chauffeur-location flag to "1" when the response yields
	    				// a non-empty locate-chauffeur value, and to "0" otherwise, before the
	    				// list is built.
	    				if (!Parse.parseLocateChauffeur(split[1]).isEmpty())
	    					myApp.getLoginP().setShowLocationChauffeur("1");
	    				else
	    					myApp.getLoginP().setShowLocationChauffeur("0");
	    				
	    				initListView(Parse.Trip_List(A4_trip_list.this, split[1], false));
	    			}
	    			
	    			btnBack.postDelayed(() ->
	                {
	                	if (ProgressBar.isShowing())
	    				{
	    					ProgressBar.dismiss();
						}
	                	listView.onRefreshCompleted();
	                	stopTimer = false;
	                	// Back may have dropped the adapter in the meantime.
	                	if (adapterTrip != null)
	                		adapterTrip.notifyDataSetChanged();
	                }, 6000);
	    		}
	    		else
	    		{
	    			// An unrecognised code ends the refresh at once without building a list.
	    			if (ProgressBar.isShowing())
					{
						ProgressBar.dismiss();
					}
	    			listView.onRefreshCompleted();
	    			stopTimer = false;
	    		}
	    	}
	    	else
	    	{
	    		if (ProgressBar.isShowing())
				{
					ProgressBar.dismiss();
				}
	    		listView.onRefreshCompleted();
	    		stopTimer = false;
	    	}
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a child screen clears the busy flags so the buttons work again. isFirst
		// makes the next onResume skip its reload, so the branches below reload only when the
		// result reports a change.
		isBusy = false;
		isFirst = true;
		isBusy_Menu = false;
		if (adapterTrip != null)
		{
			adapterTrip.isBusy(false);
		}
		
		// For a new booking, a cancel leaves everything as it is, result 1 drops the reservation
		// draft, and NOTE.BOOK_SUCCESSFULLY reloads the list.
		if (requestCode == SIMPLE_BOOK)
		{
			if (resultCode == Activity.RESULT_CANCELED)
			{
				return;
			}
			else if (resultCode == 1)
			{
				MyApp myApp = (MyApp) getApplicationContext();
				myApp.setReservation_BS(null);
				myApp.setExitMakeReservation(false);
			}
			else if (resultCode == NOTE.BOOK_SUCCESSFULLY)
			{
				Load_Data();
			}
		}
		else if (requestCode == SIMPLE_BOOK_MODIFY)
		{
			// For a modification, both a cancel and result 1 discard the draft.
			if (resultCode == Activity.RESULT_CANCELED || resultCode == 1)
			{
				MyApp myApp = (MyApp) getApplicationContext();
				myApp.setReservation_BS(null);
				myApp.setExitMakeReservation(false);
			}
			else if (resultCode == NOTE.BOOK_SUCCESSFULLY)
			{
				Load_Data();
			}
		}
		else if (requestCode == CANCEL_TRIP)
		{
			if (resultCode == RESULT_OK)
			{
				Load_Data();
			}
		}
		else if (requestCode == MY_VEHICLE) 
		{
			MyApp myApp = (MyApp) getApplicationContext();
			// Refreshes the unread badge from the selected trip. This needs adapterTrip and a
			// valid stored index.
			if (adapterTrip.getFullData(myApp.getIndexSelected_Backup()).getNewMessageCount() > 0)
			{
				tvNewMessageCount.setText(adapterTrip.getFullData(myApp.getIndexSelected_Backup()).getNewMessageCount() + "");
				tvNewMessageCount.setVisibility(View.VISIBLE);
			}
			else
			{
				tvNewMessageCount.setVisibility(View.GONE);
			}
		}
		else if (requestCode == MESSAGES) 
		{
			// The badge is hidden whenever the messages screen returns. The list is reloaded
			// further down only for RESULT_OK.
			tvNewMessageCount.setVisibility(View.GONE);
		}		
		
		if (resultCode == RESULT_OK) 
		{
			// The search screen leaves its chosen range in MyApp. The range is copied back here
			// before the reload.
			if (requestCode == SEARCH)
			{
				MyApp myApp = (MyApp) getApplicationContext();
				FromDate = myApp.getFromDate();
				ToDate = myApp.getToDate();
				Load_Data();
			}
			else if (requestCode == MESSAGES)
			{
				Load_Data();
			}
		}
	}
	
	private void getCompoment()
	{
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Trip List");
		
        // The screen width in pixels positions the expand indicator in the list.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        myWidth = size.x;
        
        tvNewMessageCount = (TextView) findViewById(R.id.tvNewMessageCount);
        tvNewMessageCount.setVisibility(View.GONE);
        tvMsgNoTrips = (TextView) findViewById(R.id.tvMsgNoTrips);
                
		// The refresh button stays invisible. Reloads come from pull-to-refresh, the timer and
		// results from child screens.
		btnRefresh = (Button)findViewById(R.id.btn_top_2);
		btnRefresh.setVisibility(View.INVISIBLE);
		btnRefresh.setText("Refresh");
		
		tvTimer = (TextView)findViewById(R.id.tvTimer);
		tvTimer.setVisibility(View.VISIBLE);
		
		Button btn_bottom_2 = (Button) findViewById(R.id.btn_bottom_2);
		btn_bottom_2.setVisibility(View.INVISIBLE);
		
		btnVoiceAlert = (Button) findViewById(R.id.btn_bottom_3);
		btnVoiceAlert.setText("");
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		btnVoiceAlert.setLayoutParams(param);
        btnVoiceAlert();
        
		btnBack = (Button)findViewById(R.id.btn_bottom_1);
		
		btnSearch = (Button) findViewById(R.id.btn_bottom_4);
		btnSearch.setText(" Search By Date ");
		LinearLayout.LayoutParams paramBtnSearch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		btnSearch.setLayoutParams(paramBtnSearch);
		btnSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		MyApp myApp = (MyApp) getApplicationContext();
		// The fourth character of this option string decides the back button. Strings shorter than
		// 4 become "0001", so substring(3, 4) always has a character and the default leaves the
		// button as it is. "0" turns it into a text "MENU" button with the search button's layout.
		String cyreTra_WebOption = myApp.getLoginP().getiLivery_WebOption();
		if (cyreTra_WebOption.length() < 4)
		{
			cyreTra_WebOption =  "0001";
		}
		String myWebOption = cyreTra_WebOption.substring(3, 4);
		if (myWebOption.equals("0"))
		{
			btnBack.setLayoutParams(paramBtnSearch);
			btnBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btnBack.setText("MENU");
		}
		
		btnMessage = (Button) findViewById(R.id.btnMessage);
		btnCalendar = (Button) findViewById(R.id.btnMark);
		btnRebook = (Button) findViewById(R.id.btnRebook);
		btnModify = (Button) findViewById(R.id.btnModify);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		NOTE.setTextFont(this, Color.BLACK, 
				 btnBack, btnSearch, btnMessage, btnCalendar, btnRebook, btnModify, btnCancel);
		btnCancel.setText("Cancel");
		
		
		linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
		listView = (CustomeExpandListView) findViewById(R.id.ListView);
		// Pull-to-refresh starts a load. The task ends the refresh state through
		// onRefreshCompleted.
		listView.setOnRefreshListener(new CustomeExpandListView.OnRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				Load_Data();
			}
		});
		listView.setDividerHeight(0);
		listView.setIndicatorBoundsRelative(myWidth - NOTE.convertFromDipsToPixel(this, 65), myWidth - NOTE.convertFromDipsToPixel(this, 10));
		Drawable groupIndicator = getResources().getDrawable(R.drawable.btn_collapse_expand);
		listView.setGroupIndicator(groupIndicator);
		listView.setClickable(true);
		listView.setSmoothScrollbarEnabled(true);
		
		onClick();
	}
	
	/**
	 * One listener serves all bottom buttons and tells them apart by identity. Most actions act on
	 * the group at MyApp's IndexSelected_Backup.
	 */
	private void onClick()
	{
		OnClickListener onClick = new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (v == btnBack)
				{
					onBackPressed();
				}
				else if (v == btnRefresh)
				{
					Load_Data();
				}
				else if (v == btnSearch)
				{
					// Puts the current range into MyApp before opening the search screen, which
					// reads it there. onActivityResult reads the result back on RESULT_OK.
					if (!isBusy)
					{
						isBusy = true;
						MyApp myApp = (MyApp) getApplicationContext();
						myApp.setFromDate(FromDate);
						myApp.setToDate(ToDate);
						Intent intent = new Intent();
						intent.setClass(A4_trip_list.this, A4_trip_list_search.class);
						startActivityForResult(intent, SEARCH);
					}
				}
				else if (v == btnMessage)
				{
					if (!isBusy)
					{
						isBusy = true;
						MyApp myApp = (MyApp) getApplicationContext();
						Trip_List_Item_Parent item = adapterTrip.getFullData(myApp.getIndexSelected_Backup());
						// On a telephone, and when the chauffeur has a phone number, this opens
						// the SMS app with a prefilled body. Otherwise it opens the in-app
						// messages screen with the trip ID, chauffeur ID and device token.
						if (HELP.isTelephone(A4_trip_list.this) && !item.getTrip_Detail().getChauffeurPhone().equals(""))
				        {
							// If the pickup date and time do not parse as "MM/dd/yy HH:mm", the
							// current time is used. The 24-hour time is shown again in 12-hour
							// form with AM/PM.
							Date date = new Date();
							try
							{
								SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.US);
								date = format.parse(item.getPUDate() + " " + item.getPUTime());
							} 
							catch (Exception e)
							{
								e.printStackTrace();
							}
							String content = NOTE.convertDateToString(date, "MM/dd hh:mm a");
							Uri uri = Uri.parse("smsto:" + item.getTrip_Detail().getChauffeurPhone());				

				            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		                    intent.putExtra("sms_body", "RE: " + item.getPassenger_Name() + " on " + content + " : ");
				            startActivityForResult(intent, MESSAGES);
				        }
						else
						{
							sTripID = item.getTripID();
							sDeviceToken = item.getChauffeurDeviceToken();
							sChauffeurID = item.getTrip_Detail().getChauffeurID();
							
							Intent intent = new Intent();
							intent.putExtra("sTripID", sTripID);
							intent.putExtra("sChauffeurID", sChauffeurID);
							intent.putExtra("sDeviceToken", sDeviceToken);
							intent.setClass(A4_trip_list.this, A4_trip_list_messages.class);
							startActivityForResult(intent, MESSAGES);
						}
					}
				}
				else if (v == btnCalendar)
				{
					MyApp myApp = (MyApp) getApplicationContext();					
					Trip_List_Item_Parent item = (Trip_List_Item_Parent) adapterTrip.getGroup(myApp.getIndexSelected_Backup());
					MyCalendar myCalendar = new MyCalendar(A4_trip_list.this);
					String sTripID = item.getTripID();
					// The passenger name is cut at " (", so any suffix in parentheses is left out
					// of the event text.
					int index = item.getPassenger_Name().indexOf(" (");
					String passenger_Name = item.getPassenger_Name();
					if (index != -1)
					{
						passenger_Name = item.getPassenger_Name().substring(0, index);
					}
					
					String title = "Reservation # " + sTripID + ": " + passenger_Name + " will be pickup by " + item.getOwnerName();
					
					String desc = item.getPickupAirportDesc() + ", " + item.getPickupDesc() + "\n\n" +
						       	  "Notes" + "\n" + 
						       	  passenger_Name;
					
					// Any event with this title is deleted first. Turning the mark on therefore
					// does not duplicate the event, and turning it off removes it.
					myCalendar.deleteEventTrip(A4_trip_list.this, title);
					
					// The event starts at pickup and ends at the drop-off time in "MMM dd yyyy
					// hh:mma". Either time that fails to parse stays at now. The adapter flag and
					// the button label then flip.
					if (!item.isAddedCalender())
					{	
						btnCalendar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a4_icon_menu_remove_calendar, 0, 0);
						btnCalendar.setText("Remove Calendar");
						
						Date startTime = new Date();
						SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.US);
						try 
						{
							startTime = format.parse(item.getPUDate() + " " + item.getPUTime());
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
						
						Date end = new Date();
						format = new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US);
						try 
						{
							end = format.parse(item.getDODateTime());
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
						myCalendar.addEventTrip(title, desc, startTime, end);
						adapterTrip.setAddedCalender(myApp.getIndexSelected_Backup(), true);
					}
					else
					{
						adapterTrip.setAddedCalender(myApp.getIndexSelected_Backup(), false);
						btnCalendar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a4_icon_menu_mark_calendar, 0, 0);
						btnCalendar.setText("Mark Calendar");
					}
				}
				else if (v == btnRebook)
				{
					// Stays busy until the rebook dialog is cancelled, because its cancel listener
					// clears isBusy.
					if (!isBusy)
					{
						isBusy = true;
						MyApp myApp = (MyApp) getApplicationContext();
						myApp.setFacebook(true);
						OnCancelListener cancel = new OnCancelListener() 
						{
							@Override
							public void onCancel(DialogInterface dialog) 
							{
								isBusy = false;
							}
						};
						
						Dialog_Menu(cancel);
					}
				}
				else if (v == btnModify)
				{
					// A fresh draft is filled from the selected trip in mode 4 and opened in the
					// booking screen as BookType 7. Its pickup time, vehicle type and payment type
					// are copied into the static backups first.
					if (!isBusy)
					{
						isBusy = true;
						MyApp myApp = (MyApp) getApplicationContext();
						myApp.setReservation_BS(null);
						myApp.setReservation_BS(new Reservation_BS());
						myApp.setExitMakeReservation(false);
						myApp.setShowWarningCreditCard(true);
						myApp.setFacebook(false);
						Trip_List_Item_Parent item = adapterTrip.getFullData(myApp.getIndexSelected_Backup());
						myApp.getReservation_BS().convertDataForBook(4, item); 
						
						Intent intent = new Intent();
						intent.putExtra("BookType", 7);
						DateBackup = myApp.getReservation_BS().getPUDateTime();
						VehicleBackup = myApp.getReservation_BS().getVehicleType().getVehicle_type();
						PaymentTypeBackup = myApp.getReservation_BS().getPaymentHistory().getPayType();
						intent.setClass(A4_trip_list.this, BS_0_Main.class);
						startActivityForResult(intent, SIMPLE_BOOK_MODIFY);
					}
				}
				else if (v == btnCancel)
				{
		    		// Opens the cancel screen with the trip ID. RESULT_OK reloads the list.
		    		if (!isBusy)
					{
						isBusy = true;
						MyApp myApp = (MyApp) getApplicationContext();
						sTripID = adapterTrip.getFullData(myApp.getIndexSelected_Backup()).getTripID();
						Intent intent = new Intent();
		    			intent.putExtra("sTripID", sTripID);
						intent.setClass(A4_trip_list.this, A4_trip_list_cancel.class);
						startActivityForResult(intent, CANCEL_TRIP);
					}
				}
				else if (v == btnVoiceAlert)
				{
					MyApp myApp = (MyApp) getApplicationContext();
					// Turning the alert off clears the alert trip and stops the service. Turning
					// it on follows sTripID, or the intent's chauffeur trip when no trip has been
					// picked.
					if (myApp.getAlertOnOff())
					{
						myApp.setAlertOnOff(false);
						myApp.setTripID_For_Service_Alert("");
						NOTE.stopMyService(getApplicationContext(), S2_Alert_GPS_Tracking.class);
						btnVoiceAlert.setBackgroundResource(R.drawable.btn_alert_ignore);
					}			
					else
					{
						myApp.setAlertOnOff(true);
						if (sTripID==null)
						{
							myApp.setTripID_For_Service_Alert(sTripID_For_Locate_Chauffeur);	
						}
						else
						{
							myApp.setTripID_For_Service_Alert(sTripID);
						}
						NOTE.startMyService(getApplicationContext(), S2_Alert_GPS_Tracking.class);
						btnVoiceAlert.setBackgroundResource(R.drawable.btn_alert);				
					}
				}
			}
		};
		
		btnCalendar.setOnClickListener(onClick);
		btnBack.setOnClickListener(onClick);
		btnSearch.setOnClickListener(onClick);
		btnRebook.setOnClickListener(onClick);
		btnCancel.setOnClickListener(onClick);
		btnMessage.setOnClickListener(onClick);
		btnModify.setOnClickListener(onClick);
		btnRefresh.setOnClickListener(onClick);
		btnVoiceAlert.setOnClickListener(onClick);
		
		OnGroupExpandListener expand = new OnGroupExpandListener() 
		{
			@Override
			public void onGroupExpand(final int indexExpand) 
			{
	        	// The expand is done explicitly, then a posted runnable scrolls the group to the
	        	// top once the list has laid out the new rows.
	        	listView.expandGroup(indexExpand);
	        	listView.post(new Runnable() 
	        	{
			        @Override          
			        public void run() 
			        {
			        	listView.setSelectionFromTop(indexExpand, 0);
			        }
			    });
			}
		};
        
        OnGroupCollapseListener collapse = new OnGroupCollapseListener() 
        {
			@Override
			public void onGroupCollapse(int groupPosition) 
			{
				listView.collapseGroup(groupPosition);
			}
		};
        
        // Scrolls the tapped group to the top. Returning false lets the list's default expand or
        // collapse handling still run.
        OnGroupClickListener click = new OnGroupClickListener() 
        {
        	@Override
        	public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) 
        	{
	        	listView.post(new Runnable() 
	        	{
			        @Override          
			        public void run() 
			        {
			        	listView.setSelectionFromTop(groupPosition, 0); 
			        }
			    });
				return false;
        	}
        };
		
		listView.setOnGroupExpandListener(expand);
		listView.setOnGroupCollapseListener(collapse);
        listView.setOnGroupClickListener(click);
	}
	
	@Override
	public void onBackPressed()
	{
		// Clearing the selected index in MyApp means the next trip list fails the cached-list
		// check in doInBackground and loads from the server.
		MyApp myApp = (MyApp) getApplicationContext();
		myApp.setIndexSelected_Backup(-1);
		myApp.setTripSelected(null);
		myApp.setTripID_BookNow(null);
		
		Intent intent = new Intent();
		intent.setClass(A4_trip_list.this, A3_menu.class);
		intent.putExtra("openAnimation", false);
		// CLEAR_TOP returns to the existing menu instead of stacking another. The adapter's memory
		// is released and this screen is finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if (adapterTrip != null)
		{
			adapterTrip.clearMemory();
			adapterTrip = null;
		}
		
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns a new list, in the same order, without the items whose status is exactly "Canceled".
	 * The input list is not changed.
	 */
	private ArrayList<Trip_List_Item_Parent> filterHideCancelTrip (ArrayList<Trip_List_Item_Parent> array)
	{
		ArrayList<Trip_List_Item_Parent> arrayFilter = new ArrayList<>();
		for (Trip_List_Item_Parent item : array) 
		{
			if (!item.getStatus().equals(
					"Canceled")
					)
			{
				arrayFilter.add(item);
			}
		}
		return arrayFilter;
	}
	
	private void initListView(ArrayList<Trip_List_Item_Parent> array)
	{
		// Reads isCheck from the first row of SaveDefault. "0" hides canceled trips.
		Database myDatabase = new Database(A4_trip_list.this);
		myDatabase.open();
		Cursor cursor = myDatabase.selectRecordsFromDB("select * from SaveDefault", null);
		cursor.moveToFirst();
		String check = cursor.getString(cursor.getColumnIndex("isCheck"));
		cursor.close();
		myDatabase.close();
		
		ArrayList<Trip_List_Item_Parent> arrayFilter = new ArrayList<>();
		if (check.equals("0"))
		{
			arrayFilter.addAll(filterHideCancelTrip(array));
		}
		else
		{
			arrayFilter.addAll(array);
		}
				
		// A new adapter is built on every load and given the action buttons, the bottom bar and
		// the badge so it can update them when the selection changes.
		adapterTrip = new Adapter_trip_list(this, arrayFilter, btnMessage, btnCalendar, btnRebook, btnModify, btnCancel, listView, linearBottom, tvNewMessageCount);
		listView.setAdapter(adapterTrip);
		MyApp myApp = (MyApp) getApplicationContext();
		
		// The selection is restored only when the stored index falls inside the filtered list. For
		// example, index 3 with 3 shown items goes to the else branch and hides the bottom bar.
		if (!arrayFilter.isEmpty() && arrayFilter.size() > myApp.getIndexSelected_Backup() && myApp.getIndexSelected_Backup() > -1)
		{
			// A finished trip clears the alert trip, and btnVoiceAlert then hides the button and
			// stops the service.
			if (arrayFilter.get(myApp.getIndexSelected_Backup()).getStatus().equals("Done"))
			{
				myApp.setTripID_For_Service_Alert("");
				btnVoiceAlert();
			}
			// Expands the stored group, scrolls it to the top, records it as the first expanded
			// group and makes it the current sTripID.
			listView.expandGroup(myApp.getIndexSelected_Backup());
			listView.setSelectionFromTop(myApp.getIndexSelected_Backup(), 0);
			listView.setPositionExpandFirst(myApp.getIndexSelected_Backup());
			sTripID = adapterTrip.getFullData(myApp.getIndexSelected_Backup()).getTripID();
			if (linearBottom.getVisibility() == View.GONE)
			{
				linearBottom.setVisibility(View.VISIBLE);
				if (adapterTrip.getFullData(myApp.getIndexSelected_Backup()).getNewMessageCount() > 0)
				{
					tvNewMessageCount.setText(adapterTrip.getFullData(myApp.getIndexSelected_Backup()).getNewMessageCount() + "");
					tvNewMessageCount.setVisibility(View.VISIBLE);
				}
				else
				{
					tvNewMessageCount.setVisibility(View.GONE);
				}
			}
			// The VOD flag is used once, on the first list it restores, and is then cleared.
			if (isFromVOD)
			{
				isFromVOD = false;
				adapterTrip.isGoToMyVehicle(true);
			}			
		}
		else
		{
			linearBottom.setVisibility(View.GONE);
		}
		// This checks the shown list, so a list of only hidden canceled trips shows the
		// "no trips" message.
		if (arrayFilter.size() > 0)
		{
			tvMsgNoTrips.setVisibility(View.GONE);
		}
		else
		{
			tvMsgNoTrips.setVisibility(View.VISIBLE);
		}
	}
	
	static final String CALL_PHONE = "android.permission.CALL_PHONE";
	/**
	 * Rebook dialog built on the login menu layout, with its buttons relabelled. Each choice makes
	 * a fresh draft, converts the selected trip with mode 1, 2 or 3 (the same number as BookType),
	 * opens the booking screen for SIMPLE_BOOK and cancels the dialog. Cancelling the dialog fires
	 * the given listener, which clears isBusy.
	 */
	private void Dialog_Menu(OnCancelListener cancel)
	{
		final Dialog dialog_Menu = new Dialog(this, R.style.myDialog);
		dialog_Menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_Menu.setContentView(R.layout.a2_login_menu);
		dialog_Menu.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		dialog_Menu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		TextView tvTitle = (TextView) dialog_Menu.findViewById(R.id.tvTitle);
		
		Button btnBookReturnTrip = (Button) dialog_Menu.findViewById(R.id.btnForgot);
		
		Button btnContinuousTripLeg = (Button) dialog_Menu.findViewById(R.id.btnChange);
		
		Button btnBookSimilar = (Button) dialog_Menu.findViewById(R.id.btnContact);
		
		Button btnActivateOnline = (Button) dialog_Menu.findViewById(R.id.btnActivateOnline);
		btnActivateOnline.setVisibility(View.GONE);
		
		tvTitle.setText("Book Reservation");
		btnBookReturnTrip.setText("Book Return Trip");
		btnContinuousTripLeg.setText("Continuous Trip Leg");
		btnBookSimilar.setText("Book Similar");

		Button btnClose = (Button) dialog_Menu.findViewById(R.id.btnClose);
		
		OnClickListener onClick = new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (v == btnClose)
				{
					// Close only cancels the dialog, which fires the same cancel listener that
					// clears isBusy.
					dialog_Menu.cancel();
				}
				else if (!isBusy_Menu)
				{
					// Set on the first choice and cleared by onActivityResult, so a second tap
					// before the booking screen opens is ignored.
					isBusy_Menu = true;
					Intent intent = new Intent();
					MyApp myApp = (MyApp) getApplicationContext();
					myApp.setReservation_BS(null);
					myApp.setReservation_BS(new Reservation_BS());
					myApp.setExitMakeReservation(false);
					myApp.setShowWarningCreditCard(true);
					Trip_List_Item_Parent item = adapterTrip.getFullData(myApp.getIndexSelected_Backup());
										
					if (v == btnBookReturnTrip) 
					{
						myApp.getReservation_BS().convertDataForBook(1, item);
						intent.putExtra("BookType", 1);
						intent.setClass(A4_trip_list.this, BS_0_Main.class);
						startActivityForResult(intent, SIMPLE_BOOK);
						dialog_Menu.cancel();
					}
					else if (v == btnContinuousTripLeg)
					{
						myApp.getReservation_BS().convertDataForBook(2, item);
						intent.putExtra("BookType", 2);
						intent.setClass(A4_trip_list.this, BS_0_Main.class);
						startActivityForResult(intent, SIMPLE_BOOK);
						dialog_Menu.cancel();
					}
					else if (v == btnBookSimilar)
					{
						myApp.getReservation_BS().convertDataForBook(3, item);
						intent.putExtra("BookType", 3);
						intent.setClass(A4_trip_list.this, BS_0_Main.class);
						startActivityForResult(intent, SIMPLE_BOOK);
						dialog_Menu.cancel();
					}
				}
			}
		};
		
		btnBookReturnTrip.setOnClickListener(onClick);
		btnContinuousTripLeg.setOnClickListener(onClick);
		btnBookSimilar.setOnClickListener(onClick);
		btnClose.setOnClickListener(onClick);
		
		dialog_Menu.setOnCancelListener(cancel);
		dialog_Menu.show();
	}
	

	/**
	 * Yes/no dialog that offers a return trip for the selected row. The fresh draft is stored in
	 * MyApp before the user answers, so "No" leaves an empty Reservation_BS there.
	 */
	public void creatMsgBox()
	{
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cancel_order);
		dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
		TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);
		
		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

		tvTitle.setText("");
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setVisibility(View.GONE);
		tvTextMessage.setText("Would you like to book a return trip?");
		
		final Intent intent = new Intent();
		final MyApp myApp = (MyApp) getApplicationContext();
		myApp.setReservation_BS(null);
		myApp.setReservation_BS(new Reservation_BS());
		myApp.setExitMakeReservation(false);
		myApp.setShowWarningCreditCard(true);
		final Trip_List_Item_Parent item = adapterTrip.getFullData(myApp.getIndexSelected_Backup());
		
		btnNo.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// "No" clears isBusy_Menu so the rebook choices work again.
				isBusy_Menu = false;
				dialog.cancel();
			}
		});
		btnYes.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
				// "Yes" converts the trip in return mode 1 and opens the booking screen for
				// SIMPLE_BOOK, the same path as Book Return Trip.
				myApp.getReservation_BS().convertDataForBook(1, item);
				intent.putExtra("BookType", 1);
				intent.setClass(A4_trip_list.this, BS_0_Main.class);
				startActivityForResult(intent, SIMPLE_BOOK);
			}
		});
		
		tvLine1.setVisibility(View.GONE);
		
		dialog.setOnKeyListener(new Dialog.OnKeyListener() 
		{
			@Override
    		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) 
    		{
				// Back cancels the dialog. Returning false leaves the key event unconsumed.
				if (event.getKeyCode()==KeyEvent.KEYCODE_BACK)
				{
					dialog.cancel();
				}
    			return false;
    		}
    	});
		
		dialog.show();
	}
}
