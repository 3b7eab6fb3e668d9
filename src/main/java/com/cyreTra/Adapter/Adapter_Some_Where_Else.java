package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Util.GooglePlaceData;

import java.util.ArrayList;

/** The places found for the search text, one landmark per row; the chosen row is highlighted. */
public class Adapter_Some_Where_Else extends Adapter_Profile_Rows<GooglePlaceData> {
    private int selected = -1;

    public Adapter_Some_Where_Else(Context context, int layout, ArrayList<GooglePlaceData> list) {
        super(context, layout, list);
    }

    @Override
    protected void bind(View row, int position, GooglePlaceData item) {
        TextView tvLandmark = (TextView) row.findViewById(R.id.tvLandmark);
        tvLandmark.setText(item.getLandmark());
        row.setBackgroundColor(position == selected ? 0xFFDDEEFF : Color.WHITE);
    }

    /** Marks the row chosen and gives its place. */
    public GooglePlaceData getItemSelectedIndex(int position) {
        selected = position;
        notifyDataSetChanged();
        return list.get(position);
    }
}
