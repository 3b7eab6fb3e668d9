/*
 * An Android screen for choosing a pickup or drop-off place. The user types a search; the results
 * are shown in a list; the picked row is resolved to an address that is written into the
 * reservation's PUDO entry at the given Position. onCreate restores application state if needed,
 * wires the views and reads the intent extras. All network work goes through TaskProcess, whose
 * cases chain: SEARCH_BY_TYPE starts SEARCH_BY_PRESS_EN, and GET_DETAIL starts MOVE_TO_MAP. Back
 * and Summary put the copy saved on entry back at Position. Results from child screens are passed
 * on to the caller.
 */
package com.cyreTra.Main_moment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyreTra.Adapter.Adapter_Some_Where_Else;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.GooglePlaceData;
import com.cyreTra.Util.GooglePlaceUtil;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class BN_2_Add_Edit_Location_Some_Where_Else extends FragmentActivity implements
		OnClickListener, OnMapReadyCallback {
	/**
	 * Set when Next opens a child screen and cleared in onActivityResult, so a second tap while
	 * the child is open starts nothing.
	 */
	private boolean isBusy = false;	
	private Button btnBack_,btnSummary_,btnCancel_Order_,btnNext_,btnClear,btnCancelSearch,btnManuallyInput;
	private EditText edtSearch;
	/**
	 * Null until onMapReady runs, because getComponent only requests the map asynchronously.
	 */
	private GoogleMap Gmap;
	private SupportMapFragment mapView;
	/**
	 * The one marker drawn by drawPointInMap, which clears the map before each draw.
	 */
	private Marker PUDO;
	/**
	 * pudoItem is the reservation's own list entry at Position and is edited in place by
	 * GET_DETAIL. bakcupData is its clone() taken on entry, which Back and Summary put back at
	 * Position to drop those edits.
	 */
	private BS_Pudo pudoItem, bakcupData;
	/**
	 * Position is -1 when the extra is absent; pudoItem then stays null and Next does nothing.
	 */
	private int Position, AddressType, BookType;
	/**
	 * Case selectors for TaskProcess; DETAIL_LOCATION is instead the request code for every child
	 * screen started here.
	 */
	private int MOVE_TO_MAP = 1;
	private int DETAIL_LOCATION = 3;
	private int SEARCH_BY_TYPE = 4;
	private int GET_DETAIL = 5;
	private int SEARCH_BY_PRESS = 6;
	private int SEARCH_BY_PRESS_EN = 7;
	private String sAddress = "";
	private ListView lvAddress;
	 private Adapter_Some_Where_Else adapter;
	 /**
	  * Search origin from the intent; 0 means absent, and then the nearby search is skipped.
	  */
	 private double latitude = 0;
	 private double longitude = 0;
	 /**
	  * Filled by GET_DETAIL. While both are non-zero, MOVE_TO_MAP draws here instead of geocoding
	  * a landmark.
	  */
	 private double detailLatitude = 0;
	 private double detailLongitude = 0;
	 private GooglePlaceData itemSelected;
	 private String sLandmark;
	 /**
	  * Last trimmed text searched. The search button compares against it, so repeating the same
	  * text does nothing until Clear resets it.
	  */
	 private String BackupString_Seach="";
	/**
	 * Landmark results from the web service; at most the first five are put ahead of the place
	 * results.
	 */
	private ArrayList<GooglePlaceData> data_by_press = new ArrayList<GooglePlaceData>();
	/**
	 * Place results from the nearby or autocomplete search. It is written on the task's background
	 * thread and read in onPostExecute.
	 */
	private ArrayList<GooglePlaceData> data_by_type = new ArrayList<GooglePlaceData>();
	/**
	 * The list the adapter currently shows.
	 */
	private ArrayList<GooglePlaceData> data_by_total = new ArrayList<GooglePlaceData>();

	/**
	 * needRestore must run before the MyApp flags are read. If the app was restored and its exit
	 * flag is set, the screen closes without reading the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bn_2_add_edit_location_some_where_else);
		this.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		needRestore();
		getComponent();
		MyApp myApp = (MyApp) this.getApplicationContext();
		if (myApp.isRestored() && myApp.isExitMakeReservation()) {
			this.finish();
		} else {
			Load_Data();
		}
	}

	/**
	 * Saves the application object on every pause through Backup; needRestore reads it back with
	 * Restore.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MyApp myApp = (MyApp) this.getApplicationContext();
		((MyApp) getApplicationContext()).Backup(myApp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView = null;
	}

	public void needRestore() {
		// Probes the login user ID; any exception here, such as a null login object, triggers a
		// restore from the saved state.
		try {
			((MyApp) getApplicationContext()).getLoginP().getUserID();
		} catch (Exception e) {
			MyLog.e("needRestore cyreTra", e.toString());
			MyApp app = (MyApp) this.getApplicationContext();
			app.updateMyApp(app.Restore());
		}

	}

	private void getComponent() {
		mapView = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.pickupMap));
		// Returns at once; onMapReady receives the map later.
		mapView.getMapAsync(this);
		edtSearch = ((EditText) findViewById(R.id.edtSearch));
		btnClear = ((Button) findViewById(R.id.btnClear));
		btnCancelSearch = ((Button) findViewById(R.id.btnCancelSearch));
		btnCancelSearch.setText("Search");
		btnManuallyInput = ((Button) findViewById(R.id.btnManuallyInput));
		lvAddress = ((ListView) findViewById(R.id.lvAddress));
		// Clear is hidden and Next disabled until there is text and a resolved place.
		btnClear.setVisibility(View.GONE);

		btnBack_ = ((Button) findViewById(R.id.btn_bottom_1));
		btnSummary_ = ((Button) findViewById(R.id.btn_bottom_2));
		btnCancel_Order_ = ((Button) findViewById(R.id.btn_bottom_3));
		btnNext_ = ((Button) findViewById(R.id.btn_bottom_4));
		NOTE.setTextFont(this, Color.BLACK, btnBack_, btnSummary_,btnCancel_Order_,btnNext_);
		btnNext_.setEnabled(false);
		btnNext_.setOnClickListener(this);
		btnBack_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnCancelSearch.setOnClickListener(this);
		btnManuallyInput.setOnClickListener(this);

	}

	private void Load_Data() {
		Intent intent = this.getIntent();
		// Missing extras default to -1 for Position and AddressType, 0 for BookType and 0 for both
		// coordinates.
		Position = intent.getIntExtra("Position", -1);
		AddressType = intent.getIntExtra("AddressType", -1);
		BookType = intent.getIntExtra("BookType", 0);
		latitude = intent.getDoubleExtra("Latitude", 0);
		longitude = intent.getDoubleExtra("Longitude", 0);

		if (Position != -1) {
			pudoItem = ((MyApp) this.getApplicationContext())
					.getReservation_BN().getPUDO_List().get(Position);
			bakcupData = new BS_Pudo();
			bakcupData = pudoItem.clone();
			
			
		}
		// For book types 5 and 6, Summary and Cancel Order stay disabled for the whole screen.
		if(BookType==5 || BookType==6 ){
			btnSummary_.setEnabled(false);
			btnCancel_Order_.setEnabled(false);
		}
		
		edtSearch.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnCancelSearch.setVisibility(View.VISIBLE);
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor work as usual.
				return false;
			}
			
		});
		TextWatcher text = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Empty text hides Clear and disables Next. Non-empty text only shows Clear; Next is
			// enabled only after GET_DETAIL resolves a place.
			@Override
			public void afterTextChanged(Editable s) {
				if (edtSearch.getText().toString().equals("")) {
					btnClear.setVisibility(View.GONE);
					btnNext_.setEnabled(false);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		};
		edtSearch.addTextChangedListener(text);
		lvAddress.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's item for the tapped row is kept in itemSelected, where GET_DETAIL
				// reads it.
				itemSelected = adapter.getItemSelectedIndex(position);
				new TaskProcess(GET_DETAIL).execute();

			}
		});

		// Runs once on entry. detailLatitude and detailLongitude are still 0, so onPostExecute
		// takes the geocoding branch.
		new TaskProcess(MOVE_TO_MAP).execute();
	}

	@Override
	public void onBackPressed() {
		MyApp myapp = (MyApp) this.getApplicationContext();
		// Removing and then inserting at the same index swaps the edited entry for the copy saved
		// on entry, keeping the list size and order.
		myapp.getReservation_BN().getPUDO_List().remove(Position);
		myapp.getReservation_BN().getPUDO_List().add(Position, bakcupData);
		if (Gmap != null) {
			System.gc();
			Gmap.clear();
		}

		// Tells the caller that nothing was chosen.
		this.setResult(NOTE.RESULT_BACK_ONLY);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Hides the keyboard first, then runs onBackPressed 500 ms later from a posted Runnable.
		if(view == btnBack_){
			try {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow( this.getWindow().getDecorView().getRootView()
						.getWindowToken(), 0);
				btnBack_.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						onBackPressed();
					}
				}, 500);
			} catch (Exception e) {
				// ignored
			}
		}
		
		else if (view == btnSummary_) {

			// Same restore as onBackPressed, but the caller gets RESULT_FIRST_USER.
			MyApp myapp = (MyApp) this.getApplicationContext();
			myapp.getReservation_BN().getPUDO_List().remove(Position);
			myapp.getReservation_BN().getPUDO_List().add(Position, bakcupData);
			setResult(RESULT_FIRST_USER);
			this.finish();
		}

		else if (view == btnCancel_Order_) {

			NOTE.DialogCancelOrder_VOD(this, BookType);

		}

		else if (view == btnNext_) {
			// Needs a loaded entry and no child screen already open.
			if (pudoItem != null) {
				if (!isBusy) {
				isBusy = true;
				// An airport entry goes to the airport screen, which receives only the index. Any
				// other entry goes to the detail screen with its current address fields.
				if (pudoItem.isAirportAddress()) {
					Intent newIntent = new Intent();
					newIntent.setClass(this, BN_2_Add_Edit_Location_Airport.class);
					newIntent.putExtra("AddressType", AddressType);
					newIntent.putExtra("Position", Position);
					newIntent.putExtra("BookType", BookType);
					newIntent.putExtra("isFromPickupMeUpSomeWhere",true);
					this.startActivityForResult(newIntent, DETAIL_LOCATION);
				} else {
					Intent newIntent = new Intent();
					newIntent.setClass(this, BN_2_Add_Edit_Location_Detail.class);
					newIntent.putExtra("sDescription", pudoItem.getLandMark());
					newIntent.putExtra("sStreet", pudoItem.getStreet());
					newIntent.putExtra("sCity", pudoItem.getCity());
					newIntent.putExtra("sState", pudoItem.getState());
					newIntent.putExtra("sZipCode",pudoItem.getZipCode());
					newIntent.putExtra("sCountry", pudoItem.getCountry());
					newIntent.putExtra("BookType", BookType);
					newIntent.putExtra("AddressType", AddressType);
					newIntent.putExtra("Position", Position);
					newIntent.putExtra("isFromPickupMeUpSomeWhere",	true);
					this.startActivityForResult(newIntent,DETAIL_LOCATION);
				}
				}
			}
		}

		else if (view == btnClear) {
			try {
				edtSearch.setText("");
				// Resetting the remembered text lets the next search run even with text identical
				// to the one just cleared.
				BackupString_Seach = "";
				btnCancelSearch.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				data_by_total.clear();
				data_by_press.clear();
				data_by_type.clear();
				// An empty adapter over the cleared list empties the visible rows.
				adapter = new Adapter_Some_Where_Else(this,R.layout.bn_2_add_edit_locationsome_where_else_item,data_by_total);
				lvAddress.setAdapter(adapter);
			} catch (Exception e) {
				// ignored
			}
		}

		else if (view == btnCancelSearch) {
			try {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				// The search runs only when the trimmed text differs from the last searched text,
				// which btnClear resets.
				if(!edtSearch.getText().toString().trim().equals(BackupString_Seach)){
					BackupString_Seach = edtSearch.getText().toString().trim();
					new TaskProcess(SEARCH_BY_TYPE).execute();
				}
			} catch (Exception e) {
				// ignored
			}
			
		}
		else if (view == btnManuallyInput) {
			
			// Manual entry opens the detail screen with no address fields and no BookType, flagged
			// isSomeWhereElse instead of isFromPickupMeUpSomeWhere.
			Intent newIntent = new Intent();
			newIntent.setClass(this, BN_2_Add_Edit_Location_Detail.class);
			newIntent.putExtra("AddressType", AddressType);
			newIntent.putExtra("Position", Position);
			newIntent.putExtra("isSomeWhereElse",	true);
			this.startActivityForResult(newIntent,DETAIL_LOCATION);
			
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result, so Next works again. Any result code not handled below leaves
		// this screen open as it was.
		isBusy = false;
		// RESULT_OK and RESULT_CANCELED are passed straight on, and this screen closes with the
		// child.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();

		} else if (resultCode == RESULT_FIRST_USER) {
			// Result 1 comes from the child's summary path and restores the backup the same way
			// btnSummary_ does; after a cancelled order the reservation is gone.
			MyApp myapp = (MyApp) this.getApplicationContext();
			if (myapp.getReservation_BN() != null) {
			myapp.getReservation_BN().getPUDO_List().remove(Position);
			myapp.getReservation_BN().getPUDO_List().add(Position, bakcupData);
			}
			setResult(RESULT_FIRST_USER);
			finish();

		} else if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED);
			finish();

		}

	}

	// Map
	private void drawPointInMap(LatLng latlng, String title, String detail) {
		// Clearing first leaves only the new marker. The camera then zooms to 17 at the point and
		// keeps the current bearing and tilt.
		if (Gmap != null) {
			System.gc();
			Gmap.clear();
		}
		PUDO = Gmap.addMarker(new MarkerOptions()
				.position(latlng)
				.title(title)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marker_red)).snippet(
						detail)
				);
		// Opens the title bubble without waiting for a tap.
		PUDO.showInfoWindow();
		// recenter the camera at stand point
		CameraPosition cp = new CameraPosition.Builder().target(latlng)
				.zoom(17).bearing(Gmap.getCameraPosition().bearing)
				.tilt(Gmap.getCameraPosition().tilt).build();
		Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

	}

	/**
	 * Only the target and zoom change; bearing and tilt are copied from the current camera.
	 */
	private void moveCamera(LatLng latlng, float zoom) {
		// recenter the camera at stand point
		CameraPosition cp = new CameraPosition.Builder().target(latlng)
				.zoom(zoom).bearing(Gmap.getCameraPosition().bearing)
				.tilt(Gmap.getCameraPosition().tilt).build();
		Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

	}

	@Override
	public void onMapReady(final GoogleMap map) {
		if (Gmap != null) {
			System.gc();
			Gmap.clear();
		}
		map.setTrafficEnabled(true);
		// Returning true consumes the click, so the map's default centering and info window are
		// skipped. The camera recenters on the marker at the current zoom instead.
		map.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				moveCamera(marker.getPosition(), map.getCameraPosition().zoom);
				marker.isInfoWindowShown();
				return true;
			}
		});
		map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker arg0) {

			}
		});
		// If the view with id 1 inside the map fragment has RelativeLayout params, it is moved to
		// the vertical center at the left, with margins of 10, 80, 10 and 10 pixels.
		View locationButton = mapView.getView().findViewById(1);
		if (locationButton != null
				&& locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton
					.getLayoutParams();
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.setMargins(10, 80, 10, 10);
		}

		map.getUiSettings().setCompassEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);

		// Assigned last, so the clear at the top only ever acts on a map from an earlier callback.
		Gmap = map;
	}

	

	/**
	 * One task class for all network steps, with the step chosen by myCASE; the execute()
	 * parameters are not read. State is passed through the activity's fields, not through results,
	 * except for the two landmark cases.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {
		private int myCASE;
		private MyProcessBar ProgressBar;
		private GooglePlaceData item;

		private TaskProcess(int myCase) {
			this.myCASE = myCase;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network the task is cancelled before doInBackground, so onCancelled runs
			// instead of onPostExecute and dismisses the bar.
			if (!NOTE.isNetworkAvailable(BN_2_Add_Edit_Location_Some_Where_Else.this)) {
				this.cancel(true);
			}
			ProgressBar = new MyProcessBar(
					BN_2_Add_Edit_Location_Some_Where_Else.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			// The bar is shown only for the landmark search and the map move; the other cases
			// still create it and dismiss it unseen.
			if( myCASE == SEARCH_BY_PRESS_EN || myCASE == MOVE_TO_MAP){
				ProgressBar.show();	
			}
		}

		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(Integer... params) {
			if (myCASE == SEARCH_BY_TYPE) {
				// Nearby search needs non-empty text and a non-zero origin. The text-search
				// fallback below runs whenever it was skipped or found nothing: each search starts
				// with no place results, so an earlier search's list is not taken for this one's.
				data_by_type = new ArrayList<GooglePlaceData>();
				// The number 24135 and the search origin are passed unchanged to both the nearby
				// search and the autocomplete search.
				if (!edtSearch.getText().toString().equals("")
						&& latitude != 0 && longitude != 0) {
					data_by_type = GooglePlaceUtil
							.Nearby_Search(
									BN_2_Add_Edit_Location_Some_Where_Else.this,
									edtSearch.getText().toString(),
									24135,
									latitude, longitude);
				}
				if (data_by_type == null || data_by_type.size()==0) {
					data_by_type = GooglePlaceUtil
							.Auto_Complete(
									BN_2_Add_Edit_Location_Some_Where_Else.this,
									edtSearch.getText().toString(),
									24135,
									latitude, longitude);
				}
				// Leaves an empty list rather than null for onPostExecute.
				if (data_by_type == null)
					data_by_type = new ArrayList<GooglePlaceData>();
			} else if (myCASE == GET_DETAIL) {
				// A row with an empty reference is used as it is. Otherwise its details are
				// fetched by reference. With no selection, item stays null and onPostExecute
				// disables Next.
				if (itemSelected != null) {
					if (itemSelected.getReference().equals("")) {
						item = itemSelected;
					} else {
						item = GooglePlaceUtil
								.GetAddressDetail(
										BN_2_Add_Edit_Location_Some_Where_Else.this,
										itemSelected.getReference());
					}
				}
			}else if (myCASE == SEARCH_BY_PRESS) { 
				// Plain request: the typed text is sent as "LANDMARK::" plus the text, together
				// with the device and user IDs.
				MyApp myApp = (MyApp) BN_2_Add_Edit_Location_Some_Where_Else.this.getApplicationContext();
				HashMap<String, String> params_ = new HashMap<String, String>();
				params_.put("sUIUD", myApp.getsUIUD());
				params_.put("sUserID", myApp.getsUserID());
				params_.put("sRequestType", "LOCATION");
				params_.put("sValue", "LANDMARK::" + edtSearch.getText().toString());

				return Connect.WebService(myApp.getURL(BN_2_Add_Edit_Location_Some_Where_Else.this), "getDataListFor", params_);
			} else if (myCASE == SEARCH_BY_PRESS_EN) {
				// Same four values as the plain request, joined into one string with the
				// "[[ENCRYPT]]" marker after each, in the order UIUD, LOCATION, user ID, landmark.
				// The string is encrypted by NOTE.encryptEN and prefixed with "102_".
				MyApp myApp = (MyApp) BN_2_Add_Edit_Location_Some_Where_Else.this.getApplicationContext();
				HashMap<String, String> params_ = new HashMap<String, String>();
				String Data = myApp.getsUIUD() + "[[ENCRYPT]]";
				 Data += "LOCATION" + "[[ENCRYPT]]";
				 Data += myApp.getsUserID() + "[[ENCRYPT]]";
				 Data += "LANDMARK::" + edtSearch.getText().toString() + "[[ENCRYPT]]";
				params_.put("TokenizedParams", "102_" + NOTE.encryptEN(Data));
				return Connect.WebService(myApp.getURL(BN_2_Add_Edit_Location_Some_Where_Else.this), "getDataListForEN", params_);
			}

			// For the cases that do not call the web service, the returned string is never parsed;
			// onPostExecute reads the shared fields instead.
			return myCASE + NOTE.SymbolSplit();
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar.dismiss();
			// An empty or null response leaves the list shown by SEARCH_BY_TYPE in place.
			if (myCASE == SEARCH_BY_PRESS && result != null && !result.equals("")) {
				data_by_total.clear();
					 // After this, data_by_total and data_by_type are the same list, so the
					 // insertions below change both.
					 data_by_total = data_by_type;
					data_by_press = Parse.CompanyPlaceData(result);
					if(data_by_press!=null && data_by_press.size()>0){
						// Takes at most the first five results. With 3 results index becomes 2,
						// and inserting items 2, 1, 0 at the front keeps their order ahead of the
						// place results; with 8 results index stays 4 and items 5 to 7 are
						// dropped.
						int index = 4;
						if(data_by_press.size()<5) index = data_by_press.size()-1;
						 for(int j=index ;j>=0 ;j--)
						 data_by_total.add(0, data_by_press.get(j));
					}

					adapter = new Adapter_Some_Where_Else(BN_2_Add_Edit_Location_Some_Where_Else.this,R.layout.bn_2_add_edit_locationsome_where_else_item,data_by_total);
					lvAddress.setAdapter(adapter);

				
			}
			// Same merge as SEARCH_BY_PRESS. This is the branch the search chain actually starts.
			if (myCASE == SEARCH_BY_PRESS_EN) {
				if (result != null && !result.equals("")) {
					data_by_total.clear();
						 data_by_total = data_by_type;
						data_by_press = Parse.CompanyPlaceData(result);
						if(data_by_press!=null && data_by_press.size()>0){
							int index = 4;
							if(data_by_press.size()<5) index = data_by_press.size()-1;
							 for(int j=index ;j>=0 ;j--)
							 data_by_total.add(0, data_by_press.get(j));
						}

					adapter = new Adapter_Some_Where_Else(BN_2_Add_Edit_Location_Some_Where_Else.this,R.layout.bn_2_add_edit_locationsome_where_else_item,data_by_total);
					lvAddress.setAdapter(adapter);

				}
			}
			else if (myCASE == MOVE_TO_MAP) {
				try {
					// Coordinates from GET_DETAIL are used directly, titled with its landmark.
					// Otherwise itemSelected's landmark is geocoded by Connect.getGeoPoint_2, and
					// nothing is drawn when it returns null. Any exception is only logged.
					if(detailLatitude != 0 && detailLongitude!=0){
					LatLng latlng = new LatLng(detailLatitude,
							detailLongitude);
					drawPointInMap(latlng, sLandmark, "");	
					}else{
						LatLng _latlng = Connect.getGeoPoint_2(itemSelected.getLandmark(), BN_2_Add_Edit_Location_Some_Where_Else.this);
						if (_latlng != null)
							drawPointInMap(_latlng, itemSelected.getLandmark(), "");
					}
					
				} catch (Exception e) {
					MyLog.w("MapView", e);
				}

			}

			else if (myCASE == SEARCH_BY_TYPE) {
				// Shows the place results first; the landmark results are added later by the
				// chained task.
				data_by_total.clear();
				// A new list: data_by_press still holds the previous search's landmark results,
				// which SEARCH_BY_PRESS_EN replaces with this search's. The clear() above empties
				// whatever list data_by_total referred to before.
				data_by_total = new ArrayList<GooglePlaceData>();
				if (data_by_type != null && data_by_type.size() > 0) {
					for (int i = 0; i < data_by_type.size(); i++) {
						data_by_total.add(data_by_type.get(i));
					}
				}
				adapter = new Adapter_Some_Where_Else(BN_2_Add_Edit_Location_Some_Where_Else.this,
						R.layout.bn_2_add_edit_locationsome_where_else_item,
						data_by_total);
				lvAddress.setAdapter(adapter);
				
				// Chaining here means the landmark search starts only after the place results are
				// on screen. Its onPostExecute then puts up to five landmarks ahead of them.
				new TaskProcess(SEARCH_BY_PRESS_EN).execute();
				
				
			}

			else if (myCASE == GET_DETAIL) {
				// A place counts as resolved only with a non-empty landmark. Otherwise pudoItem
				// keeps its earlier contents and Next is disabled.
				if (item != null && !item.getLandmark().equals("")) {
					// pudoItem.clear() runs first, so a switch between airport and street address
					// leaves no fields from the other kind.
					pudoItem.clear();
					if(item.getAirportCode().equals("")){
						pudoItem.setCity(item.getCity());
						pudoItem.setCountry(item.getCountry());
						// Trimming drops the joining space when a part is empty: an empty number
						// with "Main St" gives "Main St".
						pudoItem.setStreet((item.getStreetNumber() + " " + item.getStreetName()).trim());
						pudoItem.setState(item.getState());
						pudoItem.setZipCode(item.getZipCode());
						pudoItem.setLandMark(item.getLandmark());
					}else{
						pudoItem.setAirportName(item.getLandmark());
						pudoItem.setAirportCode(item.getAirportCode());
						
					}
					
					sLandmark = item.getLandmark();
					// sAddress is the airport code or, when that is empty, "number name,city,state
					// zip".
					sAddress = item.getAirportCode();
					if(sAddress.equals("")){
						sAddress = item.getStreetNumber() + " "
								+ item.getStreetName() + ","
								+ item.getCity() + ","
								+ item.getState() + " "
								+ item.getZipCode();
					}
					
					// Non-zero coordinates make the chained MOVE_TO_MAP draw the marker here
					// instead of geocoding.
					detailLatitude = item.getLatitude();
					detailLongitude = item.getLongitude();
					new TaskProcess(MOVE_TO_MAP).execute();
					btnNext_.setEnabled(true);

				} else {
					
					btnNext_.setEnabled(false);
				}

			}
		}

	}
}
