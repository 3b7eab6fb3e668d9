package com.cyreTra.Object;

import java.util.Date;

/**
 * A blocked booking period of the office hours. Type 9 entries block pickups between FromDateTime
 * and ToDateTime (both included) for an airport code, a city ("" = any) and a vehicle type (-1 =
 * any). Message is shown as it is; an empty one lets the screen build its own text.
 */
public class OfficeHour {
    private int Type;
    private String AirportCD;
    private String City;
    private int VehicleType;
    private Date FromDateTime;
    private Date ToDateTime;
    private String Message;

    public OfficeHour() {
        setType(0);
        setAirportCD("");
        setCity("");
        setVehicleType(-1);
        setMessage("");
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getAirportCD() {
        return AirportCD;
    }

    public void setAirportCD(String airportCD) {
        AirportCD = airportCD;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public int getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(int vehicleType) {
        VehicleType = vehicleType;
    }

    public Date getFromDateTime() {
        return FromDateTime;
    }

    public void setFromDateTime(Date fromDateTime) {
        FromDateTime = fromDateTime;
    }

    public Date getToDateTime() {
        return ToDateTime;
    }

    public void setToDateTime(Date toDateTime) {
        ToDateTime = toDateTime;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
