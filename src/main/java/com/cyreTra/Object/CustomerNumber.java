package com.cyreTra.Object;

/**
 * One trip of a passenger found by club number (getDataListFor CUSTOMERLIST
 * "SEARCHBYCLUBNUMBERTRIPLIST"): the trip, its pick-up time and where it went from and to.
 */
public class CustomerNumber {
    private String TripID = "";
    private String PUDateTime = "";
    private String PickupDesc = "";
    private String DropoffDesc = "";

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public String getPUDateTime() {
        return PUDateTime;
    }

    public void setPUDateTime(String PUDateTime) {
        this.PUDateTime = PUDateTime;
    }

    public String getPickupDesc() {
        return PickupDesc;
    }

    public void setPickupDesc(String pickupDesc) {
        PickupDesc = pickupDesc;
    }

    public String getDropoffDesc() {
        return DropoffDesc;
    }

    public void setDropoffDesc(String dropoffDesc) {
        DropoffDesc = dropoffDesc;
    }
}
