/*
 * Runs one numbered job off the UI thread behind a progress dialog: the integer given to execute()
 * goes to the listener's _doInBackground, a non-empty result goes to _onPostExecute with the same
 * number, and a null or empty result shows a retry message instead.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.os.AsyncTask;

public class TaskProcess extends AsyncTask<Integer, String, String> {
	
	private Context 	myContext;
	private int 		myCASE;
	private MyProcessBar ProgressBar;

	public TaskProcess( Context myContext, ListenerAsyncTask myEvent ) {
		this.myContext = myContext;
		this.myEvent   = myEvent;
	}
	
	@Override
	protected void onPreExecute(){
		if( !HELP.isNetworkAvailable(myContext ) ) this.cancel(true);
		
		ProgressBar = new MyProcessBar(this.myContext);
		ProgressBar.setCancelable(true);
		ProgressBar.show();
	}
	
	@Override
	protected void onCancelled() {
		if(ProgressBar != null && ProgressBar.isShowing())
			ProgressBar.dismiss();
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		// Kept in a field because onPostExecute receives only the result and must pass the same
		// number back.
		myCASE  = params[0];
		return myEvent._doInBackground( myCASE );
	}
	
	@Override
	protected void onPostExecute(final String strResult) {
		if( strResult != null && !strResult.equals("") ) {
			myEvent._onPostExecute(myCASE, strResult );
		}else{
			HELP.MsgBox_Simple(myContext, "", "Could you check your data? And click try again.", "OK");
		}
		if(ProgressBar != null && ProgressBar.isShowing())
			ProgressBar.dismiss();
    }
	
	//==================================================
	// Listener Events
	//==================================================
	private ListenerAsyncTask myEvent;

	public interface ListenerAsyncTask {
	    public String _doInBackground(int myCASE);
	    public void _onPostExecute(int myCASE, String strResult);
	}
}
