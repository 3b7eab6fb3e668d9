/*
 * Holds a chauffeur's and a vehicle's live position with a timestamp, status, pickup and dropoff
 * text, and addresses. The two position setters take a "latitude,longitude" string, keep a cleaned
 * copy and parse it into the matching latitude and longitude fields. Those numeric fields can also
 * be set on their own.
 */
package com.cyreTra.Object;

/**
 * No constructor is declared, so the strings start as null and the coordinates as 0.0 until they
 * are set.
 */
public class ChauffeurPosition {
    private String Chauffeur_Position;
    private String Vehicle_Position;
    private double Latitude_Chauffeur;   //Get from Chauffeur_Position//
    private double Longitude_Chauffeur;

    private double Latitude_Vehicle;   //Get from Vehicle_Position//
    private double Longitude_Vehicle;

    private String LatLongTimeStamp;
    private String StatusDescription;

    private String PickupDesc;
    private String DropoffDesc;

    private String Chauffeur_Address;
    private String Vehicle_Address;

    private int iPadImage;
    private String BookerCustomerID;

    public String getChauffeur_Position() {
        return Chauffeur_Position;
    }

    public void setChauffeur_Position(String chauffeur_Position) {
        // The argument must not be null. The text "null" and all spaces are removed first: for
        // example, "40.5, -73.9" becomes "40.5,-73.9" and "null,null" becomes ",".
        Chauffeur_Position = chauffeur_Position.replace("null", "").replace(" ", "");

        // A bare comma or an empty string skips parsing and leaves the previous coordinates (0.0
        // on a new object) unchanged. Otherwise the string must hold two numbers around a comma,
        // or Double.valueOf or the array index throws.
        if (!Chauffeur_Position.equals(",") && !Chauffeur_Position.equals("")) {
            String[] arrPosition = Chauffeur_Position.split(",");
            // With "40.5,-73.9" this gives latitude 40.5 and longitude -73.9.
            Latitude_Chauffeur = Double.valueOf(arrPosition[0]);
            Longitude_Chauffeur = Double.valueOf(arrPosition[1]);
        }
    }

    public String getVehicle_Position() {
        return Vehicle_Position;
    }

    public void setVehicle_Position(String vehicle_Position) {
        // Same cleaning and parsing as the chauffeur position, filling the vehicle coordinates.
        Vehicle_Position = vehicle_Position.replace("null", "").replace(" ", "");

        if (!Vehicle_Position.equals(",") && !Vehicle_Position.equals("")) {
            String[] arrPosition = Vehicle_Position.split(",");
            Latitude_Vehicle = Double.valueOf(arrPosition[0]);
            Longitude_Vehicle = Double.valueOf(arrPosition[1]);
        }
    }

    public double getLatitude_Chauffeur() {
        return Latitude_Chauffeur;
    }

    /**
     * Setting a coordinate directly does not update the stored position string.
     */
    public void setLatitude_Chauffeur(double latitude_Chauffeur) {
        Latitude_Chauffeur = latitude_Chauffeur;
    }

    public double getLongitude_Chauffeur() {
        return Longitude_Chauffeur;
    }

    public void setLongitude_Chauffeur(double longitude_Chauffeur) {
        Longitude_Chauffeur = longitude_Chauffeur;
    }

    public double getLatitude_Vehicle() {
        return Latitude_Vehicle;
    }

    public void setLatitude_Vehicle(double latitude_Vehicle) {
        Latitude_Vehicle = latitude_Vehicle;
    }

    public double getLongitude_Vehicle() {
        return Longitude_Vehicle;
    }

    public void setLongitude_Vehicle(double longitude_Vehicle) {
        Longitude_Vehicle = longitude_Vehicle;
    }

    public String getLatLongTimeStamp() {
        return LatLongTimeStamp;
    }

    public void setLatLongTimeStamp(String latLongTimeStamp) {
        LatLongTimeStamp = latLongTimeStamp;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        StatusDescription = statusDescription;
    }

    public String getPickupDesc() {
        return PickupDesc;
    }

    public void setPickupDesc(String pickupDesc) {
        PickupDesc = pickupDesc;
    }

    public String getDropoffDesc() {
        return DropoffDesc;
    }

    public void setDropoffDesc(String dropoffDesc) {
        DropoffDesc = dropoffDesc;
    }

    public String getChauffeur_Address() {
        return Chauffeur_Address;
    }

    public void setChauffeur_Address(String chauffeur_Address) {
        Chauffeur_Address = chauffeur_Address;
    }

    public String getVehicle_Address() {
        return Vehicle_Address;
    }

    public void setVehicle_Address(String vehicle_Address) {
        Vehicle_Address = vehicle_Address;
    }

    public int getiPadImage() {
        return iPadImage;
    }

    public void setiPadImage(int iPadImage) {
        this.iPadImage = iPadImage;
    }

    public String getBookerCustomerID() {
        return BookerCustomerID;
    }

    public void setBookerCustomerID(String bookerCustomerID) {
        BookerCustomerID = bookerCustomerID;
    }
}
