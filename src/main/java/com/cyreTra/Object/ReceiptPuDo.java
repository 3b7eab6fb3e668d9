/*
 * Describes one location on a receipt's route, holding street-address fields and airport fields in
 * the same object so one list can mix both kinds. Nothing here links the fields together, and no
 * setter validates its value.
 */
package com.cyreTra.Object;

/**
 * A pickup ("P"), stop ("S") or drop-off ("D") line of a receipt. An empty AirportName means a
 * street address; otherwise the airport code, airline and flight number are shown. Every field
 * starts as "".
 */
public class ReceiptPuDo {
    /**
     * Kept as text; the setter accepts any string, so a value other than P, S or D is stored as
     * is.
     */
    private String AddrType;
    private String LandMark;
    private String Street;
    private String City;
    private String State;
    private String Zip;
    private String AirportCd;
    /**
     * Only whether this field is empty picks between the two layouts; an AirportCd set while
     * AirportName stays "" still gives a street line.
     */
    private String AirportName;
    private String Airline;
    private String Flight_Nbr;

    /**
     * With every field "", a freshly built line counts as a street address, since its AirportName
     * is empty.
     */
    public ReceiptPuDo() {
        setAddrType("");
        setLandMark("");
        setStreet("");
        setCity("");
        setState("");
        setZip("");
        setAirportCd("");
        setAirportName("");
        setAirline("");
        setFlight_Nbr("");
    }

    public String getAddrType() {
        return AddrType;
    }

    public void setAddrType(String addrType) {
        AddrType = addrType;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String landMark) {
        LandMark = landMark;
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

    public String getAirportCd() {
        return AirportCd;
    }

    public void setAirportCd(String airportCd) {
        AirportCd = airportCd;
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

    public String getFlight_Nbr() {
        return Flight_Nbr;
    }

    public void setFlight_Nbr(String flight_Nbr) {
        Flight_Nbr = flight_Nbr;
    }
}
