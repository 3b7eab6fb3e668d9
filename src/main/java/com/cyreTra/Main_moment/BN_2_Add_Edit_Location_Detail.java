package com.cyreTra.Main_moment;

import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

/**
 * The street address of a stop of the vehicle-on-demand flow: the scheduled booking's address
 * form on MyApp's BN reservation, with the on-demand Cancel Order. Back gives
 * NOTE.RESULT_BACK_ONLY, as the BN screens do.
 */
public class BN_2_Add_Edit_Location_Detail extends BS_2_Add_Edit_Location_Detail {
    @Override
    protected Reservation_BS reservation() {
        return ((MyApp) getApplicationContext()).getReservation_BN();
    }

    @Override
    protected void cancelOrder(int BookType) {
        NOTE.DialogCancelOrder_VOD(this, BookType);
    }

    @Override
    public void onBackPressed() {
        setResult(NOTE.RESULT_BACK_ONLY);
        finish();
    }
}
