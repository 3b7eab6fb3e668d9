package com.cyreTra.Util;

import com.cyreTra.Connect.Connect;

/** Base of the feed readers: holds the feed's URL and fetches its text. */
public class XMLParser {
    protected final String feedUrl;

    public XMLParser(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    /** The feed's text (GET through Connect, so the setting redirects it), or null when it can't be had. */
    protected String getInputStream() {
        String text = Connect.get(feedUrl);
        return text.equals("") ? null : text;
    }
}
