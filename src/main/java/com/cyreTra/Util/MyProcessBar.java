/*
 * Modal progress dialog built from the my_process_bar layout; constructors choose the theme and
 * can hide the progress block or show a message line, and the back key does nothing while it is
 * shown.
 */
package com.cyreTra.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;

public class MyProcessBar extends Dialog {

	public MyProcessBar(Context context) {
		super(context);
		setContentView(R.layout.my_process_bar);
	}
	
	public MyProcessBar(Context context, int theme) {
		super(context, R.style.myDialog);
		setContentView(R.layout.my_process_bar);
	}
	
	public MyProcessBar(Context context, int theme, boolean isHideProgressBar) {
		super(context, theme);
		setContentView(R.layout.my_process_bar);
		
		RelativeLayout relativeProgBar = (RelativeLayout) findViewById(R.id.relativeProgBar);
		
		// True hides the whole relativeProgBar group with GONE, so it takes no space in the
		// dialog.
		if( isHideProgressBar )
			relativeProgBar.setVisibility(View.GONE);
		else
			relativeProgBar.setVisibility(View.VISIBLE);
	}
	
	public MyProcessBar(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.my_process_bar);
		
		TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
		
		// A null or empty message hides the text view instead of leaving a blank line.
		if( message != null && !message.equalsIgnoreCase("") ) {
			tvMessage.setText(message);
			tvMessage.setVisibility(View.VISIBLE);
		}else
			tvMessage.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// Back key is ignored while the dialog is shown
	}
}
