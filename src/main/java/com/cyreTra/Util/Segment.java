package com.cyreTra.Util;

/** One step of a route: its instruction, its length and the distance covered so far. */
public class Segment {
    private String Instruction = "";
    private int Length;
    private int Distance;

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    /** Metres of this step. */
    public void setLength(int length) {
        Length = length;
    }

    /** Whole kilometres from the route's start to this step's end. */
    public void setDistance(int distance) {
        Distance = distance;
    }

    public Segment copy() {
        Segment copy = new Segment();
        copy.setInstruction(Instruction);
        copy.setLength(Length);
        copy.setDistance(Distance);
        return copy;
    }
}
