package com.cyreTra.Object;

/**
 * An entry of the customer's bonus program list: the bonus Amount earned on a trip (TripID, of
 * TripDate "MM/dd/yyyy") and what it was for. Strings start as "".
 */
public class BonusProgram {
    private String TripID;
    private String TripDate;
    private String Description;
    private double Amount;

    public BonusProgram() {
        setTripID("");
        setTripDate("");
        setDescription("");
        setAmount(0);
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public String getTripDate() {
        return TripDate;
    }

    public void setTripDate(String tripDate) {
        TripDate = tripDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }
}
