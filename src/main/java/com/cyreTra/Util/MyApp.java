package com.cyreTra.Util;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.cyreTra.Database.Database;
import com.cyreTra.Database.MaintainDatabaseUlitis;
import com.cyreTra.Object.LoginP;

import java.util.Date;

/** The Application: holds the session (login values, the reservation being built, list state). */
public class MyApp extends Application {
    private LoginP loginP;
    private String sUIUD;
    private String sUserID;
    private String sCustomerID;
    private String EntityType;
    private String AuthenCode;
    private String FromDate;
    private String ToDate;
    private String TripID_For_Service_Alert;
    private String HandleMessage;
    private String MessBookReturnAirport;
    private String TripID_BookNow;
    private int BookType = 0;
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
    private Location BestMyLocation;
    private Date TimeChooseGetRate;

    /** The company's service URL that the login stored in the Authen row, with a closing "/". */
    public String getURL(Context context) {
        Database db = new Database(context);
        db.open();
        Cursor rs = db.selectRecordsFromDB("Select * from Authen", null);
        String url = rs.moveToFirst() ? rs.getString(rs.getColumnIndex("WebService")).replace("\n", "") + "/" : getURL_Default();
        rs.close();
        db.close();
        return url;
    }

    public String getURL_Default() {
        return "https://service.example/service.svc/";
    }

    public String getUIUD() {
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
        return TripID_For_Service_Alert;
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
}
