package com.cyreTra.Util;

import android.content.Context;

import java.util.Locale;

/** The numbers min..max as wheel items (item i shows min + i), written with the format if one is given. */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context, numbers(min, max, format));
	}

	private static String[] numbers(int min, int max, String format) {
		String[] items = new String[max - min + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = format == null ? String.valueOf(min + i) : String.format(Locale.US, format, min + i);
		}
		return items;
	}
}
