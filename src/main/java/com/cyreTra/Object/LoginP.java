/*
 * Turns the JSON object of the login reply into a snapshot of company settings and user values.
 * The constructor reads every key once with the org.json opt getters, so a missing key never
 * throws: integers fall back to 0, strings to an empty string, and the two doubles to their own
 * defaults. Two arrays in the reply become lists of ZoneProfileList rows through the private rates
 * helper, which hands each JSON row to Parse.fill. After construction only ShowLocationChauffeur
 * can change, through its one setter; every other value stays as the reply gave it.
 */
package com.cyreTra.Object;

import com.cyreTra.Connect.Parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The company's settings and the logged-in user's values, as the login reply gives them. */
public class LoginP {
    /**
     * Filled with optInt, so an absent or non-numeric CustomerID gives 0 rather than an error.
     */
    private int CustomerID;
    /**
     * These integer flags read 0 when the key is absent, so a reply that leaves one out acts the
     * same as one that sends 0.
     */
    private int AllowToBook;
    private int ShowGetRatesButtonOniLivery;
    private int ShowViewReceiptsButtonOniLivery;
    private int EnableOfficeHours;
    private int EnableVehicleOnDemand;
    private int DisablePushMessage;
    private double BonusAmount;
    private float FontSize;
    private String UserID;
    private String Address;
    private String AirportUpdateLastTime;
    /**
     * Several switches, such as BonusEnable, ShowBonus and NewCustomerDisable, are kept as text
     * rather than booleans, so callers compare their string values themselves.
     */
    private String BonusEnable;
    private String BonusProgramDocumentURL;
    private String BonusProgramMessageDefault;
    private String BonusProgramMessageForUnregisteredProfile;
    private String City;
    private String Company_AccountingEmail;
    private String ConfirmOnCustomerLogOut;
    private String Email;
    private String EnableLocateChauffeur;
    private String FlightViewVerifyURL;
    private String FontColor;
    private String GetRateNote;
    private String GoogleMapV3APIKeyForIOS;
    private String LastDateUpdateImages;
    private String LocationName;
    private String MeetingAtDefault;
    private String MeetingProcedures;
    private String MenuDisclaimerField;
    private String MyCompanyPhone;
    private String Name;
    private String NewCustomerDisable;
    private String PassengerAlertDistanceMsgArr;
    private String PassengerAlertDistanceMsgOTW;
    private String ProjectNumberForAndroidPushMessages;
    private String ShowBonus;
    private String ShowLocationChauffeur;
    private String State;
    private String SwitchToHourlyRateMessage;
    private String Website;
    private String Zip;
    private String iLiveryShowBtnCallMyChauffeurinTripList;
    private String iLivery_FeaturesOption;
    private String iLivery_PickupDateIsNotAllowingMessage;
    private String iLivery_WebOption;
    private String iLivery_getrateButtonsOption;

    public LoginP(JSONObject json) {
        // Each line reads one key by its exact, case-sensitive name; a key renamed on either side
        // leaves the field at its default without any error.
        CustomerID = json.optInt("CustomerID");
        AllowToBook = json.optInt("AllowToBook");
        ShowGetRatesButtonOniLivery = json.optInt("ShowGetRatesButtonOniLivery");
        ShowViewReceiptsButtonOniLivery = json.optInt("ShowViewReceiptsButtonOniLivery");
        EnableOfficeHours = json.optInt("EnableOfficeHours");
        EnableVehicleOnDemand = json.optInt("EnableVehicleOnDemand");
        DisablePushMessage = json.optInt("DisablePushMessage");
        // BonusAmount is -99999 when the key is absent or not numeric, which keeps a missing
        // amount apart from a real 0; a caller that tests for a missing amount has to compare with
        // this same value.
        BonusAmount = json.optDouble("BonusAmount", -99999);
        // optDouble gives a double, narrowed here to float; with no FontSize key the value is 14,
        // and a JSON value of 16.5 becomes 16.5f.
        FontSize = (float) json.optDouble("FontSize", 14);
        // optString yields an empty string for an absent key, and a non-string value such as a
        // number comes back as its text.
        UserID = json.optString("UserID");
        Address = json.optString("Address");
        AirportUpdateLastTime = json.optString("AirportUpdateLastTime");
        BonusEnable = json.optString("BonusEnable");
        BonusProgramDocumentURL = json.optString("BonusProgramDocumentURL");
        BonusProgramMessageDefault = json.optString("BonusProgramMessageDefault");
        BonusProgramMessageForUnregisteredProfile = json.optString("BonusProgramMessageForUnregisteredProfile");
        City = json.optString("City");
        Company_AccountingEmail = json.optString("Company_AccountingEmail");
        ConfirmOnCustomerLogOut = json.optString("ConfirmOnCustomerLogOut");
        Email = json.optString("Email");
        EnableLocateChauffeur = json.optString("EnableLocateChauffeur");
        FlightViewVerifyURL = json.optString("FlightViewVerifyURL");
        FontColor = json.optString("FontColor");
        GetRateNote = json.optString("GetRateNote");
        GoogleMapV3APIKeyForIOS = json.optString("GopakvKpkM1EUECciMfsYYL");
        LastDateUpdateImages = json.optString("LastDateUpdateImages");
        LocationName = json.optString("LocationName");
        MeetingAtDefault = json.optString("MeetingAtDefault");
        MeetingProcedures = json.optString("MeetingProcedures");
        MenuDisclaimerField = json.optString("MenuDisclaimerField");
        MyCompanyPhone = json.optString("MyCompanyPhone");
        Name = json.optString("Name");
        NewCustomerDisable = json.optString("NewCustomerDisable");
        PassengerAlertDistanceMsgArr = json.optString("PassengerAlertDistanceMsgArr");
        PassengerAlertDistanceMsgOTW = json.optString("PassengerAlertDistanceMsgOTW");
        ProjectNumberForAndroidPushMessages = json.optString("ProjectNumberForAndroidPushMessages");
        ShowBonus = json.optString("ShowBonus");
        ShowLocationChauffeur = json.optString("ShowLocationChauffeur");
        State = json.optString("State");
        SwitchToHourlyRateMessage = json.optString("SwitchToHourlyRateMessage");
        Website = json.optString("Website");
        Zip = json.optString("Zip");
        iLiveryShowBtnCallMyChauffeurinTripList = json.optString("iLiveryShowBtnCallMyChauffeurinTripList");
        iLivery_FeaturesOption = json.optString("iLivery_FeaturesOption");
        iLivery_PickupDateIsNotAllowingMessage = json.optString("iLivery_PickupDateIsNotAllowingMessage");
        iLivery_WebOption = json.optString("iLivery_WebOption");
        iLivery_getrateButtonsOption = json.optString("iLivery_getrateButtonsOption");
        // The rate lists are built last, from optJSONArray, which gives null when the key is
        // absent or holds something other than an array; rates turns that null into an empty list.
        ZoneProfileList = rates(json.optJSONArray("ZoneProfileList"));
        VehicleTypeRateList = rates(json.optJSONArray("VehicleTypeRateList"));
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public int getAllowToBook() {
        return AllowToBook;
    }

    public int getShowGetRatesButtonOniLivery() {
        return ShowGetRatesButtonOniLivery;
    }

    public int getShowViewReceiptsButtonOniLivery() {
        return ShowViewReceiptsButtonOniLivery;
    }

    public int getEnableOfficeHours() {
        return EnableOfficeHours;
    }

    public int getEnableVehicleOnDemand() {
        return EnableVehicleOnDemand;
    }

    public int getDisablePushMessage() {
        return DisablePushMessage;
    }

    public double getBonusAmount() {
        return BonusAmount;
    }

    public float getFontSize() {
        return FontSize;
    }

    public String getUserID() {
        return UserID;
    }

    public String getAddress() {
        return Address;
    }

    public String getAirportUpdateLastTime() {
        return AirportUpdateLastTime;
    }

    public String getBonusEnable() {
        return BonusEnable;
    }

    public String getBonusProgramDocumentURL() {
        return BonusProgramDocumentURL;
    }

    public String getBonusProgramMessageDefault() {
        return BonusProgramMessageDefault;
    }

    public String getBonusProgramMessageForUnregisteredProfile() {
        return BonusProgramMessageForUnregisteredProfile;
    }

    public String getCity() {
        return City;
    }

    public String getCompany_AccountingEmail() {
        return Company_AccountingEmail;
    }

    public String getConfirmOnCustomerLogOut() {
        return ConfirmOnCustomerLogOut;
    }

    public String getEmail() {
        return Email;
    }

    public String getEnableLocateChauffeur() {
        return EnableLocateChauffeur;
    }

    public String getFlightViewVerifyURL() {
        return FlightViewVerifyURL;
    }

    public String getFontColor() {
        return FontColor;
    }

    public String getGetRateNote() {
        return GetRateNote;
    }

    public String getGoogleMapV3APIKeyForIOS() {
        return GoogleMapV3APIKeyForIOS;
    }

    public String getLastDateUpdateImages() {
        return LastDateUpdateImages;
    }

    public String getLocationName() {
        return LocationName;
    }

    public String getMeetingAtDefault() {
        return MeetingAtDefault;
    }

    public String getMeetingProcedures() {
        return MeetingProcedures;
    }

    public String getMenuDisclaimerField() {
        return MenuDisclaimerField;
    }

    public String getMyCompanyPhone() {
        return MyCompanyPhone;
    }

    public String getName() {
        return Name;
    }

    public String getNewCustomerDisable() {
        return NewCustomerDisable;
    }

    public String getPassengerAlertDistanceMsgArr() {
        return PassengerAlertDistanceMsgArr;
    }

    public String getPassengerAlertDistanceMsgOTW() {
        return PassengerAlertDistanceMsgOTW;
    }

    public String getProjectNumberForAndroidPushMessages() {
        return ProjectNumberForAndroidPushMessages;
    }

    public String getShowBonus() {
        return ShowBonus;
    }

    public String getShowLocationChauffeur() {
        return ShowLocationChauffeur;
    }

    public String getState() {
        return State;
    }

    public String getSwitchToHourlyRateMessage() {
        return SwitchToHourlyRateMessage;
    }

    public String getWebsite() {
        return Website;
    }

    public String getZip() {
        return Zip;
    }

    public String getiLiveryShowBtnCallMyChauffeurinTripList() {
        return iLiveryShowBtnCallMyChauffeurinTripList;
    }

    public String getiLivery_FeaturesOption() {
        return iLivery_FeaturesOption;
    }

    public String getiLivery_PickupDateIsNotAllowingMessage() {
        return iLivery_PickupDateIsNotAllowingMessage;
    }

    public String getiLivery_WebOption() {
        return iLivery_WebOption;
    }

    public String getiLivery_getrateButtonsOption() {
        return iLivery_getrateButtonsOption;
    }

    /**
     * This is the only setter in the class, so this flag is the one value a caller can change
     * after the login reply has been read.
     */
    public void setShowLocationChauffeur(String showLocationChauffeur) {
        ShowLocationChauffeur = showLocationChauffeur;
    }

    /**
     * The field has the same name as its element type; Java tells them apart by context, so new
     * ZoneProfileList() in rates still names the class. Both lists are assigned in the constructor
     * even though they are declared after it.
     */
    private ArrayList<ZoneProfileList> ZoneProfileList;
    /**
     * Holds the same row type as the zone list; only the key it was read from tells the two apart.
     */
    private ArrayList<ZoneProfileList> VehicleTypeRateList;

    /** The vehicle types that get a flat rate quote, one row each (none when the reply has no list). */
    public ArrayList<ZoneProfileList> getZoneProfileList() {
        // Returns the list itself, not a copy, so a caller that adds or removes rows changes what
        // every later caller sees.
        return ZoneProfileList;
    }

    /** The vehicle types' hourly rates (ZoneRate is the rate an hour), one row each. */
    public ArrayList<ZoneProfileList> getVehicleTypeRateList() {
        return VehicleTypeRateList;
    }

    /**
     * Builds a new list with one entry per array index, in array order. The null check sits in the
     * loop condition, so a missing array gives an empty list, and an array of three rows gives
     * three entries. Each row is a fresh ZoneProfileList passed with its JSON object to
     * Parse.fill, and the value it returns is what gets added.
     */
    private static ArrayList<ZoneProfileList> rates(JSONArray rows) {
        ArrayList<ZoneProfileList> list = new ArrayList<ZoneProfileList>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            // optJSONObject returns null for an index whose value is not an object, and that null
            // is passed on to Parse.fill unchanged.
            list.add(Parse.fill(new ZoneProfileList(), rows.optJSONObject(i)));
        }
        return list;
    }
}
