/*
 * Shows one trip's receipt. onCreate reads the trip id from the intent, binds the views and starts
 * a background request for the receipt. When the reply arrives, TaskProcess parses it into
 * receiptTable, and LoadData fills the fixed text views and adds rows for the route and the
 * charges. If the app holds no profile yet, a second request fetches it. The finished layout can
 * be drawn to a bitmap and printed, or saved as a picture and emailed to the profile's address.
 * Each request code is prefixed to its response string so that one result handler can tell the
 * requests apart.
 */
package com.cyreTra.Main_moment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.print.PrintHelper;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.ReceiptPassenger;
import com.cyreTra.Object.ReceiptPuDo;
import com.cyreTra.Object.ReceiptResCharges;
import com.cyreTra.Object.ReceiptTable;
import com.cyreTra.Object.SendMail;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own click listener for the back, print and email buttons; onClick tells them
 * apart by comparing view references.
 */
public class A6_Receipt_View extends A0_Activity_Setting implements View.OnClickListener
{

	/**
	 * The order matters. requestWindowFeature must come before setContentView, findViewById in
	 * getComponent needs the inflated layout, and TripID must be read before the request task and
	 * fileName use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a6_receipt_view);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getIntentData();
		getComponent();
		new TaskProcess().execute(LOAD_RECEIPT_EN);
		fileName = TripID + "_" + "Receipt_View.jpg";
	}

	private TextView tvTitle;

	/**
	 * If the extra is absent, TripID becomes null, and string concatenation then renders it as
	 * "null" in the file name, the request and the mail subject.
	 */
	private void getIntentData()
	{
		TripID = getIntent().getStringExtra("TripID");
	}

	/**
	 * Null until a receipt request succeeds and is parsed; LoadData does nothing while it is null.
	 */
	private ReceiptTable	receiptTable;

	/**
	 * Runs on the main thread from onPostExecute because it touches views. Route and charge rows
	 * are appended to their containers, not replaced, so every call adds another full set of rows.
	 */
	private void LoadData()
	{
		if (receiptTable != null)
		{
			// --- My company
			tvMyCompanyName.setText(receiptTable.getMyCompanyName());
			tvMyCompanyAddress.setText(receiptTable.getMyCompanyAddress());
			tvMyCompanyCityStateZip.setText(receiptTable.getMyCompanyCityStateZip());
			tvMyCompanyPhone.setText(receiptTable.getMyCompanyPhone());
			tvMyCompanyFax.setText(receiptTable.getMyCompanyFax());
			tvMyCompanyTollFree.setText(receiptTable.getMyCompanyTollFree());
			tvMyCompanyPUC.setText(receiptTable.getMyCompanyPUC());
			tvMyCompanyWebsite.setText(receiptTable.getMyCompanyWebsite());
			tvMyCompanyEmail.setText(receiptTable.getMyCompanyEmail());
			// --- Reservation
			tvTripID.setText(" " + receiptTable.getTripID());
			tvCustomerPO.setText(" " + receiptTable.getCustomerPO());
			tvReservationNumber.setText(" " + receiptTable.getReservationNumber());
			tvDeptNumber.setText(" " + receiptTable.getDeptnumber());
			// --- Customer
			String fullname = "";
			// A contact name that holds only whitespace counts as empty because of trim(), so the
			// first and last name are used instead. For example, contact "  " with first "Ann" and
			// last "Lee" gives "Ann Lee".
			if (receiptTable.getReceiptCustomerInfo().getContactName().trim().isEmpty())
			{
				fullname = receiptTable.getReceiptCustomerInfo().getFirst_name() + " " + receiptTable.getReceiptCustomerInfo().getLast_Name();
			}
			else
			{
				fullname = receiptTable.getReceiptCustomerInfo().getContactName();
			}
			tvFirstLastName.setText(fullname);
			tvCompanyName.setText(receiptTable.getReceiptCustomerInfo().getCompany());
			// -- street
			String street = receiptTable.getReceiptCustomerInfo().getStreet();
			// The apartment is appended only when present, e.g. "12 Main St" with apt "4B" becomes
			// "12 Main St Apt: 4B".
			if (!receiptTable.getReceiptCustomerInfo().getApt().isEmpty())
			{
				street = street + " Apt: " + receiptTable.getReceiptCustomerInfo().getApt();
			}
			tvStreet.setText(street);
			// -- city
			String city = receiptTable.getReceiptCustomerInfo().getCity();
			// The comma is added when either state or zip exists. "Austin", "TX", "78701" gives
			// "Austin, TX 78701". With both empty, the result is the city followed by a single
			// trailing space.
			if (!receiptTable.getReceiptCustomerInfo().getState().isEmpty()
					|| !receiptTable.getReceiptCustomerInfo().getZip().isEmpty())
			{
				city = city + ", ";
			}
			city = city + receiptTable.getReceiptCustomerInfo().getState() + " " + receiptTable.getReceiptCustomerInfo().getZip();
			tvCity.setText(city);
			// -- phone
			tvHomePhone.setText(receiptTable.getReceiptCustomerInfo().getPhone());
			String workPhone = "";
			// The extension is joined with " x" only when non-blank, e.g. "555-0100" and "12" give
			// "555-0100 x12".
			if (receiptTable.getReceiptCustomerInfo().getWork_Phone_Ext().trim().isEmpty())
			{
				workPhone = receiptTable.getReceiptCustomerInfo().getWork_Phone();
			}
			else
			{
				workPhone = receiptTable.getReceiptCustomerInfo().getWork_Phone() + " x" + receiptTable.getReceiptCustomerInfo().getWork_Phone_Ext();
			}
			tvWorkPhone.setText(workPhone);
			tvMobilePhone.setText(receiptTable.getReceiptCustomerInfo().getMobilePhone());
			tvFax.setText(receiptTable.getReceiptCustomerInfo().getFax());
			// --- Reservation
			tvGroupName.setText(receiptTable.getGroupName());
			tvOccasion.setText(receiptTable.getOccasion());
			tvNumOfPassengers.setText(receiptTable.getNumOfPassengers());
			// One line per passenger: title prefix + name + title suffix
			String fullNamePassenger = "";
			ReceiptPassenger receiptPassenger;
			// Builds one line per passenger, with newlines only between entries. Two passengers
			// give "Mr Ann Lee Jr\nMrs Bo Lee " (a trailing space remains when a suffix is empty),
			// and an empty list leaves the view blank.
			for (int pi = 0; pi < receiptTable.getReceiptPassengerList().size(); pi++)
			{
				receiptPassenger = receiptTable.getReceiptPassengerList().get(pi);
				fullNamePassenger = fullNamePassenger + receiptPassenger.getPrefixTitle() + " " + receiptPassenger.getName() + " "
						+ receiptPassenger.getSuffixTitle();
				if ((pi + 1) < receiptTable.getReceiptPassengerList().size())
				{
					fullNamePassenger = fullNamePassenger + "\n";
				}
			}
			tvPassengerName.setText(fullNamePassenger);
			tvResNotes10.setText(receiptTable.getResNotes10());
			tvVehicleTypeDesc.setText(receiptTable.getVehicleTypeDesc());
			tvVehicleDesc.setText(receiptTable.getVehicleDesc());
			tvPickupDate.setText(NOTE.convertDateToString(receiptTable.getPickupDate(), "EEEE MMM dd, yyyy hh:mm a"));
			tvDropoffDate.setText(NOTE.convertDateToString(receiptTable.getDropoffDate(), "EEEE MMM dd, yyyy hh:mm a"));

			// --- PuDo
			for (int pi = 0; pi < receiptTable.getReceiptPuDoList().size(); pi++)
			{
				// This first pass adds only pickup entries ("P"). Two more passes below add stops
				// and then dropoffs, so the screen always lists pickups, stops, dropoffs in that
				// order, whatever the list order. Within one type, list order is kept.
				if (receiptTable.getReceiptPuDoList().get(pi).getAddrType().equals("P"))
				{
					LinearLayout linearLayout = new LinearLayout(this);
					linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					TextView tvPuDoLable = new TextView(this);
					tvPuDoLable.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tvPuDoLable.setText("Pickup ");
					tvPuDoLable.setTypeface(null, Typeface.BOLD);
					tvPuDoLable.setTextSize(14);
					tvPuDoLable.setTextColor(getResources().getColor(R.color.black));
					linearLayout.addView(tvPuDoLable);

					TextView tvPuDo = new TextView(this);
					tvPuDo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					String addr = "";
					String landMark = receiptTable.getReceiptPuDoList().get(pi).getLandMark();
					// An empty airport name selects the street form. Otherwise the entry is shown
					// as landmark, airport code, airline and flight number.
					if (receiptTable.getReceiptPuDoList().get(pi).getAirportName().equals(""))
					{
						addr = landMark + " " + receiptTable.getReceiptPuDoList().get(pi).getStreet();
						if (!receiptTable.getReceiptPuDoList().get(pi).getCity().equals(""))
						{
							addr = addr + ", " + receiptTable.getReceiptPuDoList().get(pi).getCity();
						}
						if (!receiptTable.getReceiptPuDoList().get(pi).getState().equals("") || !receiptTable.getReceiptPuDoList().get(pi).getZip().equals(""))
						{
							addr = addr + ", ";
						}
						addr = addr + receiptTable.getReceiptPuDoList().get(pi).getState() + " " + receiptTable.getReceiptPuDoList().get(pi).getZip();
					}
					else
					{
						addr = landMark + " " + receiptTable.getReceiptPuDoList().get(pi).getAirportCd();
						addr = addr + " " + receiptTable.getReceiptPuDoList().get(pi).getAirline();
						// The airline and flight number are concatenated with no space between
						// them, so "AA" and "123" print as "AA123 <--".
						addr = addr + receiptTable.getReceiptPuDoList().get(pi).getFlight_Nbr() + " <--";
					}
					tvPuDo.setText(addr);
					tvPuDo.setTextSize(14);
					tvPuDo.setTextColor(getResources().getColor(R.color.black));
					linearLayout.addView(tvPuDo);

					linearPuDo.addView(linearLayout);
				}
			}
			// Second pass: stop entries ("S"), built with the same address rules as pickups.
			for (int pi = 0; pi < receiptTable.getReceiptPuDoList().size(); pi++)
			{
				if (receiptTable.getReceiptPuDoList().get(pi).getAddrType().equals("S"))
				{
					LinearLayout linearLayout = new LinearLayout(this);
					linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					TextView tvPuDoLable = new TextView(this);
					tvPuDoLable.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tvPuDoLable.setText("Stop ");
					tvPuDoLable.setTypeface(null, Typeface.BOLD);
					tvPuDoLable.setTextSize(14);
					tvPuDoLable.setTextColor(getResources().getColor(R.color.black));
					linearLayout.addView(tvPuDoLable);

					TextView tvPuDo = new TextView(this);
					tvPuDo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					String addr = "";
					String landMark = receiptTable.getReceiptPuDoList().get(pi).getLandMark();
					if (receiptTable.getReceiptPuDoList().get(pi).getAirportName().equals(""))
					{
						addr = landMark + " " + receiptTable.getReceiptPuDoList().get(pi).getStreet();
						if (!receiptTable.getReceiptPuDoList().get(pi).getCity().equals(""))
						{
							addr = addr + ", " + receiptTable.getReceiptPuDoList().get(pi).getCity();
						}
						if (!receiptTable.getReceiptPuDoList().get(pi).getState().equals("") || !receiptTable.getReceiptPuDoList().get(pi).getZip().equals(""))
						{
							addr = addr + ", ";
						}
						addr = addr + receiptTable.getReceiptPuDoList().get(pi).getState() + " " + receiptTable.getReceiptPuDoList().get(pi).getZip();
					}
					else
					{
						addr = landMark + " " + receiptTable.getReceiptPuDoList().get(pi).getAirportCd();
						addr = addr + " " + receiptTable.getReceiptPuDoList().get(pi).getAirline();
						addr = addr + receiptTable.getReceiptPuDoList().get(pi).getFlight_Nbr() + " <--";
					}
					tvPuDo.setText(addr);
					tvPuDo.setTextSize(14);
					tvPuDo.setTextColor(getResources().getColor(R.color.black));
					linearLayout.addView(tvPuDo);

					linearPuDo.addView(linearLayout);
				}
			}
			// Third pass: dropoff entries ("D"). Their airport form ends in " -->" instead of "
			// <--".
			for (int pi = 0; pi < receiptTable.getReceiptPuDoList().size(); pi++)
			{
				if (receiptTable.getReceiptPuDoList().get(pi).getAddrType().equals("D"))
				{
					LinearLayout linearLayout = new LinearLayout(this);
					linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					TextView tvPuDoLable = new TextView(this);
					tvPuDoLable.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tvPuDoLable.setText("Dropoff ");
					tvPuDoLable.setTextSize(14);
					tvPuDoLable.setTypeface(null, Typeface.BOLD);
					tvPuDoLable.setTextColor(getResources().getColor(R.color.black));
					linearLayout.addView(tvPuDoLable);

					TextView tvPuDo = new TextView(this);
					tvPuDo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					String addr = "";
					String landMark = receiptTable.getReceiptPuDoList().get(pi).getLandMark();
					if (receiptTable.getReceiptPuDoList().get(pi).getAirportName().equals(""))
					{
						addr = landMark + " " + receiptTable.getReceiptPuDoList().get(pi).getStreet();
						if (!receiptTable.getReceiptPuDoList().get(pi).getCity().equals(""))
						{
							addr = addr + ", " + receiptTable.getReceiptPuDoList().get(pi).getCity();
						}
						if (!receiptTable.getReceiptPuDoList().get(pi).getState().equals("") || !receiptTable.getReceiptPuDoList().get(pi).getZip().equals(""))
						{
							addr = addr + ", ";
						}
						addr = addr + receiptTable.getReceiptPuDoList().get(pi).getState() + " " + receiptTable.getReceiptPuDoList().get(pi).getZip();
					}
					else
					{
						addr = landMark + " " + receiptTable.getReceiptPuDoList().get(pi).getAirportCd();
						addr = addr + " " + receiptTable.getReceiptPuDoList().get(pi).getAirline();
						addr = addr + receiptTable.getReceiptPuDoList().get(pi).getFlight_Nbr() + " -->";
					}
					tvPuDo.setText(addr);
					tvPuDo.setTextSize(14);
					tvPuDo.setTextColor(getResources().getColor(R.color.black));
					linearLayout.addView(tvPuDo);

					linearPuDo.addView(linearLayout);
				}
			}
			// --- Reservation Notes
			tvResNotes.setText(receiptTable.getResNotes().replace("\\n", "\n").replace("\\t", "\t"));
			// --- Account
			String cardName = "";
			// Maps the pay-method code to a display name. Any code not listed here, including an
			// empty one, leaves the card name blank.
			if (receiptTable.getPaymethod().equals("1")) cardName = "American Express";
			if (receiptTable.getPaymethod().equals("2")) cardName = "Master Card";
			if (receiptTable.getPaymethod().equals("3")) cardName = "Visa";
			if (receiptTable.getPaymethod().equals("4")) cardName = "Account";
			if (receiptTable.getPaymethod().equals("5")) cardName = "Cash";
			if (receiptTable.getPaymethod().equals("7")) cardName = "Check";
			if (receiptTable.getPaymethod().equals("13")) cardName = "Others";
			if (receiptTable.getPaymethod().equals("9")) cardName = "Bonus";
			if (receiptTable.getPaymethod().equals("6")) cardName = "Discover";

			tvCardName.setText(cardName);
			tvCardNumber.setText(receiptTable.getCustomerAcct());
			tvAcctName.setText(receiptTable.getAcctName());
			tvAcctAddr1.setText(receiptTable.getAcctAddr1());

			String acctCityStateZip = receiptTable.getAcctCity();
			// The comma, state and zip are added only when state or zip is non-empty; otherwise
			// the city stands alone.
			if (!receiptTable.getAcctState().equals("") || !receiptTable.getAcctZip().equals(""))
			{
				acctCityStateZip = acctCityStateZip + ", " + receiptTable.getAcctState() + " " + receiptTable.getAcctZip();
			}
			tvAcctCityStateZip.setText(acctCityStateZip);
			tvDepositList.setText(receiptTable.getDepositList());

			// --- Charges
			tvHours.setText(String.format("%.02f", receiptTable.getHours()) + " hr(s)");
			tvHourlyRate.setText(String.format("%.02f", receiptTable.getHourlyRate()));
			tvFixedRate.setText("+  " + String.format("%.02f", receiptTable.getFixedRate()));
			tvBaseChargesAmount.setText(String.format("%.02f", receiptTable.getBaseChargesAmount()));

			tvGratuityLabel.setText(receiptTable.getGratuityLabel());
			String gratuityPer = String.format("%.02f", receiptTable.getGratuityPercent()) + " " + receiptTable.getGratuityPercentLabel();

			// An empty gratuity label hides the label, percent and amount views entirely. GONE
			// frees their space, so the lines below move up.
			if (receiptTable.getGratuityLabel().equals(""))
			{
				tvGratuityLabel.setVisibility(View.GONE);
				tvGratuityPercent.setVisibility(View.GONE);
				tvGratuityAmount.setVisibility(View.GONE);
			}
			else
			{
				tvGratuityPercent.setText(gratuityPer);
				tvGratuityAmount.setText(String.format("%.02f", receiptTable.getGratuityAmount()));
			}

			tvTaxLabel.setText(receiptTable.getTaxLabel());
			tvTaxPercent.setText(String.format("%.02f", receiptTable.getTaxPercent()) + " %");
			tvTaxAmount.setText(String.format("%.02f", receiptTable.getTaxAmount()));
			
			// One row per extra charge: the description on the left, a spacer, and the amount on
			// the right.
			for(int i=0; i<receiptTable.getReceiptResChargesList().size(); i++)
			{
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				TextView tvDescription = new TextView(this);
				tvDescription.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvDescription.setText(receiptTable.getReceiptResChargesList().get(i).getDescription());
				tvDescription.setTextSize(14);
				tvDescription.setTextColor(getResources().getColor(R.color.black));
				linearLayout.addView(tvDescription);

				TextView tvSpace = new TextView(this);
				// The weight of 1 lets the empty spacer take all the leftover width, which pushes
				// the amount to the row's right edge.
				tvSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				linearLayout.addView(tvSpace);
				
				TextView tvTotalAmount = new TextView(this);
				tvTotalAmount.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvTotalAmount.setText(String.format("%.02f", receiptTable.getReceiptResChargesList().get(i).getTotalamount()));
				tvTotalAmount.setTextSize(14);
				tvTotalAmount.setTextColor(getResources().getColor(R.color.black));
				linearLayout.addView(tvTotalAmount);
				
				linearResCharges.addView(linearLayout);
			}
			

			tvSpecialGratuity.setText(String.format("%.02f", receiptTable.getSpecialGratuity()));
			tvTripTotal.setText(String.format("%.02f", receiptTable.getTripTotal()));
			tvDepositAmount.setText(String.format("%.02f", receiptTable.getDepositAmount()));
			
			tvChargeDate.setText(receiptTable.getChargeDate());
			tvChargeAmount.setText(String.format("%.02f", receiptTable.getChargeAmount()));							
			tvTotalDueLable.setText(receiptTable.getTotalDueLable());
			tvBalanceDue.setText(String.format("%.02f", receiptTable.getBalanceDue()));

			// --- Footer
			tvDateTimeGenerated.setText(NOTE.convertDateToString(new Date(), "MM/dd/yyyy hh:mm a"));
			// The generated time set just above is the device clock at the moment LoadData runs,
			// not a value from the receipt.
			tvResTakenBy.setText(receiptTable.getRes_Taken_By());
			tvResTakenTimeStamp.setText(NOTE.convertDateToString(receiptTable.getRes_Taken_TimeStamp(), "MM/dd/yyyy hh:mm a"));
			tvGeneratePassenger.setText("Generated By Acme Dispatch Systems");
		}
	}

	/**
	 * Bound in getComponent. The bottom bar's second button is hidden, and these three are
	 * restyled there.
	 */
	private Button	btnBack, btnPrint, btnEmail;
	private TextView	tvMyCompanyName, tvMyCompanyAddress, tvMyCompanyCityStateZip, tvMyCompanyPhone, tvMyCompanyFax, tvMyCompanyTollFree, tvMyCompanyPUC,
						tvMyCompanyWebsite, tvMyCompanyEmail, tvTripID, tvCustomerPO,
						tvReservationNumber, tvDeptNumber, tvFirstLastName, tvCompanyName, tvStreet, tvCity, tvHomePhone, tvWorkPhone, tvMobilePhone, tvFax,
						tvGroupName, tvOccasion, tvNumOfPassengers, tvPassengerName, tvResNotes10, tvVehicleTypeDesc, tvVehicleDesc, tvPickupDate, tvDropoffDate,
						tvResNotes, tvCardName, tvCardNumber, tvAcctName, tvAcctAddr1, tvAcctCityStateZip, tvDepositList, tvHours, tvHourlyRate, tvFixedRate,
						tvBaseChargesAmount, tvGratuityLabel, tvGratuityPercent, tvGratuityAmount, tvTaxLabel, tvTaxPercent, tvTaxAmount, tvSpecialGratuity,
						tvTripTotal, tvDepositAmount, tvChargeDate, tvChargeAmount, tvBalanceDue, tvDateTimeGenerated, tvResTakenBy, tvResTakenTimeStamp,tvGeneratePassenger,
						tvTotalDueLable;
	/**
	 * The root of the receipt layout. Both printing and emailing draw it to a bitmap at its
	 * current size.
	 */
	private RelativeLayout	relativeMain;
	/**
	 * Containers that LoadData fills at run time with one horizontal row per route entry and per
	 * extra charge.
	 */
	private LinearLayout	linearPuDo, linearResCharges;
	// Section labels, colored per company
	private TextView	tvLabel1, tvLabel2, tvLabel3, tvLabel4;
	
	/**
	 * Must run after setContentView. It binds every view LoadData writes to, styles the bottom
	 * buttons and sets the section label colors.
	 */
	private void getComponent()
	{
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Receipt");
		((Button) findViewById(R.id.btn_bottom_2)).setVisibility(View.INVISIBLE);
		btnBack = (Button) findViewById(R.id.btn_bottom_1);
		btnPrint = (Button) findViewById(R.id.btn_bottom_3);
		btnEmail = (Button) findViewById(R.id.btn_bottom_4);

		// ----------------------------------------------------------
		btnEmail.setBackgroundResource(R.drawable.btn_blue);
		// The email button gets a fixed width of 160 dp converted to pixels, and its compound
		// drawables are cleared so only the text shows.
		btnEmail.setText("Email Me This Receipt");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(NOTE.convertFromDipsToPixel(this, 160), LayoutParams.MATCH_PARENT);
		btnEmail.setLayoutParams(params);
		btnEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// ----------------------------------------------------------
		btnBack.setOnClickListener(this);
		btnEmail.setOnClickListener(this);

		// The third character of the feature-option string decides whether printing is offered, so
		// that string must be at least three characters long. With "1" the button is styled and
		// wired; otherwise it stays invisible but keeps its space in the bar.
		if (((MyApp) getApplicationContext()).getLoginP().getiLivery_FeaturesOption().substring(2, 3).equals("1"))
		{
			btnPrint.setBackgroundResource(R.drawable.btn_blue);
			btnPrint.setText("Print");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(NOTE.convertFromDipsToPixel(this, 60), LayoutParams.MATCH_PARENT);
			btnPrint.setLayoutParams(params1);
			btnPrint.setOnClickListener(this);
		}
		else
			btnPrint.setVisibility(View.INVISIBLE);
		relativeMain = (RelativeLayout) findViewById(R.id.relativeMain);
		tvMyCompanyName = (TextView) findViewById(R.id.tvMyCompanyName);
		tvMyCompanyAddress = (TextView) findViewById(R.id.tvMyCompanyAddress);
		tvMyCompanyCityStateZip = (TextView) findViewById(R.id.tvMyCompanyCityStateZip);
		tvMyCompanyPhone = (TextView) findViewById(R.id.tvMyCompanyPhone);
		tvMyCompanyFax = (TextView) findViewById(R.id.tvMyCompanyFax);
		tvMyCompanyTollFree = (TextView) findViewById(R.id.tvMyCompanyTollFree);
		tvMyCompanyPUC = (TextView) findViewById(R.id.tvMyCompanyPUC);
		tvMyCompanyWebsite = (TextView) findViewById(R.id.tvMyCompanyWebsite);
		tvMyCompanyEmail = (TextView) findViewById(R.id.tvMyCompanyEmail);
		tvTripID = (TextView) findViewById(R.id.tvTripID);
		tvCustomerPO = (TextView) findViewById(R.id.tvCustomerPO);
		tvReservationNumber = (TextView) findViewById(R.id.tvReservationNumber);
		tvDeptNumber = (TextView) findViewById(R.id.tvDeptNumber);
		tvFirstLastName = (TextView) findViewById(R.id.tvFirstLastName);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvStreet = (TextView) findViewById(R.id.tvStreet);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvHomePhone = (TextView) findViewById(R.id.tvHomePhone);
		tvWorkPhone = (TextView) findViewById(R.id.tvWorkPhone);
		tvMobilePhone = (TextView) findViewById(R.id.tvMobilePhone);
		tvFax = (TextView) findViewById(R.id.tvFax);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		tvOccasion = (TextView) findViewById(R.id.tvOccasion);
		tvNumOfPassengers = (TextView) findViewById(R.id.tvNumOfPassengers);
		tvPassengerName = (TextView) findViewById(R.id.tvPassengerName);
		tvResNotes10 = (TextView) findViewById(R.id.tvResNotes10);
		tvVehicleTypeDesc = (TextView) findViewById(R.id.tvVehicleTypeDesc);
		tvVehicleDesc = (TextView) findViewById(R.id.tvVehicleDesc);
		tvPickupDate = (TextView) findViewById(R.id.tvPickupDate);
		tvDropoffDate = (TextView) findViewById(R.id.tvDropoffDate);
		tvResNotes = (TextView) findViewById(R.id.tvResNotes);

		linearPuDo = (LinearLayout) findViewById(R.id.linearPuDo);

		tvCardName = (TextView) findViewById(R.id.tvCardName);
		tvCardNumber = (TextView) findViewById(R.id.tvCardNumber);
		tvAcctName = (TextView) findViewById(R.id.tvAcctName);
		tvAcctAddr1 = (TextView) findViewById(R.id.tvAcctAddr1);
		tvAcctCityStateZip = (TextView) findViewById(R.id.tvAcctCityStateZip);
		tvDepositList = (TextView) findViewById(R.id.tvDepositList);
		tvHours = (TextView) findViewById(R.id.tvHours);
		tvHourlyRate = (TextView) findViewById(R.id.tvHourlyRate);
		tvFixedRate = (TextView) findViewById(R.id.tvFixedRate);
		tvBaseChargesAmount = (TextView) findViewById(R.id.tvBaseChargesAmount);
		tvGratuityLabel = (TextView) findViewById(R.id.tvGratuityLabel);
		tvGratuityPercent = (TextView) findViewById(R.id.tvGratuityPercent);
		tvGratuityAmount = (TextView) findViewById(R.id.tvGratuityAmount);
		tvTaxLabel = (TextView) findViewById(R.id.tvTaxLabel);
		tvTaxPercent = (TextView) findViewById(R.id.tvTaxPercent);
		tvTaxAmount = (TextView) findViewById(R.id.tvTaxAmount);
		tvSpecialGratuity = (TextView) findViewById(R.id.tvSpecialGratuity);
		tvTripTotal = (TextView) findViewById(R.id.tvTripTotal);
		tvDepositAmount = (TextView) findViewById(R.id.tvDepositAmount);
		tvChargeDate = (TextView) findViewById(R.id.tvChargeDate);
		tvChargeAmount = (TextView) findViewById(R.id.tvChargeAmount);
		tvTotalDueLable = (TextView) findViewById(R.id.tvTotalDueLable);
		tvBalanceDue = (TextView) findViewById(R.id.tvBalanceDue);

		tvDateTimeGenerated = (TextView) findViewById(R.id.tvDateTimeGenerated);
		tvResTakenBy = (TextView) findViewById(R.id.tvResTakenBy);
		tvResTakenTimeStamp = (TextView) findViewById(R.id.tvResTakenTimeStamp);
		tvGeneratePassenger=(TextView) findViewById(R.id.tvGeneratePassenger);
		
		linearResCharges = (LinearLayout) findViewById(R.id.linearResCharges);

		// Bound here so that the checks below can recolor the section labels. The first matching
		// check picks the background color, and when none matches, the layout's own colors remain.
		tvLabel1 = (TextView) findViewById(R.id.tvLabel1);
		tvLabel2 = (TextView) findViewById(R.id.tvLabel2);
		tvLabel3 = (TextView) findViewById(R.id.tvLabel3);
		tvLabel4 = (TextView) findViewById(R.id.tvLabel4);

		// ----------------------------------------------------------------------------
		if (NOTE.isPremier(this))
			NOTE.setBackgroundColorForListControl(Color.BLACK, tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		else if (NOTE.isLimoLivery(this))
			NOTE.setBackgroundColorForListControl(getResources().getColor(R.color.green), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		else if (NOTE.isGreene(this))
			NOTE.setBackgroundColorForListControl(getResources().getColor(R.color.green_dark), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		else if (NOTE.isPontarelli(this))
			NOTE.setBackgroundColorForListControl(getResources().getColor(R.color.gray_strong), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		else if (NOTE.isCelebrity(this))
			NOTE.setBackgroundColorForListControl(getResources().getColor(R.color.lime), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		else if (NOTE.isLaCosta(this))
			NOTE.setBackgroundColorForListControl(getResources().getColor(R.color.brown), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		else if (NOTE.isVipLimos(this))
		{
			// This branch also switches the label text to black, the only branch that changes the
			// text color.
			NOTE.setBackgroundColorForListControl(getResources().getColor(R.color.honey), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
			NOTE.setTextColorForListControl(Color.BLACK, tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		}
		else if (NOTE.isGHLWorldwide(this))
			NOTE.setBackgroundColorForListControl(Color.parseColor("#6c467e"), tvLabel1, tvLabel2, tvLabel3, tvLabel4);
		// ----------------------------------------------------------------------------
		NOTE.setTextFont(this, Color.BLACK, btnBack, btnEmail, btnPrint);
	}

	/**
	 * Request codes passed to TaskProcess and echoed back as the result prefix. onCreate starts
	 * with LOAD_RECEIPT_EN, and each receipt code triggers its matching profile code when no
	 * profile is loaded.
	 */
	private final int	LOAD_PROFILE		= 0;
	private final int	LOAD_PROFILE_EN	= 2;
	private final int	LOAD_RECEIPT		= 1;
	private final int	LOAD_RECEIPT_EN		= 3;
	/**
	 * Empty until getIntentData replaces it with the extra's value.
	 */
	private String	TripID				= "";
	/**
	 * Set in onCreate after the task starts, but before any click can read it. CaptureScreen saves
	 * under this name, and the mail step attaches the same name.
	 */
	private String	fileName			= "";

	/**
	 * Any activity result clears isBusy, which re-enables the email button after the started
	 * screen returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		isBusy = false;
	}

	/**
	 * Back always works, even offline. Email and print are silently ignored when no network is
	 * available.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == btnBack)
		{
			this.setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// ==============================================================
		if (!NOTE.isNetworkAvailable(this)) return;
		// ==============================================================
		if (v == btnEmail)
		{
			// isBusy stops a second tap from capturing and sending again while a send is still in
			// progress.
			if (!isBusy)
			{
				isBusy = true;
				if (CaptureScreen())
					startServiceSendMail();
				else
				{
					// Saving the picture failed, so the busy flag is cleared at once to allow
					// another try.
					Toast.makeText(this, "Device is not SDCard", Toast.LENGTH_LONG).show();
					isBusy = false;
				}
			}
		}
		else if (v == btnPrint)
		{
			doPrint();
		}
	}

	/**
	 * SCALE_MODE_FIT scales the whole bitmap to fit within the page without cropping.
	 */
	private void doPrint()
	{
		PrintHelper photoPrinter = new PrintHelper(this);
		photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		// The layout must already be measured, because Bitmap.createBitmap rejects a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(relativeMain.getWidth(), relativeMain.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		relativeMain.draw(canvas);

		photoPrinter.printBitmap("Print", bitmap);
	}

	/**
	 * Draws the receipt layout into a new ARGB_8888 bitmap and returns whatever the saver reports.
	 * A false result makes onClick show a toast and clear isBusy.
	 */
	private boolean CaptureScreen()
	{
		Bitmap bitmap = Bitmap.createBitmap(relativeMain.getWidth(), relativeMain.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		relativeMain.draw(canvas);
		return NOTE.Save_Picture_to_SDCard(A6_Receipt_View.this, fileName, bitmap);
	}

	/**
	 * Set when the email button is tapped; cleared on a failed save, a failed send or any activity
	 * result.
	 */
	private boolean	isBusy	= false;

	/**
	 * Builds a mail with an empty body and a subject that includes TripID, then attaches the
	 * picture saved under fileName. That file must have been written by CaptureScreen first.
	 */
	private void startServiceSendMail()
	{
		try
		{
			MyApp myApp = (MyApp) getApplicationContext();
			SendMail sendMail = new SendMail(this);

			sendMail.setContext(this);
			sendMail.setContent(Html.fromHtml(""));
			sendMail.setSubject("Receipt For Reservation # " + TripID);
			// The recipient is the logged-in profile's email. If no profile has loaded yet, the
			// exception is caught, no mail goes out, and the user is told and may tap email again.
			sendMail.setListSend(myApp.getProfile().getEmail());
			sendMail.sendMailAttachFileWithGmail(fileName);
		}
		catch (Exception e)
		{
			MyLog.i("Error send mail in Receipt", e.toString());
			Toast.makeText(this, "The receipt could not be emailed. Please try again.", Toast.LENGTH_LONG).show();
			isBusy = false;
		}
	}

	/**
	 * Takes one Integer request code and returns the code plus a separator plus the raw
	 * web-service reply. The prefix is how onPostExecute knows which request finished.
	 */
	private class TaskProcess extends AsyncTask<Integer, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			// Cancelling here makes the framework call onCancelled instead of onPostExecute. The
			// progress bar is still created below, so onCancelled always has a dialog to dismiss.
			if (!NOTE.isNetworkAvailable(A6_Receipt_View.this)) cancel(true);
			ProgressBar = new MyProcessBar(A6_Receipt_View.this, android.R.style.Theme_Translucent_NoTitleBar);
			// A cancelable dialog can be closed with back; nothing shown here ties that to
			// stopping the task.
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		/**
		 * Closes the progress dialog created in onPreExecute and logs a warning.
		 */
		@Override
		protected void onCancelled()
		{
			ProgressBar.dismiss();
			this.cancel(true);
			MyLog.w("TASK CANCEL", "Error ............................");
		}

		/**
		 * Builds the method name and parameters for the requested code and calls the service off
		 * the main thread. An unmatched code leaves sMethod empty and the map empty.
		 */
		@Override
		protected String doInBackground(Integer... params)
		{
			MyApp myApp = (MyApp) getApplicationContext();
			final String sUIUD = myApp.getsUIUD();
			final String sUserID = myApp.getsUserID();
			final String sCustomerID = myApp.getsCustomerID();
			String url = myApp.getURL(A6_Receipt_View.this);
			String sMethod = "";
			HashMap<String, String> list = new HashMap<String, String>();
			// Plain variants send each value as its own named parameter.
			if (params[0] == LOAD_PROFILE)
			{
				sMethod = "getCustomerProfileOnPhone";
				list.put("sUIUD", sUIUD);
				list.put("sUserID", sUserID);
				list.put("sCustomerID", sCustomerID);
			}
			else if (params[0] == LOAD_PROFILE_EN)
			{
				sMethod = "getCustomerProfileOnPhoneEN";
				// Parameters joined and sent encrypted
				String info = sCustomerID + "[[ENCRYPT]]" + sUIUD + "[[ENCRYPT]]" + sUserID + "[[ENCRYPT]]";
				list.put("TokenizedParams", "102_" + NOTE.encryptEN(info));
			}
			else if (params[0] == LOAD_RECEIPT)
			{
				sMethod = "processGetReceipt";
				list.put("sUIUD", sUIUD);
				list.put("sUserID", sUserID);
				list.put("customerID", sCustomerID);
				String processType = "1";
				list.put("processType", processType);
				list.put("dateFrom", "");
				list.put("dateTo", "");
				list.put("passengerName", "");
				list.put("groupName", "");
				list.put("tripID", TripID);
			}
			else if (params[0] == LOAD_RECEIPT_EN)
			{
				sMethod = "processGetReceiptEN";
				// Parameters joined and sent encrypted
				String processType = "1";
				// Mirrors the plain receipt parameters in order. The five markers after
				// processType leave four empty fields, matching the empty dateFrom, dateTo,
				// passengerName and groupName, before TripID.
				String info = sUIUD + "[[ENCRYPT]]" + sUserID + "[[ENCRYPT]]" + sCustomerID + "[[ENCRYPT]]" + 
						processType + "[[ENCRYPT]]" + "[[ENCRYPT]]" + "[[ENCRYPT]]" + "[[ENCRYPT]]" + "[[ENCRYPT]]" + TripID + "[[ENCRYPT]]";
				list.put("TokenizedParams", "102_" + NOTE.encryptEN(info));
			}

			// The request code prefix is split off again in onPostExecute.
			return params[0] + "\ufffd" + Connect.WebService(url, sMethod, list);
		}

		@Override
		protected void onProgressUpdate(String... progress)
		{
		}

		/**
		 * Shared across onPreExecute, onPostExecute and onCancelled, so each task instance owns
		 * its own dialog.
		 */
		private MyProcessBar	ProgressBar;

		/**
		 * Runs on the main thread, so it may update views. A missing or empty payload returns
		 * without rendering, leaving the receipt blank.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			ProgressBar.dismiss();

			try
			{
				String[] res = result.split("\ufffd");
				if (res.length <= 1 || res[1].equals("")) return;
				// The codes are compared as strings because the result prefix was formed by
				// concatenation, e.g. "3".
				if (res[0].equals(LOAD_PROFILE + ""))
					((MyApp) getApplicationContext()).setProfile(Parse.Profile(res[1]));
				else if (res[0].equals(LOAD_PROFILE_EN + ""))
					((MyApp) getApplicationContext()).setProfile(Parse.Profile(res[1]));
				else if (res[0].equals(LOAD_RECEIPT + ""))
				{
					receiptTable = pull_parse.parseReceiptTable(res[1]);
					LoadData();
					// The follow-up uses the same variant as the receipt request: the plain
					// receipt starts the plain profile load.
					if (((MyApp) getApplicationContext()).getProfile() == null) new TaskProcess().execute(LOAD_PROFILE);
				}
				else if (res[0].equals(LOAD_RECEIPT_EN + ""))
				{
					receiptTable = pull_parse.parseReceiptTable(res[1]);
					LoadData();
					// The encrypted receipt starts the encrypted profile load, which fills the
					// profile that the email step needs.
					if (((MyApp) getApplicationContext()).getProfile() == null) new TaskProcess().execute(LOAD_PROFILE_EN);
				}
			}
			catch (Exception e)
			{
				// Parse or view errors are only logged, so the screen may stay partly or entirely
				// empty.
				MyLog.e("error :", e.toString());
			}
		}
	}
}
