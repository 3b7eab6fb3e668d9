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
}
