/*
 * Holds one trip row as plain fields that are set one at a time through setters. Every scalar
 * starts at "", 0 or false, so readers need no null checks until a setter stores something else.
 * The stop list, passengers, payment history and vehicle type are final objects created with the
 * item. Callers fill them through the references the getters return instead of replacing them, so
 * those getters never return null. Everyone holding the item, such as MyApp's trip lists, sees
 * changes made through those references.
 */
package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * One trip of the trip list. PUDate is "MM/dd/yy" and PUTime "HH:mm"; DODateTime is
 * "MMM dd yyyy hh:mma". Status is the dispatch status text ("Canceled" trips can be hidden).
 * Trip_Detail starts as an empty detail, so its chauffeur fields read "" until it is filled.
 */
public class Trip_List_Item_Parent {
    private String TripID;
    private String Status;
    private String Passenger_Name;
    private String OwnerName;
    private String PUDate;
    private String PUTime;
    private String DODateTime;
    private String PickupAirportDesc;
    private String PickupDesc;
    /**
     * Starts at 0 and changes only through setNewMessageCount.
     */
    private int NewMessageCount;
    private String ChauffeurDeviceToken;
    private boolean AddedCalender;
    /**
     * The field carries its type's name. Inside this class, that simple name used as an expression
     * means the field, and used as a type it still means the class.
     */
    private Trip_Detail Trip_Detail;

    public Trip_List_Item_Parent() {
        setTripID("");
        setStatus("");
        setPassenger_Name("");
        setOwnerName("");
        setPUDate("");
        setPUTime("");
        setDODateTime("");
        setPickupAirportDesc("");
        setPickupDesc("");
        setNewMessageCount(0);
        setChauffeurDeviceToken("");
        setAddedCalender(false);
        // Each item gets its own empty detail, so two items share a Trip_Detail only if a setter
        // makes them.
        setTrip_Detail(new Trip_Detail());
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPassenger_Name() {
        return Passenger_Name;
    }

    public void setPassenger_Name(String passenger_Name) {
        Passenger_Name = passenger_Name;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getPUDate() {
        return PUDate;
    }

    public void setPUDate(String PUDate) {
        this.PUDate = PUDate;
    }

    public String getPUTime() {
        return PUTime;
    }

    public void setPUTime(String PUTime) {
        this.PUTime = PUTime;
    }

    public String getDODateTime() {
        return DODateTime;
    }

    public void setDODateTime(String DODateTime) {
        this.DODateTime = DODateTime;
    }

    public String getPickupAirportDesc() {
        return PickupAirportDesc;
    }

    public void setPickupAirportDesc(String pickupAirportDesc) {
        PickupAirportDesc = pickupAirportDesc;
    }

    public String getPickupDesc() {
        return PickupDesc;
    }

    public void setPickupDesc(String pickupDesc) {
        PickupDesc = pickupDesc;
    }

    public int getNewMessageCount() {
        return NewMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        NewMessageCount = newMessageCount;
    }

    public String getChauffeurDeviceToken() {
        return ChauffeurDeviceToken;
    }

    public void setChauffeurDeviceToken(String chauffeurDeviceToken) {
        ChauffeurDeviceToken = chauffeurDeviceToken;
    }

    public boolean isAddedCalender() {
        return AddedCalender;
    }

    public void setAddedCalender(boolean addedCalender) {
        AddedCalender = addedCalender;
    }

    public Trip_Detail getTrip_Detail() {
        return Trip_Detail;
    }

    public void setTrip_Detail(Trip_Detail trip_Detail) {
        Trip_Detail = trip_Detail;
    }

    /**
     * These fields are initialized at their declaration. Field initializers run before the
     * constructor body, so they hold their values from construction on, like the fields set in the
     * constructor.
     */
    private String PUDateTime = "";
    private String Notes = "";
    /**
     * Starts false.
     */
    private boolean LocateChauffeur;
    /**
     * The list object is fixed for the item's life. Stops are added or cleared through
     * getPUDO_List, never swapped for a new list.
     */
    private final ArrayList<BS_Pudo> PUDO_List = new ArrayList<BS_Pudo>();
    private final ArrayList<PassengerInfo> Passengers = new ArrayList<PassengerInfo>();
    /**
     * Named after its type, like Trip_Detail. Being created here keeps getPaymentHistory from
     * returning null.
     */
    private final PaymentHistory PaymentHistory = new PaymentHistory();
    private final BS_VehicleType VehicleType = new BS_VehicleType();

    /** "MM/dd/yyyy hh:mm a". */
    public String getPUDateTime() {
        return PUDateTime;
    }

    public void setPUDateTime(String PUDateTime) {
        this.PUDateTime = PUDateTime;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    /** True while the chauffeur is on the road for this trip (his position can be shown). */
    public boolean isLocateChauffeur() {
        return LocateChauffeur;
    }

    public void setLocateChauffeur(boolean locateChauffeur) {
        LocateChauffeur = locateChauffeur;
    }

    /** The stops in order: pickup first, drop-off last. */
    public ArrayList<BS_Pudo> getPUDO_List() {
        // Returns the live list, not a copy, so edits made through it change this item.
        return PUDO_List;
    }

    public ArrayList<PassengerInfo> getPassengers() {
        // The same live list each time; passengers are added to it in place.
        return Passengers;
    }

    public PaymentHistory getPaymentHistory() {
        return PaymentHistory;
    }

    public BS_VehicleType getVehicleType() {
        // Always the object created with the item; its values are changed in place.
        return VehicleType;
    }
}

