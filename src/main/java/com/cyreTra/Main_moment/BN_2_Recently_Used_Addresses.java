/*
 * Shows the customer's recently used pickup and drop-off addresses, fetched page by page from a
 * web service. It turns the user's selection into the stop list of the reservation held by MyApp.
 * TaskProcess runs one request per page off the main thread, appends the parsed trips to arrPUDO
 * and refreshes the adapter. Scrolling to the end requests the next page while the reported total
 * allows. Next copies the chosen addresses of the selected trip into the reservation's cleared
 * stop list, assigning pickup, middle and drop-off types, and returns RESULT_OK.
 */
package com.cyreTra.Main_moment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Recently_Used_Addresses;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Passenger;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.PUDOAddress;
import com.cyreTra.Object.PUDOAddresses;
import com.cyreTra.Object.Recently;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

public class BN_2_Recently_Used_Addresses extends A0_Activity_Setting implements View.OnClickListener
{	
	private ListView lvData;
	private Button btnCancel_Order_, btnNext_, btnBack_, btnSummary_;
	
	/**
	 * Booking type read from MyApp; types 4, 5 and 6 disable the summary and cancel buttons.
	 */
	private int BookType;
	private TextView tvTitle;
	
	/**
	 * Request kinds passed to TaskProcess and echoed back in its result; only the tokenized kind
	 * is started here.
	 */
	private int LOAD_RECENTLY_LIST = 0;
	private int LOAD_RECENTLY_LIST_EN = 1;
	
	/**
	 * Total address count reported by the last response. Its starting value of 100 allows pages up
	 * to 5 before any reply updates it.
	 */
	private int sumPuDo = 100;
    /**
     * Next page to request, starting at 1; it advances only after a response with content.
     */
    private int pageCount = 1;
	
	ArrayList<PUDOAddresses> arrPUDO = new ArrayList<PUDOAddresses>();
	private Adapter_Recently_Used_Addresses adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bs_2_recently_used_addresses);
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Hide keyboard
		
		MyApp myApp = (MyApp)getApplicationContext();
		BookType = myApp.getBookType();
			
		getComponent();
		LoadData();
	}

	private void getComponent()
	{
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("Recently Used Addresses");
		
		btnBack_ = (Button)findViewById(R.id.btn_bottom_1);
		btnSummary_ = (Button)findViewById(R.id.btn_bottom_2);
		btnCancel_Order_ = (Button)findViewById(R.id.btn_bottom_3);
		btnNext_ = (Button)findViewById(R.id.btn_bottom_4);		
		
		btnBack_.setOnClickListener(this);
		btnSummary_.setOnClickListener(this);
		btnCancel_Order_.setOnClickListener(this);
		btnNext_.setOnClickListener(this);
		
		lvData = (ListView)findViewById(R.id.lvData);
		lvData.setOnScrollListener(onScrollListener()); //Load More
		
	}
	
	private void LoadData()
	{
		
		if (BookType == 4 || BookType == 5 || BookType == 6)
		{
			btnSummary_.setEnabled(false);
			btnCancel_Order_.setEnabled(false);
		}
		
		
		initDataForListView();
		
		
		new TaskProcess().execute(LOAD_RECENTLY_LIST_EN);
		
		
	}
	@Override
	public void onClick(View v) 
	{
		if (v == btnBack_)		
			finish();
		else if (v == btnSummary_)
		{
			setResult(RESULT_FIRST_USER);
			finish();
		}
		else if (v == btnCancel_Order_)
			NOTE.DialogCancelOrder_VOD(this, BookType);
			
		// The network check comes after the first three buttons, so only Next needs a connection.
		if (!NOTE.isNetworkAvailable(this)) 
			return;
		if (v == btnNext_)
		{
			PUDOAddresses pudo = adapter.getItemSelected();
			if (pudo == null)
				HELP.MsgBox_Simple(this, "", "Please select a recent pickup/dropoff address!", "OK");
			else
			{
				//Collect the selected addresses and the drop-off addresses
				ArrayList<PUDOAddress> arr = new ArrayList<PUDOAddress>();
				ArrayList<PUDOAddress> arrDropOff = new ArrayList<PUDOAddress>();
				// Collects the selected items and every drop-off ("D") item of the trip, selected
				// or not. The last of these is the trip's final drop-off.
				for (PUDOAddress item : pudo.getPUDOAddressList())
				{
					if (item.isSelected()){
						arr.add(item);
					}
					if (item.getAddrType().equals("D"))
					{
						arrDropOff.add(item);
					}
				}
				
				if (arr.size() == 0)
					HELP.MsgBox_Simple(this, "", "Please select a recent pickup/dropoff address!", "OK");
				else
				{
					//Add arr to arrPUDO
					MyApp myApp = (MyApp)getApplicationContext();
					// The reservation's stops are replaced, not merged.
					myApp.getReservation_BN().getPUDO_List().clear();
					
					//Check xem co tao cho 2nd stop= Airport Addreess hay not
					//arr.size() == 1 luc o Airport + Local
					//Airport -> Airport hoac Airport -> Location
					for (int i = 0; i < arr.size(); i++)
					{
						PUDOAddress item = arr.get(i);
						// A single selected drop-off that matches the last drop-off by airport
						// code (not a blank one) or description becomes the drop-off of a new trip.
						// An empty pickup goes before it.
						if (arr.size() == 1 && item.getAddrType().equals("D") && 
								((!item.getAirportcd().trim().equals("") && arrDropOff.get(arrDropOff.size()-1).getAirportcd().equals(item.getAirportcd())) || getDescription(arrDropOff.get(arrDropOff.size()-1)).equals(getDescription(item))))
						{
							// In this case the list becomes an empty pickup followed by the chosen
							// address as drop-off, two entries in all.
							BS_Pudo firstPudo = new BS_Pudo();
							firstPudo.setPudoType(0);
							myApp.getReservation_BN().getPUDO_List().add(firstPudo);
							
							
							BS_Pudo pu = convertPUDOAddressToPUDO(item, arr.size(), 2);
							pu.setPudoType(2);
							myApp.getReservation_BN().getPUDO_List().add(pu);
						}
						else if (arr.size() == 1) //khong can tao pudo = Airport
						{
							// A lone address that fails the match becomes the pickup, because
							// sequence 1 always maps to type 0.
							BS_Pudo pu = convertPUDOAddressToPUDO(item, arr.size(), 1);
							pu.setPudoType(0);
							myApp.getReservation_BN().getPUDO_List().add(pu);
						}
						else
						{
							// With several selections the sequence is i+1, so the first becomes
							// pickup, the last drop-off, and the rest take their type from the
							// address. For example, three selections give type 0, the address's
							// own type, then 2.
							BS_Pudo pu = convertPUDOAddressToPUDO(item, arr.size(), i+1);
							myApp.getReservation_BN().getPUDO_List().add(pu);
							
						}
					}
					
					// Only the lone-pickup case leaves fewer than two entries, so it gets an empty
					// drop-off.
					if (myApp.getReservation_BN().getPUDO_List().size() < 2 ) //Add an empty last stop
					{
						BS_Pudo pu = new BS_Pudo();
						pu.setPudoType(2);
						myApp.getReservation_BN().getPUDO_List().add(pu);	
					}
					
					
					setResult(RESULT_OK);
					finish();
					
				}			
				
			}		
		}
	}
	/**
	 * Builds "landmark - street", or "city state zip" when both landmark and street are blank. It
	 * serves both for matching drop-offs and as the description of non-airport stops.
	 */
	private String getDescription(PUDOAddress pudo){
		String des = pudo.getLandmark()+ " - " + pudo.getStreet();
		if (pudo.getLandmark().trim().equals("") && pudo.getStreet().trim().equals("")){
			des = pudo.getCity()+" "+pudo.getState()+" "+pudo.getZip();
		}
		return des;
	}
	/**
	 * Copies a recent address into a new BS_Pudo. PUDOSeq 1 gives type 0 and PUDOSeq equal to
	 * arrSize gives type 2. Any other sequence maps "P" to 0, "D" to 2 and everything else to 1. A
	 * non-blank airport code marks an airport stop.
	 */
	private BS_Pudo convertPUDOAddressToPUDO(PUDOAddress item, int arrSize, int PUDOSeq)
	{
		BS_Pudo pudo = new BS_Pudo();
		pudo.setTripID(item.getTripID()+"");
		pudo.setLandMark(item.getLandmark());
		pudo.setStreet(item.getStreet());
		pudo.setCity(item.getCity());
		pudo.setState(item.getState());
		pudo.setZipCode(item.getZip());
		pudo.setAirportCode(item.getAirportcd());
		pudo.setAirportName(item.getAirportName());
		pudo.setAirlineCode(item.getAirline());
		pudo.setAirlineName(item.getAirlineName());
		pudo.setFlightNum(item.getFlight_Nbr());
		pudo.setPudoSeq(item.getSequence()+"");
		pudo.setIterationTime(item.getIterationTime());
		pudo.setAirportAddress(!item.getAirportcd().trim().equals("") );
		
		if (PUDOSeq == 1)
			pudo.setPudoType(0);
		else if (arrSize == PUDOSeq)
			pudo.setPudoType(2);
		else
		{
			if (item.getAddrType().equals("P"))
				pudo.setPudoType(0);
			else if (item.getAddrType().equals("D"))
				pudo.setPudoType(2);
			else
				pudo.setPudoType(1);
		}
		
		if (item.getAirportcd().trim().equals(""))
		{
			pudo.setPUDODescription(getDescription(item));
		}
		else
		{
			// Airport stops store the code as departure airport when typed 2 and as arrival
			// airport otherwise, leaving the description unset.
			if (pudo.getPudoType() == 2) //Dep Airport	
			{
				pudo.setDepAirportCode(item.getAirportcd());
				pudo.setDepAirportName(item.getAirportName());
			}
			else
			{
				pudo.setArrAirportCode(item.getAirportcd());
				pudo.setArrAirportName(item.getAirportName());
			}
		}
		return pudo;
	}
	private AbsListView.OnScrollListener onScrollListener() {
    	
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            	int count = lvData.getCount();

            	// The next page loads only once scrolling stops with the final row visible.
            	if (scrollState == SCROLL_STATE_IDLE) {
                if (lvData.getLastVisiblePosition() >= count - 1) {
	                    // The limit is sumPuDo/25+1 in integer division. A total of 60 allows
	                    // pages 1 to 3, and no request is sent once pageCount reaches 4.
	                    if ((sumPuDo/25+1) >= pageCount) //Them diem do chia cho 25
	                    {
	                    	Log.i("loading more", "loading more data");
		                    //load more list	                   
		                    new TaskProcess().execute(LOAD_RECENTLY_LIST_EN);
	                    }
                	}
            	}
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int itemCount) {
            	
            }
        };
    }
	public void onClickSelectRecent(View v)
	{
		// Each row's tag holds its PUDOAddresses trip, and selection is tracked by trip ID.
		PUDOAddresses pudo = (PUDOAddresses)v.getTag();		
		adapter.setItemSelected(pudo.getTripID());
	}
	
	
	private void initDataForListView()
	{		
		adapter = new Adapter_Recently_Used_Addresses(this, R.layout.bs_2_recently_used_addresses_item, arrPUDO);
		lvData.setAdapter(adapter);
	}
	
	/**
	 * Joins the customer's ID and each passenger's customer ID, each followed by "[$]". Customer C
	 * with passengers P1 and P2 gives "C[$]P1[$]P2[$]".
	 */
	private String strPassengerList()
	{
		MyApp myApp = (MyApp)getApplicationContext();
		String PaxList = myApp.getsCustomerID() + "[$]";
		
		ArrayList<BS_Passenger> list = myApp.getReservation_BN().getPassenger_List();
		for (BS_Passenger item : list)
		{
			PaxList = PaxList + item.getCustomerID() + "[$]";
		}
		return PaxList;
	}
	
	
	private class TaskProcess extends AsyncTask<Integer, String, String>
	{
		
		private MyProcessBar ProgressBar;
		
		@Override
		protected void onPreExecute() 
		{
			// Without a network the task is cancelled, and onCancelled dismisses the progress bar
			// shown below.
			if (!NOTE.isNetworkAvailable(BN_2_Recently_Used_Addresses.this))
				cancel(true);
			
			ProgressBar = new MyProcessBar(BN_2_Recently_Used_Addresses.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}		
		@Override
		protected void onCancelled() 
		{			
			ProgressBar.dismiss();
			MyLog.w("TASK CANCEL", "Error ............................");
		}
		@Override
		protected String doInBackground(Integer... param) 
		{
			String result = "";			
			
			HashMap<String, String> map = new HashMap<String, String>();
			MyApp myApp = (MyApp)getApplicationContext();
			String sUIUD = myApp.getUIUD();		
			String URL = myApp.getURL(BN_2_Recently_Used_Addresses.this);
			
			String sCustomerID = myApp.getsCustomerID();
			
			
			if (param[0] == LOAD_RECENTLY_LIST)
			{					
				map.put("customerID", sCustomerID);
				map.put("sUIUD", sUIUD);
				map.put("strPaslst", strPassengerList());
				map.put("index", pageCount+"");
				// The request kind is prefixed with a U+FFFD separator, so onPostExecute can tell
				// which branch applies.
				result = param[0] + "\ufffd" + Connect.WebService(URL, "processGetListRecentPUDOAddress", map);
			}  
			
			if (param[0] == LOAD_RECENTLY_LIST_EN)
			{					
				String TokenizedParams = "";
				
				// Each field is followed by "[[ENCRYPT]]", in the order UIUD, customer ID,
				// passenger list, page. The whole string is then encrypted and sent under one key
				// with a "102_" prefix.
				TokenizedParams = sUIUD + "[[ENCRYPT]]";
				TokenizedParams = TokenizedParams + sCustomerID + "[[ENCRYPT]]";
				TokenizedParams = TokenizedParams + strPassengerList() + "[[ENCRYPT]]";
				
				
				TokenizedParams = TokenizedParams + pageCount + "[[ENCRYPT]]";		
				
				map.put("TokenizedParams", "102_" + NOTE.encryptEN(TokenizedParams));
				
				
				result = param[0] + "\ufffd" + Connect.WebService(URL, "processGetListRecentPUDOAddressEN", map);
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String s) 
		{
			ProgressBar.dismiss();
			String[] split = s.split("\ufffd");
			// A missing separator or an empty service reply leaves pageCount and the list
			// unchanged, so a later scroll retries the same page.
			if (split.length <= 1 || split[1].equals(""))
				return;
			if (split[0].equals(LOAD_RECENTLY_LIST + ""))
			{
				// Both kinds are handled alike: advance the page, store the new total for the
				// scroll limit, append the trips and refresh the list.
				pageCount++;				
				Recently recently = Parse.RecentlyUsedAddresses(split[1]);	
				sumPuDo = recently.getCountPUDO();			
				arrPUDO.addAll(recently.getPUDOAddressesList());
				adapter.notifyDataSetChanged();
			}
			else if (split[0].equals(LOAD_RECENTLY_LIST_EN + ""))
			{
				pageCount++;				
				Recently recently = Parse.RecentlyUsedAddresses(split[1]);	
				sumPuDo = recently.getCountPUDO();
				arrPUDO.addAll(recently.getPUDOAddressesList());
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
}
