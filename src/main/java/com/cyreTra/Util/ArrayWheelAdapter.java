package com.cyreTra.Util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The items of a WheelView: item i shows items[i] in the item layout's text view. */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int itemResource;
	private int itemTextResource;
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** The layout of an item; without one an item is a plain TextView. */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/** The id of the text view inside the item layout. */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setTextSize(textSize);
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = itemResource == 0 ? new TextView(context) : LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		text.setText(String.valueOf(items[index]));
		configureTextView(text);
		return view;
	}
}
