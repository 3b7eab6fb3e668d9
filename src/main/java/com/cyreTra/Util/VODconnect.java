package com.cyreTra.Util;

import com.cyreTra.Connect.Connect;

import java.util.HashMap;

/**
 * The vehicle-on-demand calls (processReservationNow). They are posted as the other web calls
 * are; their replies come encrypted in the house scheme (TCPClient's) with the on-demand key, the
 * key of TCPClient's own messages.
 */
public class VODconnect {
    private static final String KEY = "YOUR_AES_KEY_002";

    /** POSTs the fields to url + method; the reply, still encrypted, or "" on any failure. */
    public static String WebService(String url, String method, HashMap<String, String> params) {
        return Connect.WebService(url, method, params);
    }

    /** The text of an on-demand reply; a reply that does not decrypt gives "". */
    public static String decrypt(String reply) {
        return TCPClient.decrypt(reply, KEY);
    }
}
