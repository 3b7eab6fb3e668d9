/*
 * Keeps one provider's identity, contact and web details as plain strings, filled through setters
 * after construction and read back through the matching getters. No method checks, trims or
 * reformats a value, so whatever a setter receives, null included, is what its getter later
 * returns.
 */
package com.cyreTra.Object;

/**
 * The company (provider) record that the contact screen stores in the Provider table. Every field
 * is text and starts as ""; an empty WebServiceURL means the reply named no provider.
 */
public class Provider {
    /**
     * CustomerID and CustCode are kept as text; nothing here parses them or checks their format.
     */
    private String CustomerID;
    private String CustCode;
    /**
     * Stored unchecked, so the "no provider" case is found only by comparing with ""; a value of
     * spaces counts as a provider.
     */
    private String WebServiceURL;
    private String Name;
    private String Address;
    private String City;
    private String State;
    private String Zip;
    private String TollFree;
    private String Email;
    private String Phone;
    private String Website;
    private String URL_Image_P;

    /**
     * With every field set to "" first, any getter can be read or compared before the filler runs,
     * and a field it never sets stays "".
     */
    public Provider() {
        setCustomerID("");
        setCustCode("");
        setWebServiceURL("");
        setName("");
        setAddress("");
        setCity("");
        setState("");
        setZip("");
        setTollFree("");
        setEmail("");
        setPhone("");
        setWebsite("");
        setURL_Image_P("");
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getWebServiceURL() {
        return WebServiceURL;
    }

    public void setWebServiceURL(String webServiceURL) {
        WebServiceURL = webServiceURL;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public String getTollFree() {
        return TollFree;
    }

    public void setTollFree(String tollFree) {
        TollFree = tollFree;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }

    public String getURL_Image_P() {
        return URL_Image_P;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the parameter would
     * be assigned to itself and the field would keep its old value.
     */
    public void setURL_Image_P(String URL_Image_P) {
        this.URL_Image_P = URL_Image_P;
    }
}
