/*
 * Adds a highlight for one chosen row on top of the profile's saved-payment rows. The parent class
 * builds each row, and this class only paints its background from the stored position.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cyreTra.Object.PaymentHistory;

import java.util.ArrayList;

/** The saved payments to choose from, as the profile shows them; the tapped one is highlighted. */
public class Adapter_Payment_History extends Adapter_Profile_Payment_History {
    /**
     * -1 means no row is chosen, because it matches no position.
     */
    private int selected = -1;

    public Adapter_Payment_History(Context context, int rowLayout, ArrayList<PaymentHistory> items) {
        super(context, rowLayout, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setBackgroundColor(position == selected ? 0xFFDDEEFF : Color.WHITE);
        return row;
    }

    public void setItemSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * Goes through setItemSelected with -1, so the list redraws without a highlight.
     */
    public void clearSelect() {
        setItemSelected(-1);
    }
}
