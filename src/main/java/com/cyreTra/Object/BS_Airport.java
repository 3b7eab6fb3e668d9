/*
 * Holds one airport entry: its code, name, location details, notes, terminal, international flag
 * and time zone, plus list state (position and selection) for the screens that show it. Each field
 * has a plain getter and setter. The constructor gives every field a non-null default, and
 * toString gives the display text.
 */
package com.cyreTra.Object;

public class BS_Airport {
    private String TitleName;
    private String AirportCd;
    private String Name;
    private String City;
    private String State;
    private String Country;
    private int LocationID;
    private String Notes;
    private String NotesList;
    private String Terminal;
    private String Meet_Greet;
    private boolean isInternationalAirport;
    /**
     * Stored as a double with a default of 0; this class does no conversion on it.
     */
    private double timeZone;
    /**
     * Position of the entry in a list; -1 means it has none yet.
     */
    private int Pos;
    private boolean isSelected;
    private boolean SeeNotesWebVisibility;

    /**
     * Sets the strings to "" and the numbers and flags to 0, -1 or false. Getters therefore return
     * no null until a setter is passed one.
     */
    public BS_Airport() {
        setTitleName("");
        setAirportCd("");
        setName("");
        setCity("");
        setState("");
        setCountry("");
        setLocationID(0);
        setNotes("");
        setNotesList("");
        setTerminal("");
        setMeet_Greet("");
        setInternationalAirport(false);
        setTimeZone(0);
        setPos(-1);
        setSelected(false);
        setSeeNotesWebVisibility(false);
    }

    /**
     * Joins the code and the name with " - ". For example, code "ABC" and name "Central" give "ABC
     * - Central", and a new object gives " - ".
     */
    public String toString() {
        return getAirportCd() + " - " + getName();
    }

    public String getTitleName() {
        return TitleName;
    }

    public void setTitleName(String titleName) {
        TitleName = titleName;
    }

    public String getAirportCd() {
        return AirportCd;
    }

    public void setAirportCd(String airportCd) {
        AirportCd = airportCd;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public int getLocationID() {
        return LocationID;
    }

    public void setLocationID(int locationID) {
        LocationID = locationID;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getNotesList() {
        return NotesList;
    }

    public void setNotesList(String notesList) {
        NotesList = notesList;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public String getMeet_Greet() {
        return Meet_Greet;
    }

    public void setMeet_Greet(String meet_Greet) {
        Meet_Greet = meet_Greet;
    }

    public boolean isInternationalAirport() {
        return isInternationalAirport;
    }

    public void setInternationalAirport(boolean internationalAirport) {
        isInternationalAirport = internationalAirport;
    }

    public double getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public int getPos() {
        return Pos;
    }

    public void setPos(int pos) {
        Pos = pos;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSeeNotesWebVisibility() {
        return SeeNotesWebVisibility;
    }

    public void setSeeNotesWebVisibility(boolean seeNotesWebVisibility) {
        SeeNotesWebVisibility = seeNotesWebVisibility;
    }
}
