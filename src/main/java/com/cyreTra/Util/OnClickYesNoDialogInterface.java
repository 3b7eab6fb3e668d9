package com.cyreTra.Util;

import android.app.Dialog;

/** Hands the created yes/no box to the caller before its buttons can be pressed. */
public interface OnClickYesNoDialogInterface {
    void returnDialog(Dialog dialog);
}
