package com.cyreTra.Object;

/**
 * The vehicle-on-demand request that the server created; ReqCurrID is its id, used to cancel it.
 */
public class BN_ReservationNow_2 {
    private String ReqCurrID;

    /*
     * The request as the on-demand screens show it (processReservationNow's reply): ReqStatus "0"
     * open, "1" ordered and waiting for a vehicle, "2" a vehicle assigned, "4" cancelled; the free
     * vehicles near the pickup and the minutes the nearest (or the assigned one) needs to get there.
     */
    private String ReqStatus = "", TripID = "", VehicleDesc = "", ChauffeurName = "", ChauffeurPhone = "", ErrorMessage = "";
    private int FreeVehicles, Minutes;

    public BN_ReservationNow_2() {
        setReqCurrID("");
    }

    public String getReqCurrID() {
        return ReqCurrID;
    }

    public void setReqCurrID(String reqCurrID) {
        ReqCurrID = reqCurrID;
    }

    public String getReqStatus() {
        return ReqStatus;
    }

    public void setReqStatus(String reqStatus) {
        ReqStatus = reqStatus;
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public String getVehicleDesc() {
        return VehicleDesc;
    }

    public void setVehicleDesc(String vehicleDesc) {
        VehicleDesc = vehicleDesc;
    }

    public String getChauffeurName() {
        return ChauffeurName;
    }

    public void setChauffeurName(String chauffeurName) {
        ChauffeurName = chauffeurName;
    }

    public String getChauffeurPhone() {
        return ChauffeurPhone;
    }

    public void setChauffeurPhone(String chauffeurPhone) {
        ChauffeurPhone = chauffeurPhone;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getFreeVehicles() {
        return FreeVehicles;
    }

    public void setFreeVehicles(int freeVehicles) {
        FreeVehicles = freeVehicles;
    }

    public int getMinutes() {
        return Minutes;
    }

    public void setMinutes(int minutes) {
        Minutes = minutes;
    }
}
