package com.cyreTra.Object;

/**
 * A passenger of a reservation, known by the customer id sent to the server.
 */
public class BS_Passenger {
    private String CustomerID;

    public BS_Passenger() {
        setCustomerID("");
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }
}
