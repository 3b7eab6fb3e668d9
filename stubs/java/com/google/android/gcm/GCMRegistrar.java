/*
 * Stand-in for the GCM client library (not served by any registry): registration is kept on the
 * device, and the app's GCMIntentService is handed the REGISTRATION intents that the push service
 * would send. Push messages reach the app as RECEIVE intents to that same service.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** Throws when the app declares no GCMIntentService in its own package. */
    public static void checkManifest(Context context) {
        Intent service = new Intent().setClassName(context, context.getPackageName() + ".GCMIntentService");
        if (context.getPackageManager().resolveService(service, PackageManager.MATCH_ALL) == null) {
            throw new IllegalStateException("No GCMIntentService declared in the manifest");
        }
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        send(context, "registration_id", "regid-" + String.join(",", senderIds));
    }

    public static void unregister(Context context) {
        send(context, "unregistered", getRegistrationId(context));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void send(Context context, String extra, String value) {
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra(extra, value);
        context.startService(intent);
    }
}
