/*
 * Holds one past passenger's contact record: names, company, phone numbers, email, VIP flag,
 * contact options, hotel card details and location, plus list state for selection and deletion. It
 * implements Parcelable so a record can travel in an Intent or Bundle. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Booleans are sent as the strings "TRUE" and "FALSE" and the list position as an
 * int, so adding or reordering a field means changing both methods together.
 */
package com.cyreTra.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class BS_PassengerHistory implements Parcelable {
    private String CustomerID;
    private String First_Name;
    private String Last_Name;

    private String Contactname;
    private String Company;

    private String Mobilephone;
    private String WorkPhone;
    private String Phone;
    private String Email;

    private boolean isVIP;

    private String workphoneext;
    private String EmailOption;
    private String MobileOption;

    /**
     * List state. Pos is the row index (-1 when there is none), isSelected marks a chosen row and
     * isSelectedDelete marks a row picked for removal; all three are parcelled too.
     */
    private int Pos;
    private boolean isSelected;
    private boolean isSelectedDelete;

    private String HotelCardNumber;
    private String HotelCardType;

    private String LocationName;
    /**
     * The location ID is kept as text here, with a default of "".
     */
    private String LocationID;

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

    public boolean isSelectedDelete() {
        return isSelectedDelete;
    }

    public void setSelectedDelete(boolean selectedDelete) {
        isSelectedDelete = selectedDelete;
    }

    /**
     * Gives every string field "" and every flag false, with Pos -1, so a new record has no null
     * fields.
     */
    public BS_PassengerHistory() {
        setCustomerID("");
        setFirst_Name("");
        setLast_Name("");
        setContactname("");
        setCompany("");
        setMobilephone("");
        setWorkPhone("");
        setPhone("");
        setEmail("");
        setVIP(false);

        setWorkphoneext("");
        setEmailOption("");
        setMobileOption("");
        setPos(-1);
        setSelected(false);
        setSelectedDelete(false);

        setHotelCardNumber("");
        setHotelCardType("");


        setLocationName("");
        setLocationID("");
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getLast_Name() {
        return Last_Name;
    }

    public void setLast_Name(String last_Name) {
        Last_Name = last_Name;
    }

    public String getContactname() {
        return Contactname;
    }

    public void setContactname(String contactname) {
        Contactname = contactname;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getMobilephone() {
        return Mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        Mobilephone = mobilephone;
    }

    public String getWorkPhone() {
        return WorkPhone;
    }

    public void setWorkPhone(String workPhone) {
        WorkPhone = workPhone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFirst_Name() {
        return First_Name;
    }

    public void setFirst_Name(String first_Name) {
        First_Name = first_Name;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }

    public String getWorkphoneext() {
        return workphoneext;
    }

    public void setWorkphoneext(String workphoneext) {
        this.workphoneext = workphoneext;
    }

    public String getEmailOption() {
        return EmailOption;
    }

    public void setEmailOption(String emailOption) {
        EmailOption = emailOption;
    }

    public String getMobileOption() {
        return MobileOption;
    }

    public void setMobileOption(String mobileOption) {
        MobileOption = mobileOption;
    }

    public String getHotelCardNumber() {
        return HotelCardNumber;
    }

    public void setHotelCardNumber(String hotelCardNumber) {
        HotelCardNumber = hotelCardNumber;
    }

    public String getHotelCardType() {
        return HotelCardType;
    }

    public void setHotelCardType(String hotelCardType) {
        HotelCardType = hotelCardType;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }


    //Parcel Part//
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Called by the platform when a record is read from a parcel; it hands the parcel to the
        // Parcel constructor.
        public BS_PassengerHistory createFromParcel(Parcel in) {
            return new BS_PassengerHistory(in);
        }

        // Lets the platform build typed arrays when a list of records is read from a parcel.
        public BS_PassengerHistory[] newArray(int size) {
            return new BS_PassengerHistory[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the parcel format. readFromParcel must read the same fields in
     * the same order, or every later field shifts.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CustomerID);
        dest.writeString(First_Name);
        dest.writeString(Last_Name);
        dest.writeString(Contactname);
        dest.writeString(Company);
        dest.writeString(Mobilephone);
        dest.writeString(WorkPhone);
        dest.writeString(Phone);
        dest.writeString(Email);
        // Booleans are written as text, so the reader compares against "TRUE".
        dest.writeString((isVIP ? "TRUE" : "FALSE"));

        dest.writeString(workphoneext);
        dest.writeString(EmailOption);
        dest.writeString(MobileOption);

        // Pos is the only value written with writeInt, and readInt reads it back at the same
        // point.
        dest.writeInt(Pos);
        dest.writeString((isSelected ? "TRUE" : "FALSE"));
        dest.writeString((isSelectedDelete ? "TRUE" : "FALSE"));

        dest.writeString(HotelCardNumber);
        dest.writeString(HotelCardType);

        dest.writeString(LocationName);
        dest.writeString(LocationID);
    }

    /**
     * Mirrors writeToParcel field by field: 20 reads in the same order as the 20 writes.
     */
    private void readFromParcel(Parcel in) {
        CustomerID = in.readString();
        First_Name = in.readString();
        Last_Name = in.readString();
        Contactname = in.readString();
        Company = in.readString();
        Mobilephone = in.readString();
        WorkPhone = in.readString();
        Phone = in.readString();
        Email = in.readString();
        // Upper-casing before the comparison accepts "true" in any letter case; any other text
        // gives false.
        isVIP = in.readString().toUpperCase().equals("TRUE");

        workphoneext = in.readString();
        EmailOption = in.readString();
        MobileOption = in.readString();

        Pos = in.readInt();
        isSelected = in.readString().toUpperCase().equals("TRUE");
        isSelectedDelete = in.readString().toUpperCase().equals("TRUE");

        HotelCardNumber = in.readString();
        HotelCardType = in.readString();

        LocationName = in.readString();
        LocationID = in.readString();
    }

    /**
     * Rebuilds a record for CREATOR. The fields are filled from the parcel, not from the
     * no-argument constructor's defaults.
     */
    public BS_PassengerHistory(Parcel in) {
        readFromParcel(in);
    }
}
