/*
 * Pairs a trip id with the list of that trip's addresses; the constructor gives an empty id and an
 * empty list, so neither is null until a setter replaces it.
 */
package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The addresses of one past trip, in trip order.
 */
public class PUDOAddresses {
    private String TripID;
    private ArrayList<PUDOAddress> PUDOAddressList;

    public PUDOAddresses() {
        setTripID("");
        setPUDOAddressList(new ArrayList<PUDOAddress>());
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public ArrayList<PUDOAddress> getPUDOAddressList() {
        return PUDOAddressList;
    }

    /**
     * Keeps the list passed in, not a copy.
     */
    public void setPUDOAddressList(ArrayList<PUDOAddress> PUDOAddressList) {
        this.PUDOAddressList = PUDOAddressList;
    }
}
