package com.cyreTra.Main_moment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Add_Stop;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.pull_parse;
import com.cyreTra.Object.BN_ReservationNow_2;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.VODconnect;

import java.util.HashMap;

/**
 * Vehicle on demand: the request that A3_menu made at the customer's position (MyApp's
 * ReservationNow), asked for again every 10 seconds until a vehicle is assigned. While it is open
 * the free vehicles near the pickup show, and Book Now goes on to the booking: RESULT_OK with
 * PickupLatitude, PickupLongitude and TimeOrder (timeBeginVOD, when the request began), for
 * BN_0_Main. Once ordered (reopened with isReload) it waits for a vehicle, then shows the vehicle
 * and chauffeur on their way, and My Trips gives 1. Cancel gives 0 with ReqCurrID, and Back 0
 * without it: A3_menu cancels the request.
 */
public class BN_0_Vehicle_On_Demand extends A0_Activity_Setting implements OnClickListener {
    private static final int REFRESH = 10000;
    private TextView tvStatus, tvVehicle;
    private Button btnCancel, btnBookNow, btnMyTrips;
    private double PickupLatitude, PickupLongitude;
    private String timeBeginVOD;
    private boolean isReload;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = () -> new TaskProcess().execute();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn_0_vehicle_on_demand);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;
        Intent intent = getIntent();
        PickupLatitude = intent.getDoubleExtra("PickupLatitude", 0);
        PickupLongitude = intent.getDoubleExtra("PickupLongitude", 0);
        timeBeginVOD = intent.getStringExtra("timeBeginVOD");
        isReload = intent.getBooleanExtra("isReload", false);

        MyApp myApp = (MyApp) getApplicationContext();
        ((TextView) findViewById(R.id.tvTitle)).setText(isReload ? "Your Vehicle" : "Vehicle On Demand");
        ((TextView) findViewById(R.id.tvPickup)).setText("Pickup: " + Adapter_Add_Stop.getDescription(myApp.getReservation_BN().getPUDO_List().get(0)));
        ((TextView) findViewById(R.id.tvWaiting)).setText("Requested at " + timeBeginVOD);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvVehicle = (TextView) findViewById(R.id.tvVehicle);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnBookNow = (Button) findViewById(R.id.btnBookNow);
        btnMyTrips = (Button) findViewById(R.id.btnMyTrips);
        for (Button button : new Button[]{btnCancel, btnBookNow, btnMyTrips}) {
            button.setOnClickListener(this);
        }
        tvStatus.setText("Looking for vehicles near you...");
        handler.post(refresh);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    /**
     * processReservationNow with the customer and the current request: the outer fields of the
     * call, the request's fields in sData. The reply decrypted and read; null when none came.
     */
    static BN_ReservationNow_2 request(Context context, String ReqType, HashMap<String, String> data) {
        MyApp myApp = (MyApp) context.getApplicationContext();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AppType", "1");
        params.put("ReqType", ReqType);
        params.put("sUIUD", myApp.getsUIUD());
        params.put("sUserID", myApp.getsUserID());
        data.put("ReqCustID", myApp.getsCustomerID());
        data.put("ReqCurrID", myApp.getReservationNow().getReqCurrID());
        params.put("sData", Connect.buildParameterJSON(data));
        String reply = VODconnect.WebService(myApp.getURL(context), "processReservationNow", params);
        return pull_parse.parseReservationNow_2(VODconnect.decrypt(reply));
    }

    /** The request's state; it is asked for again while no vehicle is assigned. */
    private void show(BN_ReservationNow_2 now) {
        String status = now == null ? "" : now.getReqStatus();
        if (now != null) {
            ((MyApp) getApplicationContext()).setReservationNow(now);
        }
        if (status.equals("0")) {
            tvStatus.setText(now.getFreeVehicles() == 0 ? "No vehicle is free near you yet."
                    : now.getFreeVehicles() + " vehicle(s) near you, the nearest " + now.getMinutes() + " min away.");
            btnBookNow.setVisibility(isReload ? View.GONE : View.VISIBLE);
        } else if (status.equals("1")) {
            tvStatus.setText("Waiting for a vehicle...");
        } else if (status.equals("2")) {
            tvStatus.setText("Your vehicle is on its way: " + now.getMinutes() + " min.");
            tvVehicle.setText(now.getVehicleDesc() + "\nChauffeur: " + now.getChauffeurName() + " " + now.getChauffeurPhone()
                    + "\nTrip # " + now.getTripID());
            btnBookNow.setVisibility(View.GONE);
            btnMyTrips.setVisibility(View.VISIBLE);
        } else if (status.equals("4")) {
            tvStatus.setText("This request was cancelled.");
            btnBookNow.setVisibility(View.GONE);
        }
        if (!status.equals("2") && !status.equals("4")) {
            handler.postDelayed(refresh, REFRESH);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBookNow) {
            Intent result = new Intent();
            result.putExtra("PickupLatitude", PickupLatitude);
            result.putExtra("PickupLongitude", PickupLongitude);
            result.putExtra("TimeOrder", timeBeginVOD);
            setResult(RESULT_OK, result);
        } else if (v == btnMyTrips) {
            setResult(1);
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("ReqCurrID", ((MyApp) getApplicationContext()).getReservationNow().getReqCurrID()));
        }
        finish();
    }

    private class TaskProcess extends AsyncTask<Void, Void, BN_ReservationNow_2> {
        @Override
        protected BN_ReservationNow_2 doInBackground(Void... params) {
            return request(BN_0_Vehicle_On_Demand.this, "2", new HashMap<String, String>());
        }

        @Override
        protected void onPostExecute(BN_ReservationNow_2 now) {
            if (!isFinishing()) {
                show(now);
            }
        }
    }
}
