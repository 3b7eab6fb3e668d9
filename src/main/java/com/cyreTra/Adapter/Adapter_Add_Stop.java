package com.cyreTra.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;

/**
 * The Add Stop screen's rows on the reservation's own stop list: a delete check box, the stop's
 * type (P, S, D) and its address; the last row (isLast) is the Add Stop button. Each row's views
 * carry the row position (hint or tag) for the screen's click handlers.
 */
public class Adapter_Add_Stop extends Adapter_Profile_Rows<BS_Pudo> {
    private int deletePosition = -1;

    public Adapter_Add_Stop(Context context, int layout, ArrayList<BS_Pudo> list) {
        super(context, layout, list);
    }

    @Override
    protected void bind(View row, int position, BS_Pudo pudo) {
        String address = pudo.isLast() ? "" : getDescription(pudo);
        CheckBox cbDelete = (CheckBox) row.findViewById(R.id.cbDelete);
        cbDelete.setHint("" + position);
        cbDelete.setChecked(position == deletePosition);
        Button btnDelete = (Button) row.findViewById(R.id.btnDelete);
        btnDelete.setHint("" + position);
        btnDelete.setVisibility(position == deletePosition ? View.VISIBLE : View.GONE);
        View llDetail = row.findViewById(R.id.llDetail);
        llDetail.setTag(address);
        TextView tvDetail = (TextView) row.findViewById(R.id.tvDetail);
        tvDetail.setHint("" + position);
        tvDetail.setText(address.equals("") ? "Tap to enter the address" : address);
        TextView btnAddrType = (TextView) row.findViewById(R.id.btnAddrType);
        btnAddrType.setTag("" + position);
        btnAddrType.setText(pudo.isLast() ? "Add Stop" : pudo.getPudoType() == 0 ? "P" : pudo.getPudoType() == 2 ? "D" : "S");
        if (pudo.isLast()) {
            cbDelete.setVisibility(View.INVISIBLE);
            llDetail.setVisibility(View.GONE);
        }
    }

    /** "CODE - Name airline flight" for an airport stop (its own side's code first), else landmark, street, "city state zip" and the stop time. */
    public static String getDescription(BS_Pudo pudo) {
        if (pudo.isAirportAddress()) {
            String[] airport = getAirport(pudo);
            return (airport[0] + NOTE.getFixStringAirport(airport[1]) + " " + pudo.getAirlineCode() + " " + pudo.getFlightNum()).trim();
        }
        String text = "";
        for (String part : new String[]{pudo.getLandMark(), pudo.getStreet(),
                (pudo.getCity() + " " + pudo.getState() + " " + pudo.getZipCode()).trim(), pudo.getIterationTime()}) {
            if (!part.trim().equals("")) {
                text += (text.equals("") ? "" : ", ") + part.trim();
            }
        }
        return text;
    }

    /** An airport stop's {code, name}: its own side's (the drop-off departs, the others arrive) first, else the first it has. */
    public static String[] getAirport(BS_Pudo pudo) {
        String[] codes = {pudo.getPudoType() == 2 ? pudo.getDepAirportCode() : pudo.getArrAirportCode(), pudo.getAirportCode(),
                pudo.getDepAirportCode(), pudo.getArrAirportCode()};
        String[] names = {pudo.getPudoType() == 2 ? pudo.getDepAirportName() : pudo.getArrAirportName(), pudo.getAirportName(),
                pudo.getDepAirportName(), pudo.getArrAirportName()};
        int i = 0;
        while (codes[i].trim().equals("") && i < codes.length - 1) {
            i++;
        }
        return new String[]{codes[i].trim(), names[i]};
    }

    /**
     * Moves a stop; the Add Stop row stays last. After a move each stop takes the type of its place
     * (pickup first, drop-off last, stops between): the types chosen in the type box are dropped.
     */
    public void updateAfterDrag(int from, int to) {
        if (list.get(from).isLast() || list.get(to).isLast()) {
            return;
        }
        list.add(to, list.remove(from));
        for (BS_Pudo pudo : list) {
            if (!pudo.isLast()) {
                pudo.setPudoType(1);
            }
        }
        renumber();
    }

    public void clearItemSelected() {
        deletePosition = -1;
        notifyDataSetChanged();
    }

    /** One row at a time shows its delete button. */
    @Override
    public void showButtonDelete(int position) {
        deletePosition = position;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        list.remove(position);
        deletePosition = -1;
        renumber();
    }

    public int getAddressType(int position) {
        return list.get(position).getPudoType();
    }

    public void setAddressType(int position, int addressType, int oldAddressType) {
        if (addressType != oldAddressType) {
            list.get(position).setPudoType(addressType);
            notifyDataSetChanged();
        }
    }

    private void renumber() {
        MyApp app = (MyApp) getContext().getApplicationContext();
        // The on-demand Add Stop screen shows the stops of MyApp's BN reservation.
        boolean onDemand = app.getReservation_BN() != null && app.getReservation_BN().getPUDO_List() == list;
        (onDemand ? app.getReservation_BN() : app.getReservation_BS()).updatePositionPUPOList(false);
        notifyDataSetChanged();
    }
}
