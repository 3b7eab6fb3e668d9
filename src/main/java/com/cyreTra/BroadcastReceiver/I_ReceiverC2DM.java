package com.cyreTra.BroadcastReceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened by a tap on a push notification: brings the app's task to the front, then closes. */
public class I_ReceiverC2DM extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
        finish();
    }
}
