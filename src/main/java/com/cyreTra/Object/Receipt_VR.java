package com.cyreTra.Object;

/**
 * Receipt-view state kept in MyApp: the receipt list's date filter (MM/dd/yyyy, "" for none);
 * logging out replaces it with an empty one.
 */
public class Receipt_VR {
    private String DateFrom = "";
    private String DateTo = "";

    public String getDateFrom() {
        return DateFrom;
    }

    public void setDateFrom(String dateFrom) {
        DateFrom = dateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public void setDateTo(String dateTo) {
        DateTo = dateTo;
    }
}
