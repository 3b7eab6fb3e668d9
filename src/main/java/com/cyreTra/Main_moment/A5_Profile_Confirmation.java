/*
 * Shows and edits the three confirmation settings of the profile held by MyApp: a confirmation
 * method code, a receipt method code and a send-cancel flag. onCreate must run getComponent before
 * LoadData, because LoadData writes into the views that getComponent looks up. LoadData puts each
 * code's label from arrMethod in the field text and the numeric code in the field hint. In edit
 * mode, tapping a field opens a CommonPicker over arrMethod_2, and the shared cancel listener
 * copies the choice back into that field. On back, checkDataChange compares the screen with the
 * profile, and on a change createDataConfirmationInfo writes the codes to the profile and returns
 * them in the result intent.
 */
package com.cyreTra.Main_moment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Object.PickerItem;
import com.cyreTra.Object.Profile;
import com.cyreTra.Util.CommonPicker;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MySwitch;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;

public class A5_Profile_Confirmation extends A0_Activity_Setting  implements View.OnClickListener
{
	/**
	 * Decides which slide-in animation onRestart applies: RightToCenter on the first restart,
	 * LeftToCenter on every later one.
	 */
	private boolean isAnimationChange = false;
	private boolean isEdit = false;
	private String sDataConfirmInfo = "";
	/**
	 * These two codes tell the shared EventPopupCancel listener which field to fill; selectedType
	 * starts at -1 and is reset to 0 after each dialog, and neither value matches either code.
	 */
	private int CONFIRMRECEIPT = 1;
	private int CONFIRMMETHOD = 2;
	private int selectedType = -1;
	/**
	 * Set when a picker opens and cleared only in EventPopupCancel, so a second tap cannot stack
	 * another dialog over an open one.
	 */
	private boolean isOpenedPopup;
	// Lấy resource ra
	private TextView tvTitle;
	private Button btnBack, btnDoneEdit, btnSelectedPicker;
	private EditText edtConfirmationMethod, edtConfirmationReceipt;
	/**
	 * arrMethod holds all nine codes and is used to turn a stored code into a label; arrMethod_2
	 * holds only the first three and is the list the pickers offer.
	 */
	private ArrayList<PickerItem> arrMethod, arrMethod_2;
	/**
	 * True when the profile's AutoSendCancel is 1; the switch is shown as its inverse.
	 */
	private boolean isCheckCancel =   false;
	private MySwitch swSendCancel ;
	private TextView tvSendCancel_1, tvSendCancel_2;
	// Khởi tạo Activity
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a5_profile_confirmation);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getComponent();
		LoadData();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (isAnimationChange)
			getWindow().getAttributes().windowAnimations = R.style.LeftToCenter;
		else
		{
			getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
			isAnimationChange = true;
		}
	}

	private void LoadData()
	{
		
		createDataList();
		MyApp myApp = (MyApp) getApplicationContext();
		Profile profile =  myApp.getProfile();
		
		//  Nhan bô các Setting 
		// AutoSendConf: Loai hinh nhận Confirmation
		// Out-of-range codes are reset to 0 before the hint takes the code, so the arrMethod lookup
		// below, and later in checkDataChange, cannot go out of bounds.
		if (profile.getAutoSendConf() < 0 || profile.getAutoSendConf() >= arrMethod.size())
		{
			myApp.getProfile().setAutoSendConf(0);
		}
		// The hint carries the numeric code and the text carries its label;
		// createDataConfirmationInfo later parses the hint back to an int.
		edtConfirmationMethod.setHint(profile.getAutoSendConf() + "");
		edtConfirmationMethod.setText(arrMethod.get(profile.getAutoSendConf()).getText());
		// Set data AutoSendReceipt Loai hinh nhận xác nhận thanh toán
		if (profile.getAutoSendReceipt() < 0 || profile.getAutoSendReceipt() >= arrMethod.size())
		{
			myApp.getProfile().setAutoSendReceipt(0);
		}
		edtConfirmationReceipt.setHint(profile.getAutoSendReceipt() + "");
		edtConfirmationReceipt.setText(arrMethod.get(profile.getAutoSendReceipt()).getText());
		// Set data AutoSendCancel: Nhận hay không nhận Confirmation
		isCheckCancel = profile.getAutoSendCancel() == 1; 
		// Example: AutoSendCancel 1 gives isCheckCancel true and an unchecked switch, while 0
		// gives a checked switch.
		swSendCancel.setChecked(!isCheckCancel);
		// Displays 480 pixels wide or narrower show the alternate cancel label instead of the
		// first one.
		if (getWindowManager().getDefaultDisplay().getWidth() <= 480)
		{
			tvSendCancel_1.setVisibility(View.GONE);
			tvSendCancel_2.setVisibility(View.VISIBLE);
		}
		//  Configuration UI
		configurationUI();
	}

	private void configurationUI()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(edtConfirmationMethod.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(edtConfirmationReceipt.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Hiển thị theo tran thai Edit / View
		if (isEdit)
		{
			btnDoneEdit.setText("Done");
			btnDoneEdit.setBackgroundResource(R.drawable.button_blue);
			edtConfirmationMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coner_normal_right_3, 0);
			edtConfirmationReceipt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coner_normal_right_3, 0);
			
		} else
		{
			btnDoneEdit.setText("Edit");
			btnDoneEdit.setBackgroundResource(R.drawable.button_black);
			edtConfirmationMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
			edtConfirmationReceipt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		
		// The fields are never focusable, so tapping one never raises the keyboard; in edit mode
		// the tap is handled by onClick and opens the picker instead.
		edtConfirmationMethod.setEnabled(isEdit);
		edtConfirmationMethod.setFocusable(false);
		edtConfirmationMethod.setFocusableInTouchMode(false);
		
		edtConfirmationReceipt.setEnabled(isEdit);
		edtConfirmationReceipt.setFocusable(false);
		edtConfirmationReceipt.setFocusableInTouchMode(false);
		swSendCancel.setEnabled(isEdit);
		
	}

	private void createDataList()
	{
		// Each entry's value equals its index (0 to 8), which is why a stored code can index this
		// list directly.
		arrMethod = null;
		arrMethod = new ArrayList<PickerItem>();
		arrMethod_2 = null;
		arrMethod_2 = new ArrayList<PickerItem>();
		
		PickerItem item = new PickerItem();
		item.setText("None");
		item.setValue("0");
		arrMethod.add(item);
		// arrMethod_2 shares these same PickerItem objects with arrMethod and stops after the
		// third entry, so the pickers offer only codes 0, 1 and 2.
		arrMethod_2.add(item);

		item = new PickerItem();
		item.setText("Fax");
		item.setValue("1");
		arrMethod.add(item);
		arrMethod_2.add(item);


		item = new PickerItem();
		item.setText("Email");
		item.setValue("2");
		arrMethod.add(item);
		arrMethod_2.add(item);

		item = new PickerItem();
		item.setText("Print");
		item.setValue("3");
		arrMethod.add(item);

		item = new PickerItem();
		item.setText("Fax & Email");
		item.setValue("4");
		arrMethod.add(item);

		item = new PickerItem();
		item.setText("Fax");
		item.setValue("5");
		arrMethod.add(item);

		item = new PickerItem();
		item.setText("Email");
		item.setValue("6");
		arrMethod.add(item);

		item = new PickerItem();
		item.setText("Print");
		item.setValue("7");
		arrMethod.add(item);

		item = new PickerItem();
		item.setText("Fax & Email");
		item.setValue("8");
		arrMethod.add(item);
	}

	private void getComponent()
	{
		//  Thuc hien set hien thi top bottom
		Button btn2 = (Button) findViewById(R.id.btn_bottom_2);
		Button btn3 = (Button) findViewById(R.id.btn_bottom_3);
		Button btn4 = (Button) findViewById(R.id.btn_bottom_4);
		btn2.setVisibility(View.INVISIBLE);
		btn3.setVisibility(View.INVISIBLE);
		btn4.setVisibility(View.INVISIBLE);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Confirmation");
		btnBack = (Button) findViewById(R.id.btn_bottom_1);
		
		Button btn1 = (Button) findViewById(R.id.btn_top_1);
		btn1.setVisibility(View.INVISIBLE);
		NOTE.setTextFont(this, Color.BLACK, btnBack);
		
		btnDoneEdit = (Button) findViewById(R.id.btn_top_2);
		btnDoneEdit.setVisibility(View.VISIBLE);
		edtConfirmationMethod = (EditText) findViewById(R.id.edtConfirmationMethod);
		edtConfirmationReceipt = (EditText) findViewById(R.id.edtConfirmationReceipt);
		
		
		swSendCancel = (MySwitch) findViewById(R.id.swSendCancel);
		tvSendCancel_1 = (TextView) findViewById(R.id.tvSendCancel_1);
		tvSendCancel_2 = (TextView) findViewById(R.id.tvSendCancel_2);
		
		// Serves as the hand-off point for the pickers: it is passed to CommonPicker, and
		// EventPopupCancel reads the chosen PickerItem from its tag.
		btnSelectedPicker = (Button) findViewById(R.id.btnSelectedPicker);
		
		btnBack.setOnClickListener(this);
		btnDoneEdit.setOnClickListener(this);
		edtConfirmationMethod.setOnClickListener(this);
		edtConfirmationReceipt.setOnClickListener(this);
		
		NOTE.setTextFont(this, Color.BLACK,  edtConfirmationMethod, edtConfirmationReceipt);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnBack)
		{
			// kiem tra co thay doi khong
			boolean b = checkDataChange();
			// ket thuc
			if (b)
			{
				// A change saves the codes to the profile and returns them with RESULT_OK on the
				// same intent that started this screen; with no change the result is
				// RESULT_CANCELED.
				createDataConfirmationInfo();
				Intent i = getIntent();
				i.putExtra("sSaveData", sDataConfirmInfo);
				i.putExtra("sTrue", b);
				setResult(RESULT_OK, i);
				OnFinishActivity();
			} else
			{
				setResult(RESULT_CANCELED);
				OnFinishActivity();
			}
			isEdit= true;
			configurationUI();
		}
		// The back branch has no return, so execution reaches this check as well; the edit toggle
		// and both pickers work only while a network is available.
		if(!NOTE.isNetworkAvailable(this)){
			return;
		}
		MyApp myApp = (MyApp) getApplicationContext();
		Profile profile =  myApp.getProfile();
		int autoType = profile.getAutoSendConf();
		int receipt = profile.getAutoSendReceipt();
		if (v == btnDoneEdit)
		{
			isEdit = !isEdit;
			configurationUI();
		} else
			if (v == edtConfirmationMethod)
			{
				// The check uses the code stored in the profile, not the one shown on screen, so a
				// stored code of 3 or more keeps its field from opening a picker.
				if (autoType < 3 && isEdit)
				{
					createPopUpSelectConfirmation();
				}

			} else
				if (v == edtConfirmationReceipt)
				{
					if (receipt < 3 && isEdit)
					{
						createPopUpSelectReceipt();
					}
				}
	}

	private void createDataConfirmationInfo()
	{
		MyApp myApp = (MyApp) getApplicationContext();
		myApp.getProfile().setAutoSendConf(Integer.valueOf(edtConfirmationMethod.getHint().toString()));
		myApp.getProfile().setAutoSendReceipt(Integer.valueOf( edtConfirmationReceipt.getHint().toString()));
		// The switch is inverted when stored: checked saves 0 and unchecked saves 1.
		myApp.getProfile().setAutoSendCancel(   (!swSendCancel.isChecked() ? 1 : 0 ));
		
		// Example: method 2, receipt 0 and an unchecked switch give
		// "AutoSendConf[=]2[!]AutoSendReceipt[=]0[!]AutoSendCancel[=]1".
		sDataConfirmInfo = "AutoSendConf" + "[=]" + edtConfirmationMethod.getHint().toString() + 
						"[!]" +
						"AutoSendReceipt" + "[=]" + edtConfirmationReceipt.getHint().toString() +
						"[!]" + 
						"AutoSendCancel" + "[=]" + (swSendCancel.isChecked() ? "0" : "1");
	}

	private boolean checkDataChange()
	{
		MyApp myApp = (MyApp) getApplicationContext();
		Profile profile =  myApp.getProfile();
		// The fields are compared to the stored profile by label text, not by code.
		boolean b1 = edtConfirmationMethod.getText().toString().equals(arrMethod.get(profile.getAutoSendConf()).getText());
		boolean b2 = edtConfirmationReceipt.getText().toString().equals(arrMethod.get(profile.getAutoSendReceipt()).getText());
		boolean changed = !b2 || !b1;
		
		// The switch shows the inverse of isCheckCancel, so equality means it was toggled
		if (swSendCancel.isChecked() == isCheckCancel)
		{
			changed = true;
		}
		return changed;
	}
	// Dong ket Activity o day
	private void OnFinishActivity()
	{
		finish();
	}

	// Click chon Confirmation Receipt
	private void createPopUpSelectReceipt()
	{
		if (!isOpenedPopup)
		{
			isOpenedPopup = true;
			selectedType = CONFIRMRECEIPT;
			// The current label is passed so the picker can start on the entry that is showing
			// now.
			CommonPicker.DialogArrayList(this, "",btnSelectedPicker, arrMethod_2, EventPopupCancel, edtConfirmationReceipt.getText().toString());
		}
	}

	// Event Picker dong Confirmation Receipt Method
	private DialogInterface.OnCancelListener EventPopupCancel = new DialogInterface.OnCancelListener()
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			isOpenedPopup = false;
			// A null tag leaves the field unchanged; the picker can close without setting a tag.
			if (btnSelectedPicker.getTag() != null)
			{
				// A cast failure or bad tag is only logged, so the field keeps its previous text
				// and hint.
				try
				{
					if (selectedType == CONFIRMRECEIPT)
					{
						PickerItem p = (PickerItem) btnSelectedPicker.getTag();
						edtConfirmationReceipt.setText(p.getText());
						edtConfirmationReceipt.setHint(p.getValue());
					} else
						if (selectedType == CONFIRMMETHOD)
						{
							PickerItem p = (PickerItem) btnSelectedPicker.getTag();
							edtConfirmationMethod.setText(p.getText());
							edtConfirmationMethod.setHint(p.getValue());
						}
				} catch (Exception ex)
				{
					MyLog.w("Cancel Dialog Profile Confirmation", ex.toString());
				}
			}
			// Clearing the tag and selectedType here stops a stale choice from being applied to
			// either field when the next dialog closes.
			btnSelectedPicker.setTag(null);
			selectedType = 0;
		}
	};

	// Click chon Confirmation Method
	private void createPopUpSelectConfirmation()
	{
		if (!isOpenedPopup)
		{
			isOpenedPopup = true;
			
			selectedType = CONFIRMMETHOD;
			CommonPicker.DialogArrayList(this,"", btnSelectedPicker, arrMethod_2, EventPopupCancel, edtConfirmationMethod.getText().toString());
		}
	}
}
