/*
 * Stand-in for the GCM client library (see GCMRegistrar): the base of the app's push service. It
 * keeps the registration id and calls onRegistered, onUnregistered or onMessage for each intent.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each intent to one callback, branching on extras rather than on the action as the
 * real library does; every other intent reaches onError, with no retries and no deleted-messages
 * callback.
 */
public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (intent.hasExtra("registration_id")) {
            GCMRegistrar.preferences(context).edit().putString(GCMRegistrar.PROPERTY_REG_ID, intent.getStringExtra("registration_id")).apply();
            onRegistered(context, intent.getStringExtra("registration_id"));
        } else if (intent.hasExtra("unregistered")) {
            GCMRegistrar.preferences(context).edit().remove(GCMRegistrar.PROPERTY_REG_ID).apply();
            onUnregistered(context, intent.getStringExtra("unregistered"));
        } else {
            onError(context, intent.getStringExtra("error"));
        }
    }
}
