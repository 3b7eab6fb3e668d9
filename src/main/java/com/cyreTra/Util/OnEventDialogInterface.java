package com.cyreTra.Util;

import android.app.Dialog;
import android.widget.Button;

/** Hands a two-button box and its buttons to the caller, which sets their listeners. */
public interface OnEventDialogInterface {
    void returnDialong_ButtonLeftRight(Dialog dialog, Button btnLeft, Button btnRight);
}
