package com.cyreTra.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyreTra.Main_moment.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date-only wheels (month, day, year) of U001_Wheel_Date. The caller reads them by id: month
 * item = month - 1, day item = day - 1, year item = the year.
 */
public class U002_Wheel_Date {

	/** The wheels, set to sDate read with the format, or to today when it can't be read. */
	public static View DateTime(Context context, String sDate, String format) {
		View v = LayoutInflater.from(context).inflate(R.layout.u002_wheel_date, null);
		Date date = sDate == null ? null : NOTE.convertStringToDate(sDate, format);
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date == null ? new Date() : date);

		final WheelView month = wheel(v, R.id.month, new ArrayWheelAdapter<String>(context,
				Arrays.copyOf(new DateFormatSymbols(Locale.US).getShortMonths(), 12)), cal.get(Calendar.MONTH));
		final WheelView year = wheel(v, R.id.year, new NumericWheelAdapter(context, 0, 3000, "%04d"), cal.get(Calendar.YEAR));
		final WheelView day = wheel(v, R.id.day, days(context, cal), cal.get(Calendar.DAY_OF_MONTH) - 1);
		day.setCyclic(true);
		month.setCyclic(true);

		// The day wheel holds the days of the chosen month.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar chosen = Calendar.getInstance(Locale.US);
				chosen.set(year.getCurrentItem(), month.getCurrentItem(), 1);
				day.setViewAdapter(days(wheel.getContext(), chosen));
			}
		};
		month.addChangingListener(monthChanged);
		year.addChangingListener(monthChanged);
		return v;
	}

	private static NumericWheelAdapter days(Context context, Calendar cal) {
		return items(new NumericWheelAdapter(context, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	private static <A extends ArrayWheelAdapter<?>> A items(A adapter) {
		adapter.setItemResource(R.layout.u001_wheel_date_time_item);
		adapter.setItemTextResource(R.id.text);
		return adapter;
	}

	private static WheelView wheel(View v, int id, ArrayWheelAdapter<?> adapter, int current) {
		WheelView wheel = (WheelView) v.findViewById(id);
		wheel.setViewAdapter(items(adapter));
		wheel.setCurrentItem(current);
		U001_Wheel_Date.changeBackGround(wheel);
		return wheel;
	}
}
