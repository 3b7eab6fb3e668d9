/*
 * A mutable record of one route stop that screens fill, clear and copy in place. The constructor
 * marks the stop as new and unplaced, then calls clear() so every String starts non-null;
 * isAirportAddress and dateTime call methods on those Strings and rely on that. The four date and
 * time setters recompute their side's display date-time through dateTime, so the display text
 * follows the last pair that had both parts, unless a display setter overwrites it. clone gives an
 * independent copy because every field is a primitive or an immutable String.
 */
package com.cyreTra.Object;

import com.cyreTra.Util.NOTE;

/**
 * One stop of a reservation's route (pickup, stop or drop-off). PudoType is 0 pickup, 1 stop, 2
 * drop-off; a new stop has -1 until a screen gives it a type. Every String field starts as "".
 * An airport stop keeps the flight on the arrival side (pickup, stop) or the departure side
 * (drop-off); as in BS_VerifyFlight, each side's display date-time is rebuilt from its date and
 * time.
 */
public class BS_Pudo implements Cloneable {
    private int PudoType;
    /**
     * Holds -1 until a position is set; clear() never changes it.
     */
    private int Pos;
    private boolean IsLast;
    private String TripID;
    private String PudoSeq;
    private String IterationTime;
    private String LandMark;
    private String PUDODescription;
    private String Street;
    private String City;
    private String State;
    private String ZipCode;
    private String Country;
    private String Phone;
    private String Direction;
    private String Terminal;
    /**
     * Held as a double and cleared to 0 rather than to an empty string.
     */
    private double TimeZone;
    /**
     * Explicit airport mark; isAirportAddress also treats any non-empty code as an airport, so
     * this may stay false on an airport stop.
     */
    private boolean AirportAddress;
    private String AirportCode;
    private String AirportName;
    private String OriginAirport;
    private String AirportNote;
    private boolean AirportVerifyFlight;
    private String AirlineCode;
    private String AirlineName;
    private String FlightNum;
    private String Meet_greet;
    private String MeetingProc;
    private String ArrivalTime;
    private String DepAirportCode;
    private String DepAirportName;
    private String DepAirportCityCode;
    private String DepAirpottCityName;
    private String DepAirportStateCode;
    private String DepAirportDate;
    private String DepAirportTime;
    /**
     * Derived from DepAirportDate and DepAirportTime by their setters, yet also settable directly;
     * a direct value lasts until the next date or time setter finds both parts non-empty.
     */
    private String DepAirportDateTime;
    private String ArrAirportCode;
    private String ArrAirportName;
    private String ArrAirportCityCode;
    private String ArrAirpottCityName;
    private String ArrAirportStateCode;
    private String ArrAirportDate;
    private String ArrAirportTime;
    /**
     * Same rule as DepAirportDateTime, built from the arrival date and time.
     */
    private String ArrAirportDateTime;

    public BS_Pudo() {
        // Set before clear(), which leaves PudoType, Pos and IsLast untouched, so these are the
        // values a new stop keeps.
        setPudoType(-1);
        setPos(-1);
        setIsLast(false);
        // Without this call every String would start null, and the first isAirportAddress call or
        // date setter call would throw a NullPointerException.
        clear();
    }

    public int getPudoType() {
        return PudoType;
    }

    public void setPudoType(int pudoType) {
        // Any value is accepted; the Detail screen treats any negative value as not yet typed.
        PudoType = pudoType;
    }

    public int getPos() {
        return Pos;
    }

    public void setPos(int pos) {
        Pos = pos;
    }

    public boolean isLast() {
        return IsLast;
    }

    public void setIsLast(boolean isLast) {
        IsLast = isLast;
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public void setPudoSeq(String pudoSeq) {
        PudoSeq = pudoSeq;
    }

    public String getIterationTime() {
        return IterationTime;
    }

    public void setIterationTime(String iterationTime) {
        IterationTime = iterationTime;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String landMark) {
        LandMark = landMark;
    }

    public String getPUDODescription() {
        return PUDODescription;
    }

    public void setPUDODescription(String PUDODescription) {
        this.PUDODescription = PUDODescription;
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

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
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

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public double getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(double timeZone) {
        TimeZone = timeZone;
    }

    public void setAirportAddress(boolean airportAddress) {
        AirportAddress = airportAddress;
    }

    public String getAirportCode() {
        return AirportCode;
    }

    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }

    public String getAirportName() {
        return AirportName;
    }

    public void setAirportName(String airportName) {
        AirportName = airportName;
    }

    public String getOriginAirport() {
        return OriginAirport;
    }

    public void setOriginAirport(String originAirport) {
        OriginAirport = originAirport;
    }

    public String getAirportNote() {
        return AirportNote;
    }

    public void setAirportNote(String airportNote) {
        AirportNote = airportNote;
    }

    public boolean isAirportVerifyFlight() {
        return AirportVerifyFlight;
    }

    public void setAirportVerifyFlight(boolean airportVerifyFlight) {
        AirportVerifyFlight = airportVerifyFlight;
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

    public String getFlightNum() {
        return FlightNum;
    }

    public void setFlightNum(String flightNum) {
        FlightNum = flightNum;
    }

    public String getMeet_greet() {
        return Meet_greet;
    }

    public void setMeet_greet(String meet_greet) {
        Meet_greet = meet_greet;
    }

    public void setMeetingProc(String meetingProc) {
        MeetingProc = meetingProc;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getDepAirportCode() {
        return DepAirportCode;
    }

    public void setDepAirportCode(String depAirportCode) {
        DepAirportCode = depAirportCode;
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

    public void setDepAirportDate(String depAirportDate) {
        DepAirportDate = depAirportDate;

        // Rebuilt on every date change, so the display follows the new date once the time is also
        // known; while the date or the time is empty, the old display text stays.
        DepAirportDateTime = dateTime(DepAirportDate, DepAirportTime, DepAirportDateTime);
    }

    public String getDepAirportTime() {
        return DepAirportTime;
    }

    public void setDepAirportTime(String depAirportTime) {
        // Same recomputation as the date setter; setting the date then the time, or the time then
        // the date, gives the same display once both are non-empty.
        DepAirportTime = depAirportTime;

        DepAirportDateTime = dateTime(DepAirportDate, DepAirportTime, DepAirportDateTime);
    }

    public String getDepAirportDateTime() {
        return DepAirportDateTime;
    }

    /**
     * Overrides the derived text; a later date or time setter with both parts present replaces it
     * again.
     */
    public void setDepAirportDateTime(String depAirportDateTime) {
        DepAirportDateTime = depAirportDateTime;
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

    public void setArrAirportDate(String arrAirportDate) {
        // Arrival side of the same rule: the display follows the latest pair in which both date
        // and time are non-empty.
        ArrAirportDate = arrAirportDate;

        ArrAirportDateTime = dateTime(ArrAirportDate, ArrAirportTime, ArrAirportDateTime);
    }

    public String getArrAirportTime() {
        return ArrAirportTime;
    }

    public void setArrAirportTime(String arrAirportTime) {
        ArrAirportTime = arrAirportTime;

        ArrAirportDateTime = dateTime(ArrAirportDate, ArrAirportTime, ArrAirportDateTime);
    }

    public String getArrAirportDateTime() {
        return ArrAirportDateTime;
    }

    public void setArrAirportDateTime(String arrAirportDateTime) {
        ArrAirportDateTime = arrAirportDateTime;
    }

    /**
     * True for an airport stop: when it was marked so, or when it holds an airport code (generic,
     * departure or arrival). The airport editor, the place search and the flight verification
     * only set codes, and the screens choose the airport editor and the airport display by this
     * test. A street address keeps all three codes "" (clear() empties them).
     */
    public boolean isAirportAddress() {
        // A code made only of spaces counts as no code; the flag alone is enough even when all
        // codes are empty, and clear() resets both the flag and the codes.
        return AirportAddress || !AirportCode.trim().equals("") || !DepAirportCode.trim().equals("")
                || !ArrAirportCode.trim().equals("");
    }

    /**
     * A copy of this stop. All fields are Strings, numbers or booleans, so the copy shares
     * nothing that can change: editing one leaves the other as it was.
     */
    public BS_Pudo clone() {
        try {
            // The class implements Cloneable, so Object.clone copies every field and the catch
            // cannot run; the AssertionError only satisfies the checked exception.
            return (BS_Pudo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Empties the address, airport and flight data before a new place is filled in. Only the
     * stop's place in the route stays: its PudoType, Pos and whether it is the list's last row.
     * Order matters as in BS_VerifyFlight: each date is set while its time may still be null,
     * and the "" date stops the check before the time is read.
     */
    public void clear() {
        setTripID("");
        setPudoSeq("");
        setIterationTime("");
        setLandMark("");
        setPUDODescription("");
        setStreet("");
        setCity("");
        setState("");
        setZipCode("");
        setCountry("");
        setPhone("");
        setDirection("");
        setTerminal("");
        setTimeZone(0);
        // Resetting this flag together with the three codes below is what makes isAirportAddress
        // false after a clear.
        setAirportAddress(false);
        setAirportCode("");
        setAirportName("");
        setOriginAirport("");
        setAirportNote("");
        setAirportVerifyFlight(false);
        setAirlineCode("");
        setAirlineName("");
        setFlightNum("");
        setMeet_greet("");
        setMeetingProc("");
        // ArrivalTime is a separate string and never feeds the derived display date-times.
        setArrivalTime("");
        setDepAirportCode("");
        setDepAirportName("");
        setDepAirportCityCode("");
        setDepAirpottCityName("");
        setDepAirportStateCode("");
        setDepAirportDate("");
        setDepAirportTime("");
        // Needed because the two setters above keep the old display text when a part is empty;
        // without this line a former flight's date-time would survive the clear.
        setDepAirportDateTime("");
        setArrAirportCode("");
        setArrAirportName("");
        setArrAirportCityCode("");
        setArrAirpottCityName("");
        setArrAirportStateCode("");
        setArrAirportDate("");
        setArrAirportTime("");
        // Same reason as for the departure display text.
        setArrAirportDateTime("");
    }

    /** The display date-time "EEE MMMM dd, yyyy h:mm a" of a date and a time; the current one while either is "". */
    private static String dateTime(String date, String time, String current) {
        // The date is tested first, so a null time is never read when the date is empty. Setting
        // only the time, such as 14:05:00, while the date is empty leaves current untouched until
        // a date arrives.
        if (date.equals("") || time.equals("")) {
            return current;
        }
        // The input is the date and the 24-hour time joined by one space and read as yyyy-MM-dd
        // HH:mm:ss; a time of 14:05:00 comes out as 2:05 PM in the display text.
        return NOTE.convertStringDateToStringDateNewFormat(date + " " + time, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a");
    }
}
