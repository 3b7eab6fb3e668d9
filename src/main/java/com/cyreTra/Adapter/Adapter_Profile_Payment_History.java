/*
 * Shows each saved payment as its pay type, over the account name followed by a masked account
 * number.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.PaymentHistory;

import java.util.ArrayList;

/** The saved payments: the type, then the name and the number's last four digits. */
public class Adapter_Profile_Payment_History extends Adapter_Profile_Rows<PaymentHistory> {
    public Adapter_Profile_Payment_History(Context context, int rowLayout, ArrayList<PaymentHistory> items) {
        super(context, rowLayout, items);
    }

    @Override
    protected void bind(View row, int position, PaymentHistory payment) {
        String number = payment.getCustomerAcct();
        // Numbers of four characters or fewer are shown whole. Longer ones keep only their last
        // four, so 12345678 becomes ****5678.
        if (number.length() > 4) {
            number = "****" + number.substring(number.length() - 4);
        }
        setText(row, R.id.tvLine1, payment.getPayType());
        setText(row, R.id.tvLine2, (payment.getAcctName() + "  " + number).trim());
    }
}
