package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A drop-down picker: its list always offers every entry, whatever text the field holds, so a
 * tap can show the whole list again after a choice.
 */
public class CustomAutoComplete extends AutoCompleteTextView {
    public CustomAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }
}
