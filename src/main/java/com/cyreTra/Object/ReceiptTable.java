/*
 * Collects every value a receipt needs in one object: company header strings, reservation and
 * customer details, three child lists, account fields and the money figures. A caller fills it
 * through setters after construction and reads it back through the getters. Nothing here computes
 * or cross-checks a value: totals, percentages and amounts are each stored as given, so a receipt
 * holds whatever figures were set, whether or not they add up. The lists, the customer block and
 * the dates are held by reference, so changes made through a getter's result show up on the
 * receipt.
 */
package com.cyreTra.Object;

import java.util.ArrayList;
import java.util.Date;

/**
 * The receipt of one trip as the receipt screen shows it: the company's header, the reservation,
 * the customer, passengers, pickup/stop/drop-off lines, the account and the charges. Strings start
 * as "" and the lists empty, so no getter returns null; the three dates are set by the reader.
 * Paymethod is the pay method code ("1" American Express ... "13" Others).
 */
public class ReceiptTable {
    /**
     * The company's city, state and zip share one preformatted string here, whereas the account
     * address below keeps them in separate fields.
     */
    private String MyCompanyName;
    private String MyCompanyAddress;
    private String MyCompanyCityStateZip;
    private String MyCompanyPhone;
    private String MyCompanyFax;
    private String MyCompanyTollFree;
    private String MyCompanyPUC;
    private String MyCompanyWebsite;
    private String MyCompanyEmail;
    /**
     * TripID and ReservationNumber are separate text fields; neither is derived from the other.
     */
    private String TripID;
    private String CustomerPO;
    private String ReservationNumber;
    private String Deptnumber;
    /**
     * The field has the same name as its type; in an expression the simple name
     * ReceiptCustomerInfo means this field, so inside this class a static member of that class
     * must be reached by its fully qualified name.
     */
    private ReceiptCustomerInfo ReceiptCustomerInfo;
    private String GroupName;
    private String Occasion;
    /**
     * Kept as text and set on its own; it is not the size of ReceiptPassengerList.
     */
    private String NumOfPassengers;
    /**
     * The getter returns this list itself, not a copy, so a caller adds passenger lines by calling
     * add on what it returns.
     */
    private ArrayList<ReceiptPassenger> ReceiptPassengerList;
    private String ResNotes10;
    private String VehicleTypeDesc;
    private String VehicleDesc;
    /**
     * PickupDate, DropoffDate and Res_Taken_TimeStamp are the only fields the constructor leaves
     * unset, so on a new object their getters return null until a setter runs.
     */
    private Date PickupDate;
    private Date DropoffDate;
    private ArrayList<ReceiptPuDo> ReceiptPuDoList;
    private String ResNotes;
    /**
     * Held as a string code, so it is compared with equals against "1" through "13" rather than as
     * a number; a new receipt holds "", which matches none of them.
     */
    private String Paymethod;
    private String CustomerAcct;
    private String AcctName;
    private String AcctAddr1;
    private String AcctCity;
    private String AcctState;
    private String AcctZip;
    /**
     * A single string, unlike the three ArrayList fields; the setter stores whatever text it is
     * given.
     */
    private String DepositList;
    /**
     * Hours, HourlyRate, FixedRate and BaseChargesAmount are stored side by side, and
     * BaseChargesAmount is not computed from the others. Example: setting Hours 3 and HourlyRate
     * 50 leaves BaseChargesAmount at 0 until the caller sets it to 150.
     */
    private double Hours;
    private double HourlyRate;
    private double FixedRate;
    private double BaseChargesAmount;
    private String GratuityLabel;
    /**
     * GratuityPercent holds the number, GratuityPercentLabel the text form and GratuityAmount the
     * money; setting one updates neither of the others.
     */
    private double GratuityPercent;
    private String GratuityPercentLabel;
    private double GratuityAmount;
    private String TaxLabel;
    /**
     * As with gratuity, TaxAmount is not derived from TaxPercent. Example: TaxPercent 8 on a base
     * of 100 still leaves TaxAmount at 0 until setTaxAmount(8) is called.
     */
    private double TaxPercent;
    private double TaxAmount;
    /**
     * Each element is one extra charge line; the list starts empty, and its amounts are not added
     * into TripTotal here.
     */
    private ArrayList<ReceiptResCharges> ReceiptResChargesList;
    private double SpecialGratuity;
    /**
     * TripTotal, DepositAmount, ChargeAmount and BalanceDue are independent doubles; no method
     * subtracts one from another. Example: TripTotal 200 with DepositAmount 50 leaves BalanceDue
     * at 0 unless 150 is set.
     */
    private double TripTotal;
    private double DepositAmount;
    /**
     * ChargeDate is text, while the pickup, drop-off and taken times are Date objects, so its
     * format is whatever the caller wrote.
     */
    private String ChargeDate;
    private double ChargeAmount;
    /**
     * Text kept apart from the BalanceDue number; neither setter touches the other.
     */
    private String TotalDueLable;
    private double BalanceDue;
    private String Res_Taken_By;
    private Date Res_Taken_TimeStamp;

    /**
     * Gives each field except the three dates a starting value: "" for text, 0 for numbers, and a
     * fresh empty object or list for the customer block and the three lists, so each receipt owns
     * its own lists and two new receipts never share one.
     */
    public ReceiptTable() {
        setMyCompanyName("");
        setMyCompanyAddress("");
        setMyCompanyCityStateZip("");
        setMyCompanyPhone("");
        setMyCompanyFax("");
        setMyCompanyTollFree("");
        setMyCompanyPUC("");
        setMyCompanyWebsite("");
        setMyCompanyEmail("");
        setTripID("");
        setCustomerPO("");
        setReservationNumber("");
        setDeptnumber("");
        // The new customer block starts with all its fields "", so it can be read before any
        // customer data is set.
        setReceiptCustomerInfo(new ReceiptCustomerInfo());
        setGroupName("");
        setOccasion("");
        setNumOfPassengers("");
        setReceiptPassengerList(new ArrayList<ReceiptPassenger>());
        setResNotes10("");
        setVehicleTypeDesc("");
        setVehicleDesc("");
        setReceiptPuDoList(new ArrayList<ReceiptPuDo>());
        setResNotes("");
        setPaymethod("");
        setCustomerAcct("");
        setAcctName("");
        setAcctAddr1("");
        setAcctCity("");
        setAcctState("");
        setAcctZip("");
        setDepositList("");
        setHours(0);
        setHourlyRate(0);
        setFixedRate(0);
        setBaseChargesAmount(0);
        setGratuityLabel("");
        setGratuityPercent(0);
        setGratuityPercentLabel("");
        setGratuityAmount(0);
        setTaxLabel("");
        setTaxPercent(0);
        setTaxAmount(0);
        setReceiptResChargesList(new ArrayList<ReceiptResCharges>());
        setSpecialGratuity(0);
        setTripTotal(0);
        setDepositAmount(0);
        setChargeDate("");
        setChargeAmount(0);
        setTotalDueLable("");
        setBalanceDue(0);
        setRes_Taken_By("");
    }

    public String getMyCompanyName() {
        return MyCompanyName;
    }

    public void setMyCompanyName(String myCompanyName) {
        MyCompanyName = myCompanyName;
    }

    public String getMyCompanyAddress() {
        return MyCompanyAddress;
    }

    public void setMyCompanyAddress(String myCompanyAddress) {
        MyCompanyAddress = myCompanyAddress;
    }

    public String getMyCompanyCityStateZip() {
        return MyCompanyCityStateZip;
    }

    public void setMyCompanyCityStateZip(String myCompanyCityStateZip) {
        MyCompanyCityStateZip = myCompanyCityStateZip;
    }

    public String getMyCompanyPhone() {
        return MyCompanyPhone;
    }

    public void setMyCompanyPhone(String myCompanyPhone) {
        MyCompanyPhone = myCompanyPhone;
    }

    public String getMyCompanyFax() {
        return MyCompanyFax;
    }

    public void setMyCompanyFax(String myCompanyFax) {
        MyCompanyFax = myCompanyFax;
    }

    public String getMyCompanyTollFree() {
        return MyCompanyTollFree;
    }

    public void setMyCompanyTollFree(String myCompanyTollFree) {
        MyCompanyTollFree = myCompanyTollFree;
    }

    public String getMyCompanyPUC() {
        return MyCompanyPUC;
    }

    public void setMyCompanyPUC(String myCompanyPUC) {
        MyCompanyPUC = myCompanyPUC;
    }

    public String getMyCompanyWebsite() {
        return MyCompanyWebsite;
    }

    public void setMyCompanyWebsite(String myCompanyWebsite) {
        MyCompanyWebsite = myCompanyWebsite;
    }

    public String getMyCompanyEmail() {
        return MyCompanyEmail;
    }

    public void setMyCompanyEmail(String myCompanyEmail) {
        MyCompanyEmail = myCompanyEmail;
    }

    public String getTripID() {
        return TripID;
    }

    public void setTripID(String tripID) {
        TripID = tripID;
    }

    public String getCustomerPO() {
        return CustomerPO;
    }

    public void setCustomerPO(String customerPO) {
        CustomerPO = customerPO;
    }

    public String getReservationNumber() {
        return ReservationNumber;
    }

    public void setReservationNumber(String reservationNumber) {
        ReservationNumber = reservationNumber;
    }

    public String getDeptnumber() {
        return Deptnumber;
    }

    public void setDeptnumber(String deptnumber) {
        Deptnumber = deptnumber;
    }

    public ReceiptCustomerInfo getReceiptCustomerInfo() {
        return ReceiptCustomerInfo;
    }

    public void setReceiptCustomerInfo(ReceiptCustomerInfo receiptCustomerInfo) {
        ReceiptCustomerInfo = receiptCustomerInfo;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getOccasion() {
        return Occasion;
    }

    public void setOccasion(String occasion) {
        Occasion = occasion;
    }

    public String getNumOfPassengers() {
        return NumOfPassengers;
    }

    public void setNumOfPassengers(String numOfPassengers) {
        NumOfPassengers = numOfPassengers;
    }

    public ArrayList<ReceiptPassenger> getReceiptPassengerList() {
        return ReceiptPassengerList;
    }

    /**
     * Replaces the list reference; a list obtained from the getter before this call no longer
     * belongs to the receipt.
     */
    public void setReceiptPassengerList(ArrayList<ReceiptPassenger> receiptPassengerList) {
        ReceiptPassengerList = receiptPassengerList;
    }

    public String getResNotes10() {
        return ResNotes10;
    }

    public void setResNotes10(String resNotes10) {
        ResNotes10 = resNotes10;
    }

    public String getVehicleTypeDesc() {
        return VehicleTypeDesc;
    }

    public void setVehicleTypeDesc(String vehicleTypeDesc) {
        VehicleTypeDesc = vehicleTypeDesc;
    }

    public String getVehicleDesc() {
        return VehicleDesc;
    }

    public void setVehicleDesc(String vehicleDesc) {
        VehicleDesc = vehicleDesc;
    }

    public Date getPickupDate() {
        return PickupDate;
    }

    public void setPickupDate(Date pickupDate) {
        PickupDate = pickupDate;
    }

    public Date getDropoffDate() {
        return DropoffDate;
    }

    public void setDropoffDate(Date dropoffDate) {
        DropoffDate = dropoffDate;
    }

    public ArrayList<ReceiptPuDo> getReceiptPuDoList() {
        return ReceiptPuDoList;
    }

    public void setReceiptPuDoList(ArrayList<ReceiptPuDo> receiptPuDoList) {
        ReceiptPuDoList = receiptPuDoList;
    }

    public String getResNotes() {
        return ResNotes;
    }

    public void setResNotes(String resNotes) {
        ResNotes = resNotes;
    }

    public String getPaymethod() {
        return Paymethod;
    }

    public void setPaymethod(String paymethod) {
        Paymethod = paymethod;
    }

    public String getCustomerAcct() {
        return CustomerAcct;
    }

    public void setCustomerAcct(String customerAcct) {
        CustomerAcct = customerAcct;
    }

    public String getAcctName() {
        return AcctName;
    }

    public void setAcctName(String acctName) {
        AcctName = acctName;
    }

    public String getAcctAddr1() {
        return AcctAddr1;
    }

    public void setAcctAddr1(String acctAddr1) {
        AcctAddr1 = acctAddr1;
    }

    public String getAcctCity() {
        return AcctCity;
    }

    public void setAcctCity(String acctCity) {
        AcctCity = acctCity;
    }

    public String getAcctState() {
        return AcctState;
    }

    public void setAcctState(String acctState) {
        AcctState = acctState;
    }

    public String getAcctZip() {
        return AcctZip;
    }

    public void setAcctZip(String acctZip) {
        AcctZip = acctZip;
    }

    public String getDepositList() {
        return DepositList;
    }

    public void setDepositList(String depositList) {
        DepositList = depositList;
    }

    public double getHours() {
        return Hours;
    }

    public void setHours(double hours) {
        Hours = hours;
    }

    public double getHourlyRate() {
        return HourlyRate;
    }

    public void setHourlyRate(double hourlyRate) {
        HourlyRate = hourlyRate;
    }

    public double getFixedRate() {
        return FixedRate;
    }

    public void setFixedRate(double fixedRate) {
        FixedRate = fixedRate;
    }

    public double getBaseChargesAmount() {
        return BaseChargesAmount;
    }

    public void setBaseChargesAmount(double baseChargesAmount) {
        BaseChargesAmount = baseChargesAmount;
    }

    public String getGratuityLabel() {
        return GratuityLabel;
    }

    public void setGratuityLabel(String gratuityLabel) {
        GratuityLabel = gratuityLabel;
    }

    public double getGratuityPercent() {
        return GratuityPercent;
    }

    public void setGratuityPercent(double gratuityPercent) {
        GratuityPercent = gratuityPercent;
    }

    public String getGratuityPercentLabel() {
        return GratuityPercentLabel;
    }

    public void setGratuityPercentLabel(String gratuityPercentLabel) {
        GratuityPercentLabel = gratuityPercentLabel;
    }

    public double getGratuityAmount() {
        return GratuityAmount;
    }

    public void setGratuityAmount(double gratuityAmount) {
        GratuityAmount = gratuityAmount;
    }

    public String getTaxLabel() {
        return TaxLabel;
    }

    public void setTaxLabel(String taxLabel) {
        TaxLabel = taxLabel;
    }

    public double getTaxPercent() {
        return TaxPercent;
    }

    public void setTaxPercent(double taxPercent) {
        TaxPercent = taxPercent;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public ArrayList<ReceiptResCharges> getReceiptResChargesList() {
        return ReceiptResChargesList;
    }

    public void setReceiptResChargesList(ArrayList<ReceiptResCharges> receiptResChargesList) {
        ReceiptResChargesList = receiptResChargesList;
    }

    public double getSpecialGratuity() {
        return SpecialGratuity;
    }

    public void setSpecialGratuity(double specialGratuity) {
        SpecialGratuity = specialGratuity;
    }

    public double getTripTotal() {
        return TripTotal;
    }

    public void setTripTotal(double tripTotal) {
        TripTotal = tripTotal;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public String getChargeDate() {
        return ChargeDate;
    }

    public void setChargeDate(String chargeDate) {
        ChargeDate = chargeDate;
    }

    public double getChargeAmount() {
        return ChargeAmount;
    }

    public void setChargeAmount(double chargeAmount) {
        ChargeAmount = chargeAmount;
    }

    public String getTotalDueLable() {
        return TotalDueLable;
    }

    public void setTotalDueLable(String totalDueLable) {
        TotalDueLable = totalDueLable;
    }

    public double getBalanceDue() {
        return BalanceDue;
    }

    public void setBalanceDue(double balanceDue) {
        BalanceDue = balanceDue;
    }

    public String getRes_Taken_By() {
        return Res_Taken_By;
    }

    public void setRes_Taken_By(String res_Taken_By) {
        Res_Taken_By = res_Taken_By;
    }

    public Date getRes_Taken_TimeStamp() {
        return Res_Taken_TimeStamp;
    }

    /**
     * Stores the Date reference as given; since Date is mutable, a later change to that object by
     * the caller also changes what this receipt returns.
     */
    public void setRes_Taken_TimeStamp(Date res_Taken_TimeStamp) {
        Res_Taken_TimeStamp = res_Taken_TimeStamp;
    }
}
