package com.cyreTra.Util;

import java.util.ArrayList;

/** A driving route: length in metres, duration in seconds, its two ends and its steps. */
public class RouteMap {
    private String name, copyright, warning;
    private int length, duration;
    private double fromLatitude, fromLongtitude, toLatitude, toLongtitude;
    private final ArrayList<Segment> segments = new ArrayList<Segment>();

    public void setName(String name) {
        this.name = name;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFromLatitude(double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public void setFromLongtitude(double fromLongtitude) {
        this.fromLongtitude = fromLongtitude;
    }

    public double getToLatitude() {
        return toLatitude;
    }

    public void setToLatitude(double toLatitude) {
        this.toLatitude = toLatitude;
    }

    public double getToLongtitude() {
        return toLongtitude;
    }

    public void setToLongtitude(double toLongtitude) {
        this.toLongtitude = toLongtitude;
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }
}
