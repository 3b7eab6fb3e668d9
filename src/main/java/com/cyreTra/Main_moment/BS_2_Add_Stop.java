/*
 * Lets the user review, reorder, edit, retype, delete and add the stops of the reservation held in
 * MyApp. PUDO_List is read from MyApp's reservation, and a trailing item flagged last is appended
 * before display; tapping that last row's type control starts adding a stop, and the item is
 * removed again on leaving. Edit and add taps open location screens with startActivityForResult,
 * and onActivityResult re-reads and redraws the list. Leaving is refused while filled-in stop
 * times go backwards. isBusy lets only one child screen or type popup open at a time, and isDelete
 * makes the next row tap clear a shown delete button instead of acting.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Add_Stop;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.DragSortListView;
import com.cyreTra.Util.DragSortListView.DropListener;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Date;

public class BS_2_Add_Stop extends A0_Activity_Setting implements OnClickListener {
	private DragSortListView listPUDO;
	private TextView tvTitle;
	private Button btnClose;	

	/**
	 * Holds the stops plus, while this screen is shown, one trailing item flagged last that stands
	 * for the Add row.
	 */
	private ArrayList<BS_Pudo> PUDO_List;
	private Adapter_Add_Stop adapter;
	/**
	 * True while a delete button is shown for one row; the next tap on a row only clears it.
	 */
	private boolean isDelete;
	/**
	 * Set before opening an editor or the type popup; cleared in onActivityResult, on popup
	 * cancel, or when the tap leads nowhere.
	 */
	private boolean isBusy;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult does not read requestCode,
	 * so they only tag the request.
	 */
	private int ADD = 1;
	private int EDIT = 2;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_2_add_stop);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

		MyApp myApp = (MyApp) this.getApplicationContext();
		// When MyApp reports both a restore and the exit flag, the screen closes at once without
		// loading anything.
		if (myApp.isRestored() && myApp.isExitMakeReservation()) {
			finish();
		} else {
			// Order matters: getData fills PUDO_List and getComponent finds listPUDO before
			// LoadData uses both.
			getData();
			getComponent();
			LoadData();
		}
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    private void getData() {
    	MyApp myApp = (MyApp) this.getApplicationContext();
		PUDO_List = myApp.getReservation_BS().getPUDO_List();
	}

	private void LoadData() {
		// PUDO_List must be non-empty or get(size - 1) throws; appending only when the last item
		// is not already flagged keeps a single finish item across the repeated reloads from
		// onActivityResult.
		if (!PUDO_List.get(PUDO_List.size() - 1).isLast()) {
			BS_Pudo finishpudo = new BS_Pudo();
			finishpudo.setIsLast(true);
			PUDO_List.add(PUDO_List.size(), finishpudo);	// Add Finish item
		}
		// A new adapter is built on each load, so the view shows the list as it now stands.
		adapter = new Adapter_Add_Stop(this, R.layout.bs_2_add_stop_item, PUDO_List);
		listPUDO.setAdapter(adapter);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result frees isBusy so the next tap can open a screen.
        isBusy = false;
        MyApp myApp = (MyApp) this.getApplicationContext();
        if (resultCode == Activity.RESULT_OK) {
            // The child screen may have changed the reservation, so the list is re-read from MyApp
            // and the finish item re-appended.
            getData();
            LoadData();
        } if(resultCode == Activity.RESULT_CANCELED) {			// Cancel 
        	// Cancel and first-user results call updatePositionPUPOList(false) before reloading;
        	// OnClickChangeAddrType makes the same call with true before opening the add screen.
        	myApp.getReservation_BS().updatePositionPUPOList(false);
        	LoadData();
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
        	// With no reservation left in MyApp, the first-user result is passed on to the caller
        	// and this screen closes too.
        	if (myApp.getReservation_BS() == null) {
            	setResult(Activity.RESULT_FIRST_USER);
            	finish();
        	} else {
        		myApp.getReservation_BS().updatePositionPUPOList(false);
            	LoadData();
        	}
        }
    }
    
	private void getComponent() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Routing Information");
        tvTitle.setTextSize(16);
        
        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        
        listPUDO = (DragSortListView) findViewById(R.id.lvPassenger);
        listPUDO.setDropListener(new DropListener() {
			@Override
			public void drop(int from, int to) {
				// Dropping a row on its own position does nothing; otherwise the adapter moves it.
				if (from != to) {
					adapter.updateAfterDrag(from, to);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Closing goes through onBackPressed so the time check and finish-item removal still run.
		onBackPressed();
	}
    
    /**
     * Returns false when a non-blank stop time is earlier than the nearest earlier non-blank one;
     * blank times are skipped, not treated as breaks, so 10:00 AM, blank, 9:30 AM on the same day
     * fails because 9:30 is compared with 10:00.
     */
    private boolean checkIterationTime() {
    	Date dateTimePrevious = null;
    	for (int i = 0; i < PUDO_List.size(); i++) {
    		String sdate = PUDO_List.get(i).getIterationTime().trim();
    		if (!sdate.equals("")) {
    			Date dateTime = NOTE.convertStringToDate(sdate, "MM/dd/yyyy hh:mm a");
        		if (dateTimePrevious != null) {
        			if (dateTime.compareTo(dateTimePrevious) < 0) {
        				return false;
        			}
        		}
        		dateTimePrevious = dateTime;
    		}
    	}
    	return true;
    }

	@Override
	public void onBackPressed() {
		// An out-of-order time keeps the screen open with the finish item still in place.
		if (!checkIterationTime()) {
			HELP.MsgBox_Simple(this, "", "Please check your Stop Time data!", "OK");
			return;
		}
		// Removing the finish item leaves only real stops in the list the caller sees with
		// RESULT_OK.
		if (PUDO_List.get(PUDO_List.size() - 1).isLast()) {
			PUDO_List.remove(PUDO_List.size() - 1);		// Finish item
		}
		setResult(Activity.RESULT_OK);
        finish();
	}
	
	public void onClickShowDelete(View view) {
		if (isDelete) {
			adapter.clearItemSelected();
		} else {
			// The checkbox hint carries the row position; isDelete flips on every tap, so a second
			// tap just clears the selection.
			int position = Integer.valueOf(((CheckBox) view).getHint().toString());
			adapter.showButtonDelete(position);
		}
		isDelete = !isDelete;
	}
	
	public void onClickEditItem(View view) {					// Click Description
		if (isDelete) {
			adapter.clearItemSelected();
			isDelete = false;
		} else {
			// Guards against a double tap opening two editors.
			if (isBusy) {
				return;
			} else {
				isBusy = true;
			}
			TextView v = (TextView) view.findViewById(R.id.tvDetail);
			
			Intent i = new Intent();
			MyApp myApp = (MyApp) this.getApplicationContext();

			int position = Integer.valueOf(v.getHint().toString());
			// The last row is the finish item and has nothing to edit, so isBusy is released
			// below.
			if (position != adapter.getCount() - 1) {			// Description is not at finish position
    			BS_Pudo pudo = myApp.getReservation_BS().getPUDO_List().get(position);
    			if (view.getTag().toString().equals("")) {		// PUDOMainAddress blank
					i.setClass(this, BS_2_Add_Edit_Location_Main.class);
    			} else {
        			// Filled stops open the airport editor or the detail editor by
        			// isAirportAddress, both in edit mode.
        			if (pudo.isAirportAddress()) {
        				i.putExtra("isEdit", true);
        				i.setClass(this, BS_2_Add_Edit_Location_Airport.class);
        			} else {
        				i.putExtra("isEdit", true);
        				i.setClass(this, BS_2_Add_Edit_Location_Detail.class);
        			}
    			}
    			
    			i.putExtra("isFromAddStop", true);
    			i.putExtra("Position", position);
    			i.putExtra("AddressType", pudo.getPudoType());
				startActivityForResult(i, EDIT);
			} else {
				isBusy = false;
			}
		}
	}
	
	public void onClickDeleteItem(View view) {
		// Deleting needs more than three rows, the finish item included, so at least two real
		// stops remain; with exactly three rows the tap only clears the selection.
		if (adapter.getCount() > 3) {
			int position = Integer.valueOf(((Button) view).getHint().toString());
			adapter.deleteItem(position);
		} else {
			adapter.clearItemSelected();
		}
		isDelete = false;
	}
	
	public void OnClickChangeAddrType(View view) {				// Click P or S or Add button
		if (isDelete) {
			adapter.clearItemSelected();
			isDelete = false;
		} else {
			if (isBusy) {
				return;
			} else {
				isBusy = true;
			}
			// The tag carries the row position.
			int position = Integer.valueOf(view.getTag().toString());
			if (position == adapter.getCount() - 1) {			// Click at Add button
				Intent i = new Intent();
				MyApp myApp = (MyApp) this.getApplicationContext();
				myApp.getReservation_BS().updatePositionPUPOList(true);
				i.setClass(this, BS_2_Add_Edit_Location_Main.class);
    			// Read after updatePositionPUPOList(true): with a list size of 5 after that call,
    			// Position is 2.
    			i.putExtra("Position", myApp.getReservation_BS().getPUDO_List().size() - 3);
    			// Type 1 is the value the type popup's second radio sets.
    			i.putExtra("AddressType", 1);
				startActivityForResult(i, ADD);
			} else if (position == adapter.getCount() - 2  || position == 0) {	// First or last address keeps its type
					// No popup opens here, so isBusy is released at once.
					isBusy = false;
			} else {
				Popup_Change_Address_Type(position);
			}
		}
	}
	
	/**
	 * Shows three radios with the stop's current type checked; choosing another passes the new and
	 * old type to adapter.setAddressType and closes the popup.
	 */
	private void Popup_Change_Address_Type(final int Position) {		// For change Address Type
		final Dialog dialog = new Dialog(this, R.style.myDialog);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.bs_2_add_stop_popup_address_type);
	    dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
	    dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    dialog.setCanceledOnTouchOutside(true); 
	    
	    final RadioButton radio0 = (RadioButton) dialog.findViewById(R.id.radio0);
	    final RadioButton radio1 = (RadioButton) dialog.findViewById(R.id.radio1);
	    final RadioButton radio2 = (RadioButton) dialog.findViewById(R.id.radio2);
	    
	    // Radio text colour follows whichever NOTE check matches; when none matches, the layout's
	    // colours stay.
	    if(NOTE.isPremier(this)||NOTE.isVipLimos(this)||NOTE.isGlobal(this)||NOTE.isSignature(this)||NOTE.isZBest(this))
	    	NOTE.setTextColorForListControl(Color.BLACK, radio0,radio1,radio2);
	    else if(NOTE.isBCW(this)||NOTE.isPontarelli(this)||NOTE.isGreene(this)||NOTE.isLimoLivery(this)||NOTE.isCelebrity(this)||NOTE.isLaCosta(this)||NOTE.isEagle(this)||NOTE.isAmerican(this)||NOTE.isConcierge(this)||
				NOTE.isABC(this)||NOTE.isTristar(this)||NOTE.isElite(this)||NOTE.isBoston(this)||NOTE.isAJL(this)||NOTE.isCarey(this)||NOTE.isESS_Mobile(this)||NOTE.isThink(this)||NOTE.isMetroCars(this)||NOTE.isGrandAvenue(this)||NOTE.isILimo(this)||
				NOTE.isKLS(this)||NOTE.isPRESTIGE(this)||NOTE.isCTA(this)||NOTE.isGlobalLimo(this))
	    	NOTE.setTextColorForListControl(Color.WHITE, radio0,radio1,radio2);
	    else if(NOTE.isHY(this))
	    	NOTE.setTextColorForListControl(getResources().getColor(R.color.honey), radio0,radio1,radio2);
	    
	    OnClickListener closepopup = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		};
		
		final int valueOld = adapter.getAddressType(Position);
		OnCheckedChangeListener radioListener = new OnCheckedChangeListener() {
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					int addressType = 0;
					if (buttonView == radio0) addressType = 0;
					else if (buttonView == radio1)	addressType = 1;
					else if (buttonView == radio2) addressType = 2;
					adapter.setAddressType(Position, addressType, valueOld);
				}
				// cancel runs the OnCancelListener below, so this path, tapping the checked radio
				// and touching outside all reset isBusy.
				dialog.cancel();
            }
        };
        
        // Checking the current radio before the change listeners are attached keeps this
        // setChecked from firing radioListener; tapping the already checked radio fires no change,
        // so closepopup closes the dialog instead.
        if (valueOld == 0) {
			radio0.setChecked(true);
			radio0.setOnClickListener(closepopup);
		} else if (valueOld == 1) {
			radio1.setChecked(true);
			radio1.setOnClickListener(closepopup);
		} else if (valueOld == 2) {
			radio2.setChecked(true);
			radio2.setOnClickListener(closepopup);
		}
		
        radio0.setOnCheckedChangeListener(radioListener);
        radio1.setOnCheckedChangeListener(radioListener);
        radio2.setOnCheckedChangeListener(radioListener);
        dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isBusy = false;
			}
		});
        
        dialog.show();
	}
}
