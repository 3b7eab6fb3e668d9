package com.cyreTra.Connect;

import android.util.Xml;

import com.cyreTra.Util.MyLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/** Reads the web service's XML replies with XmlPullParser. */
public class pull_parse {
    /**
     * The rows of an XML reply: each element named rowTag becomes a map of its child elements'
     * texts. An unreadable reply gives no rows.
     */
    public static ArrayList<HashMap<String, String>> rows(String xml, String rowTag) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            HashMap<String, String> row = null;
            String field = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(rowTag)) {
                        row = new HashMap<String, String>();
                    } else {
                        field = parser.getName();
                    }
                } else if (event == XmlPullParser.TEXT && row != null && field != null) {
                    row.put(field, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(rowTag) && row != null) {
                        rows.add(row);
                        row = null;
                    }
                    field = null;
                }
            }
        } catch (Exception e) {
            MyLog.e("pull_parse.rows", e.toString());
        }
        return rows;
    }

    /** A row's field, "" when the reply left it out. */
    public static String text(HashMap<String, String> row, String field) {
        String value = row.get(field);
        return value == null ? "" : value;
    }
}
