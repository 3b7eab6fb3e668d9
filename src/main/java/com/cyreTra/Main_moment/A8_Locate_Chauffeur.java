/*
 * Shows MyApp's LocateChauffeurData trips as single-choice rows, checks the row whose TripID
 * matches the one passed in, and returns the tapped trip's TripID. Rows and trips share one order,
 * so a tapped position indexes the same list.
 */
package com.cyreTra.Main_moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Util.MyApp;

import java.util.ArrayList;

/**
 * The locate-chauffeur picker that A3_menu opens when two or more of today's trips have their
 * chauffeur on the road (MyApp's LocateChauffeurData). The trip given as "sTripID_Selected" is
 * marked; a tap returns RESULT_OK with "sTripID", Back returns RESULT_CANCELED.
 */
public class A8_Locate_Chauffeur extends A0_Activity_Setting {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a8_locate_chauffeur);
        getWindow().getAttributes().windowAnimations = R.style.RightToCenter;

        final ArrayList<Trip_List_Item_Parent> trips = ((MyApp) getApplicationContext()).getLocateChauffeurData();
        String selected = getIntent().getStringExtra("sTripID_Selected");
        ArrayList<String> rows = new ArrayList<String>();
        ListView lvTrips = (ListView) findViewById(R.id.lvTrips);
        for (Trip_List_Item_Parent trip : trips) {
            // Each row has four lines: trip number with status, pickup time, passenger name and
            // pickup place.
            rows.add("Trip # " + trip.getTripID() + " - " + trip.getStatus() + "\n" + trip.getPUDateTime()
                    + "\n" + trip.getPassenger_Name() + "\n" + trip.getPickupDesc());
        }
        lvTrips.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        // Checks the row whose TripID equals the selected one; if none matches, or none was
        // passed, no row is checked.
        for (int i = 0; i < trips.size(); i++) {
            if (trips.get(i).getTripID().equals(selected)) {
                lvTrips.setItemChecked(i, true);
            }
        }
        lvTrips.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes trips directly, because the rows were added in the same order.
            setResult(Activity.RESULT_OK, new Intent().putExtra("sTripID", trips.get(position).getTripID()));
            finish();
        });

        findViewById(R.id.btn_bottom_2).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_bottom_3).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_bottom_4).setVisibility(View.INVISIBLE);
        // Only the first bottom button is used, as Back, and it takes the same RESULT_CANCELED
        // path as the system Back key.
        findViewById(R.id.btn_bottom_1).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
