/*
 * Carries the customer's name, company, address and phone details for one receipt as strings, set
 * one at a time after construction. Each getter returns exactly what its setter last stored, so
 * the fields stay non-null only as long as no caller passes null to a setter.
 */
package com.cyreTra.Object;

/**
 * The customer block of a receipt. Every field starts as "" and must not be null, since the
 * receipt screen trims and tests them.
 */
public class ReceiptCustomerInfo {
    /**
     * ContactName is stored apart from First_name and Last_Name; none is built from the others, so
     * each must be set on its own.
     */
    private String ContactName;
    private String First_name;
    private String Last_Name;
    private String Company;
    /**
     * Street and Apt are separate, so an address without an apartment simply keeps Apt at "".
     */
    private String Street;
    private String Apt;
    private String City;
    private String State;
    private String Zip;
    private String Phone;
    /**
     * Work_Phone_Ext is not appended to Work_Phone here; joining the two is up to the reader.
     */
    private String Work_Phone;
    private String Work_Phone_Ext;
    private String MobilePhone;
    private String Fax;

    /**
     * Sets all fourteen fields through their setters, so a new object already satisfies the
     * non-null rule before any data arrives.
     */
    public ReceiptCustomerInfo() {
        setContactName("");
        setFirst_name("");
        setLast_Name("");
        setCompany("");
        setStreet("");
        setApt("");
        setCity("");
        setState("");
        setZip("");
        setPhone("");
        setWork_Phone("");
        setWork_Phone_Ext("");
        setMobilePhone("");
        setFax("");
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getFirst_name() {
        return First_name;
    }

    public void setFirst_name(String first_name) {
        First_name = first_name;
    }

    public String getLast_Name() {
        return Last_Name;
    }

    public void setLast_Name(String last_Name) {
        Last_Name = last_Name;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getApt() {
        return Apt;
    }

    public void setApt(String apt) {
        Apt = apt;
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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getWork_Phone() {
        return Work_Phone;
    }

    public void setWork_Phone(String work_Phone) {
        Work_Phone = work_Phone;
    }

    public String getWork_Phone_Ext() {
        return Work_Phone_Ext;
    }

    public void setWork_Phone_Ext(String work_Phone_Ext) {
        Work_Phone_Ext = work_Phone_Ext;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getFax() {
        return Fax;
    }

    /**
     * Like every setter here it stores the reference unchanged; a null passed in stays null and
     * breaks the non-null rule.
     */
    public void setFax(String fax) {
        Fax = fax;
    }
}
