/*
 * Pairs a charge's label with its amount as a double; a new line starts at "" and 0, so it adds
 * nothing to a sum of amounts.
 */
package com.cyreTra.Object;

/**
 * An extra charge line of a receipt: its description and amount.
 */
public class ReceiptResCharges {
    private String Description;
    private double Totalamount;

    public ReceiptResCharges() {
        setDescription("");
        setTotalamount(0);
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getTotalamount() {
        return Totalamount;
    }

    public void setTotalamount(double totalamount) {
        Totalamount = totalamount;
    }
}
