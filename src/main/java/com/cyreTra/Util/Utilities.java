package com.cyreTra.Util;

/** Text helpers. */
public class Utilities {
    /**
     * Joins the two parts with the separator between them; an empty part adds nothing, so ("",
     * "Ann", " ") gives "Ann" and ("Ann", "Lee", " ") gives "Ann Lee".
     */
    public static String FormatStringWithFirstSecondSeparate(String first, String second, String separate) {
        first = first == null ? "" : first.trim();
        second = second == null ? "" : second.trim();
        if (first.equals("")) {
            return second;
        }
        return second.equals("") ? first : first + separate + second;
    }
}
