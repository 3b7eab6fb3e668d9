/*
 * A plain holder for one place's name, identifiers, coordinates and address parts, filled field by
 * field through its setters. Every string is given "" at its declaration, and the coordinates and
 * the airport flag take Java's defaults (0.0 and false). A fresh object therefore reads as an
 * empty place until it is filled.
 */
package com.cyreTra.Util;

/**
 * One place from the map host's search (nearby, autocomplete, details) or from the company's
 * landmark list; a company landmark has Reference "" and carries its address itself. Strings
 * start as "" and coordinates as 0 (0 = unknown).
 */
public class GooglePlaceData {
    /**
     * Field initializers run on every construction, so no constructor is needed for these
     * defaults.
     */
    private String Landmark = "";
    private String Reference = "";
    private String Identifier = "";
    private String PlaceName = "";
    private double Latitude;
    private double Longitude;
    /**
     * The address is kept as separate parts, not one line, so each caller joins the parts it
     * needs.
     */
    private String StreetNumber = "";
    private String StreetName = "";
    private String City = "";
    private String State = "";
    private String Country = "";
    private String ZipCode = "";
    private boolean Airport;
    /**
     * Set separately from the Airport flag; the two agree only when the caller sets both.
     */
    private String AirportCode = "";

    public String getLandmark() {
        return Landmark;
    }

    /**
     * Each setter stores the value as given; passing null replaces the "" default with null.
     */
    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public void setIdentifier(String identifier) {
        Identifier = identifier;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getStreetNumber() {
        return StreetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        StreetNumber = streetNumber;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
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

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public void setAirport(boolean airport) {
        Airport = airport;
    }

    public String getAirportCode() {
        return AirportCode;
    }

    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }
}
