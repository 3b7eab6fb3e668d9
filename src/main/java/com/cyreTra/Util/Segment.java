package com.cyreTra.Util;

/** One step of a route: its length in metres, the distance so far in km, and the instruction. */
public class Segment {
    private int length;
    private int distance;
    private String instruction;

    public void setLength(int length) {
        this.length = length;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public Segment copy() {
        Segment segment = new Segment();
        segment.length = length;
        segment.distance = distance;
        segment.instruction = instruction;
        return segment;
    }
}
