package com.cyreTra.Object;

import java.util.ArrayList;

/** The reservation being built: its stops, pick-up time, passengers, payment, vehicle type and notes. */
public class Reservation_BS {
    private ArrayList<BS_Pudo> PUDO_List = new ArrayList<BS_Pudo>();
    private String PUDateTime = "";
    private String Notes = "";
    private ArrayList<BS_Passenger> Passenger_List = new ArrayList<BS_Passenger>();
    private PaymentHistory PaymentHistory = new PaymentHistory();
    private BS_VehicleType VehicleType = new BS_VehicleType();

    public ArrayList<BS_Pudo> getPUDO_List() {
        return PUDO_List;
    }

    public void setPUDO_List(ArrayList<BS_Pudo> PUDO_List) {
        this.PUDO_List = PUDO_List;
    }

    public String getPUDateTime() {
        return PUDateTime;
    }

    public void setPUDateTime(String PUDateTime) {
        this.PUDateTime = PUDateTime;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public ArrayList<BS_Passenger> getPassenger_List() {
        return Passenger_List;
    }

    public PaymentHistory getPaymentHistory() {
        return PaymentHistory;
    }

    public BS_VehicleType getVehicleType() {
        return VehicleType;
    }
}
