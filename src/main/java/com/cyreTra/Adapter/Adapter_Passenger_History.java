package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_PassengerHistory;
import com.cyreTra.Util.Utilities;

import java.util.ArrayList;

/**
 * The passengers: the customer's full list (isFullList: name and phone) or the hotel-card search
 * results (name, card number and location). The chosen one is the passenger marked selected.
 */
public class Adapter_Passenger_History extends Adapter_Profile_Rows<BS_PassengerHistory> {
    private final boolean isFullList;

    public Adapter_Passenger_History(Context context, int layout, ArrayList<BS_PassengerHistory> list, boolean isFullList) {
        super(context, layout, list);
        this.isFullList = isFullList;
    }

    @Override
    protected void bind(View row, int position, BS_PassengerHistory passenger) {
        row.setBackgroundColor(passenger.isSelected() ? 0xFFDDEEFF : Color.WHITE);
        ((TextView) row.findViewById(R.id.tvName)).setText(getName(passenger));
        ((TextView) row.findViewById(R.id.tvDetail)).setText(isFullList
                ? Utilities.FormatStringWithFirstSecondSeparate(passenger.getCompany(), passenger.getMobilephone(), "  ")
                : "Card " + passenger.getHotelCardNumber() + "  " + passenger.getLocationName());
    }

    /** "First Last", or the contact name when the passenger has neither. */
    public static String getName(BS_PassengerHistory passenger) {
        String name = Utilities.FormatStringWithFirstSecondSeparate(passenger.getFirst_Name(), passenger.getLast_Name(), " ");
        return name.equals("") ? passenger.getContactname() : name;
    }

    /** Selects the passenger with these keys, and no other. */
    public void setItemSelected(String customerID, String hotelCardNumber, String locationID) {
        for (BS_PassengerHistory passenger : list) {
            passenger.setSelected(passenger.getCustomerID().equals(customerID) && passenger.getHotelCardNumber().equals(hotelCardNumber)
                    && passenger.getLocationID().equals(locationID));
        }
        notifyDataSetChanged();
    }

    /** The selected passenger, or null. */
    public BS_PassengerHistory getItemSelected() {
        for (BS_PassengerHistory passenger : list) {
            if (passenger.isSelected()) {
                return passenger;
            }
        }
        return null;
    }

    public void clearItemSelected() {
        for (BS_PassengerHistory passenger : list) {
            passenger.setSelected(false);
        }
        notifyDataSetChanged();
    }
}
