package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BonusProgram;

import java.util.ArrayList;
import java.util.Locale;

/** The bonus entries: trip and date, what the bonus was for, and its amount. */
public class Adapter_Profile_Bonus_Program extends Adapter_Profile_Rows<BonusProgram> {
    public Adapter_Profile_Bonus_Program(Context context, int rowLayout, ArrayList<BonusProgram> items) {
        super(context, rowLayout, items);
    }

    @Override
    protected void bind(View row, int position, BonusProgram bonus) {
        setText(row, R.id.tvLine1, "Trip # " + bonus.getTripID() + "   " + bonus.getTripDate());
        setText(row, R.id.tvLine2, bonus.getDescription());
        setText(row, R.id.tvAmount, String.format(Locale.US, "$ %.2f", bonus.getAmount()));
    }

    /** The total of the listed bonuses. */
    public double sumBonus() {
        double sum = 0;
        for (int i = 0; i < getCount(); i++) {
            sum += getItem(i).getAmount();
        }
        return sum;
    }
}
