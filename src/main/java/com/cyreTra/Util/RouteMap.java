/*
 * Holds one route as a parser fills it in through the setters and addSegment, step by step.
 * Callers read back only the length, the duration and the destination point. The steps are kept in
 * the order they were added.
 */
package com.cyreTra.Util;

import java.util.ArrayList;

/** A driving route from the map host's directions: its ends, length (metres), duration (seconds) and steps. */
public class RouteMap {
    /**
     * The text fields start as "" rather than null, so a feed that lacks them still leaves empty
     * text.
     */
    private String Name = "";
    private String Copyright = "";
    private String Warning = "";
    /**
     * Length and Duration stay 0 until a parser sets them.
     */
    private int Length;
    private int Duration;
    private double FromLatitude;
    private double FromLongtitude;
    private double ToLatitude;
    private double ToLongtitude;
    /**
     * The list is final, so steps can only be appended and the list itself is never replaced.
     */
    private final ArrayList<Segment> Segments = new ArrayList<Segment>();

    public void setName(String name) {
        Name = name;
    }

    public void setCopyright(String copyright) {
        Copyright = copyright;
    }

    public void setWarning(String warning) {
        Warning = warning;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setFromLatitude(double fromLatitude) {
        FromLatitude = fromLatitude;
    }

    public void setFromLongtitude(double fromLongtitude) {
        FromLongtitude = fromLongtitude;
    }

    public double getToLatitude() {
        return ToLatitude;
    }

    public void setToLatitude(double toLatitude) {
        ToLatitude = toLatitude;
    }

    public double getToLongtitude() {
        return ToLongtitude;
    }

    public void setToLongtitude(double toLongtitude) {
        ToLongtitude = toLongtitude;
    }

    public void addSegment(Segment segment) {
        Segments.add(segment);
    }
}
