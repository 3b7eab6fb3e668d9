package com.cyreTra.Object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address of the customer's address history. HistKey identifies it on the server ("" for the
 * profile's home and work addresses, which have none); LandMark is its description. It is handed
 * to the edit screen as a Parcel. Every field starts as "".
 */
public class AddressHistory implements Parcelable {
    private String HistKey;
    private String LandMark;
    private String Street;
    private String City;
    private String State;
    private String Zip;
    private String Country;

    public AddressHistory() {
        setHistKey("");
        setLandMark("");
        setStreet("");
        setCity("");
        setState("");
        setZip("");
        setCountry("");
    }

    public String getHistKey() {
        return HistKey;
    }

    public void setHistKey(String histKey) {
        HistKey = histKey;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String landMark) {
        LandMark = landMark;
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

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    //Parcel Part//
    public static final Parcelable.Creator<AddressHistory> CREATOR = new Parcelable.Creator<AddressHistory>() {
        public AddressHistory createFromParcel(Parcel in) {
            return new AddressHistory(in);
        }

        public AddressHistory[] newArray(int size) {
            return new AddressHistory[size];
        }
    };

    /**
     * Used only by CREATOR to rebuild an address from a Parcel.
     */
    public AddressHistory(Parcel in) {
        HistKey = in.readString();
        LandMark = in.readString();
        Street = in.readString();
        City = in.readString();
        State = in.readString();
        Zip = in.readString();
        Country = in.readString();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor, since a Parcel has no field names.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HistKey);
        dest.writeString(LandMark);
        dest.writeString(Street);
        dest.writeString(City);
        dest.writeString(State);
        dest.writeString(Zip);
        dest.writeString(Country);
    }
}
