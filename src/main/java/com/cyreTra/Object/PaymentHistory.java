/*
 * Holds one saved payment method as fourteen text fields, all set through setters after the
 * constructor has emptied them. No field is parsed or checked here. Because the codes are Strings,
 * a check such as PayMethod equal to "4" is a string comparison, and "4" and "04" count as
 * different values.
 */
package com.cyreTra.Object;

/**
 * A saved payment method of the customer. PayMethod is the code ("4" = account; an account with
 * AccountOnHold "1" cannot be chosen). AcctHistKey identifies the entry on the server. Every
 * field is text and starts as "".
 */
public class PaymentHistory {
    private String AcctHistKey;
    private String PayMethod;
    private String PayType;
    private String AcctName;
    private String CustomerAcct;
    private String Card_Street;
    /**
     * The expiry date is plain text in whatever format it was set; nothing here tests whether it
     * has passed.
     */
    private String Card_ExpDt;
    private String Card_zip;
    private String CVV;
    private String GroupName;
    /**
     * Stored as text; the constructor's empty string is not "1", so a new entry is not marked on
     * hold.
     */
    private String AccountOnHold;
    /**
     * The three eBiz fields are kept apart from the card fields above and stay empty unless a
     * caller sets them.
     */
    private String eBiz_CustomerToken;
    private String eBiz_CustomerInternalId;
    private String eBiz_Email;

    /**
     * Every setter is called with an empty string, so no getter returns null for a new entry.
     */
    public PaymentHistory() {
        setAcctHistKey("");
        setPayMethod("");
        setPayType("");
        setAcctName("");
        setCustomerAcct("");
        setCard_Street("");
        setCard_ExpDt("");
        setCard_zip("");
        setCVV("");
        setGroupName("");
        setAccountOnHold("");
        seteBiz_CustomerToken("");
        seteBiz_CustomerInternalId("");
        seteBiz_Email("");
    }

    public String getAcctHistKey() {
        return AcctHistKey;
    }

    public void setAcctHistKey(String acctHistKey) {
        AcctHistKey = acctHistKey;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public void setPayMethod(String payMethod) {
        PayMethod = payMethod;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getAcctName() {
        return AcctName;
    }

    public void setAcctName(String acctName) {
        AcctName = acctName;
    }

    public String getCustomerAcct() {
        return CustomerAcct;
    }

    public void setCustomerAcct(String customerAcct) {
        CustomerAcct = customerAcct;
    }

    public String getCard_Street() {
        return Card_Street;
    }

    public void setCard_Street(String card_Street) {
        Card_Street = card_Street;
    }

    public String getCard_ExpDt() {
        return Card_ExpDt;
    }

    public void setCard_ExpDt(String card_ExpDt) {
        Card_ExpDt = card_ExpDt;
    }

    public String getCard_zip() {
        return Card_zip;
    }

    public void setCard_zip(String card_zip) {
        Card_zip = card_zip;
    }

    public String getCVV() {
        return CVV;
    }

    /**
     * The parameter shares the field's name, so this. is needed to assign the field rather than
     * the parameter; the eBiz setters below do the same.
     */
    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getAccountOnHold() {
        return AccountOnHold;
    }

    public void setAccountOnHold(String accountOnHold) {
        AccountOnHold = accountOnHold;
    }

    public String geteBiz_CustomerToken() {
        return eBiz_CustomerToken;
    }

    public void seteBiz_CustomerToken(String eBiz_CustomerToken) {
        this.eBiz_CustomerToken = eBiz_CustomerToken;
    }

    public String geteBiz_CustomerInternalId() {
        return eBiz_CustomerInternalId;
    }

    public void seteBiz_CustomerInternalId(String eBiz_CustomerInternalId) {
        this.eBiz_CustomerInternalId = eBiz_CustomerInternalId;
    }

    public String geteBiz_Email() {
        return eBiz_Email;
    }

    public void seteBiz_Email(String eBiz_Email) {
        this.eBiz_Email = eBiz_Email;
    }
}
