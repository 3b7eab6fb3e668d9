package com.cyreTra.Object;

/**
 * A passenger of a reservation, known by the customer id sent to the server, and the name shown.
 */
public class BS_Passenger {
    private String CustomerID;
    private String Name;

    public BS_Passenger() {
        setCustomerID("");
        setName("");
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
