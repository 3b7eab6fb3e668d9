/*
 * Lists recent trips with one check box per address and keeps the chosen trip in this adapter. The
 * address choices themselves live on the address objects, which the boxes write to directly.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.PUDOAddress;
import com.cyreTra.Object.PUDOAddresses;

import java.util.ArrayList;

/**
 * Recent trips, one row each (its tag is the trip) with a check box per address. Choosing a
 * trip selects all its addresses and clears the others; the boxes of the chosen trip then pick
 * which of its addresses are taken.
 */
public class Adapter_Recently_Used_Addresses extends Adapter_Profile_Rows<PUDOAddresses> {
    /**
     * The chosen trip, which bind compares by reference. It stays null until a trip is chosen.
     */
    private PUDOAddresses selected;

    public Adapter_Recently_Used_Addresses(Context context, int layout, ArrayList<PUDOAddresses> list) {
        super(context, layout, list);
    }

    @Override
    protected void bind(View row, int position, PUDOAddresses trip) {
        row.setTag(trip);
        row.setBackgroundColor(trip == selected ? 0xFFDDEEFF : Color.WHITE);
        ((TextView) row.findViewById(R.id.tvTrip)).setText("Trip #" + trip.getTripID());
        LinearLayout llAddresses = (LinearLayout) row.findViewById(R.id.llAddresses);
        // The base class inflates a fresh row on every getView call, so the boxes added here never
        // pile up on a reused row.
        for (final PUDOAddress address : trip.getPUDOAddressList()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(address.getAddrType() + ": " + (address.getAirportcd().equals("")
                    ? address.getLandmark() + " - " + address.getStreet() + ", " + address.getCity()
                    : address.getAirportcd() + " - " + address.getAirportName()));
            box.setChecked(address.isSelected());
            // Only the chosen trip's boxes can be toggled, and each toggle is written straight to
            // its address.
            box.setEnabled(trip == selected);
            box.setOnCheckedChangeListener((button, checked) -> address.setSelected(checked));
            llAddresses.addView(box);
        }
    }

    public PUDOAddresses getItemSelected() {
        return selected;
    }

    public void setItemSelected(String tripID) {
        for (PUDOAddresses trip : list) {
            // Every other trip's addresses are unchecked, so only the chosen trip's picks remain.
            // The notify call then redraws every box to match.
            boolean chosen = trip.getTripID().equals(tripID);
            if (chosen) {
                selected = trip;
            }
            for (PUDOAddress address : trip.getPUDOAddressList()) {
                address.setSelected(chosen);
            }
        }
        notifyDataSetChanged();
    }
}
