package com.cyreTra.Object;

/**
 * The vehicle-on-demand request that the server created; ReqCurrID is its id, used to cancel it.
 */
public class BN_ReservationNow_2 {
    private String ReqCurrID;

    public BN_ReservationNow_2() {
        setReqCurrID("");
    }

    public String getReqCurrID() {
        return ReqCurrID;
    }

    public void setReqCurrID(String reqCurrID) {
        ReqCurrID = reqCurrID;
    }
}
