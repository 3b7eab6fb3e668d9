/*
 * Runs a change-password screen: it reads the customer ID, user ID and current password from the
 * launching intent and wires two bottom buttons as Cancel and OK. OK validates the three password
 * fields locally, shows the first failing rule in a message box, and on success starts
 * TaskProcess. TaskProcess calls the web service off the UI thread, tags the reply with the
 * request code it was given, and onPostExecute uses that tag to parse the result and show a
 * dialog. A zero result closes the screen once the user dismisses the dialog; any other result
 * just closes the dialog.
 */
package com.cyreTra.Main_moment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Result;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnClickYesNoDialogInterface;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.HashMap;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class A2_reset_password extends A0_Activity_Setting implements OnClickListener{

	private TextView tvTitle;
	private TextView tvUserID,tvOldPassword,tvNewPassword,tvConfirmPassword;
	private EditText edtOldPassword,edtNewPassword,edtConfirmPassword;
	private Button btnCancel,btnOK;
	
	/**
	 * Left padding in pixels, from 140dp, applied to an edit text once it has content so typed
	 * text starts clear of its shrunken label.
	 */
	private float PaddingLeft;
	
	/**
	 * Cleared when the validation dialog closes and when the task finishes.
	 */
	private boolean isBusy;
	/**
	 * Request codes passed into TaskProcess and echoed back at the start of its result string, so
	 * onPostExecute can pick the matching response branch.
	 */
	private int RESET_PASSWORD = 0, RESET_PASSWORD_EN = 1;
	
	/**
	 * Filled from intent extras in getIntentData; sPassword is the value the typed old password
	 * must equal.
	 */
	private String sCustomerID,sUserID,sPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
		getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
		
		setContentView(R.layout.a2_reset_password);	
		
		// Must be set before any text is typed, since the text watcher reads it.
		PaddingLeft = NOTE.convertDpToPixel(140, this);
		getComponent();
		// Runs before the next line because sUserID is only set here.
		getIntentData();
		
		tvUserID.setText("User ID : "+sUserID);
	}

	private void getIntentData(){
		
		Intent i = getIntent();
		
		sCustomerID = i.getStringExtra("sCustomerID");
		sUserID = i.getStringExtra("sUserID");
		sPassword = i.getStringExtra("sPassword");
		
	}

	private void getComponent(){    	 
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("Reset Password");
		tvUserID = (TextView)findViewById(R.id.tvUserID);
		tvOldPassword = (TextView) findViewById(R.id.tvOldPassword);
		tvNewPassword = (TextView) findViewById(R.id.tvNewPassword);
		tvConfirmPassword = (TextView) findViewById(R.id.tvConfirmPassword);
		
		edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
		edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		
		// Each edit text is paired with its own label so the label can shrink beside typed text
		// and widen back when empty.
		OnClickEditText(edtOldPassword, tvOldPassword);
		OnClickEditText(edtNewPassword, tvNewPassword);
		OnClickEditText(edtConfirmPassword, tvConfirmPassword);		
		
		Button btnOption1, btnOption2, btnSecondaryLeft,btnSecondaryRight;
		
		btnSecondaryLeft = (Button) findViewById(R.id.btn_bottom_2);
		btnSecondaryRight = (Button) findViewById(R.id.btn_bottom_3);
		
		// Only the outer two bottom buttons are used; the middle ones stay invisible but keep
		// their space.
		btnSecondaryLeft.setVisibility(View.INVISIBLE);		
		btnSecondaryRight.setVisibility(View.INVISIBLE);
		
		btnOption1 = (Button) findViewById(R.id.btn_bottom_1);
		btnOption2 = (Button) findViewById(R.id.btn_bottom_4);
		

		btnOption2.setText("OK");
		btnOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Width wraps the text because the drawables were just removed.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 	android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		btnOption2.setLayoutParams(params);
		
		
		btnOption1.setText("Cancel");
		btnOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 	android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		btnOption1.setLayoutParams(params);
		
		btnOption1.setOnClickListener(this);
		btnOption2.setOnClickListener(this);

		NOTE.setTextFont(this, Color.BLACK,  btnOption1, btnOption2);   	 	

		
		// Kept so onClick can tell the buttons apart by reference.
		btnCancel = btnOption1;
		btnOK = btnOption2;

	}

	
	
	/**
	 * Makes the TextView act as a placeholder label: typing moves it to a compact vertically
	 * centred spot and indents the text, while a focus change on an empty field stretches it back
	 * across the full width and resets the padding to 10.
	 */
	private void OnClickEditText(final EditText edt , final TextView tv){
	
		edt.addTextChangedListener(new TextWatcher() { 	      
	        public void afterTextChanged(Editable s) {     	       
	            if (!edt.getText().toString().equals("")) {         
	            	FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
	            	tv.setLayoutParams(params);         
	    		    edt.setPadding((int)PaddingLeft, 0, 10, 0);
	            }       
	        }	                   
	        public void  beforeTextChanged(CharSequence s, int start, int count, int after) {     	            
	        }           
	        public void  onTextChanged(CharSequence s, int start, int before, int count) {  	        	
	        }
	    });
		
		edt.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Fires on both gaining and losing focus, but only an empty field is reset, so a
				// filled field keeps its indented layout.
				if(edt.getText().toString().equals("")){
					FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
					tv.setLayoutParams(params);
					edt.setPadding(10, 0, 10, 0);
				}
			}
		});

	}


	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			finish();
		}else if(v == btnOK){
			checkDataShowNOTE();
			
		}
		
	}


	/**
	 * Checks run in a fixed order and only the first failure's message is kept; an empty message
	 * means every check passed.
	 */
	private void checkDataShowNOTE() {
		
		int iMsg = 0;
		String sMess = "";
		
		 // All three inputs are trimmed, so leading or trailing spaces never count toward length
		 // or matching.
		 String sOldPassword = edtOldPassword.getText().toString().trim();
		 String sNewPassword = edtNewPassword.getText().toString().trim();
		 String sConfirmPassword = edtConfirmPassword.getText().toString().trim();
		 
		 if(sOldPassword.equals("")){
			 sMess = "Old password could not be blank!";
		 }else if(!sOldPassword.equals(sPassword)){
			 sMess = "Old password is incorrect!";
		 }else if(sNewPassword.equals("")){
			 sMess = "New password could not be blank!";
		 }else if(sNewPassword.length() < 6 || sNewPassword.length() > 30){
			 sMess = "New password must be between 6 and 30 characters.";
		 }else 
			 if(sNewPassword.replace(" ", "").length() != sNewPassword.length()){ 
				 sMess = "Password must consist of only letters, numbers, and the (, ), &, @, $, |, _, - and # characters and cannot contain any spaces.";
		 }else if(sConfirmPassword.equals("")){
			 sMess = "Confirm password could not be blank!";
		 }else if(!sConfirmPassword.equals(sNewPassword.trim())){
			 sMess = "New password does not match with Confirm password.";
		 }else if(sNewPassword.equals(sOldPassword)){
			 sMess = "New password must be different than the old one!";
		 }

		 if(sMess.equals("")){
				 // A passing form always sends the RESET_PASSWORD_EN request.
				 iMsg = RESET_PASSWORD_EN;
		 }
		 
		 if(sMess.equals("")){
			 new TaskProcess().execute(iMsg);
		 }else{
			 // The dialog's button and back press both reset isBusy; closing it leaves the form as
			 // typed.
			 NOTE.MsgBox_Chuan(this, Gravity.CENTER, "", Gravity.CENTER, sMess,
						"OK", null, new OnEventDialogInterface() {
					
					@Override
					public void returnDialong_ButtonLeftRight(
							final Dialog dialog,Button btLeft,Button btRight) {
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {								
								isBusy = false;
							}
						});
						
						btLeft.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
								isBusy = false;
							}
						});
						
					}
				});
			 
		 }
		
	}
	
	/**
	 * Takes a request code, returns that code and the raw reply joined by U+FFFD, and shows a
	 * progress bar for the whole call.
	 */
	private class TaskProcess extends AsyncTask<Integer , String , String>{

		private MyProcessBar ProgressBar;
		protected  Dialog myDialog;
		

		@Override
		protected void onPreExecute() {
			// With no network the task is marked cancelled, so onCancelled runs instead of
			// onPostExecute and dismisses the progress bar shown below.
			if(!NOTE.isNetworkAvailable(A2_reset_password.this))  this.cancel(true);   
			ProgressBar = new MyProcessBar(A2_reset_password.this,android.R.style.Theme_Translucent_NoTitleBar);
			ProgressBar.setCancelable(true); // return press	
			ProgressBar.show();			
		}
	   
	    @Override
	    protected void  onCancelled (){  
	    	ProgressBar.dismiss(); 	        	
	       	MyLog.w("TASK CANCEL", "Error ............................");	
	    	
	    }
	    
		@Override
		protected String doInBackground(Integer... iPrama) {
		        
			HashMap<String, String> map = new HashMap<String, String>();

			// The service URL and sUIUD come from the application object rather than the intent.
			MyApp myApp = (MyApp) getApplicationContext();
	        String Url = myApp.getURL(A2_reset_password.this);
	    	String sUIUD = myApp.getsUIUD();
	    	
	    	String sMethod = "";
	    	
	    	if(iPrama[0] == RESET_PASSWORD){
		    	sMethod = "updateCustomerResetPassword";
	    		map.put("sUIUD", sUIUD);
	    		map.put("sUserID", sUserID);
	    		map.put("sCustomerID",sCustomerID );
	    		map.put("sOldPassword", edtOldPassword.getText().toString().trim());
	    		map.put("sNewPassword", edtNewPassword.getText().toString().trim());
	    		
	    	}else if(iPrama[0] == RESET_PASSWORD_EN){
		    	sMethod = "updateCustomerResetPasswordEN";
		    	
		    	// Each value, including the last, is followed by the same marker, and the whole
		    	// string is passed to NOTE.encryptEN and prefixed before going out as one
		    	// TokenizedParams field.
		    	String sParams = sUIUD + "[[ENCRYPT]]";
	    		sParams += sUserID + "[[ENCRYPT]]";
	    		sParams += sCustomerID + "[[ENCRYPT]]";
	    		sParams += edtOldPassword.getText().toString().trim() + "[[ENCRYPT]]";
	    		sParams += edtNewPassword.getText().toString().trim() + "[[ENCRYPT]]";
	    		
	    		sParams = NOTE.encryptEN(sParams);
	    		sParams = "102_" + sParams;

	    		map.put("TokenizedParams", sParams);
	    		
	    	} 
		    
		        // Blocks this worker thread until the service replies; the edit texts above were
		        // read on this thread, not the UI thread.
		        String data = Connect.WebService(Url, sMethod, map);
		        
		        return iPrama[0] + "\ufffd" + data;
		}
		
		@Override
		protected void onPostExecute(String s) {			
			ProgressBar.dismiss();
			isBusy = false;
			// If the reply is empty, split drops the trailing empty part, so the array has length
			// 1 and the guard below returns without any dialog.
			String str[] = s.split("\ufffd");
			
			
			if(str.length < 2 || str[1] == null || str[1].trim().isEmpty()){			
				return;
			}
			
			// Compared as strings because the code travelled inside the joined result.
			if(str[0].equals(RESET_PASSWORD+"")){
			
				final Result result = Parse.Result(str[1]);
				
				OnClickListener listenerOK;
				OnClickYesNoDialogInterface ocyndi = new OnClickYesNoDialogInterface() {
					@Override
					public void returnDialog(Dialog mDialog) {
						
						// listenerOK uses myDialog, which is set only when creatMsgBoxYesNo1 hands
						// its dialog to this callback.
						myDialog = mDialog;
						mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {															
							@Override
							public void onCancel(DialogInterface dialog) {																
								// A back press follows the same rule as OK: a zero result ends the
								// screen, anything else only closes the dialog.
								if (result.getResult() == 0) {
									finish();
								} else {
									myDialog.cancel();
								}
							}
						});
						
					}
				};

				if (result.getResult() == 0) {
					listenerOK = new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.cancel();
							finish();
						}
					};
				} else {
					listenerOK = new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};

				}
				
				// The service's error message is shown for success and failure alike; the second
				// button is given empty text and no listener.
				NOTE.creatMsgBoxYesNo1(A2_reset_password.this, "",result.getErrorMessage(),"OK", listenerOK, "", null,ocyndi);

				
				
			}else if(str[0].equals(RESET_PASSWORD_EN+"")){
				
				// Same handling as the branch above, for the encrypted request.
				final Result result = Parse.Result(str[1]);
				OnClickListener listenerOK;
				OnClickYesNoDialogInterface ocyndi = new OnClickYesNoDialogInterface() {
					@Override
					public void returnDialog(Dialog mDialog) {
						
						myDialog = mDialog;
						mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {															
							@Override
							public void onCancel(DialogInterface dialog) {																
								if (result.getResult() == 0) {
									finish();
								} else {
									myDialog.cancel();
								}
							}
						});
						
					}
				};

				if (result.getResult() == 0) {
					listenerOK = new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.cancel();
							finish();
						}
					};
				} else {
					listenerOK = new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};

				}
				
				NOTE.creatMsgBoxYesNo1(A2_reset_password.this, "",result.getErrorMessage(),"OK", listenerOK, "", null,ocyndi);

			}
			
		}
  
	}

}
