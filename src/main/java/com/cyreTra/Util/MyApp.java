/*
 * An Application subclass that serves as the store for the whole process. Screens and services
 * cast getApplicationContext() to MyApp and read or write its fields, so every value is shared by
 * all of them and lasts only as long as the process. Some settings are read from, or written to,
 * the "cyreTra" shared preferences on each call instead of being held in a field. Backup writes a
 * subset of the session (login values, ids, alert state) to those preferences as JSON. Restore
 * reads that JSON into a detached MyApp, and updateMyApp copies the same subset back, so only
 * those values survive a restart.
 */
package com.cyreTra.Util;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.cyreTra.Database.MaintainDatabaseUlitis;
import com.cyreTra.Object.BN_ReservationNow_2;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Receipt_VR;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Object.ZoneProfileList;

import java.util.ArrayList;
import java.util.Date;
import org.json.JSONObject;
import java.lang.reflect.Method;

/** The Application: holds the session (login values, the reservation being built, list state). */
public class MyApp extends Application {
    /**
     * Null until a login sets it or updateMyApp restores one. S2_Alert_GPS_Tracking treats null as
     * logged out and stops.
     */
    private LoginP loginP;
    private String sUIUD;
    private String sUserID;
    private String sCustomerID;
    private String sPassword;
    private String EntityType;
    private String AuthenCode;
    private String FromDate;
    private String ToDate;
    /**
     * Read through getTripID_For_Service_Alert, which turns null into "", so callers test isEmpty
     * instead of checking for null.
     */
    private String TripID_For_Service_Alert;
    private String HandleMessage;
    private String MessBookReturnAirport;
    private String TripID_BookNow;
    private int BookType = 0;
    /**
     * Starts at -1, which equals no list position.
     */
    private int IndexSelected_Backup = -1;
    private int Hourly_Rate = 0;
    private boolean AlertOnOff;
    private boolean ClosedBoxMessage;
    private boolean ExitMakeReservation;
    private boolean LoadingTripDetail;
    private boolean Restored;
    private boolean AddPickupDateTime;
    private boolean HideAsDirected;
    private boolean Facebook;
    private boolean HavePayment;
    private boolean NeedProfile;
    private boolean ShowWarningCreditCard;
    private boolean VoiceVehicle;
    private boolean isBookReturn;
    /**
     * BestLocation writes it from its listener on the main thread, and S2_Alert_GPS_Tracking reads
     * it on its timer thread. Null until a first fix arrives.
     */
    private Location BestMyLocation;
    private Date TimeChooseGetRate;
    private Profile Profile;
    private Reservation_BS Reservation_BS;
    private Reservation_BS Reservation_BN;
    private Reservation_BS Reservation_BS_Backup_For_GetRate;
    private BN_ReservationNow_2 ReservationNow;
    /**
     * The setters store the caller's list itself, so screens holding that list see later edits to
     * it.
     */
    private ArrayList<Trip_List_Item_Parent> Trip_List;
    private ArrayList<Trip_List_Item_Parent> LocateChauffeurData;
    private ArrayList<OfficeHour> OfficeHour;
    private Receipt_VR Receipt_VR;
    private Reservation_BS Reservation_Backup;
    private Trip_List_Item_Parent TripSelected;
    private ZoneProfileList GetRate;
    /**
     * The only list created up front, so getPassengerList never returns null unless
     * setPassengerList stores null. The other lists stay null until they are set.
     */
    private ArrayList<PassengerInfo> PassengerList = new ArrayList<PassengerInfo>();

    /** The company's service URL from the Authen row, with a closing "/". */
    public String getURL(Context context) {
        // Asks HELP.URL_Api on every call; the value is not cached here.
        return HELP.URL_Api(context);
    }

    public String getURL_Default() {
        return HELP.URL_Default;
    }

    public String getUIUD() {
        // Returns the same field as getsUIUD.
        return sUIUD;
    }

    public String getTableJson() {
        return MaintainDatabaseUlitis.TABLE_NAME_JSON;
    }

    public String getTableAuthen() {
        return "Authen";
    }

    public LoginP getLoginP() {
        return loginP;
    }

    public void setLoginP(LoginP loginP) {
        this.loginP = loginP;
    }

    public String getsUIUD() {
        return sUIUD;
    }

    public void setsUIUD(String sUIUD) {
        this.sUIUD = sUIUD;
    }

    public String getsUserID() {
        return sUserID;
    }

    public void setsUserID(String sUserID) {
        this.sUserID = sUserID;
    }

    public String getsCustomerID() {
        return sCustomerID;
    }

    public void setsCustomerID(String sCustomerID) {
        this.sCustomerID = sCustomerID;
    }

    /** The password that the session signed in with, which A2_reset_password checks the old one against. */
    public String getsPassword() {
        return sPassword;
    }

    public void setsPassword(String sPassword) {
        this.sPassword = sPassword;
    }

    public String getEntityType() {
        return EntityType;
    }

    public void setEntityType(String EntityType) {
        this.EntityType = EntityType;
    }

    public String getAuthenCode() {
        return AuthenCode;
    }

    public void setAuthenCode(String AuthenCode) {
        this.AuthenCode = AuthenCode;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String FromDate) {
        this.FromDate = FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String ToDate) {
        this.ToDate = ToDate;
    }

    public String getTripID_For_Service_Alert() {
        // Null becomes "" here. Backup relies on this, so the key it writes is always present.
        return TripID_For_Service_Alert == null ? "" : TripID_For_Service_Alert;
    }

    public void setTripID_For_Service_Alert(String TripID_For_Service_Alert) {
        this.TripID_For_Service_Alert = TripID_For_Service_Alert;
    }


    public void setHandleMessage(String HandleMessage) {
        this.HandleMessage = HandleMessage;
    }


    public void setMessBookReturnAirport(String MessBookReturnAirport) {
        this.MessBookReturnAirport = MessBookReturnAirport;
    }


    public void setTripID_BookNow(String TripID_BookNow) {
        this.TripID_BookNow = TripID_BookNow;
    }

    public int getBookType() {
        return BookType;
    }

    public void setBookType(int BookType) {
        this.BookType = BookType;
    }

    public int getIndexSelected_Backup() {
        return IndexSelected_Backup;
    }

    public void setIndexSelected_Backup(int IndexSelected_Backup) {
        this.IndexSelected_Backup = IndexSelected_Backup;
    }

    public int getHourly_Rate() {
        return Hourly_Rate;
    }

    public void setHourly_Rate(int Hourly_Rate) {
        this.Hourly_Rate = Hourly_Rate;
    }

    /**
     * S2_Alert_GPS_Tracking sets it false when a trip reaches "Done". Backup keeps it.
     */
    public boolean getAlertOnOff() {
        return AlertOnOff;
    }

    public void setAlertOnOff(boolean AlertOnOff) {
        this.AlertOnOff = AlertOnOff;
    }

    public boolean isClosedBoxMessage() {
        return ClosedBoxMessage;
    }

    public void setClosedBoxMessage(boolean ClosedBoxMessage) {
        this.ClosedBoxMessage = ClosedBoxMessage;
    }

    public boolean isExitMakeReservation() {
        return ExitMakeReservation;
    }

    public void setExitMakeReservation(boolean ExitMakeReservation) {
        this.ExitMakeReservation = ExitMakeReservation;
    }

    public boolean isLoadingTripDetail() {
        return LoadingTripDetail;
    }

    public void setLoadingTripDetail(boolean LoadingTripDetail) {
        this.LoadingTripDetail = LoadingTripDetail;
    }

    public boolean isRestored() {
        // Only updateMyApp sets it true, and nothing in this class sets it back to false.
        return Restored;
    }

    public void setRestored(boolean Restored) {
        this.Restored = Restored;
    }


    public void setAddPickupDateTime(boolean AddPickupDateTime) {
        this.AddPickupDateTime = AddPickupDateTime;
    }


    public void setHideAsDirected(boolean HideAsDirected) {
        this.HideAsDirected = HideAsDirected;
    }


    public void setFacebook(boolean Facebook) {
        this.Facebook = Facebook;
    }


    public void setHavePayment(boolean HavePayment) {
        this.HavePayment = HavePayment;
    }


    public void setNeedProfile(boolean NeedProfile) {
        this.NeedProfile = NeedProfile;
    }


    public void setShowWarningCreditCard(boolean ShowWarningCreditCard) {
        this.ShowWarningCreditCard = ShowWarningCreditCard;
    }


    public void setVoiceVehicle(boolean VoiceVehicle) {
        this.VoiceVehicle = VoiceVehicle;
    }

    public void setisBookReturn(boolean isBookReturn) {
        this.isBookReturn = isBookReturn;
    }

    public Location getBestMyLocation() {
        return BestMyLocation;
    }

    public void setBestMyLocation(Location BestMyLocation) {
        this.BestMyLocation = BestMyLocation;
    }

    public Date getTimeChooseGetRate() {
        return TimeChooseGetRate;
    }

    public void setTimeChooseGetRate(Date TimeChooseGetRate) {
        this.TimeChooseGetRate = TimeChooseGetRate;
    }

    public Profile getProfile() {
        return Profile;
    }

    public void setProfile(Profile Profile) {
        this.Profile = Profile;
    }

    public Reservation_BS getReservation_BS() {
        return Reservation_BS;
    }

    public void setReservation_BS(Reservation_BS Reservation_BS) {
        this.Reservation_BS = Reservation_BS;
    }

    public Reservation_BS getReservation_BN() {
        return Reservation_BN;
    }

    public void setReservation_BN(Reservation_BS Reservation_BN) {
        this.Reservation_BN = Reservation_BN;
    }

    public Reservation_BS getReservation_BS_Backup_For_GetRate() {
        return Reservation_BS_Backup_For_GetRate;
    }

    public void setReservation_BS_Backup_For_GetRate(Reservation_BS Reservation_BS_Backup_For_GetRate) {
        this.Reservation_BS_Backup_For_GetRate = Reservation_BS_Backup_For_GetRate;
    }

    public BN_ReservationNow_2 getReservationNow() {
        return ReservationNow;
    }

    public void setReservationNow(BN_ReservationNow_2 ReservationNow) {
        this.ReservationNow = ReservationNow;
    }

    public ArrayList<Trip_List_Item_Parent> getTrip_List() {
        return Trip_List;
    }

    public void setTrip_List(ArrayList<Trip_List_Item_Parent> Trip_List) {
        this.Trip_List = Trip_List;
    }

    public ArrayList<Trip_List_Item_Parent> getLocateChauffeurData() {
        return LocateChauffeurData;
    }

    public void setLocateChauffeurData(ArrayList<Trip_List_Item_Parent> LocateChauffeurData) {
        this.LocateChauffeurData = LocateChauffeurData;
    }

    public ArrayList<OfficeHour> getOfficeHour() {
        return OfficeHour;
    }

    public void setOfficeHour(ArrayList<OfficeHour> OfficeHour) {
        this.OfficeHour = OfficeHour;
    }

    public Receipt_VR getReceipt_VR() {
        return Receipt_VR;
    }

    public void setReceipt_VR(Receipt_VR Receipt_VR) {
        this.Receipt_VR = Receipt_VR;
    }

    public void setReservation_Backup(Reservation_BS Reservation_Backup) {
        this.Reservation_Backup = Reservation_Backup;
    }

    public void setTripSelected(Trip_List_Item_Parent TripSelected) {
        this.TripSelected = TripSelected;
    }

    public void setGetRate(ZoneProfileList GetRate) {
        this.GetRate = GetRate;
    }

    public ArrayList<PassengerInfo> getPassengerList() {
        return PassengerList;
    }

    /** The push project number that the device is registered with ("" when none). */
    public String getProjectNumberOld(Context context) {
        // Read from preferences on each call, so a value saved by setProjectNumberOld is still
        // there after a restart.
        return context.getSharedPreferences("cyreTra", Context.MODE_PRIVATE).getString("ProjectNumberOld", "");
    }

    public void setProjectNumberOld(Context context, String projectNumber) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after it already sees the new value.
        context.getSharedPreferences("cyreTra", Context.MODE_PRIVATE).edit().putString("ProjectNumberOld", projectNumber).apply();
    }

    public void setPassengerList(ArrayList<PassengerInfo> PassengerList) {
        this.PassengerList = PassengerList;
    }


    /** Minutes between the trip list's automatic reloads (0: none), 5 unless set otherwise. */
    public int getRefreshInterval(Context context) {
        // 5 is used when the key was never stored; nothing in this class writes RefreshInterval.
        return context.getSharedPreferences("cyreTra", Context.MODE_PRIVATE).getInt("RefreshInterval", 5);
    }


    /** Keeps the session in storage, so that Restore brings it back after the process has ended. */
    public void Backup(MyApp app) {
        // The whole method is one try block. Any failure is logged and nothing is written, which
        // leaves the previous backup in place; a null loginP, for example, makes invoke throw.
        try {
            JSONObject login = new JSONObject();
            // Copies every public getter of LoginP that takes no arguments and returns a String or
            // a primitive, keyed by its name without "get". For example,
            // getPassengerAlertDistanceMsgArr() is stored under "PassengerAlertDistanceMsgArr".
            // getMethods also lists inherited methods, but Object's getClass returns Class and
            // fails the type test. Getters named is... are not copied.
            for (Method getter : LoginP.class.getMethods()) {
                Class<?> type = getter.getReturnType();
                if (getter.getName().startsWith("get") && getter.getParameterTypes().length == 0
                        && (type == String.class || type.isPrimitive())) {
                    // With org.json, putting a null value removes the key, so null strings are
                    // left out of the JSON.
                    login.put(getter.getName().substring(3), getter.invoke(app.loginP));
                }
            }
            // Only these values are stored. The reservations, trip lists, profile, password and
            // location are not, and they stay empty after Restore.
            JSONObject state = new JSONObject().put("LoginP", login).put("sUIUD", app.sUIUD).put("sUserID", app.sUserID)
                    .put("sCustomerID", app.sCustomerID).put("EntityType", app.EntityType).put("AuthenCode", app.AuthenCode)
                    .put("AlertOnOff", app.AlertOnOff).put("TripID_For_Service_Alert", app.getTripID_For_Service_Alert());
            // The whole session goes into one string under "Backup", and each call replaces it
            // entirely.
            getSharedPreferences("cyreTra", Context.MODE_PRIVATE).edit().putString("Backup", state.toString()).apply();
        } catch (Exception e) {
            MyLog.e("MyApp.Backup", e.toString());
        }
    }


    /** The session that Backup kept (no login when none was kept). */
    public MyApp Restore() {
        // A plain new object, not the running Application, with no base context attached. It only
        // carries values to updateMyApp, and calling its context methods fails.
        MyApp app = new MyApp();
        try {
            // When nothing was stored, "{}" parses to an empty object: the login stays null,
            // optString gives "" for every string, and optBoolean gives false.
            JSONObject state = new JSONObject(getSharedPreferences("cyreTra", Context.MODE_PRIVATE).getString("Backup", "{}"));
            JSONObject login = state.optJSONObject("LoginP");
            // Rebuilt by LoginP's JSON constructor from the keys that Backup wrote.
            app.loginP = login == null ? null : new LoginP(login);
            app.sUIUD = state.optString("sUIUD");
            app.sUserID = state.optString("sUserID");
            app.sCustomerID = state.optString("sCustomerID");
            app.EntityType = state.optString("EntityType");
            app.AuthenCode = state.optString("AuthenCode");
            app.AlertOnOff = state.optBoolean("AlertOnOff");
            app.TripID_For_Service_Alert = state.optString("TripID_For_Service_Alert");
        } catch (Exception e) {
            MyLog.e("MyApp.Restore", e.toString());
        }
        return app;
    }


    /** Takes the restored session's values. */
    public void updateMyApp(MyApp app) {
        // Copies exactly the fields that Restore fills; every other session value here stays as it
        // is.
        loginP = app.loginP;
        sUIUD = app.sUIUD;
        sUserID = app.sUserID;
        sCustomerID = app.sCustomerID;
        EntityType = app.EntityType;
        AuthenCode = app.AuthenCode;
        AlertOnOff = app.AlertOnOff;
        TripID_For_Service_Alert = app.TripID_For_Service_Alert;
        // Set only here, as the mark that the session was taken from storage.
        Restored = true;
    }

    public ZoneProfileList getGetRate() {
        return GetRate;
    }

    /** Minutes that a vehicle-on-demand request waits for a vehicle, 5 unless set otherwise. */
    public int getWaitTimeBookNow(Context context) {
        // Read on each call, with 5 when the key was never stored.
        return context.getSharedPreferences("cyreTra", Context.MODE_PRIVATE).getInt("WaitTimeBookNow", 5);
    }


    /** The customer's default booking settings, or null when none are kept. */
    public DefaultSetting getDefaultSetting() {
        // A null default tells a key that was never written apart from a stored value, so a stored
        // "" still yields a DefaultSetting.
        String vehicleType = getSharedPreferences("cyreTra", Context.MODE_PRIVATE).getString("DefaultVehicleType", null);
        return vehicleType == null ? null : new DefaultSetting(vehicleType);
    }


    /** The default settings: the vehicle type id that a vehicle-on-demand request asks for. */
    public static class DefaultSetting {
        /**
         * Final and set only through the constructor, so a DefaultSetting never changes after it
         * is read.
         */
        private final String VehicleType;

        DefaultSetting(String VehicleType) {
            this.VehicleType = VehicleType;
        }

        public String getVehicleType() {
            return VehicleType;
        }
    }
}
