/* Stand-in for the GCM client library (see GCMRegistrar): the intent actions. */
package com.google.android.gcm;

public final class GCMConstants {
    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMConstants() {
    }
}
