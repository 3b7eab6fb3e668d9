/*
 * Builds a wheel picker for a date and time and keeps an EditText in step with it. DateTime parses
 * the field with the given format, falling back to now, sets the hour, minute, AM/PM, year and day
 * wheels from it, and rewrites the field on each wheel change. The day wheel shows the static
 * arrWeek, one entry per day counted from 01-01-2023, with today's entry replaced by "Today".
 * changeYear moves the day wheel to the same date in the chosen year and rebuilds its adapter.
 * Because arrWeek is static, every picker shares it.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class U001_Wheel_Date {

	/**
	 * 2000 entries cover days 0 to 1999 after 01-01-2023, about five and a half years; changeYear
	 * clamps its index into this range.
	 */
	private static String[] arrWeek = new String[2000];
	public static View DateTime( final Context context, EditText edtResult, String DateFormat ) {

		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.u001_wheel_date_time, null);

		String text 	 = edtResult.getText().toString();
		Date now_date 	 = new Date();
		SimpleDateFormat myDF  = new SimpleDateFormat(DateFormat, Locale.US);

		try {
			// Unparsable or empty text falls back to the current time.
			now_date = myDF.parse(text);
		} catch (ParseException e) {
			now_date 	= new Date();
		}
		Calendar cal 	 = Calendar.getInstance(Locale.US);
		Calendar now 	 = Calendar.getInstance(Locale.US);
		cal.setTime(now_date);

		// Hours
		final WheelView hours = (WheelView) v.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 1, 12);
		numericWheelAdapter.setItemResource(R.layout.u001_wheel_date_time_item);
		numericWheelAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(numericWheelAdapter);
		hours.setCyclic(true);
		// Min
		final WheelView mins = (WheelView) v.findViewById(R.id.mins);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 0, 59, "%02d");
		numericWheelAdapter1.setItemResource(R.layout.u001_wheel_date_time_item);
		numericWheelAdapter1.setItemTextResource(R.id.text);
		mins.setViewAdapter(numericWheelAdapter1);
		mins.setCyclic(true);
		// AM/PM
		final WheelView ampm = (WheelView) v.findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(context, new String[] { "AM", "PM" });
		ampmAdapter.setItemResource(R.layout.u001_wheel_date_time_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);

		// Calendar.HOUR runs 0-11 while the hour wheel shows 1-12 at index 0-11; e.g. 3:25 PM
		// gives hour index 2 (label 3), minute index 25 and AM_PM 1.
		int curHours = cal.get(Calendar.HOUR);
		int curMins = cal.get(Calendar.MINUTE);
		int curAMPM = cal.get(Calendar.AM_PM) ;
		hours.setCurrentItem(curHours-1);
		mins.setCurrentItem(curMins);
		ampm.setCurrentItem(curAMPM);

		// Year
		final WheelView year = (WheelView) v.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapteryear = new NumericWheelAdapter(context, 0, 3000, "%04d");
		numericWheelAdapteryear.setItemResource(R.layout.u001_wheel_date_time_item);
		numericWheelAdapteryear.setItemTextResource(R.id.text);
		year.setViewAdapter(numericWheelAdapteryear);
		// The year adapter starts at 0, so the index is the year itself, e.g. 2024 is index 2024;
		// changeYear relies on this.
		year.setCurrentItem(cal.get(Calendar.YEAR));

		// Week
		cal.setTime(new Date());
		
		createWeekDayMonth(cal);
		
		final WheelView day = (WheelView) v.findViewById(R.id.day);
		WeekAdapter dayAdapter = new WeekAdapter( context, arrWeek, 1 );
		dayAdapter.setItemResource(R.layout.u001_wheel_date_time_week_item);
		dayAdapter.setItemTextResource(R.id.text);
		day.setViewAdapter(dayAdapter);
		day.setCyclic(true);
		
		Date date_01jan = NOTE.convertStringToDate( "01-01-2023", "dd-MM-yyyy" );
		// Adding each date's zone offset turns both instants into local wall-clock time; e.g.
		// 10-01-2023 10:00 local is 9 days and 10 hours later, and the division by 86400 drops the
		// hours to give index 9.
		long myTime = now_date.getTime() - date_01jan.getTime() + TimeZone.getDefault().getOffset(now_date.getTime()) - TimeZone.getDefault().getOffset(date_01jan.getTime());
		
		// local days elapsed since 01-01-2023 (a daylight-saving hour counted back in)
		day.setCurrentItem((int) TimeUnit.MILLISECONDS.toSeconds(myTime) / 86400);

		changeData(context, year, day, hours, mins, ampm, edtResult, DateFormat);
		
		// setting listener
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {				
				changeData(context, year, day, hours, mins, ampm, edtResult, DateFormat);
			}
		};

		// The year wheel needs its own listener because a new year must also move the day wheel,
		// not just rewrite the field.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changeYear(context, year, day, hours, mins, ampm, edtResult, DateFormat);
			}
		};

		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		ampm.addChangingListener(wheelListener);
		day.addChangingListener(wheelListener);
		year.addChangingListener(wheelListener_year);

		changeBackGround(hours);
		changeBackGround(mins);
		changeBackGround(ampm);
		changeBackGround(day);
		changeBackGround(year);
		
		return v;
	}

	/**
	 * Colors one entry blue: getItem records the index being drawn, so configureTextView, when
	 * called for that item, can compare it with currentValue.
	 */
	private static class WeekAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public WeekAdapter( Context context, String[] items, int current ) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if ( currentItem == currentValue ) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Writes the selected day and time into edtResult using DateFormat.
	 */
	private static void changeData(Context context, WheelView year,  WheelView day, WheelView hours, WheelView mins, WheelView ampm , EditText edtResult, String DateFormat ) {
		String strDay;
		try {
			// A "Today" entry holds no date, so today's date is formatted like the other entries;
			// any failure, such as an index outside arrWeek, falls back to the first entry.
			if( arrWeek[day.getCurrentItem()].equals("Today") ) {
				Calendar calendar = Calendar.getInstance();
				Date date = NOTE.convertStringToDate( new SimpleDateFormat( "dd-MM-yyyy", Locale.US).format( calendar.getTime() ) , "dd-MM-yyyy" );
				SimpleDateFormat formatter = new SimpleDateFormat( "EEE MMM dd yyyy", Locale.US);
				strDay = formatter.format( date.getTime() );
			} else
				strDay = arrWeek[day.getCurrentItem()];
		} catch( Exception e ) {
			strDay = arrWeek[0];
		}
		
		// Hour index 0-11 maps back to 1-12; e.g. indices 2, 5 and 1 on Mon Jan 09 2023 give "Mon
		// Jan 09 2023 3 5 PM", which is parsed with "EEE MMM dd yyyy hh mm a" and reformatted into
		// DateFormat.
		String time 	 = strDay + " " + (hours.getCurrentItem() +1);
		time = time + " "  + mins.getCurrentItem() ;
		time = time + " "  + (ampm.getCurrentItem() == 0 ? "AM" : "PM") ;
		
		edtResult.setText(NOTE.convertStringDateToStringDateNewFormat( time, "EEE MMM dd yyyy hh mm a",DateFormat));
	}
	
	private static void changeYear(Context context, WheelView year, WheelView day, WheelView hours, WheelView mins, WheelView ampm , EditText edtResult, String DateFormat ) {
		Calendar calendar = Calendar.getInstance();
		String strDay;
		try {
			if( arrWeek[day.getCurrentItem()].equals("Today") ) {
				Date date = NOTE.convertStringToDate( new SimpleDateFormat( "dd-MM-yyyy", Locale.US).format( calendar.getTime() ) , "dd-MM-yyyy" );
				SimpleDateFormat formatter = new SimpleDateFormat( "EEE MMM dd yyyy", Locale.US);
				strDay = formatter.format( date.getTime() );
			} else
				strDay = arrWeek[day.getCurrentItem()];
		} catch( Exception e ) {
			strDay = arrWeek[0];
		}
		
		String time 	 = strDay + " " + (hours.getCurrentItem() +1);
		time = time + " "  + mins.getCurrentItem() ;
		time = time + " "  + (ampm.getCurrentItem() == 0 ? "AM" : "PM") ;
		// The selected date and time are rebuilt and then only the year is replaced; e.g. Mon Jan
		// 09 2023 with the year wheel at 2024 gives 09-01-2024, index 373 (365 days of 2023 plus
		// 8).
		Date date_time = NOTE.convertStringToDate( time, "EEE MMM dd yyyy hh mm a" );
		
		Calendar cl = Calendar.getInstance(Locale.US);
		cl.setTime(date_time);		
		cl.set(Calendar.YEAR, year.getCurrentItem());
		Date date_01jan = NOTE.convertStringToDate("01-01-2023", "dd-MM-yyyy");
		// Clamping to 0..1999 lands a year outside the list on its first or last day instead of
		// past the array.
		day.setCurrentItem(Math.max(0, Math.min(arrWeek.length - 1, (int) TimeUnit.MILLISECONDS.toDays(cl.getTimeInMillis() - date_01jan.getTime()
				+ TimeZone.getDefault().getOffset(cl.getTimeInMillis()) - TimeZone.getDefault().getOffset(date_01jan.getTime())))));
		
		createWeekDayMonth(cl);
		
		// The new adapter highlights the newly selected index instead of index 1.
		WeekAdapter dayAdapter = new WeekAdapter(context, arrWeek, day.getCurrentItem() );
		dayAdapter.setItemResource(R.layout.u001_wheel_date_time_week_item);
		dayAdapter.setItemTextResource(R.id.text);
		day.setViewAdapter(dayAdapter);
		
		changeData(context, year, day, hours, mins, ampm, edtResult, DateFormat);
	}
	
	private static void createWeekDayMonth( Calendar cal ) {
		
		Date date_01jan = NOTE.convertStringToDate( "01-01-2023", "dd-MM-yyyy" );

		Calendar calendar = Calendar.getInstance();
		Date date_today = NOTE.convertStringToDate( new SimpleDateFormat( "dd-MM-yyyy", Locale.US).format( calendar.getTime() ) , "dd-MM-yyyy" );
		
		Calendar step = Calendar.getInstance();
		step.setTime(date_01jan);
		// Starting one day early lets the loop add a day before each entry, so index 0 is
		// 01-01-2023.
		step.add(Calendar.DATE, -1);
		
		cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		
		for( int j=0; j<arrWeek.length;  j++ ) {
			step.add(Calendar.DATE, 1);  // add 1 day, local midnight also across daylight-saving changes
			long mili_seconds = step.getTimeInMillis();
			
			// The exact match needs both values to be the same local midnight; e.g. on 05-01-2023
			// entry 4 becomes "Today".
			if( mili_seconds == date_today.getTime() ) {
				arrWeek[j] = "Today";
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat( "EEE MMM dd yyyy", Locale.US);
				arrWeek[j] = formatter.format( mili_seconds );
			}
		}
	}
	
	public static void changeBackGround( WheelView wheelView ) {
		wheelView.setWheelBackground(R.drawable.trongsuot);
		wheelView.setWheelForeground(R.drawable.wheel_val_1);
		wheelView.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);
	}
}
