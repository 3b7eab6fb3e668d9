/*
 * Plain data holder whose three values start as 0 and empty strings and change only through their
 * setters; nothing here checks or converts them.
 */
package com.cyreTra.Object;

/**
 * A vehicle type: its id, its description, and the time its images were last updated.
 */
public class BS_VehicleType {
    private int Vehicle_type;
    private String Vehicle_type_desc;
    /**
     * Held as text exactly as set; no date parsing or comparison happens in this class.
     */
    private String VehicleTypeImagesLastUpdateTime;

    /**
     * Because it goes through the setters, no field is null, so callers can read the strings
     * without a null check.
     */
    public BS_VehicleType() {
        setVehicle_type(0);
        setVehicle_type_desc("");
        setVehicleTypeImagesLastUpdateTime("");
    }

    public int getVehicle_type() {
        return Vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        Vehicle_type = vehicle_type;
    }

    public String getVehicle_type_desc() {
        return Vehicle_type_desc;
    }

    public void setVehicle_type_desc(String vehicle_type_desc) {
        Vehicle_type_desc = vehicle_type_desc;
    }

    public String getVehicleTypeImagesLastUpdateTime() {
        return VehicleTypeImagesLastUpdateTime;
    }

    public void setVehicleTypeImagesLastUpdateTime(String vehicleTypeImagesLastUpdateTime) {
        VehicleTypeImagesLastUpdateTime = vehicleTypeImagesLastUpdateTime;
    }
}
