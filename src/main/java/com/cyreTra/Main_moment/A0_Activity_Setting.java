package com.cyreTra.Main_moment;

import android.app.Activity;

/** The base of the app's screens. */
public class A0_Activity_Setting extends Activity {
}
