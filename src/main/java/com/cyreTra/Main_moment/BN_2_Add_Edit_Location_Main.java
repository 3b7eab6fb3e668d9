package com.cyreTra.Main_moment;

import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

/**
 * The location chooser of the vehicle-on-demand flow: the scheduled booking's chooser on MyApp's
 * BN reservation, opening the BN editors. Back gives NOTE.RESULT_BACK_ONLY, as the BN screens do.
 */
public class BN_2_Add_Edit_Location_Main extends BS_2_Add_Edit_Location_Main {
    @Override
    protected Reservation_BS reservation() {
        return ((MyApp) getApplicationContext()).getReservation_BN();
    }

    @Override
    protected Class<?>[] editors() {
        return new Class<?>[]{BN_2_Add_Edit_Location_Airport.class, BN_2_Add_Edit_Location_Some_Where_Else.class,
                BN_2_Recently_Used_Addresses.class};
    }

    @Override
    public void onBackPressed() {
        setResult(NOTE.RESULT_BACK_ONLY);
        finish();
    }
}
