package com.cyreTra.Object;

/**
 * One choice of a picker: the text shown and the value (code) it stands for.
 */
public class PickerItem {
    private String Text;
    private String Value;

    public PickerItem() {
        setText("");
        setValue("");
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
}
