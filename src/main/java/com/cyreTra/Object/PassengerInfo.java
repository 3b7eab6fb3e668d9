package com.cyreTra.Object;

import android.graphics.Bitmap;

/**
 * A passenger of a trip: customer id (compared with the logged-in customer's id), name, mobile
 * number, and the photo once it has been downloaded (null until then).
 */
public class PassengerInfo {
    private int CustomerID;
    private String Name;
    private String Mobile;
    private Bitmap PassengerImage;

    public PassengerInfo() {
        setCustomerID(0);
        setName("");
        setMobile("");
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public Bitmap getPassengerImage() {
        return PassengerImage;
    }

    public void setPassengerImage(Bitmap passengerImage) {
        PassengerImage = passengerImage;
    }
}
