package com.cyreTra.Object;

/**
 * Detail of one trip: the chauffeur assigned to it and the farm-out status. All text, "" when
 * unknown (an empty ChauffeurPhone means no number to call or text).
 */
public class Trip_Detail {
    private String ChauffeurID;
    private String ChauffeurName;
    private String ChauffeurPhone;
    private String FarmStatus;

    public Trip_Detail() {
        setChauffeurID("");
        setChauffeurName("");
        setChauffeurPhone("");
        setFarmStatus("");
    }

    public String getChauffeurID() {
        return ChauffeurID;
    }

    public void setChauffeurID(String chauffeurID) {
        ChauffeurID = chauffeurID;
    }

    public String getChauffeurName() {
        return ChauffeurName;
    }

    public void setChauffeurName(String chauffeurName) {
        ChauffeurName = chauffeurName;
    }

    public String getChauffeurPhone() {
        return ChauffeurPhone;
    }

    public void setChauffeurPhone(String chauffeurPhone) {
        ChauffeurPhone = chauffeurPhone;
    }

    public String getFarmStatus() {
        return FarmStatus;
    }

    public void setFarmStatus(String farmStatus) {
        FarmStatus = farmStatus;
    }
}
