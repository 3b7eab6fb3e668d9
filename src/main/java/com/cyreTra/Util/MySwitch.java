package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The app's on/off switch; its text colour comes from the screen's theme. */
public class MySwitch extends Switch {
    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
