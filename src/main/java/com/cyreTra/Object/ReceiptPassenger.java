package com.cyreTra.Object;

/**
 * A passenger line of a receipt: title before the name, name, title after it. All start as "".
 */
public class ReceiptPassenger {
    private String PrefixTitle;
    private String Name;
    private String SuffixTitle;

    public ReceiptPassenger() {
        setPrefixTitle("");
        setName("");
        setSuffixTitle("");
    }

    public String getPrefixTitle() {
        return PrefixTitle;
    }

    public void setPrefixTitle(String prefixTitle) {
        PrefixTitle = prefixTitle;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSuffixTitle() {
        return SuffixTitle;
    }

    public void setSuffixTitle(String suffixTitle) {
        SuffixTitle = suffixTitle;
    }
}
