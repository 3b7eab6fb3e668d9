package com.cyreTra.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list adapter that shows each item of the caller's own list in a new row of the row layout.
 * A row's checkbox (chkDelete) and text frame (frameItem), when the row has them (the profile
 * lists), carry the row's position as their tag: their XML onClick handlers (onClickShowDelete,
 * onClickEditItem) read it. The checked positions are kept here.
 */
public abstract class Adapter_Profile_Rows<T> extends ArrayAdapter<T> {
    private final int rowLayout;
    private final ArrayList<Integer> checked = new ArrayList<Integer>();
    protected final ArrayList<T> list;

    public Adapter_Profile_Rows(Context context, int rowLayout, ArrayList<T> items) {
        super(context, rowLayout, items);
        this.rowLayout = rowLayout;
        this.list = items;
    }

    /** Fills the row's views (tvLine1, tvLine2, ... on the profile rows) from the item. */
    protected abstract void bind(View row, int position, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        CheckBox chkDelete = (CheckBox) row.findViewById(R.id.chkDelete);
        if (chkDelete != null) {
            chkDelete.setTag(position);
            chkDelete.setChecked(checked.contains(position));
            row.findViewById(R.id.frameItem).setTag(position);
        }
        bind(row, position, getItem(position));
        return row;
    }

    protected static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** Checks the row, or unchecks it when it was checked. */
    public void showButtonDelete(int position) {
        if (!checked.remove(Integer.valueOf(position))) {
            checked.add(position);
        }
        notifyDataSetChanged();
    }

    /** The checked positions, in list order. */
    public ArrayList<Integer> getListItemDelete() {
        ArrayList<Integer> positions = new ArrayList<Integer>(checked);
        Collections.sort(positions);
        return positions;
    }
}
