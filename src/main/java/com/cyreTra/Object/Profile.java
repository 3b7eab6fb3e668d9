package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The logged-in customer's profile: e-mail and company, the address and payment histories, the
 * confirmation settings (AutoSendConf / AutoSendReceipt are method codes, 0 = none; AutoSendCancel
 * 1 = send cancel notices) and whether passenger pictures are shown (PassengerPicture 1 = on).
 * Strings start as "" and the lists empty.
 */
public class Profile {
    private String Email;
    private String CompanyName;
    private ArrayList<AddressHistory> ArrAddressHistory;
    private ArrayList<PaymentHistory> ArrPaymentHistory;
    private int AutoSendConf;
    private int AutoSendReceipt;
    private int AutoSendCancel;
    private int PassengerPicture;

    public Profile() {
        setEmail("");
        setCompanyName("");
        setArrAddressHistory(new ArrayList<AddressHistory>());
        setArrPaymentHistory(new ArrayList<PaymentHistory>());
        setAutoSendConf(0);
        setAutoSendReceipt(0);
        setAutoSendCancel(0);
        setPassengerPicture(0);
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public ArrayList<AddressHistory> getArrAddressHistory() {
        return ArrAddressHistory;
    }

    public void setArrAddressHistory(ArrayList<AddressHistory> arrAddressHistory) {
        ArrAddressHistory = arrAddressHistory;
    }

    public ArrayList<PaymentHistory> getArrPaymentHistory() {
        return ArrPaymentHistory;
    }

    public void setArrPaymentHistory(ArrayList<PaymentHistory> arrPaymentHistory) {
        ArrPaymentHistory = arrPaymentHistory;
    }

    public int getAutoSendConf() {
        return AutoSendConf;
    }

    public void setAutoSendConf(int autoSendConf) {
        AutoSendConf = autoSendConf;
    }

    public int getAutoSendReceipt() {
        return AutoSendReceipt;
    }

    public void setAutoSendReceipt(int autoSendReceipt) {
        AutoSendReceipt = autoSendReceipt;
    }

    public int getAutoSendCancel() {
        return AutoSendCancel;
    }

    public void setAutoSendCancel(int autoSendCancel) {
        AutoSendCancel = autoSendCancel;
    }

    public int getPassengerPicture() {
        return PassengerPicture;
    }

    public void setPassengerPicture(int passengerPicture) {
        PassengerPicture = passengerPicture;
    }

    /**
     * A new list holding the same addresses, so the caller can remove entries without changing
     * the profile's own list.
     */
    public ArrayList<AddressHistory> cloneList(ArrayList<AddressHistory> list) {
        return new ArrayList<AddressHistory>(list);
    }
}
