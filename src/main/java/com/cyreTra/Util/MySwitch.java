package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The app's on/off switch (the profile's cancel-notice setting). */
public class MySwitch extends Switch {
    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
