package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.CustomerNumber;

import java.util.ArrayList;

/** The trips of the passenger found by club number: trip and time, then from where to where. */
public class Adapter_Passenger_Location extends Adapter_Profile_Rows<CustomerNumber> {
    public Adapter_Passenger_Location(Context context, int layout, ArrayList<CustomerNumber> list) {
        super(context, layout, list);
    }

    @Override
    protected void bind(View row, int position, CustomerNumber trip) {
        ((TextView) row.findViewById(R.id.tvName)).setText("Trip # " + trip.getTripID() + "  " + trip.getPUDateTime());
        ((TextView) row.findViewById(R.id.tvDetail)).setText(trip.getPickupDesc() + " - " + trip.getDropoffDesc());
    }
}
