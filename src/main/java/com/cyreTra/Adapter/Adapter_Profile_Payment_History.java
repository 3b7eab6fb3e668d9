package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.PaymentHistory;

import java.util.ArrayList;

/**
 * The saved payments: the type, then the name and the number's last four digits; on a booking's
 * payment screen the tapped row is highlighted.
 */
public class Adapter_Profile_Payment_History extends Adapter_Profile_Rows<PaymentHistory> {
    public Adapter_Profile_Payment_History(Context context, int rowLayout, ArrayList<PaymentHistory> items) {
        super(context, rowLayout, items);
    }

    @Override
    protected void bind(View row, PaymentHistory payment) {
        String number = payment.getCustomerAcct();
        if (number.length() > 4) {
            number = "****" + number.substring(number.length() - 4);
        }
        setText(row, R.id.tvLine1, payment.getPayType());
        setText(row, R.id.tvLine2, (payment.getAcctName() + "  " + number).trim());
        row.setBackgroundColor(payment == selected ? 0xFFDDEEFF : 0x00000000);
    }

    /** The payment row tapped on a booking's payment screen, highlighted. */
    private PaymentHistory selected;

    public void setItemSelected(int position) {
        selected = getItem(position);
        notifyDataSetChanged();
    }

    public void clearSelect() {
        selected = null;
        notifyDataSetChanged();
    }
}
