/*
 * Each method forwards to the android.util.Log call of the same level, passing the tag and any
 * message through s, which turns null into the four-letter text "null".
 */
package com.cyreTra.Util;

import android.util.Log;

/** Logging that accepts a null tag or message. */
public class MyLog {
    private static String s(String text) {
        return text == null ? "null" : text;
    }

    public static void d(String tag, String msg) {
        Log.d(s(tag), s(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(s(tag), s(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(s(tag), s(msg));
    }

    /**
     * Only the tag goes through s here; the throwable is handed to Log unchanged, with no message
     * text.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(s(tag), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(s(tag), s(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(s(tag), s(msg), tr);
    }
}
