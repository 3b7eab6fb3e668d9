package com.cyreTra.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** A list adapter that shows each item of the caller's own list in a new row of the row layout. */
public abstract class Adapter_Rows<T> extends ArrayAdapter<T> {
    private final int layout;
    protected final ArrayList<T> list;

    protected Adapter_Rows(Context context, int layout, ArrayList<T> list) {
        super(context, layout, list);
        this.layout = layout;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        show(row, position, list.get(position));
        return row;
    }

    /** Fills the row's views from the item. */
    protected abstract void show(View row, int position, T item);
}
