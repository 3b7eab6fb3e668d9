package com.cyreTra.Object;

/**
 * One vehicle row of the rate quote. VehicleTypeInfo is sent with the rate request; ZoneRate is the
 * quoted rate as text ("" or "0" = no rate). RateIDGoodFor is how many minutes a quote stays valid
 * (0 = never expires), MinHours the minimum for an hourly booking.
 */
public class ZoneProfileList {
    private String VehicleTypeInfo;
    private String ZoneRate;
    private double AllInclusiveRate;
    private int RateIDGoodFor;
    private double MinHours;
    private int MaxPassengers;
    private int VehicleTypeID;

    public ZoneProfileList() {
        setVehicleTypeInfo("");
        setZoneRate("");
        setAllInclusiveRate(0);
        setRateIDGoodFor(0);
        setMinHours(0);
        setMaxPassengers(0);
        setVehicleTypeID(0);
    }

    public String getVehicleTypeInfo() {
        return VehicleTypeInfo;
    }

    public void setVehicleTypeInfo(String vehicleTypeInfo) {
        VehicleTypeInfo = vehicleTypeInfo;
    }

    public String getZoneRate() {
        return ZoneRate;
    }

    public void setZoneRate(String zoneRate) {
        ZoneRate = zoneRate;
    }

    public double getAllInclusiveRate() {
        return AllInclusiveRate;
    }

    public void setAllInclusiveRate(double allInclusiveRate) {
        AllInclusiveRate = allInclusiveRate;
    }

    public int getRateIDGoodFor() {
        return RateIDGoodFor;
    }

    public void setRateIDGoodFor(int rateIDGoodFor) {
        RateIDGoodFor = rateIDGoodFor;
    }

    public double getMinHours() {
        return MinHours;
    }

    public void setMinHours(double minHours) {
        MinHours = minHours;
    }

    public int getMaxPassengers() {
        return MaxPassengers;
    }

    public void setMaxPassengers(int maxPassengers) {
        MaxPassengers = maxPassengers;
    }

    public int getVehicleTypeID() {
        return VehicleTypeID;
    }

    public void setVehicleTypeID(int vehicleTypeID) {
        VehicleTypeID = vehicleTypeID;
    }
}
