/*
 * Shows the user's recently used trip addresses, fetched page by page from a web service, and
 * copies the addresses picked from one trip into the reservation's stop list. onCreate attaches
 * the adapter and starts the first fetch; stopping the scroll at the last row starts later
 * fetches. Each fetch sends pageCount, and a non-empty response advances it, appends rows to
 * arrPUDO and sets sumPuDo, which bounds how many pages are asked for. Next rebuilds MyApp's
 * reservation stop list from the selected addresses through convertPUDOAddressToPUDO and returns
 * RESULT_OK. Summary returns RESULT_FIRST_USER, and Back finishes without setting a result.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import java.util.List;

public class BS_2_Recently_Used_Addresses extends A0_Activity_Setting implements OnClickListener  {
    private TextView tvTitle;
    
	private Button btnBack_;
    private Button btnCancel_Order_;
    private Button btnSummary_;
    private Button btnNext_;

    private Adapter_Recently_Used_Addresses adapter;
    private ListView lvData;
    /**
     * Chooses which request doInBackground sends and is echoed as the response prefix so
     * onPostExecute can tell them apart; only LOAD_RECENTLY_LIST_EN is started here.
     */
    private int LOAD_RECENTLY_LIST  = 0;
    private int LOAD_RECENTLY_LIST_EN  = 1;
    
    /**
     * Backs the adapter; each page is appended, never replacing earlier rows.
     */
    ArrayList<PUDOAddresses> arrPUDO = new ArrayList<PUDOAddresses>();
    
    /**
     * Total count from the last response; starting at 100 lets the scroll check allow pages 1 to 5
     * (100/25+1) before any response arrives.
     */
    private int sumPuDo = 100;
    /**
     * Index of the next page to request, starting at 1.
     */
    private int pageCount = 1;
    
    private int BookType = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.bs_2_recently_used_addresses);
    	getWindow().getAttributes().windowAnimations = R.style.RightToCenter;      
    	getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
    	MyApp myApp = (MyApp) this.getApplicationContext();    	    	
        BookType = myApp.getBookType();
        
        getComponent();
        LoadData();
    }
   
    private void getComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Recently Used Addresses");
        
        btnBack_ = (Button) findViewById(R.id.btn_bottom_1);
        btnSummary_ = (Button) findViewById(R.id.btn_bottom_2);
        btnCancel_Order_ = (Button) findViewById(R.id.btn_bottom_3);
        btnNext_ = (Button) findViewById(R.id.btn_bottom_4);
        
        btnBack_.setOnClickListener(this);
        btnSummary_.setOnClickListener(this);
        btnCancel_Order_.setOnClickListener(this);
        btnNext_.setOnClickListener(this);
        
        lvData = (ListView) findViewById(R.id.lvData);  
        lvData.setOnScrollListener(onScrollListener());          
    }
    
    private void LoadData() {
    	// For BookType 4, 5 or 6 the Summary and Cancel Order buttons are disabled.
    	if (BookType == 4 || BookType == 5 || BookType == 6) {
    		btnSummary_.setEnabled(false);
    		btnCancel_Order_.setEnabled(false);
    	}
    	
    	// The adapter must be attached before the task runs, since onPostExecute calls
    	// adapter.notifyDataSetChanged.
    	initDataForListView();
    	new TaskProcess().execute(LOAD_RECENTLY_LIST_EN);
    }
 
	@Override
	public void onClick(View v) {
		if (v == btnBack_) {
        	finish();
        } else if (v == btnSummary_) {
        	setResult(Activity.RESULT_FIRST_USER);
            finish();
        } else if (v == btnCancel_Order_) {                                  
            NOTE.DialogCancelOrder(this, BookType);
        } 
        
        // Back, Summary and Cancel Order have already acted by this point; only Next needs the
        // network and does nothing when none is available.
        if (!NOTE.isNetworkAvailable(this)) {
        	return;
        } 
        if (v == btnNext_) {		
        	PUDOAddresses item = adapter.getItemSelected();
        	if (item != null) {
        		List<PUDOAddress> listPUDOServicePU = new ArrayList<PUDOAddress>();
            	List<PUDOAddress> listPUDOServiceDO = new ArrayList<PUDOAddress>();
        		// The first list takes every selected address of the trip; the second takes every
        		// "D" address, selected or not, in trip order, so its last element is the trip's
        		// last dropoff.
        		for (PUDOAddress pudoaddress : item.getPUDOAddressList()) {
        			if (pudoaddress.isSelected()) {
        				listPUDOServicePU.add(pudoaddress);
        			}
        			if (pudoaddress.getAddrType().equals("D")) {
        				listPUDOServiceDO.add(pudoaddress);
        			}
        		}
        		
        		if (listPUDOServicePU.size() == 0) {	// No select item
        			HELP.MsgBox_Simple(this, "", "Please select a recent pickup/dropoff address!", "OK");
        		} else {
        			MyApp myApp = (MyApp) this.getApplicationContext();
        			// The reservation's stops are cleared, so afterwards they hold only what this
        			// loop and the size check add.
        			myApp.getReservation_BS().getPUDO_List().clear();
        			for (int i = 0; i < listPUDOServicePU.size(); i++) {
        				PUDOAddress pudoaddress = listPUDOServicePU.get(i);
        				// A single selected dropoff that matches the trip's last dropoff, by
        				// airport code (not a blank one) or by description, becomes the dropoff
        				// behind a blank pickup. The selected address is itself "D", so the second
        				// list is not empty here.
        				if (listPUDOServicePU.size() == 1 
        						&& pudoaddress.getAddrType().equals("D") 
        						&& ((!pudoaddress.getAirportcd().trim().equals("") && listPUDOServiceDO.get(listPUDOServiceDO.size() - 1).getAirportcd().equals(pudoaddress.getAirportcd()))
        								|| getDescription(listPUDOServiceDO.get(listPUDOServiceDO.size() - 1)).equals(getDescription(pudoaddress)))) {
        					BS_Pudo pickup = new BS_Pudo();
        					pickup.setPudoType(0);
            				myApp.getReservation_BS().getPUDO_List().add(pickup);
            				
            				// With one selected address and typeAddr 2, the converter takes its
            				// type from the "D" address type, giving 2, so airport fields go to
            				// the departure fields.
            				BS_Pudo pudo = convertPUDOAddressToPUDO(pudoaddress, listPUDOServicePU.size(), 2);
            				pudo.setPudoType(2);
            				myApp.getReservation_BS().getPUDO_List().add(pudo);
        				} else if (listPUDOServicePU.size() == 1) {
        					// typeAddr 1 makes the converter give type 0, so a lone unmatched
        					// address becomes the pickup, and the size check below adds a blank
        					// dropoff.
        					BS_Pudo pudo = convertPUDOAddressToPUDO(pudoaddress, listPUDOServicePU.size(), 1);
            				pudo.setPudoType(0);
            				myApp.getReservation_BS().getPUDO_List().add(pudo);
        				} else { 
            				// Passing i+1 makes the first address the pickup (type 0) and the
            				// last, where i+1 equals the count, the dropoff (type 2); middle ones
            				// follow their address type, so three selected give 0, that middle
            				// type, then 2.
            				BS_Pudo pudo = convertPUDOAddressToPUDO(pudoaddress, listPUDOServicePU.size(), i+1);
            				myApp.getReservation_BS().getPUDO_List().add(pudo);
            			}
        			}
        			// Guarantees at least a pickup and a dropoff; only the single-address pickup
        			// case leaves fewer than two.
        			if (myApp.getReservation_BS().getPUDO_List().size() < 2) {
        				BS_Pudo pudo = new BS_Pudo();
        				pudo.setPudoType(2);
        				myApp.getReservation_BS().getPUDO_List().add(pudo);
        			}
        			
        			setResult(Activity.RESULT_OK);
        			finish();
        		}
        	} else {	// No select item
        		HELP.MsgBox_Simple(this, "", "Please select a recent pickup/dropoff address!", "OK");
        	}
        }
	}
    
    /**
     * Used both for matching dropoffs and as a stop's description; when landmark and street are
     * both blank it falls back to city, state and zip, separated by spaces.
     */
    private String getDescription(PUDOAddress pudoaddress) {
    	String Description = pudoaddress.getLandmark() + " - " + pudoaddress.getStreet();
		if (pudoaddress.getLandmark().trim().equals("") && pudoaddress.getStreet().trim().equals("")) {
			Description = pudoaddress.getCity() + " " + pudoaddress.getState() + " " + pudoaddress.getZip();
		}
		return Description;
    }
    
    private BS_Pudo convertPUDOAddressToPUDO(PUDOAddress pudoaddress, int contLov, int typeAddr) {
    	BS_Pudo pudo = new BS_Pudo();
    	pudo.setTripID("" + pudoaddress.getTripID());
		pudo.setLandMark(pudoaddress.getLandmark());
		pudo.setStreet(pudoaddress.getStreet());
		pudo.setCity(pudoaddress.getCity());
		pudo.setState(pudoaddress.getState());
		pudo.setZipCode(pudoaddress.getZip());
		pudo.setAirportCode(pudoaddress.getAirportcd());
		pudo.setAirportName(pudoaddress.getAirportName());
		pudo.setAirlineCode(pudoaddress.getAirline());
		pudo.setAirlineName(pudoaddress.getAirlineName());
		pudo.setFlightNum(pudoaddress.getFlight_Nbr());
		pudo.setPudoSeq("" + pudoaddress.getSequence());
		pudo.setIterationTime(pudoaddress.getIterationTime());
		// A stop counts as an airport when its airport code is non-blank after trimming.
		pudo.setAirportAddress(!pudoaddress.getAirportcd().trim().equals(""));
		// typeAddr 1 forces pickup; otherwise contLov equal to typeAddr marks the final address as
		// dropoff, and any other takes "P" to 0, "D" to 2 and everything else to 1.
		if (typeAddr == 1) {
			pudo.setPudoType(0);
		} else {
			if (contLov == typeAddr) {
				pudo.setPudoType(2);
			} else {
				int pudoType = 1;
				if (pudoaddress.getAddrType().equals("P")) pudoType = 0;
				else if (pudoaddress.getAddrType().equals("D")) pudoType = 2; 
				pudo.setPudoType(pudoType);
			}
		}
		
		// The type is set first because airport codes go to the departure fields for a dropoff and
		// to the arrival fields otherwise; only non-airport stops get a description here.
		if (pudoaddress.getAirportcd().trim().equals("")) {		// Landmark
			pudo.setPUDODescription(getDescription(pudoaddress));
		} else {											// Airport/Station
			if (pudo.getPudoType() == 2) {					// dropoffAddress
				pudo.setDepAirportCode(pudoaddress.getAirportcd());
				pudo.setDepAirportName(pudoaddress.getAirportName());
			} else {
				pudo.setArrAirportCode(pudoaddress.getAirportcd());
				pudo.setArrAirportName(pudoaddress.getAirportName());
			}
		}
		
		return pudo;
    }
   
    private OnScrollListener onScrollListener() {
        return new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollstate) {
                // lastItem is the row count, so the position test below holds when the last row is
                // visible.
                final int lastItem = lvData.getCount();
               
                 // A page is fetched only when scrolling stops at
                 // the last row and sumPuDo/25+1 >= pageCount. Example: sumPuDo 60 gives 3, so
                 // pages 1 to 3 load and the check fails once pageCount reaches 4.
                 if(scrollstate == SCROLL_STATE_IDLE)
                      if ( lvData.getLastVisiblePosition()  >=  lastItem -1)
                           if(sumPuDo/25+1 >= pageCount) {
                                Log.i("loading more", "loading more data");
                                //Fetch more data   
                                new TaskProcess().execute(LOAD_RECENTLY_LIST_EN);
                           }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
      };
    }
    
    public void onClickSelectRecent(View v) {
      // Each row's tag holds its PUDOAddresses; the adapter tracks the selection by trip ID.
      PUDOAddresses item = (PUDOAddresses) v.getTag();
      adapter.setItemSelected(item.getTripID());    
    }
    
    private void initDataForListView() {    	
		adapter = new Adapter_Recently_Used_Addresses(this, R.layout.bs_2_recently_used_addresses_item, arrPUDO);            
		lvData.setAdapter(adapter);
    }
    
    /**
     * Lists the user's own customer ID, then each passenger's, each followed by "[$]": customer 7
     * with passengers 8 and 9 gives "7[$]8[$]9[$]".
     */
    private String strPassengerList() {
		MyApp myApp = (MyApp) this.getApplicationContext();
		String caleeIds = "";
		caleeIds += myApp.getsCustomerID() + "[$]";
		ArrayList<BS_Passenger> passengers = myApp.getReservation_BS().getPassenger_List();
		for (BS_Passenger p: passengers) {
			caleeIds += p.getCustomerID() + "[$]";
		}
		return caleeIds;
    }
        
    private class TaskProcess extends AsyncTask<Integer, String, String> {   
        private MyProcessBar ProgressBar;
        @Override
        protected void onPreExecute () {
        		if (!NOTE.isNetworkAvailable(BS_2_Recently_Used_Addresses.this)) {        			
        			// Once cancelled, onCancelled runs in place of onPostExecute and dismisses the
        			// progress bar created just below.
        			cancel(true);
        		}
	            ProgressBar = new MyProcessBar(BS_2_Recently_Used_Addresses.this, android.R.style.Theme_Translucent_NoTitleBar);
	            ProgressBar.setCancelable(true);
	            ProgressBar.show();	    			 
        }
        
        @Override
        protected void onCancelled() {
               ProgressBar.dismiss();
               MyLog.w("TASK CANCEL", "Error ............................");
        }
        
        @Override
        protected String doInBackground(Integer... params) {             
        	HashMap<String, String> parameter = new HashMap<String, String>();             
        	MyApp myApp = (MyApp) BS_2_Recently_Used_Addresses.this.getApplicationContext();
            String SessionID = myApp.getUIUD();
            String url = myApp.getURL(BS_2_Recently_Used_Addresses.this);
        	String customerID = myApp.getsCustomerID();        	
            String responseData = ""; 
            
            // Both requests carry the session ID, customer ID, passenger list and page; the plain
            // one sends them as separate parameters.
            if (params[0] == LOAD_RECENTLY_LIST) {
            	parameter.put("customerID", customerID);
        		parameter.put("sUIUD", SessionID);
        		parameter.put("strPaslst", strPassengerList());
        		parameter.put("index", pageCount + "");
        		// The request code and U+FFFD are prefixed so onPostExecute can tell which request
        		// answered.
        		responseData = params[0] + "\uFFFD" + Connect.WebService(url, "processGetListRecentPUDOAddress", parameter);
        	}
        	
        	if (params[0] == LOAD_RECENTLY_LIST_EN) {
        		// Function number 102 - processGetListRecentPUDOAddressEN
        		String s = SessionID + "[[ENCRYPT]]";
        		s += customerID + "[[ENCRYPT]]";
        		s += strPassengerList() + "[[ENCRYPT]]";
        		s += pageCount + "[[ENCRYPT]]";
        		// The four values, each followed by the "[[ENCRYPT]]" marker, go through
        		// NOTE.encryptEN and are sent as a single parameter.
        		parameter.put("TokenizedParams", "102_" + NOTE.encryptEN(s));
        		responseData = params[0] + "\uFFFD" + Connect.WebService(url, "processGetListRecentPUDOAddressEN", parameter);
        	}
        	
            return responseData;
        }
        
        @Override
        protected void onPostExecute(String result) {  
                ProgressBar.dismiss();
                // arrResult[0] is the request code and arrResult[1] the body; split drops a
                // trailing empty body, so an empty response gives length 1, leaves pageCount
                // unchanged and the same page is asked for next time.
                String[] arrResult = result.split("\uFFFD");
                if (arrResult.length > 1 && !arrResult[1].equals("")) {
                	if (arrResult[0].equals(LOAD_RECENTLY_LIST + "")) {					 
						// Advancing before parsing means a first page reporting 60 addresses
						// leaves pageCount 2 and sumPuDo 60, so scrolling may fetch pages 2 and 3.
						pageCount++;
	                	Recently recent = Parse.RecentlyUsedAddresses(arrResult[1]);                                           
						sumPuDo = recent.getCountPUDO();                                
						arrPUDO.addAll(recent.getPUDOAddressesList());
						adapter.notifyDataSetChanged();
					} else if (arrResult[0].equals(LOAD_RECENTLY_LIST_EN + "")) {					 						
						pageCount++;
	                	Recently recent = Parse.RecentlyUsedAddresses(arrResult[1]);                                           
						sumPuDo = recent.getCountPUDO();                                
						arrPUDO.addAll(recent.getPUDOAddressesList());
						adapter.notifyDataSetChanged();
					}
                }
        }       
    }

}
