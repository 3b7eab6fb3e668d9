package com.cyreTra.Object;

/**
 * Airline entry for the airline drop-down. Every String field starts as "".
 */
public class BS_Airline {
    private String AirLineCode;
    private String AirLineName;
    private String Phone;

    public BS_Airline() {
        setAirLineCode("");
        setAirLineName("");
        setPhone("");
    }

    public String getAirLineCode() {
        return AirLineCode;
    }

    public void setAirLineCode(String airLineCode) {
        AirLineCode = airLineCode;
    }

    public String getAirLineName() {
        return AirLineName;
    }

    public void setAirLineName(String airLineName) {
        AirLineName = airLineName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * Text shown for the entry and put in the field when it is picked: code, " - ", then name.
     * Code "AA" with name "American" gives "AA - American"; the screen reads the code back as the
     * text before the first "-".
     */
    public String toString() {
        return getAirLineCode() + " - " + getAirLineName();
    }
}
