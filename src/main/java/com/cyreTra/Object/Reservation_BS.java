package com.cyreTra.Object;

import com.cyreTra.Util.NOTE;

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

    /**
     * Keeps the stops in route order after the stop screens change them. true first inserts an
     * empty stop (type 1) before the last real stop, the drop-off (the Add Stop screen's finish
     * row, flagged isLast, stays at the end). Then each real stop gets its index as Pos, the first
     * becomes the pickup (0), the last the drop-off (2), and a stop in between that has no type yet
     * becomes a stop (1); types chosen for the stops in between stay. Example: [P, D, finish] with
     * true gives [P, S, D, finish].
     */
    public void updatePositionPUPOList(boolean isAddStop) {
        int last = PUDO_List.size() - 1;
        while (last >= 0 && PUDO_List.get(last).isLast()) {
            last--;
        }
        if (isAddStop) {
            BS_Pudo stop = new BS_Pudo();
            stop.setPudoType(1);
            PUDO_List.add(Math.max(last, 0), stop);
            last++;
        }
        for (int i = 0; i <= last; i++) {
            BS_Pudo pudo = PUDO_List.get(i);
            pudo.setPos(i);
            if (i == 0) {
                pudo.setPudoType(0);
            } else if (i == last) {
                pudo.setPudoType(2);
            } else if (pudo.getPudoType() < 0) {
                pudo.setPudoType(1);
            }
        }
    }

    /**
     * Fills this draft from a listed trip, by the rebook code: 1 a return trip (the stops in
     * reverse, its time still to choose), 2 a continuous leg (from the trip's drop-off, at its
     * drop-off time), 3 a similar trip (the same stops, its time still to choose), 4 a change of
     * the trip itself (its stops keep its TripID, and its pick-up time stays). The passengers,
     * payment, vehicle and notes are the trip's.
     */
    public void convertDataForBook(int code, Trip_List_Item_Parent trip) {
        ArrayList<BS_Pudo> stops = trip.getPUDO_List();
        PUDO_List = new ArrayList<BS_Pudo>();
        if (code == 2) {
            PUDO_List.add(stops.get(stops.size() - 1).clone());
            PUDO_List.add(new BS_Pudo());
        } else {
            for (BS_Pudo stop : stops) {
                PUDO_List.add(code == 1 ? 0 : PUDO_List.size(), stop.clone());
            }
        }
        for (int i = 0; i < PUDO_List.size(); i++) {
            BS_Pudo stop = PUDO_List.get(i);
            stop.setPos(i);
            stop.setPudoType(i == 0 ? 0 : i == PUDO_List.size() - 1 ? 2 : 1);
            stop.setTripID(code == 4 ? trip.getTripID() : "");
        }
        Passenger_List.clear();
        for (PassengerInfo passenger : trip.getPassengers()) {
            BS_Passenger bsPassenger = new BS_Passenger();
            bsPassenger.setCustomerID(String.valueOf(passenger.getCustomerID()));
            bsPassenger.setName(passenger.getName());
            Passenger_List.add(bsPassenger);
        }
        PaymentHistory = trip.getPaymentHistory();
        VehicleType = trip.getVehicleType();
        Notes = trip.getNotes();
        String format = "EEE MMMM dd, yyyy hh:mm a";
        PUDateTime = code == 4 ? NOTE.convertStringDateToStringDateNewFormat(trip.getPUDateTime(), "MM/dd/yyyy hh:mm a", format)
                : code == 2 ? NOTE.convertStringDateToStringDateNewFormat(trip.getDODateTime(), "MMM dd yyyy hh:mma", format) : "";
    }

    public void setPaymentHistory(PaymentHistory paymentHistory) {
        PaymentHistory = paymentHistory;
    }
}
