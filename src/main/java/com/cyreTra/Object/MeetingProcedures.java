package com.cyreTra.Object;

/**
 * A meeting choice at the airport: the text shown, the value (code) stored with the stop, and the
 * entry's position in the company's list.
 */
public class MeetingProcedures {
    private int Pos;
    private String Text;
    private String Value;

    public MeetingProcedures() {
        setPos(-1);
        setText("");
        setValue("");
    }

    public int getPos() {
        return Pos;
    }

    public void setPos(int pos) {
        Pos = pos;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * The text, which the drop-down shows and puts in the field when the entry is picked.
     */
    public String toString() {
        return getText();
    }
}
