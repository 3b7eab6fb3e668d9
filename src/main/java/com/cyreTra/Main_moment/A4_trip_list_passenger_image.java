/*
 * Shows a swipeable page for each passenger in MyApp's passenger list, with name, mobile number
 * and profile photo, plus a page indicator. onCreate takes the list and starts TaskProcess, which
 * downloads a photo on a background thread for each passenger that has none and stores it on that
 * PassengerInfo. onPostExecute may then drop passengers without a photo, and calls LoadData to
 * attach the adapter and indicator. The pager is built only after the task finishes. If the task
 * is cancelled for lack of network, LoadData never runs and the pages stay empty. Close and back
 * both finish with RESULT_CANCELED.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.List;

public class A4_trip_list_passenger_image extends A0_Activity_Setting implements OnClickListener {
	private Button btnClose; 
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private AdapterPassengerImage adapterPI;
	//
	private String LOAD_BITMAP = "0";
	private ArrayList<PassengerInfo> arrPassengerInfo = new ArrayList<PassengerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a4_trip_list_passenger_image);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.RightToCenter;
        
        getComponent();
        
        MyApp myapp = ((MyApp)getApplicationContext());
		arrPassengerInfo = myapp.getPassengerList();
		
		new TaskProcess().execute(LOAD_BITMAP);
	}
	
	private void getComponent() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle); 
		tvTitle.setText("Passenger Images");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		Button btnTop1 = (Button) findViewById(R.id.btn_top_1); btnTop1.setVisibility(View.INVISIBLE);
		btnClose = (Button) findViewById(R.id.btn_top_2); 
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setText("Close");
		btnClose.setOnClickListener(this);
	}
	
	private void LoadData() {
		adapterPI = new AdapterPassengerImage(this.arrPassengerInfo);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(adapterPI);
		// Keeping as many offscreen pages as there are passengers leaves every page attached, so
		// pages are not torn down and rebuilt while swiping.
		mPager.setOffscreenPageLimit(adapterPI.getCount()); // load all images at once is also ok...
		
		// The indicator is bound after the adapter is set on the pager, so it reads the page count
		// from the adapter just attached.
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == btnClose) {
			onBackPressed();
		}
		
	}
	
	
	private class AdapterPassengerImage extends PagerAdapter {
		
		private List<PassengerInfo> PassengersList;
		
		public AdapterPassengerImage(ArrayList<PassengerInfo> a) {
			this.PassengersList = a;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An existing child at the same index is reused, and its holder is read back from the
			// tag. Otherwise the item layout is inflated and a new holder is stored as its tag.
			View view = container.getChildAt(position);
			ViewPassengerImage vPassengerImage;

			if (view == null) {
				vPassengerImage = new ViewPassengerImage(view);
				//
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.a4_trip_list_passenger_image_item, container, false);
				//
				vPassengerImage.tv1 = (TextView)view.findViewById(R.id.tv1);
				vPassengerImage.tv2 = (TextView)view.findViewById(R.id.tv2);
				vPassengerImage.imgView = (ImageView) view.findViewById(R.id.imgView);
				view.setTag(vPassengerImage);
			}else {
				vPassengerImage = (ViewPassengerImage) view.getTag();
			}
			
			PassengerInfo s = PassengersList.get(position);
			if (s != null) {
				vPassengerImage.tv1.setText(s.getName());
				vPassengerImage.tv2.setText(s.getMobile());
				// Without a downloaded bitmap the ImageView keeps whatever image the item layout
				// gives it.
				if (s.getPassengerImage() != null) { 
					vPassengerImage.imgView.setImageBitmap(s.getPassengerImage());
				}
			}
			// The view itself is the page key. isViewFromObject compares by identity and
			// destroyItem removes this same view.
			container.addView(view);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return PassengersList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		
		private class ViewPassengerImage {
			private View view;
			private TextView tv1;
			private TextView tv2;
			private ImageView imgView;
			
			public ViewPassengerImage(View view) {
				this.view = view;
			}
		}
		
	}
	
	
	private class TaskProcess extends AsyncTask<String, String, String> {
		
		private MyProcessBar ProgressBar;	
		
		protected void onPreExecute() {
			// Cancelling here routes the outcome to onCancelled instead of onPostExecute. The
			// progress bar below is still created and shown, so onCancelled can dismiss it.
			if (!NOTE.isNetworkAvailable(A4_trip_list_passenger_image.this)) cancel(true);
			
			ProgressBar = new MyProcessBar(A4_trip_list_passenger_image.this, R.style.myDialogNoBackground);
			ProgressBar.setCancelable(true);
			ProgressBar.show();
		}

		@Override
		protected void onCancelled() {
			ProgressBar.dismiss();
			Log.w("TASK CANCEL", "Error ............................");
		}

		@Override
		protected String doInBackground(String... params) {
			String sResult = "";
			MyApp myapp = ((MyApp)getApplicationContext());
			
			String sURL = myapp.getURL(A4_trip_list_passenger_image.this);
			// The image URL is the service URL with "service.svc" removed, plus
			// ProfileImages/<customer id>.jpg. For example, "base/service.svc" for customer 42
			// gives "base/ProfileImages/42.jpg".
			if (params[0].equals(LOAD_BITMAP)) {
				boolean isLoadSuccess = false;
				for (PassengerInfo s : arrPassengerInfo) {
					// Only passengers without a bitmap are fetched. A failed download is printed
					// and the loop moves on, and a null result is stored as it is.
					if (s.getPassengerImage() == null) {
						try {
							Bitmap bitmap = Connect.DownLoadImageByURL(sURL.replace("service.svc", "")
									+ "ProfileImages/" + s.getCustomerID() + ".jpg",
									A4_trip_list_passenger_image.this, s.getCustomerID() + ".jpg");
							s.setPassengerImage(bitmap);
							if (bitmap != null && !isLoadSuccess) isLoadSuccess = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				sResult = params[0] + "\ufffd" + isLoadSuccess;
			}
			
			return sResult;
		}

		protected void onPostExecute(String result) {
			if ( ProgressBar.isShowing() ) ProgressBar.dismiss();
			
			String[] s = result.split("\ufffd");
			// The flag only decides whether to prune. With "false" nobody is removed and every
			// passenger is still shown by LoadData.
			if (s.length > 1 && !s[1].trim().equals("")) {
				
				if (s[0].equals(LOAD_BITMAP)) {
					if (s[1].equals("true")) {
						// The loop walks backward so that removing an entry does not shift the
						// indexes still to be visited.
						for (int i = arrPassengerInfo.size()-1; i > 0; i--) {
							if (arrPassengerInfo.get(i).getPassengerImage() == null) {
								arrPassengerInfo.remove(i);
							}
						}
					}
					LoadData();
				}
			}
		}
	}

}
