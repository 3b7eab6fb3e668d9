package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_VerifyFlight;

import java.util.ArrayList;

/**
 * The flights found: a check box (tag = row index) with flight number, departure and arrival;
 * the searched side (departure for a drop-off, AddressType 2, else arrival) is bold. A row
 * without an airline (the late-pickup row) offers the next day's search instead.
 */
public class Adapter_Verify_Flight extends Adapter_Profile_Rows<BS_VerifyFlight> {
    private final int AddressType;
    private int checked = -1;

    public Adapter_Verify_Flight(Context context, int layout, ArrayList<BS_VerifyFlight> list, int AddressType) {
        super(context, layout, list);
        this.AddressType = AddressType;
    }

    @Override
    protected void bind(View row, int position, BS_VerifyFlight flight) {
        boolean isNextDay = flight.getAirlineCode().equals("");
        CheckBox cbFlight = (CheckBox) row.findViewById(R.id.cbFlight);
        cbFlight.setTag("" + position);
        cbFlight.setChecked(position == checked);
        cbFlight.setVisibility(isNextDay ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.btnNextDay).setVisibility(isNextDay ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.tvFlight)).setText(flight.getAirlineCode() + " " + flight.getFlightNumber());
        TextView tvDep = (TextView) row.findViewById(R.id.tvDep);
        tvDep.setText(flight.getDepAirportCode() + " " + flight.getDepAirportDateTime());
        TextView tvArr = (TextView) row.findViewById(R.id.tvArr);
        tvArr.setText(flight.getArrAirportCode() + " " + flight.getArrAirportDateTime());
        (AddressType == 2 ? tvDep : tvArr).setTypeface(null, Typeface.BOLD);
    }

    public void CheckDataIndex(int index) {
        checked = index;
        notifyDataSetChanged();
    }
}
