/*
 * Holds one stop of a past trip as text fields plus a selection flag, set through setters after
 * the constructor fills the defaults. A PUDOAddresses keeps a list of these for one trip. Nothing
 * here parses the time, checks the address type, or ties the airline and flight fields to the
 * airport code; the getters return what was set.
 */
package com.cyreTra.Object;

/**
 * One address of a past trip. AddrType is "P" (pickup), "S" (stop) or "D" (drop-off); a
 * non-blank Airportcd makes it an airport stop. IterationTime is "MM/dd/yyyy hh:mm a" or "".
 * Selected marks the addresses the user picked. Every String field starts as "".
 */
public class PUDOAddress {
    private String TripID;
    /**
     * Stored as text, not a number, so any numeric ordering has to be parsed by the caller.
     */
    private String Sequence;
    private String AddrType;
    private String Landmark;
    private String Street;
    private String City;
    private String State;
    private String Zip;
    private String Airportcd;
    private String AirportName;
    private String Airline;
    private String AirlineName;
    private String Flight_Nbr;
    private String IterationTime;
    /**
     * This is the one non-text field; it starts false and changes only through setSelected.
     */
    private boolean Selected;

    /**
     * Every String starts as an empty string, so getters never return null for a new entry and
     * callers can call isEmpty or trim on them; only later setter calls can put a null in.
     */
    public PUDOAddress() {
        setTripID("");
        setSequence("");
        setAddrType("");
        setLandmark("");
        setStreet("");
        setCity("");
        setState("");
        setZip("");
        setAirportcd("");
        setAirportName("");
        setAirline("");
        setAirlineName("");
        setFlight_Nbr("");
        setIterationTime("");
        setSelected(false);
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public String getSequence() {
        return Sequence;
    }

    public void setSequence(String sequence) {
        Sequence = sequence;
    }

    public String getAddrType() {
        return AddrType;
    }

    public void setAddrType(String addrType) {
        // Any string is accepted; a value other than P, S or D is stored unchanged.
        AddrType = addrType;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getAirportcd() {
        return Airportcd;
    }

    public void setAirportcd(String airportcd) {
        Airportcd = airportcd;
    }

    public String getAirportName() {
        return AirportName;
    }

    public void setAirportName(String airportName) {
        AirportName = airportName;
    }

    public String getAirline() {
        return Airline;
    }

    public void setAirline(String airline) {
        Airline = airline;
    }

    public String getAirlineName() {
        return AirlineName;
    }

    public void setAirlineName(String airlineName) {
        AirlineName = airlineName;
    }

    public String getFlight_Nbr() {
        return Flight_Nbr;
    }

    public void setFlight_Nbr(String flight_Nbr) {
        Flight_Nbr = flight_Nbr;
    }

    public String getIterationTime() {
        return IterationTime;
    }

    public void setIterationTime(String iterationTime) {
        IterationTime = iterationTime;
    }

    /**
     * The boolean getter is named isSelected rather than getSelected, the usual JavaBeans form for
     * a boolean property.
     */
    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
