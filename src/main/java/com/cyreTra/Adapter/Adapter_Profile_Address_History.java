/*
 * Shows each saved address in two lines: the landmark on top, and below it the street, city,
 * "state zip" and country joined by commas.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.AddressHistory;

import java.util.ArrayList;

/** The address history: the description, then the address on one line. */
public class Adapter_Profile_Address_History extends Adapter_Profile_Rows<AddressHistory> {
    public Adapter_Profile_Address_History(Context context, int rowLayout, ArrayList<AddressHistory> items) {
        super(context, rowLayout, items);
    }

    @Override
    protected void bind(View row, int position, AddressHistory address) {
        setText(row, R.id.tvLine1, address.getLandMark());
        StringBuilder line = new StringBuilder();
        // State and zip share one part. A part that is blank after trimming is dropped along with
        // its comma, so a missing city gives "Main St, NY 10001, US".
        for (String part : new String[]{address.getStreet(), address.getCity(), address.getState() + " " + address.getZip(), address.getCountry()}) {
            if (!part.trim().equals("")) {
                line.append(line.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        setText(row, R.id.tvLine2, line.toString());
    }
}
