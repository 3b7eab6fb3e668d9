package com.cyreTra.Util;

import android.content.Context;

import java.util.Locale;

/** The numbers min..max on a wheel, each written with the format (plain digits by default). */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {
    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, "%d");
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        super(context, numbers(min, max, format));
    }

    private static String[] numbers(int min, int max, String format) {
        String[] items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.format(Locale.US, format, min + i);
        }
        return items;
    }
}
