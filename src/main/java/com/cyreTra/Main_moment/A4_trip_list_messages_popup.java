/*
 * Shows one message, passed in the launching intent's "message" extra, in a one-button dialog and
 * closes the activity with RESULT_CANCELED once that dialog is cancelled. onCreate checks and
 * parses the extra to choose a title and body, then creatMsgBox builds the dialog from the
 * dialog_cancel_order layout, hiding its second button and divider. With the default button
 * listener, the button, the back key and the button losing focus all end in the same cancel
 * listener. That listener flags the closed box on the application object before finishing. A
 * missing or empty extra, or any exception while parsing, finishes at once without showing
 * anything.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;

public class A4_trip_list_messages_popup extends A0_Activity_Setting {
	
	private String sMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a4_trip_list_messages_popup);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.RightToCenter;
		
        String s = getIntent().getStringExtra("message");
        try {
			if (s != null && !s.equals("")) {
				// "[!]" is the field separator, so "12[!]Car arrived at 7:10[!]Dispatched" gives
				// the title "Dispatched Message" and the body "Car arrived at 7:10". A message
				// without "[!]" is split on ":". Only the second and third fields are read.
				// expected format: bookingId[!]message[!]status
				String[] parts = s.split(s.contains("[!]") ? "\\[!\\]" : ":");
				// The copy with colons is only used by the fallback branch below, so "a[!]b" is
				// shown as "a:b" rather than with the raw separator.
				s = s.replace("[!]", ":");
				// Fewer than three fields, such as "Hello" or "a[!]b", falls back to the generic
				// title with the whole text as the body.
				if (parts.length > 2) {
					sMessage = parts[1]; //Message
					creatMsgBox(this, Gravity.CENTER, parts[2] + " Message", sMessage, "OK", null);
				} else {
					creatMsgBox(this, Gravity.CENTER, "cyreTra Alert", s, "OK", null);
				}
			} else {
				// With nothing to show, the activity ends straight away and the caller gets the
				// same result code as after a dismissed dialog.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
			MyLog.e("Error Show Popup Alert Message", e.toString());
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		
		
	}
	
	/**
	 * Builds and shows the dialog. A non-null listener replaces the default button handler, which
	 * only cancels the dialog, so the cancel listener below runs only if that listener cancels the
	 * dialog itself.
	 */
	private void creatMsgBox(final Context c, int iGravity, String sTitle, String sMsg, String sTextValue, OnClickListener listener) {

		final Dialog dialog = new Dialog(c, R.style.myDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cancel_order);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.windowAnimations = R.style.RightToCenter;
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvTextMessage = (TextView) dialog.findViewById(R.id.tvTextMessage);
		TextView tvLine1 = (TextView) dialog.findViewById(R.id.tvLine1);
		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
		//title
		if (sTitle == null) sTitle = "";
		tvTitle.setText(sTitle);
		tvTitle.setGravity(iGravity);
		// A null title was already turned into "", so a missing title collapses the view instead
		// of leaving a blank strip.
		tvTitle.setVisibility(sTitle.equals("") ? View.GONE : View.VISIBLE);
		//message
		tvTextMessage.setText(sMsg);
		tvTextMessage.setGravity(Gravity.CENTER);
		//button
		btnNo.setText(sTextValue);
		OnClickListener mClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		};		
		btnNo.setOnClickListener((listener == null) ? mClickListener : listener);
		//others
		tvLine1.setVisibility(View.GONE);
		btnYes.setVisibility(View.GONE);
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}
				// Returning false leaves the key event unconsumed, so the dialog's own key
				// handling still sees it after cancel() is called.
				return false;
			}
		});		
		// The button losing focus cancels the dialog; gaining it, as it does when the dialog opens
		// in keyboard or d-pad mode, keeps the dialog up.
		btnNo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					dialog.cancel();
			}
		});
		// Every cancel path funnels here. The flag is set on MyApp before the activity finishes
		// with RESULT_CANCELED, so the popup ends the same way whichever way it was dismissed.
		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				MyApp myApp = ((MyApp)getApplicationContext());
				myApp.setClosedBoxMessage(true);
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		dialog.show();
	}
}
