/*
 * Lets the user review and rearrange the stops of the reservation held by MyApp. The stop list is
 * taken from the reservation and shown in a drag-sortable list. It is kept ending with an extra
 * placeholder entry flagged isLast, which stands for "add a stop". Row taps open location screens
 * for editing or adding through startActivityForResult, and onActivityResult reloads the list when
 * they return. The isBusy flag blocks a second screen or popup while one is open, and isDelete
 * tracks a row in delete mode, where the next tap only leaves that mode.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Add_Stop;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.DragSortListView;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;

public class BN_2_Add_Stop extends A0_Activity_Setting implements View.OnClickListener
{
	private TextView tvTitle;
	private Button btnClose;
	
	private Adapter_Add_Stop adapter;
	private ArrayList<BS_Pudo> PUDO_List;
	/**
	 * isDelete is true while a row shows its delete button. isBusy is set before a child screen or
	 * the type popup opens, and it is cleared by onActivityResult or by the popup's cancel
	 * listener.
	 */
	private boolean isDelete, isBusy;
	
	private DragSortListView listPUDO;
	
	/**
	 * Request codes for the add and edit screens; onActivityResult ignores requestCode, so both
	 * returns are handled the same way.
	 */
	private int ADD = 1, EDIT = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bn_2_add_stop);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;	
		
		MyApp myApp = (MyApp)getApplicationContext();
		// When the app was restored after the reservation flow was exited, the screen closes
		// before it touches the reservation's list.
		if (myApp.isRestored() && myApp.isExitMakeReservation())
			finish();
		else
		{
			getData();
			getComponent();
			LoadData();
		}
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	private void getData()
	{
		PUDO_List = ((MyApp)getApplicationContext()).getReservation_BN().getPUDO_List();
	}
	/**
	 * Appends the isLast placeholder only when the list does not already end with one, so repeated
	 * calls never stack placeholders, then builds a fresh adapter over the list. The list must
	 * hold at least one entry, since get(size()-1) on an empty list throws.
	 */
	private void LoadData()
	{
		if (!PUDO_List.get(PUDO_List.size()-1).isLast())
		{
			BS_Pudo last = new BS_Pudo();
			last.setIsLast(true);
			PUDO_List.add(PUDO_List.size(), last);
		}		
				
		adapter = new Adapter_Add_Stop(this, R.layout.bn_2_add_stop_item, PUDO_List);		
		listPUDO.setAdapter(adapter);		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returning screen releases the click guard, whatever its result.
		isBusy = false;
		MyApp myApp = (MyApp)getApplicationContext();
		
		if (resultCode == RESULT_OK)
		{			
			// RESULT_OK re-reads the list from the reservation, because the child screen may have
			// changed the stops.
			getData();
			LoadData();
		}
		
		if (resultCode == RESULT_CANCELED)
		{
			myApp.getReservation_BN().updatePositionPUPOList(false); //Update lai AddressType
			LoadData();
		}
		else if (resultCode == RESULT_FIRST_USER)
		{
			if (myApp.getReservation_BN() == null) //Special case
			{
				// With no reservation left, the result is passed up and this screen closes instead
				// of reloading.
				setResult(RESULT_FIRST_USER);
				finish();
			}
			else
			{
				myApp.getReservation_BN().updatePositionPUPOList(false); //Update lai AddressType
				LoadData();
			}
		}
		
	}
	private void getComponent()
	{
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("Routing Information");
		tvTitle.setTextSize(16);
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		listPUDO = (DragSortListView)findViewById(R.id.lvPassenger);
		listPUDO.setDropListener(new DSLVDropListener());
	}
	@Override
	public void onClick(View v)
	{
		onBackPressed();
	}
	@Override
	public void onBackPressed() 
	{
		
		// The placeholder is dropped before returning, so the caller receives only real stops.
		if (PUDO_List.get(PUDO_List.size()-1).isLast()) //Neu Last la. Phai BO
			PUDO_List.remove(PUDO_List.size()-1);
		
		
		setResult(RESULT_OK);
		finish();
	}
	
	public void onClickShowDelete(View v)
	{
		
		if (isDelete)
			adapter.clearItemSelected();
		else
		{			
			// Row positions travel in the view's hint text as a decimal string; Integer.valueOf
			// throws on anything else.
			int Position = Integer.valueOf(((CheckBox)v).getHint().toString());
			adapter.showButtonDelete(Position);
		}
		isDelete = !isDelete;
	}
	public void onClickEditItem(View v)
	{
		if (isDelete)
		{
			adapter.clearItemSelected();
			isDelete = false;
		}
		else
		{
			if (!isBusy) //Ignore clicks while busy
			{
				isBusy = true;
				TextView tvDetail = (TextView)v.findViewById(R.id.tvDetail);
				int Position;
				Intent myIntent = new Intent();
				MyApp myApp = (MyApp)getApplicationContext();
				
				Position = Integer.valueOf(tvDetail.getHint().toString());
				
				// The last adapter row is the placeholder, which cannot be edited. With three
				// stops plus the placeholder the count is 4, so tapping position 3 only releases
				// the guard.
				if (Position != adapter.getCount()-1)
				{
					BS_Pudo pudo = myApp.getReservation_BN().getPUDO_List().get(Position);
					// An empty tag opens the location chooser. Otherwise the stop already has an
					// address and opens in the airport or detail editor, depending on its airport
					// flag.
					if (v.getTag().toString().equals(""))
						myIntent.setClass(this, BN_2_Add_Edit_Location_Main.class);
					else
					{
						if (pudo.isAirportAddress())
						{
							myIntent.putExtra("isEdit", true);
							myIntent.setClass(this, BN_2_Add_Edit_Location_Airport.class);
						}
						else
						{
							myIntent.putExtra("isEdit", true);
							myIntent.setClass(this, BN_2_Add_Edit_Location_Detail.class);
						}
					}								
					myIntent.putExtra("isFromAddStop", true);
					myIntent.putExtra("Position", Position);
					myIntent.putExtra("AddressType", pudo.getPudoType());
					startActivityForResult(myIntent, EDIT);
				}
				else
					isBusy = false; // nothing was started, so no result will free the guard
				
			}
		}
		
		
	}
	public void onClickDeleteItem(View v)
	{
		// Deletion needs more than three rows, that is at least three stops plus the placeholder,
		// so at least two stops remain. With pickup, drop-off and placeholder (count 3), the tap
		// only clears the selection.
		if (adapter.getCount() > 3)
		{
			int Position = Integer.valueOf(((Button)v).getHint().toString());
			adapter.deleteItem(Position);
		}
		else
		{
			adapter.clearItemSelected();
		}
		
		
		isDelete = false;
	}
	public void OnClickChangeAddrType(View v)
	{
		if (isDelete)
		{
			adapter.clearItemSelected();
			isDelete = false;
		}
		else
		{
			if (!isBusy) //Ignore clicks while busy
			{
				isBusy = true;
				// Here the position comes from the tag, not from the hint.
				int Position = Integer.valueOf(v.getTag().toString());
				// Tapping the placeholder adds a stop: reservation positions are updated with true
				// before the add screen opens. The new stop's position is then taken from the list
				// size after that update.
				if (Position == adapter.getCount()-1)
				{
					Intent myIntent = new Intent();
					MyApp myApp = (MyApp)getApplicationContext();
					myApp.getReservation_BN().updatePositionPUPOList(true);
					myIntent.setClass(this, BN_2_Add_Edit_Location_Main.class);
					myIntent.putExtra("Position", myApp.getReservation_BN().getPUDO_List().size()-3);
					myIntent.putExtra("AddressType", 1);
					startActivityForResult(myIntent, ADD);
				}
				else
				{
					// Because the placeholder sits at count-1, the final real stop is at count-2.
					if (Position != adapter.getCount()-2 && Position != 0) //First and last stops keep their type
						Popup_Change_Address_Type(Position);
					else
						isBusy = false;
				}
				
			}
		}
	}


	
	/**
	 * Popup for choosing a middle stop's address type: 0, 1 or 2 for radio0 to radio2.
	 */
	private void Popup_Change_Address_Type(final int Position)
	{
		
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.bn_2_add_stop_popup_address_type);	
		dialog.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;		
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //Hide keyboard
		dialog.setCanceledOnTouchOutside(true); //Chuot ra ngoai la tat Popup
		
		final RadioButton radio0, radio1, radio2;
		radio0 = (RadioButton)dialog.findViewById(R.id.radio0);
		radio1 = (RadioButton)dialog.findViewById(R.id.radio1);
		radio2 = (RadioButton)dialog.findViewById(R.id.radio2);

		// Radio text colour depends on NOTE checks of the running build; when none of them match,
		// the layout's colour stays.
		if (NOTE.isPremier(this) || NOTE.isVipLimos(this) || NOTE.isGlobal(this)) //De xanh xam
		{
			radio0.setTextColor(Color.BLACK);
			radio1.setTextColor(Color.BLACK);
			radio2.setTextColor(Color.BLACK);
		}
		else if (NOTE.isBCW(this) || NOTE.isPontarelli(this) || NOTE.isGreene(this) || NOTE.isLimoLivery(this) || NOTE.isCelebrity(this) || NOTE.isLaCosta(this) || NOTE.isEagle(this) || NOTE.isConcierge(this) || NOTE.isABC(this))
		{
			radio0.setTextColor(Color.WHITE);
			radio1.setTextColor(Color.WHITE);
			radio2.setTextColor(Color.WHITE);
		}
		
		
		//Tat dialog
		View.OnClickListener listener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
			}
		};		
		
		// Read once, so the change listener can pass both the old and the new type to the adapter.
		final int valueOld = adapter.getAddressType(Position);
		
		//Check doi AddrType
		CompoundButton.OnCheckedChangeListener listenerChange = new CompoundButton.OnCheckedChangeListener() 
		{		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (isChecked)
				{
					int valueNew = 0;
					
					if (buttonView == radio0)
						valueNew = 0;
					else if (buttonView == radio1)
						valueNew = 1;
					else if (buttonView == radio2)
						valueNew = 2;
					adapter.setAddressType(Position, valueNew, valueOld);
				}
				// The newly checked button's event calls setAddressType. The old button's
				// unchecked event only closes the dialog.
				dialog.cancel();				
			}
		};
		
		
		//Check So sanh valueNew valueOld de tat dialog
		if (valueOld == 0)
		{
			// The current type's button starts checked. Tapping it raises no check change, so a
			// plain click listener closes the dialog instead.
			radio0.setChecked(true);
			radio0.setOnClickListener(listener);
		}
		else if (valueOld == 1)
		{
			radio1.setChecked(true);
			radio1.setOnClickListener(listener);
		}
		else if (valueOld == 2)
		{
			radio2.setChecked(true);
			radio2.setOnClickListener(listener);
		}		
		// Change listeners are attached after setChecked, so the initial check is not taken as a
		// pick.
		radio0.setOnCheckedChangeListener(listenerChange);
		radio1.setOnCheckedChangeListener(listenerChange);
		radio2.setOnCheckedChangeListener(listenerChange);
			
			
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				 // Every way the dialog closes goes through cancel, so this is where the click
				 // guard is released.
				 isBusy = false;
			}
		});			
		dialog.show();
	}
	
	

	
	private class DSLVDropListener implements DragSortListView.DropListener 
	{
        @Override
        public void drop(int from, int to) 
        {
	    	// A drop onto its own position changes nothing, so the adapter is left alone.
	    	if (from != to) 
	    	{    		
	    		adapter.updateAfterDrag(from, to);
	        }
        }
	}
}
