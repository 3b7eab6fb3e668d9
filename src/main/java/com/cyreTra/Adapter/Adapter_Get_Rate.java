package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.ZoneProfileList;

import java.util.ArrayList;

/**
 * The vehicle types of a rate quote: name, passengers, rate and a Book button (tag = row index,
 * its click goes to the screen's onClickChooseItem). A flat row shows its quoted rate once rates
 * have come back ("No rate" when the company has none for the route) and can be booked only with
 * a rate; an hourly row shows its rate an hour and minimum hours.
 */
public class Adapter_Get_Rate extends Adapter_Profile_Rows<ZoneProfileList> {
    private final boolean isFlat;
    private boolean isFirstLoad;

    public Adapter_Get_Rate(Context context, int layout, ArrayList<ZoneProfileList> list, String VehicleTypeImagesLastUpdateTime, boolean isFlat) {
        // the rows show no vehicle pictures, so the pictures' update time is not needed
        super(context, layout, list);
        this.isFlat = isFlat;
    }

    @Override
    protected void bind(View row, int position, ZoneProfileList item) {
        ((TextView) row.findViewById(R.id.tvVehicleType)).setText(item.getVehicleTypeInfo());
        ((TextView) row.findViewById(R.id.tvMaxPassengers)).setText("Up to " + item.getMaxPassengers() + " passengers");
        boolean hasRate = !item.getZoneRate().equals("") && !item.getZoneRate().equals("0");
        String rate;
        if (!isFlat) {
            rate = "$" + item.getZoneRate() + " / hour, minimum " + hours(item.getMinHours()) + " hours";
        } else if (hasRate) {
            rate = "$" + item.getZoneRate();
        } else {
            rate = isFirstLoad ? "No rate" : "";
        }
        ((TextView) row.findViewById(R.id.tvRate)).setText(rate);
        Button btnBook = (Button) row.findViewById(R.id.btnBook);
        btnBook.setTag("" + position);
        btnBook.setVisibility(!isFlat || hasRate ? View.VISIBLE : View.INVISIBLE);
    }

    private static String hours(double hours) {
        return hours == Math.floor(hours) ? "" + (int) hours : "" + hours;
    }

    public ArrayList<ZoneProfileList> getData() {
        return list;
    }

    /** Takes the quote that came back for the row. */
    public void updateItem(int position, ZoneProfileList rate) {
        ZoneProfileList item = list.get(position);
        item.setZoneRate(rate.getZoneRate());
        item.setAllInclusiveRate(rate.getAllInclusiveRate());
        item.setRateIDGoodFor(rate.getRateIDGoodFor());
        notifyDataSetChanged();
    }

    /** Whether rates have been asked for this list: rows still without one then say so. */
    public void updateFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    /** The rows hold no pictures of their own: nothing to free but the shown rows. */
    public void clearMemory() {
        notifyDataSetInvalidated();
    }
}
