/*
 * Holds one FBO location as plain text fields plus an integer flag, filled through setters after
 * the no-argument constructor runs. No value is checked, trimmed or converted here, so the getters
 * return exactly what a caller set. Because toString returns only the name, two entries with the
 * same name look identical in a list.
 */
package com.cyreTra.Object;

/**
 * An FBO (private aviation terminal) location at an airport, offered when the airline is private.
 * Verified is 1 when the location counts as a verified flight, else 0. Every String field starts
 * as "".
 */
public class Location {
    private String Name;
    private String Locationstreet;
    private String Locationcity;
    private String Locationstate;
    private String Locationzip;
    private String Country;
    private String Phone;
    /**
     * The airport code is stored as given, with no case change or length check.
     */
    private String Airportcd;
    private String Directions;
    private String Terminal;
    /**
     * Stored as an int rather than a boolean; the constructor sets 0, and nothing here limits it
     * to 0 or 1.
     */
    private int Verified;

    /**
     * Every field is set through its setter, so a fresh entry has no null strings and reads as
     * unverified.
     */
    public Location() {
        setName("");
        setLocationstreet("");
        setLocationcity("");
        setLocationstate("");
        setLocationzip("");
        setCountry("");
        setPhone("");
        setAirportcd("");
        setDirections("");
        setTerminal("");
        setVerified(0);
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLocationstreet() {
        return Locationstreet;
    }

    public void setLocationstreet(String locationstreet) {
        Locationstreet = locationstreet;
    }

    public String getLocationcity() {
        return Locationcity;
    }

    public void setLocationcity(String locationcity) {
        Locationcity = locationcity;
    }

    public String getLocationstate() {
        return Locationstate;
    }

    public void setLocationstate(String locationstate) {
        Locationstate = locationstate;
    }

    public String getLocationzip() {
        return Locationzip;
    }

    public void setLocationzip(String locationzip) {
        Locationzip = locationzip;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAirportcd() {
        return Airportcd;
    }

    public void setAirportcd(String airportcd) {
        Airportcd = airportcd;
    }

    public String getDirections() {
        return Directions;
    }

    public void setDirections(String directions) {
        Directions = directions;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public int getVerified() {
        return Verified;
    }

    public void setVerified(int verified) {
        Verified = verified;
    }

    /**
     * The name, which the drop-down shows and puts in the field when the entry is picked.
     */
    public String toString() {
        // Returns whatever the name holds, including an empty string for an entry whose name was
        // never set.
        return getName();
    }
}
