/*
 * Holds the result of a flight check: airline, flight number and status, departure and arrival
 * airport details with dates, times, terminals and baggage, plus list state. For each side, the
 * date and time setters rebuild a display string whenever both parts are non-empty. Callers may
 * therefore set date and time in either order, and the combined value appears after the second
 * call. That value is the date and time joined by a space, read as "yyyy-MM-dd HH:mm:ss" and
 * rewritten by NOTE in the pattern "EEE MMMM dd, yyyy h:mm a".
 */
package com.cyreTra.Object;

import com.cyreTra.Util.NOTE;

public class BS_VerifyFlight {
    private String AirlineCode;
    private String AirlineName;
    private String FlightNumber;
    private String Status;

    private String DepAirportCode;
    private String DepAirportName;
    private String DepAirportCityCode;
    private String DepAirpottCityName;
    private String DepAirportStateCode;
    private String DepAirportDate;
    private String DepAirportTime;

    /**
     * Display value for the departure, built by the departure date and time setters.
     * setDepAirportDateTime can also overwrite it directly.
     */
    private String DepAirportDateTime;

    private String ArrAirportCode;
    private String ArrAirportName;
    private String ArrAirportCityCode;
    private String ArrAirpottCityName;
    private String ArrAirportStateCode;
    private String ArrAirportDate;
    private String ArrAirportTime;

    private String ArrAirportDateTime;

    private String ArrTerminal;
    private String DepTerminal;
    private String ArrBaggage;
    private String DepBaggage;

    /**
     * List state: Pos -1 means no row yet, and isVerify starts false and changes only through its
     * setter.
     */
    private int Pos;
    private boolean isSelected;
    private boolean isVerify;

    /**
     * Every string starts as "" and the flags as false, with Pos -1. The date and time setters
     * rely on these values when they call equals on the other part.
     */
    public BS_VerifyFlight() {
        setAirlineCode("");
        setAirlineName("");
        setFlightNumber("");
        setStatus("");

        setDepAirportCode("");
        setDepAirportName("");
        setDepAirportCityCode("");
        setDepAirpottCityName("");
        setDepAirportStateCode("");
        // The date is set before the time. While DepAirportTime is still null, the && check stops
        // at the empty date, so the null time is never read.
        setDepAirportDate("");
        setDepAirportTime("");

        setDepAirportDateTime("");

        setArrAirportCode("");
        setArrAirportName("");
        setArrAirportCityCode("");
        setArrAirpottCityName("");
        setArrAirportStateCode("");
        // Same order as for the departure: the empty date ends the check before the still-null
        // arrival time is read.
        setArrAirportDate("");
        setArrAirportTime("");

        setArrAirportDateTime("");

        setArrTerminal("");
        setDepTerminal("");
        setArrBaggage("");
        setDepBaggage("");

        setPos(-1);
        setSelected(false);
        setVerify(false);
    }


    public String getDepAirportCode() {
        return DepAirportCode;
    }

    public void setDepAirportCode(String depAirportCode) {
        DepAirportCode = depAirportCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getArrTerminal() {
        return ArrTerminal;
    }

    public void setArrTerminal(String arrTerminal) {
        ArrTerminal = arrTerminal;
    }

    public String getDepTerminal() {
        return DepTerminal;
    }

    public void setDepTerminal(String depTerminal) {
        DepTerminal = depTerminal;
    }

    public String getDepBaggage() {
        return DepBaggage;
    }

    public void setDepBaggage(String depBaggage) {
        DepBaggage = depBaggage;
    }

    public String getArrBaggage() {
        return ArrBaggage;
    }

    public void setArrBaggage(String arrBaggage) {
        ArrBaggage = arrBaggage;
    }

    public String getDepAirportName() {
        return DepAirportName;
    }

    public void setDepAirportName(String depAirportName) {
        DepAirportName = depAirportName;
    }

    public String getDepAirportCityCode() {
        return DepAirportCityCode;
    }

    public void setDepAirportCityCode(String depAirportCityCode) {
        DepAirportCityCode = depAirportCityCode;
    }

    public String getDepAirpottCityName() {
        return DepAirpottCityName;
    }

    public void setDepAirpottCityName(String depAirpottCityName) {
        DepAirpottCityName = depAirpottCityName;
    }

    public String getDepAirportStateCode() {
        return DepAirportStateCode;
    }

    public void setDepAirportStateCode(String depAirportStateCode) {
        DepAirportStateCode = depAirportStateCode;
    }

    public String getDepAirportDate() {
        return DepAirportDate;
    }

    public String getArrAirportTime() {
        return ArrAirportTime;
    }

    public String getDepAirportTime() {
        return DepAirportTime;
    }

    /**
     * The argument must not be null, since equals is called on it. A new date with the time
     * already set rebuilds the display value, while an empty date leaves the previous value in
     * place.
     */
    public void setDepAirportDate(String depAirportDate) {
        DepAirportDate = depAirportDate;

        if (!DepAirportDate.equals("") && !DepAirportTime.equals("")) {
            // For example, the time "14:30:00" shows as "2:30 PM" at the end of the result, after
            // the weekday, month name, day and year.
            setDepAirportDateTime(NOTE.convertStringDateToStringDateNewFormat(DepAirportDate + " " + DepAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a"));
        }
    }

    /**
     * Mirror of setDepAirportDate: the same check and conversion run after the time changes.
     */
    public void setDepAirportTime(String depAirportTime) {
        DepAirportTime = depAirportTime;

        if (!DepAirportDate.equals("") && !DepAirportTime.equals("")) {
            setDepAirportDateTime(NOTE.convertStringDateToStringDateNewFormat(DepAirportDate + " " + DepAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a"));
        }
    }

    /**
     * Arrival counterpart of setDepAirportDate; it writes ArrAirportDateTime.
     */
    public void setArrAirportDate(String arrAirportDate) {
        ArrAirportDate = arrAirportDate;

        if (!ArrAirportDate.equals("") && !ArrAirportTime.equals("")) {
            setArrAirportDateTime(NOTE.convertStringDateToStringDateNewFormat(ArrAirportDate + " " + ArrAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a"));
        }
    }

    /**
     * Changing only the time is enough to refresh ArrAirportDateTime when a date is already
     * present.
     */
    public void setArrAirportTime(String arrAirportTime) {
        ArrAirportTime = arrAirportTime;

        if (!ArrAirportDate.equals("") && !ArrAirportTime.equals("")) {
            setArrAirportDateTime(NOTE.convertStringDateToStringDateNewFormat(ArrAirportDate + " " + ArrAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a"));
        }
    }

    public String getArrAirportCode() {
        return ArrAirportCode;
    }

    public void setArrAirportCode(String arrAirportCode) {
        ArrAirportCode = arrAirportCode;
    }

    public String getArrAirportName() {
        return ArrAirportName;
    }

    public void setArrAirportName(String arrAirportName) {
        ArrAirportName = arrAirportName;
    }

    public String getArrAirportCityCode() {
        return ArrAirportCityCode;
    }

    public void setArrAirportCityCode(String arrAirportCityCode) {
        ArrAirportCityCode = arrAirportCityCode;
    }

    public String getArrAirpottCityName() {
        return ArrAirpottCityName;
    }

    public void setArrAirpottCityName(String arrAirpottCityName) {
        ArrAirpottCityName = arrAirpottCityName;
    }

    public String getArrAirportStateCode() {
        return ArrAirportStateCode;
    }

    public void setArrAirportStateCode(String arrAirportStateCode) {
        ArrAirportStateCode = arrAirportStateCode;
    }

    public String getArrAirportDate() {
        return ArrAirportDate;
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

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

    public String getAirlineCode() {
        return AirlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        AirlineCode = airlineCode;
    }

    public String getAirlineName() {
        return AirlineName;
    }

    public void setAirlineName(String airlineName) {
        AirlineName = airlineName;
    }

    public String getFlightNumber() {
        return FlightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        FlightNumber = flightNumber;
    }

    public String getDepAirportDateTime() {
        return DepAirportDateTime;
    }

    /**
     * Setting this directly does not change DepAirportDate or DepAirportTime. The next date or
     * time setter call with both parts present replaces it.
     */
    public void setDepAirportDateTime(String depAirportDateTime) {
        DepAirportDateTime = depAirportDateTime;
    }

    public String getArrAirportDateTime() {
        return ArrAirportDateTime;
    }

    public void setArrAirportDateTime(String arrAirportDateTime) {
        ArrAirportDateTime = arrAirportDateTime;
    }
}
