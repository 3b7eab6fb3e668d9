package com.cyreTra.Util;

import com.cyreTra.Connect.Connect;

/** A parser of the feed at a URL: getInputStream gives the feed's text, or null when it can't be had. */
public class XMLParser {
    protected final String feedUrl;

    protected XMLParser(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    protected String getInputStream() {
        String text = Connect.get(feedUrl);
        return text.isEmpty() ? null : text;
    }
}
