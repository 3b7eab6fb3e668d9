/*
 * Collects first name, last name, email and username for online activation, checks them on the
 * device, then posts them to a web service on a background task and shows the server's reply in a
 * dialog. onCreate reads an optional "Message" extra, then sets up the bottom buttons and the
 * floating labels of the fields. Register runs checkData, which either shows an error box or
 * starts TaskProcess. The isBusy flag, shared by the click handler, the error dialog and the task,
 * ignores further Register taps until the current attempt ends. TaskProcess joins its request code
 * to the reply so onPostExecute can pick the matching branch.
 */
package com.cyreTra.Main_moment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Result_Step_2;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;

import java.util.HashMap;

public class A2_login_activate_online  extends A0_Activity_Setting implements View.OnClickListener{

	private TextView tvTitle,tvMessageActivate;
	private EditText edtEmail,edtUserName,edtFirstName,edtLastName;
	private TextView tvEmailHint,tvUserNameHint,tvFirstNameHint,tvLastNameHint;
	
	private Button btnCancel,btnApply;
	/**
	 * Request codes passed to TaskProcess and sent back in front of the reply; doInBackground and
	 * onPostExecute both compare against them, so the two values must stay distinct.
	 */
	private int  REGISTER = 1,REGISTER_EN = 2;

	private String messageActivate="";
	
	/**
	 * 100dp converted to device pixels, used as left padding once a field has text so typed text
	 * starts after the label that then sits at its left.
	 */
	private float PaddingLeft;
	/**
	 * Set when a Register attempt starts; cleared by the error dialog callback or when the task
	 * posts its result.
	 */
	private boolean isBusy;
	/**
	 * Error dialog handed back through the creatMsgBoxYesNo1 callback, kept so its OK listener can
	 * cancel it.
	 */
	private Dialog dialogTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or the window feature
		// cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().getAttributes().windowAnimations=R.style.RightToCenter;
		setContentView(R.layout.a2_login_activate_online); 
    	// Computed before getComponent attaches the text listeners that read it.
    	PaddingLeft=NOTE.convertDpToPixel(100, this);
		getIntentData();
		getComponent();
	}
	

	private void getIntentData(){
	    Intent intent=getIntent();	    
    	// A missing extra gives null, which is replaced with "" so the message view shows an empty
    	// text.
    	messageActivate = intent.getStringExtra("Message");
	    if(messageActivate==null) messageActivate = "";	    
	}


	private void getComponent() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("Activate On-Line");
		tvMessageActivate  =(TextView)findViewById(R.id.tvMessageActivate);
		tvMessageActivate.setText(messageActivate);
		
		// The shared bottom bar has four buttons; only the first and fourth are used, and
		// INVISIBLE keeps the layout space of the middle two.
		Button btn2 = (Button)findViewById(R.id.btn_bottom_2);
		Button btn3 = (Button)findViewById(R.id.btn_bottom_3);
		btn2.setVisibility(View.INVISIBLE);
		btn3.setVisibility(View.INVISIBLE);
		// --- button bottom 1
		btnCancel = (Button)findViewById(R.id.btn_bottom_1);
		btnCancel.setText("Cancel");
		// Removes any icons the layout gives the button, leaving text only.
		btnCancel.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		btnCancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
	      
		// --- button bottom 4
		btnApply = (Button)findViewById(R.id.btn_bottom_4);
		btnApply.setText("Register");
		btnApply.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		btnApply.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));

		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		
		edtFirstName= (EditText)findViewById(R.id.edtFirstName);
		edtLastName= (EditText)findViewById(R.id.edtLastName);
		edtEmail= (EditText)findViewById(R.id.edtEmail);
		edtUserName= (EditText)findViewById(R.id.edtUserName);
		
		tvFirstNameHint = (TextView)findViewById(R.id.tvFirstNameHint);
		tvLastNameHint = (TextView)findViewById(R.id.tvLastNameHint);
		tvEmailHint = (TextView)findViewById(R.id.tvEmailHint);
		tvUserNameHint = (TextView)findViewById(R.id.tvUserNameHint);
		
        NOTE.setTextFont(this, Color.BLACK, btnCancel,btnApply, tvFirstNameHint,  tvLastNameHint,tvEmailHint,  tvUserNameHint);
		
		
		OnClickEditText(edtFirstName,tvFirstNameHint);
		OnClickEditText(edtLastName,tvLastNameHint);
		OnClickEditText(edtEmail,tvEmailHint);
		OnClickEditText(edtUserName,tvUserNameHint);
		
		// Only when one of these NOTE checks holds is the activation message forced to black.
		if(NOTE.isGreene(this)||NOTE.isBoston(this)||NOTE.isTristar(this)||NOTE.isABC(this)||NOTE.isMoment(this)){
			NOTE.setTextColorForListControl(Color.BLACK, tvMessageActivate);
		}

	}
	

	/**
	 * Turns tv into a floating label for edt. After any edit that leaves text, the label shrinks
	 * to wrap content, vertically centred, and the field gets PaddingLeft on its left; "Desired
	 * Username" is shortened to "Username". On any focus change while the field is empty, the
	 * label spans the field centred, the padding drops back to 10px and "Username" becomes
	 * "Desired Username" again. The focus listener checks only the text, not hasFocus.
	 */
	private void OnClickEditText(final EditText edt,final TextView tv){
		   edt.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				public void beforeTextChanged(CharSequence s, int start, int count,int after) { }				
				public void afterTextChanged(Editable s) { 
					if(!(edt.getText().toString().equals(""))){	        		
						FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL);							
						tv.setLayoutParams(params);
						edt.setPadding((int)PaddingLeft,0,10,0);
						if(tv.getText().toString().equals("Desired Username"))
							tv.setText("Username");
					}  
				}
			});

		   
			edt.setOnFocusChangeListener(new OnFocusChangeListener() {				
				public void onFocusChange(View v, boolean hasFocus) {
					if(edt.getText().toString().equals("")){	        		
						FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
						tv.setLayoutParams(params);
						edt.setPadding(10,0,10,0);
						
						if( tv.getText().toString().equals("Username"))
							tv.setText("Desired Username");
					} 
					
				}
			});

	}
	
	@Override
	public void onClick(View v) {
		// finish() does not leave onClick; because v is btnCancel, the Register branch below is
		// skipped.
		if(v==btnCancel)
			finish();
		
		// With no network, Register does nothing and isBusy stays unchanged.
		if(!NOTE.isNetworkAvailable(this)) return;
		
		if(v==btnApply){
	    	// The flag is set before validation so a second tap while a dialog or request is
	    	// pending returns here.
	    	if(isBusy) return;
	    	isBusy = true;
	    	checkData();
		}
		
	}
	

	private void checkData() {
		
		// Checks run in order and stop at the first failure, so one message is shown: a blank
		// first name together with a bad email reports only the first name. Values are trimmed, so
		// spaces alone count as blank.
		String errorTemp="";
	        
		 if(edtFirstName.getText().toString().trim().equals(""))
			errorTemp = "First Name could not be blank!";
		 else if(edtLastName.getText().toString().trim().equals(""))
			errorTemp = "Last Name could not be blank!";
		 else if(edtEmail.getText().toString().trim().equals(""))
			errorTemp = "Email could not be blank!";
		 else if(!NOTE.isEmailValid(edtEmail.getText().toString().trim()))
			errorTemp = "Invalid Email!";
		 else if(edtUserName.getText().toString().trim().equals(""))
			errorTemp = "User Name could not be blank!";
	        
		// try post data
		if(errorTemp.equals("")){
				// Submission always uses the REGISTER_EN form of the request.
				new TaskProcess().execute(REGISTER_EN);
		}else{
	        // Shows errorTemp with a single OK button, the empty second label and null listener
	        // leaving no second action. The callback gets the built dialog, stores it in
	        // dialogTemp for the OK handler and clears isBusy so the user can correct the fields
	        // and submit again.
	        NOTE.creatMsgBoxYesNo1(this,"", errorTemp,"OK",new View.OnClickListener(){
		      	  @Override
		      	  public void onClick(View arg0){  		      		  
		      		  isBusy = false;
		      		  dialogTemp.cancel();
		      	  }
		      	  
	        },"",null,new OnClickYesNoDialogInterface() {

				@Override
				public void returnDialog(Dialog dialog) {
					isBusy = false;
					dialogTemp=dialog;
				}
			});
		}
		
		
		
	}
		
	
	/**
	 * Runs the request off the UI thread: the Integer argument picks the request form and the
	 * String result carries that code back joined to the server reply.
	 */
	private class TaskProcess extends AsyncTask < Integer, String, String > {
		/**
		 * Shown in onPreExecute and dismissed in onCancelled or onPostExecute.
		 */
		private  MyProcessBar ProgressBar;
		/**
		 * Dialog from the latest reply, set through the returnDialog callback and cancelled by its
		 * OK listener.
		 */
		protected Dialog myDialog;

		@Override
		 protected void onPreExecute() {
			// The progress bar is still built after cancel(true), because onCancelled dismisses it
			// and would otherwise find it null.
			if(!NOTE.isNetworkAvailable(A2_login_activate_online.this)) this.cancel(true);
			ProgressBar= new MyProcessBar(A2_login_activate_online.this, android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		 }
		    
		@Override
		protected void onCancelled() {
	     	 ProgressBar.dismiss();
	     	 MyLog.w("TASK CANCEL", "Error ............................");
		}         	

		@Override
		protected String doInBackground(Integer... args) {
		    // Parameters for the web method chosen below; sURL and sUIUD come from the application
		    // object.
		    HashMap < String, String > hmpParams = new HashMap < String, String > ();			
	    	MyApp app =(MyApp)A2_login_activate_online.this.getApplicationContext();
		    String sURL = app.getURL(A2_login_activate_online.this);
		    String sUIUD=app.getsUIUD();
		    
		    String method="";
		    
		    // REGISTER sends sUIUD and processType as plain parameters and the four trimmed fields
		    // as JSON in sData.
		    if(args[0]==REGISTER){	
		    	method = "processActivateOnline";
		    	hmpParams.put("sUIUD", sUIUD);
		    	hmpParams.put("processType", "1");

		    	HashMap<String, String> jsonHmap =  new HashMap<String, String>();
		    	jsonHmap.put("UserName", edtUserName.getText().toString().trim());
		    	jsonHmap.put("FirstName", edtFirstName.getText().toString().trim());
		    	jsonHmap.put("LastName", edtLastName.getText().toString().trim());
		    	jsonHmap.put("Email", edtEmail.getText().toString().trim());		    	
		    	
		    	hmpParams.put("sData", Connect.buildParameterJSON(jsonHmap));
		    	
		    }else if(args[0]==REGISTER_EN){	
		    	method = "processActivateOnlineEN";		    
		    	String sConnectType="102";

		    	HashMap<String, String> jsonHmap =  new HashMap<String, String>();
		    	jsonHmap.put("UserName", edtUserName.getText().toString().trim());
		    	jsonHmap.put("FirstName", edtFirstName.getText().toString().trim());
		    	jsonHmap.put("LastName", edtLastName.getText().toString().trim());
		    	jsonHmap.put("Email", edtEmail.getText().toString().trim());		    	
		    	
		    	// The fields become one string where sUIUD, the literal 1 and the JSON each end
		    	// with "[[ENCRYPT]]", e.g. "abc[[ENCRYPT]]1[[ENCRYPT]]<json>[[ENCRYPT]]" for sUIUD
		    	// "abc".
		    	String sPlantext = sUIUD + "[[ENCRYPT]]" + 
					    			   1 + "[[ENCRYPT]]" + 
					    			   Connect.buildParameterJSON(jsonHmap) +  "[[ENCRYPT]]";
		    	
		    	// The encrypted string is sent as TokenizedParams, prefixed with sConnectType and
		    	// an underscore.
		    	hmpParams.put("TokenizedParams", sConnectType+"_"+NOTE.encryptEN(sPlantext));
		    }


        	return args[0]+"\ufffd"+Connect.WebService(sURL, method, hmpParams);
        	
        }

        @Override
		protected void onPostExecute(String result) {
	    	// The progress bar is dismissed and isBusy cleared before the finishing check, so both
	    	// happen even when the screen is closing.
	    	ProgressBar.dismiss();
	        isBusy = false;
		    // A screen closed before the reply shows nothing more.
		    if (isFinishing()) return;
		    
		    String[] stemp = result.split("\ufffd");
		    
		    // an empty response leaves no second part after the split
	        String s = stemp.length > 1 ? stemp[1] : null;
		    if((s==null)||(s.trim().equals(""))) return;
		    
		    // Both branches treat the reply the same way. Result ID "0" shows the description, and
		    // OK closes the dialog and the screen; "1" shows it and OK closes only the dialog,
		    // keeping the form for another try. Any other ID shows nothing.
		    if(stemp[0].equals(REGISTER+"")){
		    	Result_Step_2 rs2=Parse.Result_Step_2(stemp[1]);
				if(rs2.getResultID().equals("0")){
	
					OnClickListener onClickOK = new OnClickListener() {						
						@Override
						public void onClick(View v) {
							myDialog.cancel();
							A2_login_activate_online.this.finish();
						}
					};
				
					OnClickYesNoDialogInterface onShow = new OnClickYesNoDialogInterface() {
						@Override
						public void returnDialog(Dialog dialog) {
							myDialog = dialog;
							// myDialog.cancel() in onClickOK also fires this listener, and a
							// cancel by the back key finishes the screen too.
							myDialog.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog){
									A2_login_activate_online.this.finish();
								}
							});
						}
					};
					
					NOTE.creatMsgBoxYesNo1(A2_login_activate_online.this,"",rs2.getResultDescription(),"OK", onClickOK,"",null,onShow);

				}else if(rs2.getResultID().equals("1")){
					OnClickListener onClickOK = new OnClickListener() {						
						@Override
						public void onClick(View v){
							myDialog.cancel();
						}
					};
					
					OnClickYesNoDialogInterface onShow = new OnClickYesNoDialogInterface() {
						
						@Override
						public void returnDialog(Dialog dialog) {
							myDialog = dialog;							
						}
					};
					
					NOTE.creatMsgBoxYesNo1(A2_login_activate_online.this,"",rs2.getResultDescription(),"OK", onClickOK,"",null,onShow);
				}
		    }
		    else if(stemp[0].equals(REGISTER_EN+"")){
		    	// Same handling as the REGISTER branch above, for replies tagged with REGISTER_EN.
		    	Result_Step_2 rs2=Parse.Result_Step_2(stemp[1]);
				if(rs2.getResultID().equals("0")){
	
					OnClickListener onClickOK = new OnClickListener() {						
						@Override
						public void onClick(View v) {
							myDialog.cancel();
							A2_login_activate_online.this.finish();
						}
					};
				
					OnClickYesNoDialogInterface onShow = new OnClickYesNoDialogInterface() {
						@Override
						public void returnDialog(Dialog dialog) {
							myDialog = dialog;
							myDialog.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog){
									A2_login_activate_online.this.finish();
								}
							});
						}
					};
					
					NOTE.creatMsgBoxYesNo1(A2_login_activate_online.this,"",rs2.getResultDescription(),"OK", onClickOK,"",null,onShow);

				}else if(rs2.getResultID().equals("1")){
					OnClickListener onClickOK = new OnClickListener() {						
						@Override
						public void onClick(View v){
							// Only the dialog closes; the form stays filled in so the user can
							// edit it and tap Register again.
							myDialog.cancel();
						}
					};
					
					OnClickYesNoDialogInterface onShow = new OnClickYesNoDialogInterface() {
						
						@Override
						public void returnDialog(Dialog dialog) {
							myDialog = dialog;							
						}
					};
					
					NOTE.creatMsgBoxYesNo1(A2_login_activate_online.this,"",rs2.getResultDescription(),"OK", onClickOK,"",null,onShow);
				}
		    	
		    }	    
	    }

	}

	

}
