/*
 * Drives an expandable trip list whose expand and collapse callbacks also run the screen's bottom
 * action bar and the trip selection stored in MyApp. Expanding a group stores its index and trip
 * in MyApp, sets the buttons, checks the device calendar and starts one background detail load.
 * Collapsing the selected group clears all of that. Only one load runs at a time, because a new
 * expansion or clearMemory cancels the running one. A request to open the tracking screen waits
 * for that load if one is running, and busy blocks a second launch until isBusy(false) is called.
 */
package com.cyreTra.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Main_moment.A4_trip_list_gps_track_vehicle;
import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.Trip_Detail;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Util.CustomeExpandListView;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyCalendar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The trip list's rows: each trip is a group with one detail row. Expanding a trip selects it
 * (one open at a time): the selection goes to MyApp, the action bar shows with the trip's new
 * message count and the buttons its status allows, and the trip's detail (its chauffeur) loads
 * from the server. A trip whose chauffeur is on the road offers "My Vehicle", the tracking screen.
 */
public class Adapter_trip_list extends BaseExpandableListAdapter {
    /**
     * The request code under which the tracking screen is started for a result.
     */
    private static final int MY_VEHICLE = 6;
    private final Activity context;
    private final ArrayList<Trip_List_Item_Parent> list;
    private final Button btnMessage, btnCalendar, btnRebook, btnModify, btnCancel;
    private final CustomeExpandListView listView;
    private final LinearLayout linearBottom;
    private final TextView tvNewMessageCount;
    /**
     * busy blocks a second launch of the tracking screen. goToMyVehicle asks for a launch as soon
     * as the running detail load finishes.
     */
    private boolean busy, goToMyVehicle;
    /**
     * The running detail load, or null when none runs. isGoToMyVehicle treats null as "launch at
     * once".
     */
    private LoadDetail loading;

    public Adapter_trip_list(Activity context, ArrayList<Trip_List_Item_Parent> list, Button btnMessage, Button btnCalendar,
                             Button btnRebook, Button btnModify, Button btnCancel, CustomeExpandListView listView,
                             LinearLayout linearBottom, TextView tvNewMessageCount) {
        this.context = context;
        this.list = list;
        this.btnMessage = btnMessage;
        this.btnCalendar = btnCalendar;
        this.btnRebook = btnRebook;
        this.btnModify = btnModify;
        this.btnCancel = btnCancel;
        this.listView = listView;
        this.linearBottom = linearBottom;
        this.tvNewMessageCount = tvNewMessageCount;
    }

    public Trip_List_Item_Parent getFullData(int index) {
        return list.get(index);
    }

    /** Blocks opening the tracking screen twice (set when it opens, cleared when a screen returns). */
    public void isBusy(boolean busy) {
        this.busy = busy;
    }

    /** Opens the tracking screen for the selected trip once its detail has loaded. */
    public void isGoToMyVehicle(boolean goToMyVehicle) {
        this.goToMyVehicle = goToMyVehicle;
        // While a load is still running, the launch is left to that load's onPostExecute.
        // Otherwise it uses the index saved in MyApp, which is -1 when no trip is open;
        // openMyVehicle then rejects it.
        if (goToMyVehicle && loading == null) {
            openMyVehicle(((MyApp) context.getApplicationContext()).getIndexSelected_Backup());
        }
    }

    public void setAddedCalender(int index, boolean added) {
        list.get(index).setAddedCalender(added);
    }

    /** Stops the detail load that is running (the list is being left). */
    public void clearMemory() {
        if (loading != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the old trip's reply neither
            // replaces its detail nor opens the tracking screen.
            loading.cancel(true);
            loading = null;
        }
        ((MyApp) context.getApplicationContext()).setLoadingTripDetail(false);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every trip has exactly one detail row, backed by the same trip object as its group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The list view may pass back a recycled group row. Every field is rewritten below, so no
        // text from an earlier trip stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.a4_trip_list_item, parent, false);
        }
        Trip_List_Item_Parent trip = list.get(groupPosition);
        ((TextView) view.findViewById(R.id.tvDate)).setText(trip.getPUDate() + " " + trip.getPUTime());
        ((TextView) view.findViewById(R.id.tvTripID)).setText("Trip # " + trip.getTripID());
        ((TextView) view.findViewById(R.id.tvStatus)).setText(trip.getStatus());
        ((TextView) view.findViewById(R.id.tvPassenger)).setText(trip.getPassenger_Name());
        ((TextView) view.findViewById(R.id.tvPickup)).setText(trip.getPickupDesc());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.a4_trip_list_item_child, parent, false);
        }
        Trip_List_Item_Parent trip = list.get(groupPosition);
        Trip_Detail detail = trip.getTrip_Detail();
        // A trip without stops shows an empty BS_Pudo's description instead of reading a last
        // index that does not exist.
        BS_Pudo dropoff = trip.getPUDO_List().isEmpty() ? new BS_Pudo() : trip.getPUDO_List().get(trip.getPUDO_List().size() - 1);
        ((TextView) view.findViewById(R.id.tvVehicle)).setText("Vehicle: " + trip.getVehicleType().getVehicle_type_desc());
        ((TextView) view.findViewById(R.id.tvDropoff)).setText("Drop-off: " + dropoff.getPUDODescription() + "\n" + trip.getDODateTime());
        ((TextView) view.findViewById(R.id.tvChauffeur)).setText("Chauffeur: " + detail.getChauffeurName() + " "
                + NOTE.PhoneFormat(detail.getChauffeurPhone()));
        Button btnMyVehicle = (Button) view.findViewById(R.id.btnMyVehicle);
        btnMyVehicle.setVisibility(trip.isLocateChauffeur() ? View.VISIBLE : View.GONE);
        // The listener captures this group's position, and the launch still passes openMyVehicle's
        // busy and range checks.
        btnMyVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyVehicle(groupPosition);
            }
        });
        return view;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Collapsing the other groups fires their onGroupCollapsed. That clears the old selection
        // in MyApp and hides the bar before the lines below set both again for this trip.
        for (int i = 0; i < list.size(); i++) {
            if (i != groupPosition && listView.isGroupExpanded(i)) {
                listView.collapseGroup(i);
            }
        }
        MyApp app = (MyApp) context.getApplicationContext();
        Trip_List_Item_Parent trip = list.get(groupPosition);
        app.setIndexSelected_Backup(groupPosition);
        app.setTripSelected(trip);
        linearBottom.setVisibility(View.VISIBLE);
        tvNewMessageCount.setText(trip.getNewMessageCount() + "");
        tvNewMessageCount.setVisibility(trip.getNewMessageCount() > 0 ? View.VISIBLE : View.GONE);
        // a trip that is over, cancelled or already under way can no longer be changed
        String status = trip.getStatus();
        // For example, a trip with status "Done", or any trip whose chauffeur is being located,
        // gets Modify and Cancel disabled. Rebook and Message stay enabled for every trip.
        boolean open = !trip.isLocateChauffeur() && !status.equals("Canceled") && !status.equals("Done") && !status.equals("Completed");
        btnModify.setEnabled(open);
        btnCancel.setEnabled(open);
        btnRebook.setEnabled(true);
        btnMessage.setEnabled(true);
        // The calendar is checked on every expansion, so the button label follows the device
        // calendar rather than the stored flag. Pickup and drop-off times arrive in two different
        // text patterns, so each is parsed with its own format.
        trip.setAddedCalender(new MyCalendar(context).checkCalendar(trip.getTripID(), NOTE.convertStringToDate(
                trip.getPUDateTime(), "MM/dd/yyyy hh:mm a"), NOTE.convertStringToDate(trip.getDODateTime(), "MMM dd yyyy hh:mma")));
        btnCalendar.setText(trip.isAddedCalender() ? "Remove Calendar" : "Mark Calendar");
        btnCalendar.setCompoundDrawablesWithIntrinsicBounds(0, trip.isAddedCalender()
                ? R.drawable.a4_icon_menu_remove_calendar : R.drawable.a4_icon_menu_mark_calendar, 0, 0);
        // Cancels any load still running for the previously opened trip before this trip's load
        // starts and MyApp is marked as loading.
        clearMemory();
        loading = new LoadDetail(trip);
        app.setLoadingTripDetail(true);
        loading.execute();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        MyApp app = (MyApp) context.getApplicationContext();
        // Only a collapse of the selected trip clears the selection and hides the bar. Collapsing
        // any other group leaves them as they are.
        if (app.getIndexSelected_Backup() == groupPosition) {
            app.setIndexSelected_Backup(-1);
            app.setTripSelected(null);
            linearBottom.setVisibility(View.GONE);
        }
    }

    /** The tracking screen for the trip, with the extras it reads. */
    private void openMyVehicle(int index) {
        // Rejects a launch while one is under way, and any index outside the list, such as -1 from
        // indexOf or from an empty MyApp selection.
        if (busy || index < 0 || index >= list.size()) {
            return;
        }
        busy = true;
        // Cleared so that a later load completion does not launch the screen again.
        goToMyVehicle = false;
        MyApp app = (MyApp) context.getApplicationContext();
        Trip_List_Item_Parent trip = list.get(index);
        Trip_Detail detail = trip.getTrip_Detail();
        boolean isBooker = false;
        // isBooker becomes true when any of the trip's passengers has the logged-in customer's ID.
        for (PassengerInfo passenger : trip.getPassengers()) {
            isBooker |= passenger.getCustomerID() == app.getLoginP().getCustomerID();
        }
        // MyApp gets a new list holding the trip's passengers, which the tracking screen uses.
        app.setPassengerList(new ArrayList<PassengerInfo>(trip.getPassengers()));
        Intent intent = new Intent(context, A4_trip_list_gps_track_vehicle.class);
        intent.putExtra("sTripID", trip.getTripID());
        intent.putExtra("FarmStatus", detail.getFarmStatus());
        intent.putExtra("TrackingMyVehicleURL", "");
        intent.putExtra("ChauffeurPhone", detail.getChauffeurPhone());
        intent.putExtra("ChauffeurName", detail.getChauffeurName());
        intent.putExtra("ChauffeurID", detail.getChauffeurID());
        intent.putExtra("isBooker", isBooker);
        context.startActivityForResult(intent, MY_VEHICLE);
    }

    /** GetReservationDetailForChauffeursEN: the trip's chauffeur, shown in its detail row. */
    private class LoadDetail extends AsyncTask<Void, Void, String> {
        private final Trip_List_Item_Parent trip;

        LoadDetail(Trip_List_Item_Parent trip) {
            this.trip = trip;
        }

        @Override
        protected String doInBackground(Void... params) {
            MyApp app = (MyApp) context.getApplicationContext();
            // The fields are joined with the [[ENCRYPT]] separator and encrypted as one value by
            // NOTE.encryptEN, then sent under TokenizedParams.
            String fields = trip.getTripID() + "[[ENCRYPT]]" + app.getsUIUD() + "[[ENCRYPT]]" + app.getsUserID()
                    + "[[ENCRYPT]]-1[[ENCRYPT]]Customer[[ENCRYPT]]iLivery[[ENCRYPT]]";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TokenizedParams", "102_" + NOTE.encryptEN(fields));
            return Connect.WebService(app.getURL(context), "GetReservationDetailForChauffeursEN", map);
        }

        @Override
        protected void onPostExecute(String reply) {
            // Cleared first, so a later isGoToMyVehicle call launches at once instead of waiting
            // for a load that has already ended.
            loading = null;
            ((MyApp) context.getApplicationContext()).setLoadingTripDetail(false);
            // An empty reply keeps the trip's previous detail. Otherwise the parsed detail fills
            // the chauffeur fields of the detail row.
            if (!reply.isEmpty()) {
                trip.setTrip_Detail(Parse.Trip_Detail(reply));
                notifyDataSetChanged();
            }
            if (goToMyVehicle) {
                // Looks the trip up again by object, because its position may have changed since
                // the load began. indexOf gives -1 if the trip has left the list.
                openMyVehicle(list.indexOf(trip));
            }
        }
    }
}
