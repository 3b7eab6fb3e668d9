/*
 * Receives the push callbacks: each message is handed on unchanged and errors are logged.
 * Registration records SENDER_ID as the old project number, and unregistration overwrites it with
 * an empty string.
 */
package com.cyreTra.Main_moment;

import android.content.Context;
import android.content.Intent;

import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.google.android.gcm.GCMBaseIntentService;

/** The push service: a message goes to HELP.ReceiverC2DM; a registration keeps its project number. */
public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Read once in the constructor, so it must hold the project number before the system creates
     * the service.
     */
    public static String SENDER_ID = "";

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        HELP.ReceiverC2DM(context, intent);
    }

    @Override
    protected void onError(Context context, String errorId) {
        MyLog.e("GCMIntentService", errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ((MyApp) context.getApplicationContext()).setProjectNumberOld(context, SENDER_ID);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        ((MyApp) context.getApplicationContext()).setProjectNumberOld(context, "");
    }
}
