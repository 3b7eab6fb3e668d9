/*
 * Lets the user pick a pickup or drop-off place by searching, and shows the chosen spot on a map.
 * The screen edits the BS_Pudo entry at the given Position in the app's reservation list. It keeps
 * a cloned backup so Back, Summary or a Summary result from a child screen can put the old entry
 * back. Tapping Search runs a place search, which then chains a company landmark search whose
 * first five results are put above the place results. Tapping a row fetches its details into the
 * entry, draws it on the map and enables Next, which opens the airport or address-detail screen.
 */
package com.cyreTra.Main_moment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyreTra.Adapter.Adapter_Some_Where_Else;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.GooglePlaceData;
import com.cyreTra.Util.GooglePlaceUtil;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BS_2_Add_Edit_Location_Some_Where_Else extends FragmentActivity implements
		OnClickListener, OnMapReadyCallback {

	private Button btnBack_, btnCancel_Order_, btnNext_,
			btnSummary_;

	/**
	 * Set when Next starts a child screen and cleared in onActivityResult, so a second tap while
	 * that screen is opening does not start another one.
	 */
	private boolean isBusy = false;

	/**
	 * Index into the reservation's PUDO list; -1 when no Position extra was passed, and then
	 * pudoItem and bakcupData stay null.
	 */
	private int Position;
	private int AddressType;
	private int BookType;

	private EditText edtSearch;
	private Button btnClear, btnCancelSearch, btnManuallyInput;
	private ListView lvAddress;
	private GooglePlaceData itemSelected;
	private GoogleMap Gmap;
	private SupportMapFragment mapView;
	/**
	 * Case selectors for TaskProcess; each instance runs one case in doInBackground and the
	 * matching branch in onPostExecute.
	 */
	private final int MOVE_TO_MAP = 1;
	private final int SEARCH_BY_TYPE = 4;
	private final int GET_DETAIL = 5;
	private final int SEARCH_BY_PRESS = 6;

	private final int SEARCH_BY_PRESS_EN = 2;
	private String sAddress = "";
	/**
	 * Start from the intent, then are overwritten by the best known device location once the map
	 * is ready; the nearby search runs only when both are non-zero.
	 */
	private double Latitude = 0;
	private double Longtitude = 0;
	/**
	 * Set from the selected place's details; while either is still zero, MOVE_TO_MAP geocodes the
	 * selected landmark instead.
	 */
	private double detailLatitude = 0;
	private double detailLongitude = 0;
	private String sLandmark, sIterationTime;
	/**
	 * Last trimmed text that was searched, so tapping Search again with unchanged text does not
	 * start a new search.
	 */
	private String BackupString_Seach = "";
	/**
	 * data_by_type holds place results, data_by_press company results and data_by_total the list
	 * bound to lvAddress.
	 */
	private ArrayList<GooglePlaceData> data_by_press = new ArrayList<>(),
			data_by_type = new ArrayList<>(),
			data_by_total = new ArrayList<>();
	private Adapter_Some_Where_Else adapter;

	/**
	 * The live list entry, edited in place by GET_DETAIL; it is the same object the reservation
	 * list holds until a backup is restored.
	 */
	private BS_Pudo pudoItem;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bs_2_add_edit_location_some_where_else);
		
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.windowAnimations = R.style.RightToCenter;
		
		// Restore check and view lookup happen before the exit check, so finish() can run with
		// views bound but no data loaded.
		needRestore();

		getComponent();

		MyApp myApp = (MyApp) getApplicationContext();
		if (myApp.isRestored() && myApp.isExitMakeReservation())
			finish();
		else
			Load_Data();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the app state on each pause so MyApp.isRestored can report it when the screen is
		// recreated.
		MyApp myApp = (MyApp) getApplicationContext();
		((MyApp) getApplicationContext()).Backup(myApp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void getComponent() {
		mapView = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.pickupMap));
		// onMapReady arrives later, so Gmap is null until then and map drawing depends on it.
		mapView.getMapAsync(this);
		edtSearch = findViewById(R.id.edtSearch);
		btnClear = findViewById(R.id.btnClear);
		btnCancelSearch = findViewById(R.id.btnCancelSearch);
		// This button starts the search; its label is set in code rather than taken from the
		// layout.
		btnCancelSearch.setText("Search");
		btnManuallyInput = findViewById(R.id.btnManuallyInput);
		lvAddress =  findViewById(R.id.lvAddress);
		btnClear.setVisibility(View.GONE);
		btnBack_ = findViewById(R.id.btn_bottom_1);
		btnSummary_ = findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = findViewById(R.id.btn_bottom_3);
		btnNext_ = findViewById(R.id.btn_bottom_4);
		NOTE.setTextFont(BS_2_Add_Edit_Location_Some_Where_Else.this,
				Color.BLACK, btnBack_, btnSummary_, btnCancel_Order_, btnNext_);
		// Next stays disabled until a selected row's details load with a non-empty landmark.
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
		Intent intentReceive = getIntent();
		// Missing extras fall back to -1 for Position and AddressType, 0 for BookType and the
		// coordinates, and an empty iteration time.
		Position = intentReceive.getIntExtra("Position", -1);
		AddressType = intentReceive.getIntExtra("AddressType", -1);
		BookType = intentReceive.getIntExtra("BookType", 0);
		Latitude = intentReceive.getDoubleExtra("Latitude", 0);
		Longtitude = intentReceive.getDoubleExtra("Longitude", 0);
		sIterationTime = intentReceive.getStringExtra("sIterationTime");
		if (sIterationTime == null)
			sIterationTime = "";

		// The clone is taken before any edit, so restoring it undoes every change GET_DETAIL makes
		// to pudoItem.
		if (Position != -1) {
			pudoItem = ((MyApp) getApplicationContext()).getReservation_BS()
					.getPUDO_List().get(Position);
			bakcupData = new BS_Pudo();
			bakcupData = pudoItem.clone();
		}

		// For BookType 5 or 6 the Summary and Cancel buttons are disabled for the whole visit.
		if (BookType == 5 || BookType == 6) {
			btnSummary_.setEnabled(false);
			btnCancel_Order_.setEnabled(false);
		}

		// Returning false lets the EditText still take the touch and focus; the listener only
		// shows the Search button.
		edtSearch.setOnTouchListener((v, event) -> {
			btnCancelSearch.setVisibility(View.VISIBLE);
			return false;
		});

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text disables Next, but typing does not enable it; only a loaded
				// detail does.
				if (edtSearch.getText().toString().equals("")) {
					btnClear.setVisibility(View.GONE);
					btnNext_.setEnabled(false);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		};
		edtSearch.addTextChangedListener(textWatcher);

		lvAddress.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Detail lookup runs on a background task; a row whose reference is empty is used
				// as it is, without a network call.
				itemSelected = adapter.getItemSelectedIndex(position);
				new TaskProcess(GET_DETAIL).execute();
			}
		});

		// Draws the initial point: at this stage no detail coordinates are set, so it goes to the
		// geocoding branch, whose exceptions are only logged.
		new TaskProcess(MOVE_TO_MAP).execute();

	}

	/**
	 * Clone of the entry at Position, put back into the list to discard edits when leaving without
	 * saving.
	 */
	private BS_Pudo bakcupData;

	@Override
	public void onBackPressed() {
		// Replaces the edited entry at Position with the clone, keeping the list size and order
		// the same.
		MyApp myApp = (MyApp) getApplicationContext();
		myApp.getReservation_BS().getPUDO_List().remove(Position);
		myApp.getReservation_BS().getPUDO_List().add(Position, bakcupData);
		if (Gmap != null) {
			System.gc();
			Gmap.clear();
		}
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Back reuses the system back handling, so both paths restore the backup and return
		// RESULT_CANCELED.
		if (v == btnBack_) {
			onBackPressed();
		} else if (v == btnSummary_) {
			// Summary also discards edits by restoring the backup, but returns RESULT_FIRST_USER
			// so the caller can tell it apart from Back.
			MyApp myApp = (MyApp) getApplicationContext();
			myApp.getReservation_BS().getPUDO_List().remove(Position);
			myApp.getReservation_BS().getPUDO_List().add(Position, bakcupData);
			setResult(RESULT_FIRST_USER);
			finish();
		} else if (v == btnCancel_Order_) {
			NOTE.DialogCancelOrder(BS_2_Add_Edit_Location_Some_Where_Else.this,
					BookType);
		} else if (v == btnNext_) {
			// Nothing happens when no entry was loaded or a child screen is already being started.
			if (pudoItem != null) {
				if (!isBusy) {
					isBusy = true;
					// An airport place goes to the airport screen with only the indexes; any other
					// place sends its address fields to the detail screen.
					if (pudoItem.isAirportAddress()) {
						Intent intentMain = new Intent();
						intentMain
								.setClass(
										BS_2_Add_Edit_Location_Some_Where_Else.this,
										BS_2_Add_Edit_Location_Airport.class);

						intentMain.putExtra("AddressType", AddressType);
						intentMain.putExtra("Position", Position);
						intentMain.putExtra("BookType", BookType);
						intentMain.putExtra("isFromPickupMeUpSomeWhere", true);
						// All child screens use request code 3; onActivityResult reacts only to
						// the result code.
						startActivityForResult(intentMain, 3);
					} else {
						Intent intentMain = new Intent();
						intentMain
								.setClass(
										BS_2_Add_Edit_Location_Some_Where_Else.this,
										BS_2_Add_Edit_Location_Detail.class);
						intentMain.putExtra("sDescription",
								pudoItem.getLandMark());
						intentMain.putExtra("sStreet", pudoItem.getStreet());
						intentMain.putExtra("sCity", pudoItem.getCity());
						intentMain.putExtra("sState", pudoItem.getState());
						intentMain.putExtra("sZipCode", pudoItem.getZipCode());
						intentMain.putExtra("sCountry", pudoItem.getCountry());
						intentMain.putExtra("sIterationTime",
								pudoItem.getIterationTime());
						intentMain.putExtra("BookType", BookType);
						intentMain.putExtra("AddressType", AddressType);
						intentMain.putExtra("Position", Position);
						intentMain.putExtra("isFromPickupMeUpSomeWhere", true);
						startActivityForResult(intentMain, 3);
					}
				}
			}
		} else if (v == btnClear) {
			// Empties all three lists and binds a new adapter on the empty total list; resetting
			// BackupString_Seach lets the same text be searched again.
			try {
				edtSearch.setText("");
				BackupString_Seach = "";
				btnCancelSearch.setVisibility(View.VISIBLE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								0);
				data_by_total.clear();
				data_by_press.clear();
				data_by_type.clear();
				adapter = new Adapter_Some_Where_Else(
						BS_2_Add_Edit_Location_Some_Where_Else.this,
						R.layout.bs_2_add_edit_locationsome_where_else_item,
						data_by_total);
				lvAddress.setAdapter(adapter);
			} catch (Exception e) {
				// ignored
			}
		} else if (v == btnCancelSearch) {
			// Hides the keyboard first; any exception in this branch is swallowed.
			MyApp myApp = (MyApp) getApplicationContext();
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				// With no key from getLoginP, only the company landmark search runs and a message
				// is shown.
				if (myApp.getLoginP().getGoogleMapV3APIKeyForIOS()
						.equals("")) {
					new TaskProcess(SEARCH_BY_PRESS_EN).execute();
					NOTE.MsgBox_Simple(
							BS_2_Add_Edit_Location_Some_Where_Else.this,
							"",
							"A Google Maps license is required for this feature, but cannot be found. \nPlease contact Harbor Fleet Systems for assistance.",
							"OK");
				} else {
					// Example: searching "airport", then tapping Search again without edits,
					// starts nothing until the text changes or Clear is tapped.
					if (!edtSearch.getText().toString().trim().equals(BackupString_Seach)) {
						BackupString_Seach = edtSearch.getText().toString().trim();
						new TaskProcess(SEARCH_BY_TYPE).execute();
					}
				}
			} catch (Exception e) {
				// ignored
			}
		} else if (v == btnManuallyInput) {
			// Manual entry skips the isBusy guard and passes isSomeWhereElse and this screen's
			// iteration time instead of the address fields.
			Intent intentMain = new Intent();
			intentMain.setClass(BS_2_Add_Edit_Location_Some_Where_Else.this,
					BS_2_Add_Edit_Location_Detail.class);
			intentMain.putExtra("AddressType", AddressType);
			intentMain.putExtra("Position", Position);
			intentMain.putExtra("isSomeWhereElse", true);
			intentMain.putExtra("sIterationTime", sIterationTime);
			startActivityForResult(intentMain, 3);
		}
	}

	/**
	 * A null location leaves the map unchanged; otherwise it stores the coordinates used by later
	 * nearby searches and zooms to them.
	 */
	private void LoadMap(Location loc) {
		if (loc != null) {
			Latitude = loc.getLatitude();
			Longtitude = loc.getLongitude();

			LatLng center = new LatLng(Latitude, Longtitude);

			Gmap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_current_2))
					.position(center));

			// Animate the camera to the current location with a zoom of 17
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(center).zoom(17).build();

			Gmap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every result, so Next works again after returning from a child screen.
		isBusy = false;
		// RESULT_OK is passed up and this screen closes with the edited entry kept; any other
		// result except RESULT_FIRST_USER leaves the user here.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == RESULT_FIRST_USER) {

			// Guarded because the reservation may be gone; the backup then replaces the child's
			// edits before passing the Summary result up.
			MyApp myApp = (MyApp) getApplicationContext();
			if (myApp.getReservation_BS() != null) {
				myApp.getReservation_BS().getPUDO_List().remove(Position);
				myApp.getReservation_BS().getPUDO_List().add(Position, bakcupData);
			}

			setResult(RESULT_FIRST_USER);
			finish();
		}

	}

	/**
	 * Removes all existing markers, including the current-location one, then places a single red
	 * marker with its info window open.
	 */
	private void drawPointInMap(LatLng center, String sTitle, String sBody) {
		if (Gmap != null) {
			System.gc();
			Gmap.clear();
		}

		// add marker to google Map
		Gmap.addMarker(
				new MarkerOptions()
						.position(center)
						.title(sTitle)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marker_red))
						.snippet(sBody)).showInfoWindow();

		// Keeps the user's current bearing and tilt, changing only the target and a zoom of 17.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(center).zoom(17).bearing(Gmap.getCameraPosition().bearing)
				.tilt(Gmap.getCameraPosition().tilt).build();

		Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Used by marker taps to recenter at the current zoom without changing bearing or tilt.
	 */
	@SuppressLint("NewApi")
	private void moveCamera(LatLng center, float zoomLevel) {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(center).zoom(zoomLevel)
				.bearing(Gmap.getCameraPosition().bearing)
				.tilt(Gmap.getCameraPosition().tilt).build();

		Gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// Clears any map from an earlier callback before the new GoogleMap replaces it.
		if (Gmap != null) {
			System.gc();
			Gmap.clear();
		}
		googleMap.setTrafficEnabled(true);

		// Returning true consumes the tap, so the default marker behaviour is replaced by
		// recentering and toggling the info window.
		googleMap.setOnMarkerClickListener(marker -> {
			moveCamera(marker.getPosition(), googleMap.getCameraPosition().zoom);
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
			return true;
		});

		googleMap.setOnInfoWindowClickListener(marker -> {});

		// Only a view found with RelativeLayout params is moved; setMargins takes pixels here: 10
		// left, 80 top, 10 right, 10 bottom.
		View locationButton = Objects.requireNonNull(mapView.getView()).findViewById(1);
		if (locationButton != null
				&& locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton
					.getLayoutParams();
			// position on the left, vertically centered
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.setMargins(10, 80, 10, 10);
		}

		
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Assigned only after the listeners and UI settings are set, so map helpers called from
		// tasks see a ready map.
		Gmap = googleMap;

		MyApp myApp = (MyApp) getApplicationContext();

		// The current location is marked once, when the map is ready.
		if (myApp.getBestMyLocation() != null)
			LoadMap(myApp.getBestMyLocation());
	}

	/**
	 * Runs one case per instance; search and lookup work happens in doInBackground and all list
	 * and map updates happen in onPostExecute on the UI thread.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String> {

		private final int myCASE;
		private GooglePlaceData item;

		private TaskProcess(int myCASE) {
			super();
			this.myCASE = myCASE;
		}

		@Override
		protected void onCancelled() {
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected void onPreExecute() {
			// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so
			// offline no list, map or button changes happen.
			if (!NOTE.isNetworkAvailable(BS_2_Add_Edit_Location_Some_Where_Else.this))
				cancel(true);
		}

		@Override
		protected String doInBackground(Integer... params) {

			if (myCASE == SEARCH_BY_TYPE) {
				// Each search starts with no place results, so an earlier search's list neither
				// skips the autocomplete fallback below nor is shown again.
				data_by_type = new ArrayList<>();

				if (!edtSearch.getText().toString().equals("")
						&& (Latitude != 0 && Longtitude != 0)) {
					// Radius in meters: 15 × 1609 = 24135, about fifteen miles around the stored
					// coordinates.
					data_by_type = GooglePlaceUtil.Nearby_Search(
							BS_2_Add_Edit_Location_Some_Where_Else.this,
							edtSearch.getText().toString(), 15 /* Miles */* 1609,
							Latitude, Longtitude);
				}
				// Autocomplete is the fallback when the nearby search was skipped, failed or found
				// nothing, and it uses the same radius.
				if (data_by_type == null || data_by_type.size() == 0)
					data_by_type = GooglePlaceUtil.Auto_Complete(BS_2_Add_Edit_Location_Some_Where_Else.this,
							edtSearch.getText().toString(), 15 /* Miles */* 1609,
							Latitude, Longtitude);
				// The null check leaves onPostExecute with a list it can bind, even when both
				// searches return null.
				if (data_by_type == null)
					data_by_type = new ArrayList<>();
			} else if (myCASE == GET_DETAIL) {

				// item stays null when nothing is selected, and onPostExecute then disables Next.
				if (itemSelected != null) {
					if (itemSelected.getReference().equals(""))
						item = itemSelected;
					else
						item = GooglePlaceUtil.GetAddressDetail(BS_2_Add_Edit_Location_Some_Where_Else.this, itemSelected.getReference());
				}

			} else if (myCASE == SEARCH_BY_PRESS) {
				MyApp myApp = (MyApp) getApplicationContext();

				// Plain parameters with the landmark query prefixed "LANDMARK::"; the result
				// string is parsed in onPostExecute.
				HashMap parmas = new HashMap<>();
				parmas.put("sUIUD", myApp.getsUIUD());
				parmas.put("sUserID", myApp.getsUserID());
				parmas.put("sRequestType", "LOCATION");
				parmas.put(
						"sValue",
						"LANDMARK::" + edtSearch.getText().toString());

				return Connect.WebService(myApp.getURL(BS_2_Add_Edit_Location_Some_Where_Else.this),
						"getDataListFor", parmas);

			} else if (myCASE == SEARCH_BY_PRESS_EN) {
				MyApp myApp = (MyApp) getApplicationContext();

				HashMap parmas = new HashMap<>();
				String sValue = "";
				// Fields are joined in the order UIUD, request type, user ID, landmark query, each
				// followed by the separator, then encoded by NOTE.encryptEN under one parameter.
				sValue = myApp.getsUIUD() + "[[ENCRYPT]]";
				sValue = sValue + "LOCATION[[ENCRYPT]]";
				sValue = sValue + myApp.getsUserID() + "[[ENCRYPT]]";
				sValue = sValue + "LANDMARK::"
						+ edtSearch.getText().toString() + "[[ENCRYPT]]";
				parmas.put("TokenizedParams",
						"102_" + NOTE.encryptEN(sValue));

				return Connect.WebService(myApp.getURL(BS_2_Add_Edit_Location_Some_Where_Else.this),
						"getDataListForEN", parmas);


			}

			// For the non-web cases onPostExecute branches on myCASE and does not read this
			// string.
			return myCASE + NOTE.SymbolSplit();
		}

		@Override
		protected void onPostExecute(String Result) {

			// Both company branches need a non-empty reply; an empty or null reply leaves the list
			// as it was.
			if (myCASE == SEARCH_BY_PRESS) {
				if (Result != null && !Result.equals("")) {
					data_by_total.clear();
					// data_by_total now refers to the same list as data_by_type, so the company
					// rows inserted below also appear in data_by_type until the next search
					// replaces it.
					data_by_total = data_by_type;

					data_by_press = Parse.CompanyPlaceData(Result);

					if (data_by_press.size() > 0) {
						// At most five company rows go first, in their original order: with 8
						// results Index is 4 and rows 4 down to 0 are each inserted at the front,
						// leaving 0–4 on top; with 3 results Index is 2.
						int Index = 4;
						if (data_by_press.size() < 5)
							Index = data_by_press.size() - 1;
						for (int i = Index; i >= 0; i--)
							data_by_total.add(0, data_by_press.get(i));
					}

					adapter = new Adapter_Some_Where_Else(
							BS_2_Add_Edit_Location_Some_Where_Else.this,
							R.layout.bs_2_add_edit_locationsome_where_else_item,
							data_by_total);
					lvAddress.setAdapter(adapter);
				}
			} else if (myCASE == SEARCH_BY_PRESS_EN) {
				if (Result != null && !Result.equals("")) {
					data_by_total.clear();
					data_by_total = data_by_type;

					data_by_press = Parse.CompanyPlaceData(Result);

					if (data_by_press.size() > 0) {
						int Index = 4;
						if (data_by_press.size() < 5)
							Index = data_by_press.size() - 1;
						for (int i = Index; i >= 0; i--)
							data_by_total.add(0, data_by_press.get(i));
					}

					adapter = new Adapter_Some_Where_Else(
							BS_2_Add_Edit_Location_Some_Where_Else.this,
							R.layout.bs_2_add_edit_locationsome_where_else_item,
							data_by_total);
					lvAddress.setAdapter(adapter);
				}
			} else if (myCASE == SEARCH_BY_TYPE) {
				data_by_total.clear();
				// A new list: data_by_press still holds the previous search's company results,
				// which SEARCH_BY_PRESS_EN replaces with this search's.
				data_by_total = new ArrayList<>();

				if (data_by_type != null && data_by_type.size() > 0)
					data_by_total.addAll(data_by_type);

				adapter = new Adapter_Some_Where_Else(
						BS_2_Add_Edit_Location_Some_Where_Else.this,
						R.layout.bs_2_add_edit_locationsome_where_else_item,
						data_by_total);
				lvAddress.setAdapter(adapter);

				// The company search runs only after the place results are bound, so it can put
				// its rows on top of them.
				new TaskProcess(SEARCH_BY_PRESS_EN).execute();
			} else if (myCASE == MOVE_TO_MAP) {
				try {
					// Detail coordinates win; only when one is zero is the selected landmark
					// geocoded, and a null geocode leaves the map as it is.
					if (detailLatitude != 0 && detailLongitude != 0) {

						LatLng location = new LatLng(detailLatitude,
								detailLongitude);
						drawPointInMap(location, sLandmark, sAddress);
					} else {
						LatLng location = Connect.getGeoPoint_2(itemSelected.getLandmark(),
								BS_2_Add_Edit_Location_Some_Where_Else.this);

						if (location != null)
							drawPointInMap(location, itemSelected.getLandmark(), sAddress);
					}
				} catch (Exception ex) {
					MyLog.w("MapView", ex);
				}
			} else if (myCASE == GET_DETAIL) {
				// A detail without a landmark is rejected and disables Next, even if other fields
				// are filled.
				if (item != null && !item.getLandmark().equals("")) {

					// The entry is cleared first so fields from the previous choice, street or
					// airport, do not stay.
					pudoItem.clear();
					if (item.getAirportCode().equals("")) {
						pudoItem.setCity(item.getCity());
						pudoItem.setCountry(item.getCountry());
						// Trimmed so a missing street number gives "Main St" rather than " Main
						// St".
						pudoItem.setStreet((item.getStreetNumber() + " " + item.getStreetName()).trim());
						pudoItem.setState(item.getState());
						pudoItem.setZipCode(item.getZipCode());
						pudoItem.setLandMark(item.getLandmark());
						pudoItem.setIterationTime(sIterationTime);
					} else {
						pudoItem.setAirportName(item.getLandmark());
						pudoItem.setAirportCode(item.getAirportCode());
					}

					sLandmark = item.getLandmark();
					// For an airport the info-window text is the airport code; otherwise it is
					// built as, for example, "12 Main St,Springfield,IL 62701".
					sAddress = item.getAirportCode();
					if (sAddress.equals(""))
						sAddress = item.getStreetNumber() + " "
								+ item.getStreetName() + "," + item.getCity()
								+ "," + item.getState() + " "
								+ item.getZipCode();

					detailLatitude = item.getLatitude();
					detailLongitude = item.getLongitude();
					// Redraws the map with the new coordinates; Next is enabled now, before that
					// drawing task finishes.
					new TaskProcess(MOVE_TO_MAP).execute();
					btnNext_.setEnabled(true);
				} else
					btnNext_.setEnabled(false);
			}
		}

	}

	/**
	 * Called first in onCreate; its body is empty, so the call changes nothing.
	 */
	public void needRestore() {
	}
}
